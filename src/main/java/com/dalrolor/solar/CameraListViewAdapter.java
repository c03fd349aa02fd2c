/*
 * Feeds a ListView with device rows and turns taps on them into messages for the UI message
 * helper. A row whose device id is the string "-1" is shown as an add button, which sends
 * AppUiDevInfoAdd with its position; every other row shows an online or offline icon, the name or
 * id, and signal, voltage and temperature, plus a menu button. The menu button's tag holds the row
 * position; tapping it stores that position in m_ClickBtnId and opens a popup whose chosen item
 * sends one command code with the stored position. Views are recycled through a holder in the
 * row's tag, and the selected row is tinted.
 */
package com.dalrolor.solar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalrolor.videohelper.Database.ZModuleDevInfo;
import com.dalrolor.videohelper.VideoManage.ZAppUiMessageHelper;

import java.util.List;

// 数据列表  activity与自定义的适配器 LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
class CameraListViewAdapter extends BaseAdapter {
    private LayoutInflater m_LayoutInflater;
    private Context m_Context;
    private ZAppUiMessageHelper m_HandlerMain;        //数据管理
    /**
     * -1 matches no position, so no row is tinted until setSelectItem gives a real index.
     */
    private int selectItem = -1;
    private List<ZModuleDevInfo> m_ListData = null;
    /**
     * Position of the row whose menu button was tapped most recently; it is written when the popup
     * opens and read when a menu item is chosen, and this one field serves all rows.
     */
    public int m_ClickBtnId = -1;

    public CameraListViewAdapter(Context context, List<ZModuleDevInfo> data, ZAppUiMessageHelper handlerMain) {
        m_Context = context;
        m_ListData = data;
        m_LayoutInflater = LayoutInflater.from(m_Context);
        m_HandlerMain = handlerMain;
    }

    public void setSelectItem(int index) {
        selectItem = index;
    }

    /**
     * Replaces the list only; notifyDataSetChanged must follow for the list view to show it.
     */
    public void setListData(List<ZModuleDevInfo> data) {
        m_ListData = data;
    }

    @Override
    public int getCount() {
        return m_ListData.size();
    }

    @Override
    public Object getItem(int position) {
        return m_ListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a device when rows move.
        return position;
    }
    // 条目
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DevInfoObj viewHolder;
        //子项数据结构
        if (convertView == null) {
            // 设备列表子项样式
            convertView = m_LayoutInflater.inflate(R.layout.devinfoitem_a, null);
            viewHolder = new DevInfoObj();
            viewHolder.Iv_DevIco = (ImageView) convertView.findViewById(R.id.Iv_DevIco);
            viewHolder.Tv_DevName = (TextView) convertView.findViewById(R.id.Tv_DevName);
            viewHolder.Tv_DevMsg = (TextView) convertView.findViewById(R.id.Tv_DevMsg);
            viewHolder.Lay_DevInfo = (LinearLayout) convertView.findViewById(R.id.Lay_DevInfo);
            viewHolder.Bt_Menu = (ImageButton) convertView.findViewById(R.id.Bt_Menu);
            viewHolder.Bt_Menu.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is an Integer set from the row position during binding, and it is
                    // unboxed here.
                    m_ClickBtnId = (int) view.getTag();
                    PopupMenu popUp = new PopupMenu(m_Context, view);
                    MenuInflater inflater = popUp.getMenuInflater();
                    inflater.inflate(R.menu.menu_devicecmd, popUp.getMenu());
                    popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each menu entry maps to one message code, and all of them are sent
                            // with the same stored position; an id that no case matches sends
                            // nothing, yet the click is still reported as handled.
                            switch (item.getItemId()) {
                                case R.id.Menu_LiveVideo:
                                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiSendCmd_Jk, m_ClickBtnId);
                                    break;
                                case R.id.Menu_HistoricalVideo:
                                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiSendCmd_Lx, m_ClickBtnId);
                                    break;
                                case R.id.Menu_Edit:
                                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiDevInfoEdit, m_ClickBtnId);
                                    break;
                                case R.id.Menu_Delete:
                                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiDevInfoDele, m_ClickBtnId);
                                    break;
                                case R.id.Menu_ParaSet:
                                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiDevInfoParaSet, m_ClickBtnId);
                                    break;
                                case R.id.Menu_OpenAlarm:
                                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiSendCmd_Sf, m_ClickBtnId);
                                    break;
                                case R.id.Menu_CloseAlarm:
                                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiSendCmd_Cf, m_ClickBtnId);
                                    break;
                                case R.id.Menu_SetWifi:
                                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiSendCmd_SetWifi, m_ClickBtnId);
                                    break;
                            }
                            return true;
                        }
                    });

                    popUp.show();//showing popup menu
                }
            });
            viewHolder.Bt_DevAdd = (Button) convertView.findViewById(R.id.Btn_DevInfoAdd);
            viewHolder.Bt_DevAdd.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiDevInfoAdd, view.getTag());
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DevInfoObj) convertView.getTag();
        }
        // A device id equal to the string "-1" marks the placeholder add row; INVISIBLE hides each
        // view but keeps its space in the layout.
        if ("-1".equals(m_ListData.get(position).getDevId())) {
            viewHolder.Lay_DevInfo.setVisibility(View.INVISIBLE);
            viewHolder.Bt_DevAdd.setVisibility(View.VISIBLE);
            // The add button's listener, attached at inflation, sends this position with
            // AppUiDevInfoAdd.
            viewHolder.Bt_DevAdd.setTag(position);
        } else {
            viewHolder.Lay_DevInfo.setVisibility(View.VISIBLE);
            viewHolder.Bt_DevAdd.setVisibility(View.INVISIBLE);
            // 设置ImageView的值，通过getter取值。
            viewHolder.Iv_DevIco.setBackgroundResource(m_ListData.get(position).getDevIsOnline() == true ? R.mipmap.a72a : R.mipmap.a72b);
            //设备的区别 图片信号电池
            viewHolder.Tv_DevName.setText(m_ListData.get(position).getDevName().length() == 0 ? m_ListData.get(position).getDevId() : m_ListData.get(position).getDevName());
            // Positional arguments fill the labels in order; for example, signal 25, voltage 3.7
            // and temperature 30 give 信号:25 电压:3.7 温度:30.
            viewHolder.Tv_DevMsg.setText(String.format("信号:%1$s 电压:%2$s 温度:%3$s", m_ListData.get(position).getInfo_SIGNAL(), m_ListData.get(position).getInfo_VOLTAGE(), m_ListData.get(position).getInfo_TEMP()));
            // Set on every bind because a recycled row may now show another position; the menu
            // button's listener reads it on tap.
            viewHolder.Bt_Menu.setTag(position);
        }
        //设置当前选中项背景色
        if (position == selectItem) {
            // Each branch sets a colour so that a recycled row drops any tint left from an earlier
            // highlighted position.
            convertView.setBackgroundColor(Color.parseColor("#6680cbc4"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#00000000"));
        }

        return convertView;
    }

    //相当于结构体
    public final class DevInfoObj {
        public ImageView Iv_DevIco;
        public TextView Tv_DevName;
        public TextView Tv_DevMsg;
        public ImageButton Bt_Menu;
        public Button Bt_DevAdd;
        private LinearLayout Lay_DevInfo;
    }

}
