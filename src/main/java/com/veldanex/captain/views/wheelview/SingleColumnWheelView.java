/*
 * Shows a list of LevelBean items as a single scrolling wheel in a bottom sheet and reports the
 * user's choice. The constructor inflates the layout, copies item names into listData for the
 * wheel adapter and picks a start index, and show() then puts that view into a new BottomView. The
 * OK and cancel buttons call back the Context when it implements
 * OnSingleWheelItemSelectedListener, passing the request id so one listener can tell several
 * wheels apart. Both buttons close the sheet.
 */
package com.veldanex.captain.views.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.zalsara.lbase.util.LText;
import com.tandong.bottomview.view.BottomView;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * <pre>
 *     desc    :  单列选择
 * </pre>
 */

public class SingleColumnWheelView implements View.OnClickListener {
    private Context ctx;
    private List<LevelBean> sourceData;
    private View view;
    private OnSingleWheelItemSelectedListener listener;
    private String[] listData;
    private BottomView bottomView;
    /**
     * Caller-chosen id that is passed back unchanged in both callbacks.
     */
    private int REQ_ID;
    private WheelView wheelView;


    public SingleColumnWheelView(Context context, List<LevelBean> sourceData, String title, int defaultPosition, int REQ_ID,
                                 LevelBean selectedInfo) {
        // With a null or empty list nothing is set up, and every field keeps its default value.
        if ((sourceData != null) && (sourceData.size() != 0)) {
            // Callbacks reach the Context only when it implements the listener interface;
            // otherwise button presses just close the sheet.
            if (context instanceof OnSingleWheelItemSelectedListener) {
                listener = (OnSingleWheelItemSelectedListener) context;
            }
            this.ctx = context;
            this.sourceData = sourceData;
            this.REQ_ID = REQ_ID;
            defaultPosition = getDefaultPosition(sourceData, defaultPosition, selectedInfo);
            view = LayoutInflater.from(context).inflate(R.layout.view_single_wheel, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText(title);

            // One slot per source item keeps wheel indexes equal to sourceData indexes; an item
            // missing a name or code leaves its slot null and shows no text, but still takes a
            // row.
            listData = new String[sourceData.size()];
            for (int i = 0; i < listData.length; i++) {
                LevelBean item = sourceData.get(i);
                if ((!LText.empty(item.name)) && (!LText.empty(item.code))) {
                    listData[i] = item.name;
                }
            }

            // 设置适配器
            SingleColumnWheelAdapter singleColumnWheelAdapter = new SingleColumnWheelAdapter(context);
            wheelView = (WheelView) view.findViewById(R.id.wv_wheelview);
            // Shows at most five rows: 3 items give 3 visible rows, 8 items give 5.
            wheelView.setVisibleItems(sourceData.size() > 5 ? 5 : sourceData.size());
            wheelView.setWheelBackground(R.drawable.bg_wheel_holo);
            wheelView.setWheelForeground(R.drawable.bg_wheel_val_holo);
            wheelView.setShadowColor(0x70FFFFFF, 0x77FFFFFF, 0x70FFFFFF);
            wheelView.setDrawShadows(true);
            wheelView.setViewAdapter(singleColumnWheelAdapter);
            wheelView.setCurrentItem(defaultPosition);

            view.findViewById(R.id.iv_cancel).setOnClickListener(this);
            view.findViewById(R.id.iv_ok).setOnClickListener(this);
        }
    }

    public void show() {
        // Any earlier sheet from this instance is dismissed first, so the same inflated view is
        // never held by two sheets.
        if (bottomView != null) {
            bottomView.dismissBottomView();
            bottomView = null;
        }
        bottomView = new BottomView(ctx, R.style.BottomViewTheme_Defalut, view);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }

    private void dismiss() {
        if (bottomView != null) {
            bottomView.dismissBottomView();
            bottomView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                default:
                    break;
                case R.id.iv_cancel:
                    listener.onSingleWheelItemSelectedCancel(REQ_ID);
                    break;
                case R.id.iv_ok:
                    // The wheel's current index maps straight into sourceData, so the listener
                    // receives the chosen LevelBean rather than its text.
                    listener.onSingleWheelItemSelectedDone(sourceData.get(wheelView.getCurrentItem()), REQ_ID);
                    break;
            }
        }
        // The sheet closes after every click, whether or not a listener exists.
        dismiss();
    }

    /**
     * 适配器
     */
    private class SingleColumnWheelAdapter extends AbstractWheelTextAdapter {
        /**
         * Rows are inflated from item_single_column; the text view id passed as 0 here is set to
         * tv_item_name on the next line.
         */
        protected SingleColumnWheelAdapter(Context context) {
            super(context, R.layout.item_single_column, 0);
            setItemTextResource(R.id.tv_item_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Row count and row texts both come from listData, which the constructor fills.
            return listData.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return listData[index];
        }
    }

    /**
     * 获取默认选择的索引
     *
     * @param sourceData      数据源
     * @param defaultPosition 默认索引
     * @param selectedInfo    选中的信息
     * @return 选择的选项索引
     */
    private int getDefaultPosition(List<LevelBean> sourceData, int defaultPosition, LevelBean selectedInfo) {
        // A code match with selectedInfo wins and returns the first matching index; otherwise
        // defaultPosition is kept and clamped only from above, so with 4 items a default of 7
        // becomes 3.
        int out = defaultPosition;
        if (selectedInfo != null) {
            for (int i = 0; i < sourceData.size(); i++) {
                if (LText.equal(selectedInfo.code, sourceData.get(i).code)) {
                    return i;
                }
            }
        }
        if (defaultPosition > sourceData.size() - 1) {
            out = sourceData.size() - 1;
        }
        return out;
    }

    /**
     * item被选中时的listener
     */
    public interface OnSingleWheelItemSelectedListener {
        /**
         * Called on OK with the LevelBean under the wheel's current index and the id given to the
         * constructor.
         */
        void onSingleWheelItemSelectedDone(LevelBean selectData, int REQ_ID);

        void onSingleWheelItemSelectedCancel(int REQ_ID);
    }
}
