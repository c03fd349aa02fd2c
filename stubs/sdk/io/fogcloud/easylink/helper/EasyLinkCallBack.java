/*
 * Stand-in for the FogCloud SDK's EasyLink callback (the SDK is not served).
 */
package io.fogcloud.easylink.helper;

public interface EasyLinkCallBack {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
