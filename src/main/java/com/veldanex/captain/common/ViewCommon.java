package com.veldanex.captain.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 视图相关
 */
public class ViewCommon {

    /**
     * 焦点在输入框上且点击位置在输入框之外时，需要隐藏软键盘
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            float x = event.getX();
            float y = event.getY();
            return x < location[0] || x > location[0] + v.getWidth()
                    || y < location[1] || y > location[1] + v.getHeight();
        }
        return false;
    }
}
