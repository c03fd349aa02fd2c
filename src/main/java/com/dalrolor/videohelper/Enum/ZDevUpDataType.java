/*
 * Kinds of device upload request, None first; only ordinals distinguish them.
 */
package com.dalrolor.videohelper.Enum;

public enum ZDevUpDataType {

    None,
    LiveVideo,
    HistoricalVideo,
    OpenAlarm,
    CloseAlarm,
    ParaSet,
    SetWifi
}
