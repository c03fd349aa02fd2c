package com.dalrolor.solar;

/**
 * 功    能：界面之间共用的参数
 */
class CommonPara {
    /**
     * Id of the camera DispVideo shows; "" lets DispVideo take the device of its first frame.
     */
    public static String DispVidoeCameraId = "";
}
