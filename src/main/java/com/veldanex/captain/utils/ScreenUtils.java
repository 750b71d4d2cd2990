/*
 * Returns the screen width in pixels from the display width kept by the App singleton.
 */
package com.veldanex.captain.utils;

import android.content.Context;

import com.veldanex.captain.base.App;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return App.get().getDisplayWidth();
    }
}
