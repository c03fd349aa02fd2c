/*
 * Callback that receives each Android Message dispatched by ZAppUiMessageHelper.
 */
package com.dalrolor.videohelper.Interface;

import android.os.Message;

public interface OnAppUiHandleMessageListener {
    void onUiMessage(Message msg);
}
