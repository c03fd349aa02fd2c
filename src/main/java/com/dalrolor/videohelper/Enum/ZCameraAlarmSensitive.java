/*
 * Alarm sensitivity setting; getValue returns -1 for None, otherwise 0 or 1.
 */
package com.dalrolor.videohelper.Enum;

public enum ZCameraAlarmSensitive {

    None(-1),
    Level0(0),
    Level1(1);

    private int m_value;
    ZCameraAlarmSensitive(int value) {
        m_value = value;
    }
    public int getValue() {
        return m_value;
    }
}
