/*
 * Converts dp to pixels, rounded to the nearest whole pixel.
 */
package com.zalsara.lbase.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Scale {

    public static int dip2px(Context context, float dp) {
        // 3 dp at density 1.5: 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
