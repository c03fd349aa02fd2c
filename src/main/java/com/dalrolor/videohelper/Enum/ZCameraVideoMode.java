/*
 * Video mode setting; getValue gives -1 for None and 0 to 3 for Mode0 to Mode3.
 */
package com.dalrolor.videohelper.Enum;

public enum ZCameraVideoMode {

    None(-1),
    Mode0(0),
    Mode1(1),
    Mode2(2),
    Mode3(3);

    private int m_value;
    ZCameraVideoMode(int value) {
        m_value = value;
    }
    public int getValue() {
        return m_value;
    }
}
