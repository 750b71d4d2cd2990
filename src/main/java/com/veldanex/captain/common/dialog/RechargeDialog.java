/*
 * Shows a dimmed dialog where the user types a recharge amount, checks that it is a whole number
 * of at least 1, and passes it to the public listener field before closing. The cancel button, the
 * blank area and dismiss() all close the dialog without calling the listener. Each call to show()
 * builds a new Dialog and stores it in d, so dismiss() and the click handlers act on the most
 * recent one.
 */
package com.veldanex.captain.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;

/**
 * 充值金额弹窗
 */
public class RechargeDialog {

    public IRecharge listener;
    private BaseActivity activity;
    /**
     * Null until the first show(); it is reassigned on every call.
     */
    private Dialog d;

    /**
     * 构造方法
     * @param activity
     */
    public RechargeDialog(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示
     */
    public void show() {
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            d = new Dialog(activity, R.style.common_dialog);
            View v = inflater.inflate(R.layout.dialog_recharge, null);
            // MATCH_PARENT on both axes lets the inflated layout fill the dialog, so the blank
            // view can catch taps around the input area.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            d.addContentView(v, lp);
            Window window = d.getWindow();
            WindowManager.LayoutParams windowlp = window.getAttributes();
            // Together with FLAG_DIM_BEHIND added below, this darkens the screen behind the dialog
            // by 0.6 on a scale from 0 (no dimming) to 1 (fully dark).
            windowlp.dimAmount = 0.6f;
            window.setAttributes(windowlp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            LinearLayout blank = (LinearLayout) v.findViewById(R.id.blank);
            final EditText editText = (EditText) v.findViewById(R.id.et_num);
            v.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (d != null) {
                        d.dismiss();
                    }
                }
            });
            v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String nub = editText.getText().toString();
                    if (TextUtils.isEmpty(nub)){
                        activity.t("请输入金额");
                    } else {
                        // Digits past the int range are no amount that can be paid.
                        int num;
                        try {
                            num = Integer.valueOf(nub);
                        } catch (NumberFormatException e) {
                            activity.t("请输入正确的金额");
                            return;
                        }
                        // Zero and negative input both land here: "0" and "-5" parse but only show
                        // the hint, while "12" reaches the listener as 12.
                        if (num < 1){
                            activity.t("至少充值一块钱");
                        } else {
                            // The listener is optional; with none set, the amount is dropped but
                            // the dialog still closes.
                            if (listener != null) {
                                listener.recharge(num);
                            }
                            if (d != null) {
                                d.dismiss();
                            }
                        }
                    }
                }
            });
            // Tapping the blank area works like the cancel button.
            blank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (d != null) {
                        d.dismiss();
                    }
                }
            });

            if (d.isShowing() == false) {
                d.show();
            }
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (d != null) {
            d.dismiss();
        }
    }

    public interface IRecharge {
        void recharge(int money);
    }
}
