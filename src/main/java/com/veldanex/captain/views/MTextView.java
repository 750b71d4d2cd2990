/*
 * A TextView subclass that passes its constructor arguments straight to TextView and adds no
 * behavior of its own.
 */
package com.veldanex.captain.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 应用内统一使用的TextView
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
