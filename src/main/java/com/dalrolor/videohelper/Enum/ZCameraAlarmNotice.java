/*
 * Alarm notice setting; getValue gives -1 for None and 0 to 2 otherwise.
 */
package com.dalrolor.videohelper.Enum;

public enum ZCameraAlarmNotice {

    None(-1),
    Notice0(0),
    Notice1(1),
    Notice2(2);

    private int m_value;
    ZCameraAlarmNotice(int value) {
        m_value = value;
    }
    public int getValue() {
        return m_value;
    }
}
