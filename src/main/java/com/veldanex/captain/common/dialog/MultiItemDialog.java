/*
 * Shows a dimmed full-screen list dialog with a title and one row per string in items, and reports
 * a tapped row through the caller's View.OnClickListener. Each row's tag holds its Integer
 * position, so the listener identifies the choice with v.getTag(). setMainTitle must be called
 * before show(), which reads the title once. Each show() builds a new Dialog, which dismiss() and
 * the blank area close.
 */
package com.veldanex.captain.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;

public class MultiItemDialog {

    private Activity activity;
    private Dialog dialog;
    private String mainTitle;

    public MultiItemDialog(Activity activity){
        this.activity = activity;
    }

    /**
     * Returns this so the title can be chained, as in new
     * MultiItemDialog(a).setMainTitle(t).show(items, l).
     */
    public MultiItemDialog setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
        return this;
    }

    public void show(String[] items, final android.view.View.OnClickListener listener){
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            dialog = new Dialog(activity,R.style.common_dialog);
            View v = inflater.inflate(R.layout.dialog_items,null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.addContentView(v,lp);
            Window win = dialog.getWindow();
            WindowManager.LayoutParams winlp = win.getAttributes();
            winlp.dimAmount = 0.6f;
            win.setAttributes(winlp);
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            LinearLayout ll_items = (LinearLayout) v.findViewById(R.id.ll_items);
            LinearLayout blank = (LinearLayout) v.findViewById(R.id.blank);
            TextView tv_main_title = (TextView) v.findViewById(R.id.tv_main_title);
            tv_main_title.setText(mainTitle);

            // Clears any rows in the freshly inflated container before adding one per item.
            ll_items.removeAllViews();
            // A null or empty items array still shows the dialog, with only the title and blank
            // area.
            if(items != null && items.length > 0){
                int index = 0;
                for(String itemText : items){
                    View item = inflater.inflate(R.layout.item_options,null);
                    RelativeLayout rl_item = (RelativeLayout) item.findViewById(R.id.rl_item);
                    TextView tv_item = (TextView) item.findViewById(R.id.tv_item);
                    View divider = item.findViewById(R.id.divider);
                    tv_item.setText(itemText);
                    // The tag is the array position: for {"A","B","C"} the rows carry 0, 1 and 2,
                    // and the divider is hidden only under index 2.
                    rl_item.setTag(index);
                    if(index == items.length - 1){
                        divider.setVisibility(View.GONE);
                    }else{
                        divider.setVisibility(View.VISIBLE);
                    }
                    rl_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes first, then the caller's listener receives rl_item
                            // itself, whose tag is the index. A null listener just closes the
                            // dialog.
                            dismiss();
                            if(listener != null)
                                listener.onClick(v);
                        }
                    });
                    ll_items.addView(item);
                    index ++;
                }
            }
            blank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog!=null)
                        dialog.dismiss();
                }
            });
            if(!dialog.isShowing())
                dialog.show();
        }

    }

    public void dismiss(){
        if(dialog!=null)
            dialog.dismiss();
    }
}
