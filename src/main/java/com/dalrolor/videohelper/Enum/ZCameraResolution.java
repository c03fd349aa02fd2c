/*
 * Five resolution choices with no stored value; their ordinals run 0 to 4.
 */
package com.dalrolor.videohelper.Enum;

public enum ZCameraResolution {

    Resolution_UHD,
    Resolution_HD,
    Resolution_SD,
    Resolution_DD,
    Resolution_DH
}
