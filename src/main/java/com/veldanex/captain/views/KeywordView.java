/*
 * Arranges tag chips in rows that fill left to right and wrap to a new row when the next chip
 * would overflow, and builds those chips from strings in several color schemes. Each list-taking
 * add method first removes all children, then calls a single-chip builder for each item; each
 * builder wraps a styled MTextView in a LinearLayout whose top and right padding supply the gaps
 * between chips and between rows. onMeasure splits the children into rows against the spec width,
 * or the cap from setMaxWidthSize, to size the view. onLayout repeats the split against the actual
 * width, records the rows in mAllViews and mLineHeight, then places them. Chip clicks reach the
 * caller through ISearchHotListener or IJobtypeSubAddListener, which are read from their fields at
 * click time, so a listener set after the chips are built still receives clicks.
 */
package com.veldanex.captain.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

/**
 * Every direct child must carry MarginLayoutParams, because onMeasure and onLayout cast each
 * child's params to that type without checking; the chip builders below set them explicitly on
 * each wrapper for this reason.
 */
public class KeywordView extends ViewGroup {
    /**
     * Context kept from the constructor; every chip builder uses it to create views, run
     * Scale.dip2px and, in some builders, resolve colors.
     */
    private Context context;

    /**
     * A positive size replaces the spec width as the wrap limit in onMeasure; zero or a negative
     * value leaves the spec width in force. This setter does not request a new layout, so the cap
     * applies from the next measure pass on.
     */
    public void setMaxWidthSize( int size)
    {
        maxWidthSzie=size;
    }

    /**
     * Only the two-argument constructor exists, so the view is built through XML inflation or with
     * an explicit AttributeSet.
     */
    public KeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Wrap cap read only by onMeasure; onLayout wraps against getWidth() instead, so the two
     * passes split rows the same way only when the view actually receives the width it measured.
     */
    private int maxWidthSzie=0;
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Children declared in XML get MarginLayoutParams here, so their layout_margin attributes are
     * read and then added into chip sizes by both passes.
     */
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(this.getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Used for a child added without params; it still satisfies the MarginLayoutParams casts,
        // with all margins zero.
        return new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Running results: width tracks the widest finished row, height the sum of finished row
        // heights; lineWidth and lineHeight describe the row being filled.
        int width = 0;//自适应宽高
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // measureChild accounts for this view's padding but not the child's margins; the
            // margins are added into childWidth and childHeight just below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Applied inside the loop, so with no children an EXACTLY spec still reports the spec
            // width rather than the cap.
            if(maxWidthSzie>0){
                sizeWidth=maxWidthSzie;
            }
            // Strict greater-than, so a chip that exactly fills the remaining width stays on the
            // row. A first chip wider than the limit takes this branch with an empty row, which
            // adds zero height, and then starts its own row.
            if (lineWidth + childWidth > sizeWidth) {
                //换行
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                // The finished row's height is added only when the next row begins; the last row
                // is added by the final-child check below.
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // 最后一个
            if (i == cCount - 1) {
                // Closes the last row, which no later wrap would otherwise account for. With no
                // children the loop never runs and both sizes stay 0 unless the spec is EXACTLY.
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        // EXACTLY keeps the parent's size, or the cap when children exist; AT_MOST and UNSPECIFIED
        // use the computed content size, which is not clamped to the spec.
        width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width;
        height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height;
        setMeasuredDimension(width, height);
    }

    /**
     * Parallel lists indexed by row: mAllViews holds each row's children in order and mLineHeight
     * that row's tallest margin-inclusive height. Both are cleared and rebuilt on every onLayout
     * call and are read only there.
     */
    private List<List<View>> mAllViews = new ArrayList<>();
    private List<Integer> mLineHeight = new ArrayList<>();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllViews.clear();
        mLineHeight.clear();
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();
        // 遍历所有孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same break rule as onMeasure: a row closes when adding this child's margin-inclusive
            // width would exceed the width. An oversized first child therefore closes an empty row
            // of height 0 before starting its own.
            if (lp.leftMargin + childWidth + lp.rightMargin + lineWidth > width) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                lineWidth = 0;// 重置行宽
                lineHeight = 0;
                lineViews = new ArrayList<>();
            }
            lineWidth += lp.leftMargin + childWidth + lp.rightMargin;
            lineHeight = Math.max(lineHeight, lp.topMargin + childHeight + lp.bottomMargin);
            lineViews.add(child);
        }
        // Always appends the row in progress, so at least one row exists, and an empty one when
        // there are no children.
        mLineHeight.add(lineHeight);
        mAllViews.add(lineViews);

        int left = 0;
        int top = 0;

        int lineNums = mAllViews.size();
        for (int i = 0; i < lineNums; i++) {
            lineViews = mAllViews.get(i);
            lineHeight = mLineHeight.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // A GONE child is not placed and does not advance left, but its measured width was
                // still counted when rows were split above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // The child sits inside its margins; left then advances past the child plus both
                // horizontal margins to the next slot.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            // Each row starts again at the left edge, one row height lower.
            left = 0;
            top += lineHeight;
        }
    }

    /**
     * Replaces all chips: first one green chip per textList entry, then one yellow chip per
     * fatherList entry, all at text size 10. A null list adds nothing for that list.
     */
    public void addTextViewWithFontSize(List<String> textList, List<String> fatherList) {
        this.removeAllViews();
        if (textList != null) {
            for (String text : textList) {
                addGreenTextView(text, 10);
            }
        }

        if (fatherList != null) {
            for (String text : fatherList) {
                addYellowTextView(text, 10);
            }
        }
        this.postInvalidate();
    }

    /**
     * Replaces all chips with green chips for textList followed by yellow chips for fatherList,
     * using the 13 text size of the single-argument builders.
     */
    public void addTextView(List<String> textList, List<String> fatherList) {
        this.removeAllViews();
        if (textList != null) {
            for (String text : textList) {
                addGreenTextView(text);
            }
        }

        if (fatherList != null) {
            for (String text : fatherList) {
                addYellowTextView(text);
            }
        }
        this.postInvalidate();
    }

    /**
     * Replaces all chips with one green chip per entry; a null list leaves the view empty.
     */
    public void addTextView(List<String> textList) {
        this.removeAllViews();
        if (textList != null) {
            for (String text : textList) {
                addGreenTextView(text);
            }
        }
        this.postInvalidate();
    }

    /**
     * Replaces all chips with red-outlined chips, one per entry.
     */
    public void addTextViewRectRed(List<String> textList) {
        this.removeAllViews();
        if (textList != null) {
            for (String text : textList) {
                addRectRedTextView(text);
            }
        }
        this.postInvalidate();
    }

    /**
     * Replaces all chips with grey job-reason chips; a null list leaves the view empty.
     */
    public void addTextViewRectGreyJobReason(List<String> textList) {
        this.removeAllViews();
        if (textList != null) {
            for (String text : textList) {
                addGrayJobReason(text);
            }
        }
        this.postInvalidate();
    }

    /**
     * Replaces all chips with clickable search chips; each click reports that chip's text together
     * with the searchType given here.
     */
    public void addTextViewSearchHot(List<String> textList,int searchType) {
        this.removeAllViews();
        if (textList != null) {
            for (String text : textList) {
                addSearchHotTextView(text,searchType);
            }
        }
        this.postInvalidate();
    }

    /**
     * Replaces all chips with search-style chips built with the given text size and dip paddings,
     * then appends one red end chip when endText1 is non-empty. Entries that are empty strings
     * produce no chip, because the single builder adds nothing when both its text and endText1 are
     * empty. Example: ["a", "", "b"] with endText1 "+" gives chips a, b, +.
     */
    public void addTextViewEndWithAdd(List<String> textList,int searchType, int textSixcoe, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight,String endText1 ) {
        this.removeAllViews();
        if (textList != null) {
            for (String text : textList) {
                // Passing null as endText1 routes every entry to the plain-chip branch of the
                // single builder.
                addTextViewEndWithAdd(text,searchType,textSixcoe,paddingTop,paddingBottom,paddingLeft,paddingRight,null);
            }

            if(!TextUtils.isEmpty(endText1)){
                // The end chip is built with empty text, which selects the red branch; its click
                // therefore reports an empty string with TYPE_END_TAG_FOR_ADD.
                addTextViewEndWithAdd("",searchType,textSixcoe,paddingTop,paddingBottom,paddingLeft,paddingRight,endText1);
            }
        }else{
            // The end chip is added the same way when textList is null, so the view can hold only
            // that chip.
            if(!TextUtils.isEmpty(endText1)){
                addTextViewEndWithAdd("",searchType,textSixcoe,paddingTop,paddingBottom,paddingLeft,paddingRight,endText1);
            }
        }
        this.postInvalidate();
    }

    /**
     * Replaces all chips with grey-outlined chips in app_green text, one per entry.
     */
    public void addTextViewRectGrey(List<String> textList) {
        this.removeAllViews();
        if (textList != null) {
            for (String text : textList) {
                addRectGreyTextView(text);
            }
        }
        this.postInvalidate();
    }

    /**
     * Replaces all chips with one clickable grey chip per LevelBean, showing its name and
     * reporting name and code on click. Elements must be non-null, since lb.name is read directly.
     */
    public void addTextViewJobTypeSub(List<LevelBean> textList) {
        this.removeAllViews();
        if (textList != null) {
            for (LevelBean lb : textList) {
                addGrayTextView(lb.name,lb.code);
            }
        }
        this.postInvalidate();
    }

    /**
     * Replaces all chips with plain grey chips that have no click handling.
     */
    public void addGrayTextView(List<String> textList) {
        this.removeAllViews();
        if (textList != null) {
            for (String text : textList) {
                addGrayTextView(text);
            }
        }
        this.postInvalidate();
    }

    /**
     * Appends one chip without clearing existing ones: 13-size white text on the green background,
     * filter capped at 12, wrapped in a padded LinearLayout.
     */
    public void addGreenTextView(String text) {
        int marginStepWidth = 10;
        int marginStepHeight = 3;
        int margin = 5;
        // The dip constants go through Scale.dip2px before use, as the text size is likewise set
        // in COMPLEX_UNIT_DIP.
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);
        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        // setPadding takes left, top, right, bottom, so the inner padding is 5 horizontally and 3
        // vertically despite the variable names.
        mTextView.setPadding(margin, marginStepHeight, margin, marginStepHeight);
        mTextView.setBackgroundResource(R.drawable.bg_keyword_green);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        // A LengthFilter of 12 is set before setText; the sized green and both yellow builders set
        // no filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        mTextView.setFilters(filters);
        mTextView.setText(text);

        LinearLayout mParentView = new LinearLayout(context);
        // MarginLayoutParams are required here: onMeasure and onLayout cast each direct child's
        // params to this type.
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        // Top and right padding of 10 on the wrapper create the gap above each row and after each
        // chip. That padding is part of the wrapper's measured width, so it counts toward every
        // wrap decision, including for the last chip of a row.
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }

    /**
     * Appends one chip in app_red text on the red-corner background, with the same padding,
     * wrapper and 12-length filter as addGreenTextView.
     */
    public void addRectRedTextView(String text) {
        int marginStepWidth = 10;
        int marginStepHeight = 3;
        int margin = 5;
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);
        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        mTextView.setPadding(margin, marginStepHeight, margin, marginStepHeight);
        mTextView.setBackgroundResource(R.drawable.bg_keyword_red_corner);
        mTextView.setTextColor(getResources().getColor(R.color.app_red));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        mTextView.setFilters(filters);
        mTextView.setText(text);

        LinearLayout mParentView = new LinearLayout(context);
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }

    /**
     * Read through its getter at click time by the search and end-with-add chips; while it is null
     * their clicks do nothing.
     */
    ISearchHotListener iSearchHotListener;

    public ISearchHotListener getiSearchHotListener() {
        return iSearchHotListener;
    }

    public void setiSearchHotListener(ISearchHotListener iSearchHotListener) {
        this.iSearchHotListener = iSearchHotListener;
    }

    /**
     * Receives a clicked search chip's text and the type it was built with, or
     * TYPE_END_TAG_FOR_ADD for the trailing red chip.
     */
    public interface ISearchHotListener {
        void clickSearchHot(String text, int searchType);
    }
    /**
     * Read at click time by the code-carrying grey chips; while it is null their clicks do
     * nothing.
     */
    IJobtypeSubAddListener iJobtypeSubAddListener;
    public IJobtypeSubAddListener getiJobtypeSubAddListener() {
        return iJobtypeSubAddListener;
    }

    public void setiJobtypeSubAddListener(IJobtypeSubAddListener iJobtypeSubAddListener) {
        this.iJobtypeSubAddListener = iJobtypeSubAddListener;
    }

    /**
     * Receives the clicked chip's displayed text and the code passed to addGrayTextView(String,
     * String).
     */
    public interface IJobtypeSubAddListener {
        void clickJobtypeSub(String text,String code);
    }

    /**
     * Appends a clickable chip in gray6 text on the hot-corner background, with inner padding of
     * 10 horizontally and 1 vertically. The final parameters let the click handler report the same
     * text and searchType later.
     */
    public void addSearchHotTextView(final String text,final int searchType) {
        int marginStepWidth = 10;
        int marginStepHeightLeft = 3;
        int margin = 5;
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeightLeft = Scale.dip2px(context, (float) marginStepHeightLeft);
        int marginStepHeight=1;
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);

        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        mTextView.setPadding(marginStepWidth, marginStepHeight, marginStepWidth, marginStepHeight);
        mTextView.setBackgroundResource(R.drawable.bg_keyword_hot_corner);
        mTextView.setTextColor(getResources().getColor(R.color.gray6));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        mTextView.setFilters(filters);
        mTextView.setText(text);

        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The listener is fetched when the click happens, not when the chip is built.
               if(getiSearchHotListener()!=null){
                   getiSearchHotListener().clickSearchHot(text,searchType);
               }
            }
        });

        LinearLayout mParentView = new LinearLayout(context);
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }

    /**
     * Reported as the type when the trailing red chip is clicked, so callers can tell it apart
     * from ordinary chips; an ordinary chip built with searchType -100 would report the same
     * value.
     */
    public static final int TYPE_END_TAG_FOR_ADD=-100;

    /**
     * @param text 显示值
     * @param searchType  返回类型
     * @param textSixcoe  显示字体大小
     * @param paddingTop  上内间距
     * @param paddingBottom  下内间距
     * @param paddingLeft  左内间距
     * @param paddingRight  右内间距
     * @param endText1   如果该值不为空默认显示该值 红色背景
     */
    public void addTextViewEndWithAdd(final String text,final int searchType,int textSixcoe,int paddingTop, int paddingBottom, int paddingLeft, int paddingRight,String endText1 ) {

                // Chooses one of two chip styles: non-empty text with empty endText1 gives a plain
                // search chip, and empty text with non-empty endText1 gives a red end chip. When
                // both are empty or both are non-empty, nothing is added. The four dip paddings
                // are converted first and used for the inner text padding in either case.
                int paddingTopReal;
                int paddingBottomReal;
                int paddingLeftReal;
                int paddingRightReal;
                paddingTopReal = Scale.dip2px(context, (float) paddingTop);
                paddingBottomReal = Scale.dip2px(context, (float) paddingBottom);
                paddingLeftReal = Scale.dip2px(context, (float) paddingLeft);
                paddingRightReal = Scale.dip2px(context, (float) paddingRight);

                // Plain chip: gray6 text in the caller's text size on the hot-corner background;
                // its click reports (text, searchType).
                if(!TextUtils.isEmpty(text)&&TextUtils.isEmpty(endText1)){

                    MTextView mTextView = new MTextView(context);
                    ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mTextView.setLayoutParams(layoutparams);
                    mTextView.setPadding(paddingLeftReal, paddingTopReal, paddingRightReal, paddingBottomReal);
                    mTextView.setBackgroundResource(R.drawable.bg_keyword_hot_corner);
                    mTextView.setTextColor(getResources().getColor(R.color.gray6));
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSixcoe);
                    mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
                    InputFilter[] filters = {new InputFilter.LengthFilter(12)};
                    mTextView.setFilters(filters);
                    mTextView.setText(text);

                    mTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(getiSearchHotListener()!=null){
                                getiSearchHotListener().clickSearchHot(text,searchType);
                            }
                        }
                    });

                    LinearLayout mParentView = new LinearLayout(context);
                    MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
                    mParentView.setLayoutParams(llparams);
                    // Wrapper spacing is fixed at 10 on top and right here and does not follow the
                    // caller's padding arguments, which affect only the inner text.
                    mParentView.setPadding(0, Scale.dip2px(context, (float) 10), Scale.dip2px(context, (float) 10), 0);
                    mParentView.addView(mTextView);
                    this.addView(mParentView);

                }else if(TextUtils.isEmpty(text)&&!TextUtils.isEmpty(endText1)){

                    // End chip: shows endText1 in white on shape_red; the 12-length filter applies
                    // to endText1 as well.
                    MTextView mTextView = new MTextView(context);
                    ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mTextView.setLayoutParams(layoutparams);
                    mTextView.setPadding(paddingLeftReal, paddingTopReal, paddingRightReal, paddingBottomReal);
                    mTextView.setBackgroundResource(R.drawable.shape_red);
                    mTextView.setTextColor(Color.WHITE);
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSixcoe);
                    mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
                    InputFilter[] filters = {new InputFilter.LengthFilter(12)};
                    mTextView.setFilters(filters);
                    mTextView.setText(endText1);

                    mTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(getiSearchHotListener()!=null){
                                // Reports text, which is empty on this branch, so the listener
                                // learns only the type and not the end label.
                                getiSearchHotListener().clickSearchHot(text,TYPE_END_TAG_FOR_ADD);
                            }
                        }
                    });

                    LinearLayout mParentView = new LinearLayout(context);
                    MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
                    mParentView.setLayoutParams(llparams);
                    mParentView.setPadding(0, Scale.dip2px(context, (float) 10), Scale.dip2px(context, (float) 10), 0);
                    mParentView.addView(mTextView);
                    this.addView(mParentView);
                }

    }


    /**
     * Appends one chip in app_green text on the grey-corner background, with the same padding,
     * wrapper and 12-length filter as addGreenTextView.
     */
    public void addRectGreyTextView(String text) {
        int marginStepWidth = 10;
        int marginStepHeight = 3;
        int margin = 5;
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);
        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        mTextView.setPadding(margin, marginStepHeight, margin, marginStepHeight);
        mTextView.setBackgroundResource(R.drawable.bg_keyword_grey_corner);
        mTextView.setTextColor(getResources().getColor(R.color.app_green));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        mTextView.setFilters(filters);
        mTextView.setText(text);

        LinearLayout mParentView = new LinearLayout(context);
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }


    /**
     * Like addGreenTextView but with a caller-chosen text size and no length filter, so long text
     * is shown in full.
     */
    public void addGreenTextView(String text, int textSize) {
        int marginStepWidth = 10;
        int marginStepHeight = 3;
        int margin = 5;
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);
        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        mTextView.setPadding(margin, marginStepHeight, margin, marginStepHeight);
        mTextView.setBackgroundResource(R.drawable.bg_keyword_green);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        mTextView.setText(text);

        LinearLayout mParentView = new LinearLayout(context);
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }


    /**
     * Appends a yellow chip with app_black text, size 13 and no length filter.
     */
    public void addYellowTextView(String text) {
        int marginStepWidth = 10;
        int marginStepHeight = 3;
        int margin = 5;
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);
        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        mTextView.setPadding(margin, marginStepHeight, margin, marginStepHeight);
        mTextView.setBackgroundResource(R.drawable.bg_keyword_yellow);
        mTextView.setTextColor(context.getResources().getColor(R.color.app_black));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        mTextView.setText(text);

        LinearLayout mParentView = new LinearLayout(context);
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }

    /**
     * Unlike the unsized yellow builder, this one uses white text, at the caller's size.
     */
    public void addYellowTextView(String text, int textSize) {
        int marginStepWidth = 10;
        int marginStepHeight = 3;
        int margin = 5;
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);
        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        mTextView.setPadding(margin, marginStepHeight, margin, marginStepHeight);
        mTextView.setBackgroundResource(R.drawable.bg_keyword_yellow);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        mTextView.setText(text);

        LinearLayout mParentView = new LinearLayout(context);
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }

    /**
     * Appends a grey chip with white text, size 13, no length filter and no click handler.
     */
    public void addGrayTextView(String text) {
        int marginStepWidth = 10;
        int marginStepHeight = 3;
        int margin = 5;
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);
        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        mTextView.setPadding(margin, marginStepHeight, margin, marginStepHeight);//大小设置
        mTextView.setBackgroundResource(R.drawable.bg_keyword_gray);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        mTextView.setText(text);

        LinearLayout mParentView = new LinearLayout(context);
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }

    /**
     * Appends a grey chip in gray6 text with no length filter.
     */
    public void addGrayJobReason(String text) {
        int marginStepWidth = 10;
        int marginStepHeight = 3;
        int margin = 5;
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);
        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        mTextView.setPadding(margin, marginStepHeight, margin, marginStepHeight);
        mTextView.setBackgroundResource(R.drawable.bg_keyword_gray);
        mTextView.setTextColor(getResources().getColor(R.color.gray6));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        mTextView.setText(text);
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        LinearLayout mParentView = new LinearLayout(context);
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }

    /**
     * Appends a grey chip with larger inner padding (8 on each side) and size-12 app_black text;
     * its click reports the shown text and code to IJobtypeSubAddListener. The wrapper keeps the
     * same 10 top and right padding as the other builders.
     */
    public void addGrayTextView(String text,final String code) {
        int marginStepWidth = 10;
        int marginStepHeight = 8;
        int margin = 8;
        margin = Scale.dip2px(context, (float) margin);
        marginStepWidth = Scale.dip2px(context, (float) marginStepWidth);
        marginStepHeight = Scale.dip2px(context, (float) marginStepHeight);
        MTextView mTextView = new MTextView(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutparams);
        mTextView.setPadding(margin, marginStepHeight, margin, marginStepHeight);//大小设置
        mTextView.setBackgroundResource(R.drawable.bg_keyword_gray);
        mTextView.setTextColor(context.getResources().getColor(R.color.app_black));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTextView.setGravity(Gravity.CENTER);//设置字体水平方向居中
        mTextView.setText(text);
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getiJobtypeSubAddListener()!=null){
                    getiJobtypeSubAddListener().clickJobtypeSub(text,code);
                }
            }
        });
        LinearLayout mParentView = new LinearLayout(context);
        MarginLayoutParams llparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        mParentView.setLayoutParams(llparams);
        mParentView.setPadding(0, marginStepWidth, marginStepWidth, 0);
        mParentView.addView(mTextView);
        this.addView(mParentView);
    }

}
