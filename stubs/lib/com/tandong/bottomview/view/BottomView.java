// Stand-in for the unpublished BottomView library (com.tandong.bottomview): shows the caller's view
// in a Dialog of the given theme, full width at the bottom of the screen.
package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomView {
    private Context context;
    private int theme;
    private View convertView;
    private int animationStyle;
    private Dialog bv;

    public BottomView(Context context, int theme, View convertView) {
        this.context = context;
        this.theme = theme;
        this.convertView = convertView;
    }

    /**
     * Window animation style (windowEnterAnimation / windowExitAnimation) used when shown.
     */
    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * @param canceledOnTouchOutside whether a touch outside the sheet closes it
     */
    public void showBottomView(boolean canceledOnTouchOutside) {
        bv = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
        bv.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bv.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // A view shown before (e.g. a wheel sheet opened again) still sits in the old dialog.
        if (convertView.getParent() instanceof ViewGroup) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        bv.setContentView(convertView);
        Window window = bv.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        bv.show();
    }

    public void dismissBottomView() {
        if (bv != null && bv.isShowing()) {
            bv.dismiss();
        }
    }
}
