/*
 * Flat list of video control commands: movement, light, IO, sound, resolution, recording and zoom.
 * The Resolution_ names mirror ZCameraResolution but are distinct constants, so converting between
 * them needs a name lookup.
 */
package com.dalrolor.videohelper.Enum;

public enum ZVideoControlType {

    None,
    Stop,
    Left,
    Right,
    Up,
    Down,
    Center,
    ScreenAll,
    LowQuality,
    LightOpen,
    LightClose,
    IoOpen,
    IoClose,
    SoundUp,
    SoundDown,
    SoundOpen,
    SoundClose,
    Resolution_UHD,
    Resolution_HD,
    Resolution_SD,
    Resolution_DD,
    Resolution_DH,
    Recording_Normal,
    Recording_Slow,
    Recording_HighFilter,
    Recording_Gobackwards,
    Recording_Gobackwards1,
    Recording_Gobackwards2,
    Recording_Wait,
    Zoom_Far,
    Zoom_Near,
    Zoom_FineTuningUp,
    Zoom_FineTuningDown,
}
