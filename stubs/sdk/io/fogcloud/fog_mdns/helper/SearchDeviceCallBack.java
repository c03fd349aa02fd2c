/*
 * Stand-in for the FogCloud SDK's device search callback (the SDK is not served). A class, as
 * the app calls super.onFailure.
 */
package io.fogcloud.fog_mdns.helper;

import org.json.JSONArray;

public class SearchDeviceCallBack {
    public void onSuccess(int code, String message) {
    }

    public void onFailure(int code, String message) {
    }

    public void onDevicesFind(int code, JSONArray deviceStatus) {
    }
}
