/*
 * A process-wide singleton that passes each posted Message to every registered listener.
 * PuSendMessage takes a Message from the handler's pool, sets what and obj, and queues it. The
 * Handler is built without a Looper argument, so it binds to the looper of the thread that first
 * calls getInstance. Its handleMessage then calls each listener on that thread, in registration
 * order. Listeners are held strongly in a list until PuUnRegist removes them.
 */
package com.dalrolor.videohelper.VideoManage;

import android.os.Handler;
import android.os.Message;

import com.dalrolor.videohelper.Interface.OnAppUiHandleMessageListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZAppUiMessageHelper implements Serializable {

    private static ZAppUiMessageHelper m_AppUiMessageHelper;
    private static Handler m_Handler;

    private  ZAppUiMessageHelper() {

        m_Handler = new Handler() {
            public void handleMessage(Message msg) {
                if (listeners.size() > 0) {
                    for (Iterator<OnAppUiHandleMessageListener> it = listeners.iterator(); it.hasNext(); ) {
                        OnAppUiHandleMessageListener listener = it.next();
                        listener.onUiMessage(msg);
                    }
                }
            }
        };
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two instances and two
     * handlers.
     */
    public static synchronized ZAppUiMessageHelper getInstance() {

        if (m_AppUiMessageHelper == null) {
            m_AppUiMessageHelper = new ZAppUiMessageHelper();
        }
        return m_AppUiMessageHelper;
    }

    private List<OnAppUiHandleMessageListener> listeners = new ArrayList<OnAppUiHandleMessageListener>();

    public void PuRegist(OnAppUiHandleMessageListener listener) {

        // A repeated registration is ignored, so each listener receives a given message once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void PuUnRegist(OnAppUiHandleMessageListener listener) {

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public Handler getHandler () {
        return m_Handler;
    }

    public void PuSendMessage(int what, Object obj) {

        Message tmp = m_Handler.obtainMessage();
        tmp.what = what;
        tmp.obj = obj;
        m_Handler.sendMessage(tmp);
    }
}
