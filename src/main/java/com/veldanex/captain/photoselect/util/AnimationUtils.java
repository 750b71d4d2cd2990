/*
 * Plays a one-shot fade on a view from half to full opacity, lasting 200 milliseconds and starting
 * right away.
 */
package com.veldanex.captain.photoselect.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimationUtils {
    private static final long DURATION = 200;

    public static void alphaAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
