/*
 * Two build variants, Standard and Solar, with ordinals 0 and 1.
 */
package com.dalrolor.videohelper.Enum;

public enum ZAppBuildType {
    Standard,
    Solar
}
