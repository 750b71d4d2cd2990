/*
 * Shows a bottom sheet with a star rating, seven checkbox tags and a free-text reason, and hands
 * the result to iCommentListener.comment on confirm. flag_all and listener are public fields read
 * while show() builds or uses the sheet, so they must be set first. Confirm is refused until at
 * least one whole star is given.
 */
package com.veldanex.captain.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.google.gson.Gson;
import com.zalsara.lbase.util.L;
import com.tandong.bottomview.view.BottomView;

import java.util.ArrayList;

public class CommentDialog{

    private BaseActivity activity;
    public iCommentListener listener;
    public int gender = 0;

    /**
     * When 1, the tag row and the reason box are hidden, leaving only the rating for the user to
     * set.
     */
    public int flag_all;

    public CommentDialog(BaseActivity activity){
        this.activity = activity;
    }

    public void show(){
        getCommentSheet();
    }

    private View getCommentSheet() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.view_commit_dialog, null);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        final	CheckBox cb1 = (CheckBox) view.findViewById(R.id.cb1);
        final	CheckBox cb2 = (CheckBox) view.findViewById(R.id.cb2);
        final	CheckBox cb3 = (CheckBox) view.findViewById(R.id.cb3);
        final	CheckBox cb4 = (CheckBox) view.findViewById(R.id.cb4);
        final	CheckBox cb5 = (CheckBox) view.findViewById(R.id.cb5);
        final	CheckBox cb6 = (CheckBox) view.findViewById(R.id.cb6);
        final	CheckBox cb7 = (CheckBox) view.findViewById(R.id.cb7);

        final	EditText etReason = (EditText) view.findViewById(R.id.et_reason);


        if(flag_all==1){
            view.findViewById(R.id.ll_flag).setVisibility(View.GONE);
            etReason.setVisibility(View.GONE);
        }

        final BottomView bv = new BottomView(activity, R.style.BottomViewTheme_Defalut_Gender, view);
        bv.setAnimation(R.style.BottomToTopAnim);//设置动画
        bv.showBottomView(true);

        // This does nothing. The rating is read directly from the bar when confirm is pressed.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bv != null) bv.dismissBottomView();
            }
        });

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Labels are collected in checkbox order cb1 to cb7, so the array follows the
                // layout's checkboxes, not the order of ticking.
                ArrayList< String> flagList = new ArrayList< String>();
                if(cb1.isChecked()){
                    flagList.add("勤快");
                }
                if(cb2.isChecked()){
                    flagList.add("责任心强");
                }
                if(cb3.isChecked()){
                    flagList.add("服从安排");
                }
                if(cb4.isChecked()){
                    flagList.add("技能水平高");
                }
                if(cb5.isChecked()){
                    flagList.add("偷懒");
                }
                if(cb6.isChecked()){
                    flagList.add("不服从安排");
                }
                if(cb7.isChecked()){
                    flagList.add("技能水平差");
                }
                String remark = "";
                // With no ticked boxes the remark is an empty string rather than "[]". Otherwise
                // Gson yields a JSON array string of the ticked labels, so two ticked boxes give a
                // two-element array.
                if(flagList.size()==0)
                    remark = "";
                else
                    remark = new Gson().toJson(flagList);

                // The float rating is truncated: 3.5 stars becomes 3, and 0.5 becomes 0, which is
                // then treated as no rating.
                int rate = (int) ratingBar.getRating();
                L.e("rate :"+rate);

                // With rate 0 the prompt goes to activity.t and the sheet stays open for another
                // try.
                if (rate == 0) {
                    activity.t("请选择星级");
                } else {
                    if (bv != null)
                        bv.dismissBottomView();



                    // The sheet is dismissed before the listener runs. The reason text is passed
                    // untrimmed and may be empty.
                    if (listener != null)
                        listener.comment(rate,remark,etReason.getText().toString());
                }
            }
        });
        return view;
    }

    public interface iCommentListener {
        public void comment(int rate, String remark,String reason);
    }
}
