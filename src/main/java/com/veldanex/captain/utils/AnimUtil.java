/*
 * Feedback helpers for input fields. Each plays a YoYo shake on the view, and errorInputAnim also
 * shows a toast. Both helpers ignore a null view or empty text.
 */
package com.veldanex.captain.utils;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

/**
 * 用于动画的工具类
 */
public class AnimUtil {

  /**
   * Shake length in milliseconds, passed to YoYo's duration.
   */
  private static final int DEFAULT_DURATION = 700;

  /**
   * 输入框无输入时候的动画
   */
  public static void emptyInputAnim(View v) {
    shakeAnim(v);
  }

  /**
   * 输入框有错误的时候的动画
   *
   * @param v   发生动画的View
   * @param str toast的内容
   */
  public static void errorInputAnim(View v, String str) {
    shakeAnim(v);
    toast(str);
  }

  private static void shakeAnim(View v) {
    // A null view is skipped, so callers may pass a view that is not there.
    if (v != null) {
      YoYo.with(Techniques.Shake).duration(DEFAULT_DURATION).playOn(v);
    }
  }

  private static void toast(String str) {
    if (!LText.empty(str)) {
      T.ss(str);
    }
  }
}
