/*
 * Feeds a ListView with alarm events: each row shows an alarm icon, the event's device name (or
 * its id when the name is empty), and the event title with its formatted time, and the one
 * selected row is tinted. Views are recycled through a holder kept in the row's tag. The row's
 * menu button carries its current position as its own tag, so the single click listener set when a
 * row is inflated reports whichever row it is showing now to the UI message helper.
 */
package com.dalrolor.solar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.videohelper.Common.ZGlobalParameters;
import com.dalrolor.videohelper.Database.ZModuleEventInfo;
import com.dalrolor.videohelper.VideoManage.ZAppUiMessageHelper;

import java.util.List;

public class CameraAlarmEventListViewAdapter extends BaseAdapter {
    private LayoutInflater m_LayoutInflater;
    private Context m_Context;
    private ZAppUiMessageHelper m_HandlerMain;        //数据管理
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is tinted until
     * setSelectItem is called.
     */
    private int selectItem = -1;
    private List<ZModuleEventInfo> m_ListData = null;

    public CameraAlarmEventListViewAdapter(Context context, List<ZModuleEventInfo> data, ZAppUiMessageHelper handlerMain) {
        m_Context = context;
        m_ListData = data;
        m_LayoutInflater = LayoutInflater.from(m_Context);
        m_HandlerMain = handlerMain;
    }

    public void setSelectItem(int index) {
        selectItem = index;
    }

    /**
     * Only swaps the backing list; the caller has to call notifyDataSetChanged for the list view
     * to redraw with it.
     */
    public void setListData(List<ZModuleEventInfo> data) {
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

    /**
     * The position doubles as the id, so ids change whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        EventInfoObj viewHolder = new EventInfoObj();
        //子项数据结构
        if (convertView == null) {
            // 消息列表子项样式
            convertView = m_LayoutInflater.inflate(R.layout.eventitem, null);
            viewHolder.Iv_EveIco = (ImageView) convertView.findViewById(R.id.Iv_EveIco);
            viewHolder.Tv_EveTitle = (TextView) convertView.findViewById(R.id.EveScreen_Tv_EveTitel);
            viewHolder.Tv_EveMsg = (TextView) convertView.findViewById(R.id.EveScreen_Tv_EveMsg);
            viewHolder.Bt_Menu = (ImageButton) convertView.findViewById(R.id.Eve_Bt_Menu);
            viewHolder.Bt_Menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_HandlerMain.PuSendMessage(ZUIMessageCode.AppUiSendCmd_AlarmLx, view.getTag());
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EventInfoObj) convertView.getTag();
        }

        // Re-tagged on every bind because a recycled row may now show a different position; the
        // click listener set at inflation reads this tag when sending AppUiSendCmd_AlarmLx.
        viewHolder.Bt_Menu.setTag(position);

        // 设置ImageView的值，通过getter取值。
        viewHolder.Iv_EveIco.setBackgroundResource(R.mipmap.btnalarmevent_a);
        viewHolder.Tv_EveTitle.setText(m_ListData.get(position).getEveDevName().length() == 0 ? m_ListData.get(position).getEveDevId() : m_ListData.get(position).getEveDevName());
        viewHolder.Tv_EveMsg.setText(String.format("%s %s", m_ListData.get(position).getEveTitle(), ZGlobalParameters.SysSimpleDateFormat.format(m_ListData.get(position).getEveDateTime())));

        //设置当前选中项背景色
        if (position == selectItem) {
            // Both branches set a colour so that a recycled row that was highlighted earlier loses
            // its tint when it shows another position.
            convertView.setBackgroundColor(Color.parseColor("#6680cbc4"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#00000000"));
        }

        return convertView;
    }

    //相当于结构体
    public final class EventInfoObj {
        public ImageView Iv_EveIco;
        public TextView Tv_EveTitle;
        public TextView Tv_EveMsg;
        public ImageButton Bt_Menu;
    }

}
