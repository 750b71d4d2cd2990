/*
 * Shows a full-screen dimmed dialog with a password field, and passes a six-character entry to
 * IInputPsd.inputPsd. Each show() builds a new Dialog and stores it in the dialog field. The
 * cancel button, the blank-area tap, a successful confirm and dismiss() all close that field's
 * dialog. listener is read at click time, so it only needs to be set before confirm is pressed.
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

public class InputPsdDialog {

    private BaseActivity activity;
    private Dialog dialog;
    public IInputPsd listener;

    public InputPsdDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void show() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            dialog = new Dialog(activity, R.style.common_dialog);
            View v = inflater.inflate(R.layout.dialog_input_psd, null);
            // The content fills the window so that the blank area around the input panel can catch
            // taps and close the dialog.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.addContentView(v, lp);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowlp = window.getAttributes();
            // Dims what lies behind at 0.6 on the 0 to 1 scale. FLAG_DIM_BEHIND is added so the
            // amount takes effect.
            windowlp.dimAmount = 0.6f;
            window.setAttributes(windowlp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


            LinearLayout blank = (LinearLayout) v.findViewById(R.id.blank);
            final EditText editText = (EditText) v.findViewById(R.id.et_num);

            v.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });

            v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String nub = editText.getText().toString();

                    // Only emptiness and length are checked: "12345" gets the six-digit prompt and
                    // "123456" passes, with the characters themselves not inspected here.
                    if (TextUtils.isEmpty(nub)) {
                        activity.t("请输入支付密码");
                    }
                    else if (nub.length() != 6) {
                        activity.t("请输入6位支付密码");
                    }
                    else {
                        // The listener gets the raw text before the dialog closes, and a null
                        // listener still lets it close.
                        if (listener != null)
                            listener.inputPsd(nub);
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
            });

            blank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public interface IInputPsd {
        void inputPsd(String psd);
    }
}
