/*
 * A horizontally scrolling tab bar bound to a ViewPager: it builds one tab per adapter page,
 * switches pages when a tab is clicked, and restyles the tabs when the pager reports a new page.
 * Call setViewPager before anything else, because notifyDataSetChanged reads the adapter through
 * the stored pager. The selected index is written by select and read by onDraw, which paints the
 * underline, the dividers and the indicator. The style setters only store values; they take effect
 * on tabs built or selected later and on the next draw.
 */
package com.veldanex.captain.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：标签可由适配器提供自定义View，选中标签下画指示条
 */
public class PagerSlidingTabStrip2 extends HorizontalScrollView {

    /**
     * 适配器实现此接口时，用它返回的View作为标签
     */
    public interface CustomViewProvider {
        View getCustomTitleView(int position);
    }

    /**
     * Single horizontal row of tab views; child i is always page i, which select and onDraw rely
     * on.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Index of the selected page; onDraw uses it to find the tab that gets the indicator.
     */
    private int selected;

    /**
     * When true, each tab gets zero width and weight 1, so all tabs share the bar's width equally
     * instead of wrapping their content.
     */
    private boolean shouldExpand;
    private int dividerColor = Color.LTGRAY;
    private int underlineColor = Color.LTGRAY;
    private int underlineHeight = 2;
    private int indicatorColor = Color.DKGRAY;
    private int indicatorHeight = 6;
    private int indicatorBottomOffset;
    /**
     * Both text sizes are applied in raw pixels (COMPLEX_UNIT_PX), not scaled units.
     */
    private int textSize = 28;
    private int selectedTabTextSize = 28;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int tabPaddingLeftRight = 24;

    public PagerSlidingTabStrip2(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the bar's width, which the expanded
        // layout needs; setWillNotDraw(false) is required, otherwise this ViewGroup would skip
        // onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Keeps the tab styling and the indicator in step with swipes as well as clicks.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the pager's current adapter, then reselects the pager's current
     * item; call it again whenever the adapter's pages change.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = null;
            // A CustomViewProvider may return null for a page, and that page falls back to a
            // centered TextView showing the page title.
            if (adapter instanceof CustomViewProvider) {
                tab = ((CustomViewProvider) adapter).getCustomTitleView(i);
            }
            if (tab == null) {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                tab = text;
            }
            // A provided view may still be attached to another parent, and addView throws for a
            // child that already has one.
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            // Final copy of the loop index, so each click listener captures its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Replaces any horizontal padding the tab view had and clears its top and bottom
            // padding.
            tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // With zero pages no tab exists to style, and onDraw then finds no child to draw the
        // indicator under.
        select(pager.getCurrentItem());
    }

    /**
     * Only the tab at position is marked selected and every tab is restyled; a position outside
     * the row leaves all tabs unselected. invalidate redraws the indicator at its new place.
     */
    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            styleText(tab, i == position);
        }
        invalidate();
    }

    /**
     * Walks the tab's view tree recursively, so text inside a custom tab layout also gets the
     * selected or normal color and size; views that are neither TextView nor ViewGroup are left as
     * they are.
     */
    private void styleText(View view, boolean isSelected) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(isSelected ? selectedTextColor : textColor);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelected ? selectedTabTextSize : textSize);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleText(group.getChildAt(i), isSelected);
            }
        }
    }

    /**
     * Draws in three layers: an underline along the bottom, a 1 px divider at the right edge of
     * each tab except the last, and last the indicator under the selected tab.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // Uses the tab row's width rather than the bar's, so the underline also runs under tabs
        // that are scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // Dividers cover the middle half of the height; with a height of 80 a divider runs
            // from y 20 to y 60.
            canvas.drawRect(tab.getRight() - 1, height / 4f, tab.getRight(), height * 3 / 4f, paint);
        }
        // getChildAt returns null for an index outside the row, for example before any tabs exist,
        // and then no indicator is drawn.
        View current = tabsContainer.getChildAt(selected);
        if (current != null) {
            paint.setColor(indicatorColor);
            // With a height of 80, an offset of 0 and indicatorHeight 6, the indicator covers y 74
            // to 80 and is painted over the 2 px underline.
            int bottom = height - indicatorBottomOffset;
            canvas.drawRect(current.getLeft(), bottom - indicatorHeight, current.getRight(), bottom, paint);
        }
    }

    /**
     * Read only while tabs are built, so it takes effect at the next notifyDataSetChanged.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * The underline, divider and indicator values are read in onDraw; these setters don't
     * invalidate, so the change shows at the next redraw.
     */
    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setIndicatorBottomOffset(int indicatorBottomOffset) {
        this.indicatorBottomOffset = indicatorBottomOffset;
    }

    /**
     * Text sizes and colors are applied in select, so they reach existing tabs only at the next
     * page change or rebuild.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTabTextSize(int selectedTabTextSize) {
        this.selectedTabTextSize = selectedTabTextSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Like shouldExpand, applied only when tabs are rebuilt.
     */
    public void setTabPaddingLeftRight(int tabPaddingLeftRight) {
        this.tabPaddingLeftRight = tabPaddingLeftRight;
    }
}
