/*
 * Hands out one lazily created ZVideoHelper: the first getVideoHelper call builds it, and later
 * calls return that same object.
 */
package com.dalrolor.solar;

import com.dalrolor.videohelper.VideoManage.ZVideoHelper;

/**
 * 功    能：自定义全局变量
 */

class ZGlobal {
    private static ZVideoHelper m_VideoHelper = null;

    public static ZVideoHelper getVideoHelper() {
        if (m_VideoHelper == null) {
            m_VideoHelper = new ZVideoHelper();
        }
        return m_VideoHelper;
    }
}
