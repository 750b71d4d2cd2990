/*
 * Shows a bottom sheet with three checkboxes for choosing removal reasons. On confirm, it hands
 * the checked labels to the registered listener as one comma-joined string. Each call to show()
 * inflates a fresh view and sheet, and cancel just closes it. Confirming with nothing checked
 * shows a hint and leaves the sheet open. The listener must be set before the user confirms,
 * because the confirm handler calls it without a null check.
 */
package com.veldanex.captain.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.zalsara.lbase.util.L;
import com.tandong.bottomview.view.BottomView;

/**
 * 踢出原因选择
 */
public class ReasonSelectDialog {

    private iReasonPickListener reasonPickListener;
    public int gender = 0;
    private BaseActivity activity;

    /**
     * 构造方法
     * @param activity
     */
    public ReasonSelectDialog(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds and shows a new bottom sheet; the view returned by getReasonPick() is not used here.
     */
    public void show() {
        getReasonPick();
    }

    public iReasonPickListener getReasonPickListener() {
        return reasonPickListener;
    }

    /**
     * Replaces any earlier listener; only the one held at the moment confirm is tapped gets
     * called.
     */
    public void setReasonPickListener(iReasonPickListener reasonPickListener) {
        this.reasonPickListener = reasonPickListener;
    }

    /**
     * 原因选择弹窗
     */
    private View getReasonPick() {
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_reason_pick, null);
        final CheckBox cb1 = ((CheckBox) view.findViewById(R.id.cb1));
        final CheckBox cb2 = ((CheckBox) view.findViewById(R.id.cb2));
        final CheckBox cb3 = ((CheckBox) view.findViewById(R.id.cb3));
        final BottomView bv = new BottomView(activity, R.style.BottomViewTheme_Defalut_Gender, view);
        bv.setAnimation(R.style.BottomToTopAnim);
        bv.showBottomView(true);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bv != null) {
                    bv.dismissBottomView();
                }
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are appended in checkbox order, and a comma goes before a label only when
                // the builder already holds text, so the result never starts with a comma;
                // checking the first and third boxes gives "迟到,其他".
                StringBuilder list = new StringBuilder();
                if (cb1.isChecked()){
                    list.append("迟到");
                }
                if (cb2.isChecked()){
                    if (TextUtils.isEmpty(list.toString())) {
                        list.append("仪容仪表不合适");
                    } else {
                        list.append(",仪容仪表不合适");
                    }
                }
                if (cb3.isChecked()){
                    if (TextUtils.isEmpty(list.toString())) {
                        list.append("其他");
                    } else {
                        list.append(",其他");
                    }
                }

                L.e("list " + list.toString());

                // An empty builder means no box is checked, so the sheet stays open with a hint
                // instead of calling the listener with an empty reason.
                if (TextUtils.isEmpty(list.toString())){
                    activity.t("请选择踢出原因");
                } else {
                    // The sheet closes first, and the listener then gets the same string that was
                    // tested above.
                    if (bv != null) {
                        bv.dismissBottomView();
                    }
                    getReasonPickListener().pickReason(list.toString());
                }
            }
        });

        return view;
    }

    public interface iReasonPickListener {
        void pickReason(String reason);
    }
}
