// Stand-in for the kankan android-wheel widget (kankan.wheel.widget, not published): a vertical
// list of the adapter's items that scrolls and flings, settles on the item nearest the centre band,
// and selects an item when tapped; the centre band is drawn with the foreground drawable.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * The android-wheel WheelView is a View that lays out and draws its own items, and it offers
 * cyclic mode and changing, scrolling and clicking listeners. This stub is a ScrollView whose
 * vertical offset, divided by the item height, gives the current item. It has no cyclic mode and
 * no listeners, so a caller learns the pick only by reading getCurrentItem.
 */
public class WheelView extends ScrollView {
    private static final int ITEM_HEIGHT_DP = 44;

    private final LinearLayout itemsLayout;
    private final int itemHeight;
    private int visibleItems = 5;
    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    /** False until the first layout has scrolled to currentItem; scroll events before it are ignored. */
    private boolean positioned = false;
    private Drawable centerDrawable;
    private boolean drawShadows = true;
    private int[] shadowColors = new int[]{0xEEFFFFFF, 0xAAFFFFFF, 0x00FFFFFF};

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setWillNotDraw(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updatePadding();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        updatePadding();
        requestLayout();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /** Colours of the veil over the rows away from the centre: outer edge, middle, next to the band. */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        itemsLayout.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getItem(i, null, itemsLayout);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index, true);
                }
            });
            itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items is clamped to the first or last item here. The android-wheel
     * WheelView, when not cyclic, ignores such an index and keeps its current item, and it also
     * tells its changing listeners of a change, which nothing here does.
     */
    public void setCurrentItem(int index, boolean animated) {
        currentItem = clamp(index);
        if (!positioned) return; // the first layout scrolls there
        if (animated) {
            smoothScrollTo(0, currentItem * itemHeight);
        } else {
            scrollTo(0, currentItem * itemHeight);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = getItemsCount();
        if (count == 0) return 0;
        return Math.max(0, Math.min(count - 1, index));
    }

    /** Spacers above and below the items, so the first and last items can reach the centre band. */
    private void updatePadding() {
        int pad = (visibleItems - 1) * itemHeight / 2;
        itemsLayout.setPadding(0, pad, 0, pad);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(visibleItems * itemHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!positioned) {
            positioned = true;
            scrollTo(0, currentItem * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (positioned) {
            currentItem = clamp(Math.round(t / (float) itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1;
            removeCallbacks(settle);
            postDelayed(settle, 50);
        }
        return handled;
    }

    private int lastScrollY = -1;

    /** Waits until a drag or fling has stopped, then centres the nearest item. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            int target = clamp(Math.round(y / (float) itemHeight)) * itemHeight;
            if (target != y) {
                smoothScrollTo(0, target);
            }
        }
    };

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int top = getScrollY();
        int height = getHeight();
        int width = getWidth();
        int bandTop = top + (height - itemHeight) / 2;
        if (drawShadows) {
            GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            topShadow.setBounds(0, top, width, bandTop);
            topShadow.draw(canvas);
            GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
            bottomShadow.setBounds(0, bandTop + itemHeight, width, top + height);
            bottomShadow.draw(canvas);
        }
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, bandTop, width, bandTop + itemHeight);
            centerDrawable.draw(canvas);
        }
    }
}
