/*
 * Drives Wi-Fi provisioning of devices from a supplied view, using the MiCODevice SDK. PuInit
 * binds the views, wires the toggle button, loads two strings and registers a receiver that
 * refills the SSID field whenever Wi-Fi connects; PuDestroy stops provisioning and search and
 * unregisters that receiver, so it needs PuInit to have run with the same context. The button's
 * tag holds the state: "start" starts EasyLink and an mDNS device search, anything else stops
 * both. SDK callbacks never touch views directly; they post Messages to EasyHandler, which logs
 * text, resets the button or lists found devices.
 */
package com.dalrolor.solar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.fog.fog2sdk.MiCODevice;
import io.fogcloud.easylink.helper.EasyLinkCallBack;
import io.fogcloud.fog_mdns.helper.SearchDeviceCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置wifi设备
 *
 */
public class SetEasyLink
{
    private TextView showeasylink;
    private EditText ssid_et;
    private EditText password_et;
    private MiCODevice micodev;
    private Button easylink_btn;
    /**
     * Label for the button while provisioning runs; loaded in PuInit.
     */
    private String m_TextStopSet="";
    EasyHandler myhandle;
    SharePreHelper sph;
    private String TAG = "---QHDEBUG---";
    /**
     * Heading text placed above each found device; loaded in PuInit.
     */
    private String m_NewCamera="";


    public void PuInit(Context context, View view)
    {
        // initView must run first: the click handler and the Wi-Fi receiver both use the views and
        // micodev it creates.
        initView(view);
        initClick();
        m_NewCamera=context.getString(R.string.Tip_EasyLink_NewNewCamera);
        m_TextStopSet=context.getString(R.string.Btn_SetWifiStop);
        listenwifichange(context);
    }//Over---PuInit


    public void PuDestroy(Context context)
    {
        // Result callbacks here do nothing, so teardown goes on whatever the SDK reports.
        micodev.stopSearchDevices(new SearchDeviceCallBack()
        {
            @Override
            public void onSuccess(int statusCode, String message)
            {

            }

            @Override
            public void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
            }
        });
        // Stops provisioning as well as the search, again ignoring the outcome.
        micodev.stopEasyLink(new EasyLinkCallBack() {
            @Override
            public void onSuccess(int code, String message) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
        // The receiver must have been registered on this context by listenwifichange.
        context.unregisterReceiver(broadcastReceiver);
    }//Over---PuDestroy


    private void initView(View view)
    {
        ssid_et = (EditText) view.findViewById(R.id.ssid_et);
        password_et = (EditText) view.findViewById(R.id.password_et);
        easylink_btn = (Button) view.findViewById(R.id.easylink_btn);
        showeasylink = (TextView) view.findViewById(R.id.showeasylink);
        micodev = new MiCODevice(view.getContext());
        // The handler binds to the looper of the thread running initView, and all view updates
        // from SDK callbacks go through it.
        myhandle = new EasyHandler(showeasylink);
        // Prefills the SSID of the network the phone is on.
        ssid_et.setText(micodev.getSSID());
    }


    private void initClick()
    {
        easylink_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button must carry a tag before the first click; "start" means idle, and any
                // other value is taken as running.
                if("start".equals(easylink_btn.getTag().toString().trim()))
                {
                    easylink_btn.setTag("stop");
                    easylink_btn.setText(m_TextStopSet);
                    easylink_btn.setBackgroundColor(Color.parseColor("#FF4081"));
                    String ssid = ssid_et.getText().toString().trim();
                    String passwd = password_et.getText().toString().trim();
                    showeasylink.setText("");

                    // Every callback result becomes a log line, except a success whose message is
                    // exactly "stop success", which is sent as _STOPEASY so the handler turns the
                    // button back to its idle state.
                    micodev.startEasyLink(ssid, passwd,true, 40 * 1000, 20, "", "",new EasyLinkCallBack() {
                        @Override
                        public void onSuccess(int code, String message) {
                            Log.d(TAG, "startEasyLink onSuccess Code:" + code + " message:" + message);
                            Message msg = new Message();
                            msg.what = EasyHandler._UPDATEVIEW;
                            if("stop success".equals(message)){
                                msg.what = EasyHandler._STOPEASY;
                            }
                            msg.obj = message;
                            myhandle.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Log.d(TAG, "startEasyLink onFailure Code:" + code + " message:" + message);
                            Message msg = new Message();
                            msg.what = EasyHandler._UPDATEVIEW;
                            msg.obj = message;
                            myhandle.sendMessage(msg);
                        }
                    });

                    // Browses the "_easylink._tcp.local." mDNS service while provisioning runs;
                    // found devices arrive as a JSONArray that is turned into text here and parsed
                    // again by updateDeviceList.
                    micodev.startSearchDevices("_easylink._tcp.local.", new SearchDeviceCallBack() {
                        @Override
                        public void onSuccess(int code, String message) {
                            Log.d(TAG, "startSearchDevices onSuccess Code:" + code + " message:" + message);
                            Message msg = new Message();
                            msg.what = EasyHandler._UPDATEVIEW;
                            msg.obj = message;
                            myhandle.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Log.d(TAG, "startSearchDevices onFailure Code:" + code + " message:" + message);
                            Message msg = new Message();
                            msg.what = EasyHandler._UPDATEVIEW;
                            msg.obj = message;
                            myhandle.sendMessage(msg);
                        }

                        @Override
                        public void onDevicesFind(int code, JSONArray deviceStatus) {
                            Log.d(TAG, "Code:" + code + " deviceStatus:" + deviceStatus.toString() + "  length:" + deviceStatus.length());
                            Message msg = new Message();
                            msg.what = EasyHandler._DEVLIST;
                            msg.obj = deviceStatus.toString();
                            myhandle.sendMessage(msg);
                        }
                    });

                }else
                {
                    // Manual stop puts the button back the same way the _STOPEASY case in
                    // EasyHandler does, before asking the SDK to stop.
                    easylink_btn.setTag("start");
                    easylink_btn.setText("开始配网");
                    easylink_btn.setBackgroundColor(Color.parseColor("#81C784"));

                    micodev.stopEasyLink(new EasyLinkCallBack() {
                        @Override
                        public void onSuccess(int code, String message) {
                            Log.d(TAG, message);
                            Message msg = new Message();
                            msg.what = EasyHandler._UPDATEVIEW;
                            msg.obj = message;
                            myhandle.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Log.d(TAG, message);
                            Message msg = new Message();
                            msg.what = EasyHandler._UPDATEVIEW;
                            msg.obj = message;
                            myhandle.sendMessage(msg);
                        }
                    });

                    micodev.stopSearchDevices(new SearchDeviceCallBack()
                    {
                        @Override
                        public void onSuccess(int code, String message)
                        {
                            Log.d(TAG, "Code:" + code + " message:" + message);
                            Message msg = new Message();
                            msg.what = EasyHandler._UPDATEVIEW;
                            msg.obj = message;
                            myhandle.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Log.d(TAG, "Code:" + code + " message:" + message);
                            Message msg = new Message();
                            msg.what = EasyHandler._UPDATEVIEW;
                            msg.obj = message;
                            myhandle.sendMessage(msg);
                        }
                    });

                }
            }
        });
    }

    private void updateDeviceList(String value)
    {
        try
        {
            // Each entry needs Name, IP and MAC; a missing key throws, and the catch ends the
            // loop, leaving lines already appended for earlier devices in place.
            JSONArray deviceList = new JSONArray(value);
            for (int i = 0; i < deviceList.length(); i++)
            {
                JSONObject device = (JSONObject) deviceList.get(i);
                String name = device.getString("Name");
                String ip = device.getString("IP");
                String mac = device.getString("MAC");
                // Each device block is a dashed heading with the new-device text, followed by its
                // Name:, IP: and MAC: lines.
                showeasylink.append(String.format("\r\n------- %1$s -------\r\n",m_NewCamera));
                showeasylink.append("Name:" + name + "\r\n");
                showeasylink.append("IP:" + ip + "\r\n");
                showeasylink.append("MAC:" + mac + "\r\n");
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void listenwifichange(Context context)
    {
        IntentFilter filter = new IntentFilter();
        // Only network-state changes are watched, and the receiver reacts solely to a CONNECTED
        // state.
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(broadcastReceiver, filter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
            {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.DetailedState state = ((NetworkInfo) parcelableExtra)
                        .getDetailedState();
                if (NetworkInfo.DetailedState.CONNECTED == state)
                {
                    Log.d(TAG, "---heiheihei---");
                    // Refreshes the SSID field to the network just joined.
                    ssid_et.setText(micodev.getSSID());
                }
            }
        }
    };

    class EasyHandler extends Handler
    {
        /**
         * Message codes posted by the SDK callbacks in initClick.
         */
        private static final int _UPDATEVIEW = 0x02;
        private static final int _STOPEASY = 0x03;
        private static final int _DEVLIST = 0x04;
        private TextView showet;
        /**
         * Number given to the next log line; it runs from 1 to 10 before the view is cleared.
         */
        private int index = 1;

        public EasyHandler(TextView showet)
        {
            this.showet = showet;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case _UPDATEVIEW:
                    // After ten lines the log is wiped: with index at 11, the view is cleared and
                    // the new line is written as "1 ..." again.
                    if(index > 10)
                    {
                        showet.setText("");
                        index = 1;
                    }
                    // msg.obj must be non-null; every _UPDATEVIEW sender passes the SDK's message
                    // string.
                    showet.append(index + " " + msg.obj.toString().trim() + "\r\n");
                    index++;
                    break;
                case _STOPEASY:
                    // Same reset as the manual stop branch, triggered when the start callback
                    // reports "stop success".
                    easylink_btn.setTag("start");
                    easylink_btn.setText("开始配网");
                    easylink_btn.setBackgroundColor(Color.parseColor("#81C784"));
                    break;
                case _DEVLIST:
                    // Device text from onDevicesFind is appended without a line number and does
                    // not count toward the ten-line limit.
                    updateDeviceList(msg.obj.toString());
                    break;
            }
        }
    }



}//Over---SetEasyLink
