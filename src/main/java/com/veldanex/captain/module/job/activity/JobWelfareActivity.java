/*
 * Lets the user pick up to eight welfare tags for a job and, for industry code 1, a meal-time
 * duration, then hands both back to the caller as the activity result. onCreate reads the incoming
 * extras, initData rebuilds selectList from them, and initViews draws one tag per allKeyWordList
 * entry and attaches click handlers that add names to or remove them from selectList. The
 * meal-time row opens a wheel picker whose choice comes back through onSingleWheelItemSelectedDone
 * into foodTime. confirm joins selectList into comma-separated names and codes and returns them on
 * the launching intent.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.CommonDataType;
import com.veldanex.captain.common.app.ActivityAnimType;
import com.veldanex.captain.common.app.AppUtil;
import com.veldanex.captain.manage.CommonDataManager;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.veldanex.captain.views.KeywordView;
import com.veldanex.captain.views.wheelview.SingleColumnWheelView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

public class JobWelfareActivity extends BaseActivity implements View.OnClickListener, SingleColumnWheelView.OnSingleWheelItemSelectedListener {

    private KeywordView kvKeywords;
    private RelativeLayout rlFoodtime;
    private TextView tvFootTime;

    /**
     * Only the value 1 shows the meal-time row and makes a meal time required when 管吃 is chosen;
     * it is 0 when the extra is absent.
     */
    private long industry_code;
    /**
     * Incoming meal-time code; when non-empty it seeds foodTime and the row's label in initViews.
     */
    private String foodTimeTag;


    /**
     * Set from the incoming tag or from the wheel picker; its code is what confirm returns.
     */
    private LevelBean foodTime; //用餐时间
    /**
     * Stored tags followed by any preselected names the store lacks; index i matches the i-th
     * child of kvKeywords.
     */
    private List<LevelBean> allKeyWordList = new ArrayList<>();//所有关键字列表
    /**
     * Shared by showKeywords for highlighting, the click handlers for toggling and confirm for the
     * result; entries are matched by name.
     */
    private List<LevelBean> selectList = new ArrayList<>();  //选择的关键字列表

    //传递过来的和传递回去的
    private String keys; //选中的标签,以","分隔
    private String codes;//选中标签的编码
    /**
     * Built on the first tap of the meal-time row and reused afterwards.
     */
    private ArrayList<LevelBean> timeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        industry_code = getIntent().getLongExtra("industry_code", 0);
        foodTimeTag = getIntent().getStringExtra("JOB_WELFARE_FOODTIME");
        setContentView(R.layout.activity_job_welfare);
        // initData must run before initViews because addKeywords and showKeywords read selectList.
        initData();
        initTitle("工作福利", R.mipmap.ic_title_back_arrow, true, null,
                R.mipmap.ic_action_done, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm();
                    }
                }, 0, null, null, null);
        initViews();
    }

    private void initData() {

        // Names and codes arrive as parallel comma-joined strings, e.g. names "A,B" with codes
        // "3,7" give beans A/3 and B/7; a value without a comma becomes a single bean.
        keys = getIntent().getStringExtra("JOB_WELFARE_NAMES");
        codes = getIntent().getStringExtra("JOB_WELFARE_CODES");
        if (!TextUtils.isEmpty(keys)) {
            if (keys.contains(",")) {
                String[] names = keys.split(",");
                String[] codeArray = codes.split(",");

                // The loop counts names only, so codeArray needs at least as many entries as
                // names.
                int len = names.length;
                for (int i = 0; i < len; i++) {
                    LevelBean lb = new LevelBean();
                    lb.name = names[i];
                    lb.code = codeArray[i];
                    selectList.add(lb);
                }
            } else {
                LevelBean lb = new LevelBean();
                lb.name = keys;
                lb.code = codes;
                selectList.add(lb);
            }
        }

    }

    private void initViews() {
        kvKeywords = (KeywordView) findViewById(R.id.kv_keywords);
        rlFoodtime = (RelativeLayout) findViewById(R.id.rl_foodtime);
        rlFoodtime.setOnClickListener(this);
        tvFootTime = (TextView) findViewById(R.id.tv_foot_time);

        // addKeywords creates the tag views first; handleKeywords then finds them by index, so
        // this order is required.
        addKeywords();

        handleKeywords();

        // The row is shown only for industry 1 with 管吃 among the incoming names; for industry 1
        // with no incoming names the layout's own visibility is kept.
        if (industry_code == 1) {
            if (!TextUtils.isEmpty(keys)) {
                if (keys.contains("管吃")) {
                    rlFoodtime.setVisibility(View.VISIBLE);
                } else {
                    rlFoodtime.setVisibility(View.GONE);
                }
            }
        } else {
            rlFoodtime.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(foodTimeTag)) {
            foodTime = new LevelBean();
            foodTime.code = foodTimeTag;
            foodTime.name = getFoodTimeByTag(foodTimeTag);
            tvFootTime.setText(getFoodTimeByTag(foodTimeTag));
        }
    }

    /**
     * 增加明确的搜索关键字
     */
    private void addKeywords() {
        // Clearing first keeps a repeated call from doubling the list.
        allKeyWordList.clear();
        allKeyWordList.addAll(CommonDataManager.getInstance().queryListByType(CommonDataType.WELFARE_TAG.get()));
        List<LevelBean> tmp = new ArrayList<>();
        final int size = allKeyWordList.size();

        // Preselected names that match no stored tag are appended after the stored ones so they
        // still appear and can be deselected; e.g. stored [A,B] with selected [B,X] gives [A,B,X].
        for (LevelBean select : selectList) {
            boolean isInclude = false;
            for (int i = 0; i < size; i++) {
                LevelBean levelBean = allKeyWordList.get(i);
                if (select.name.equals(levelBean.name)) {
                    isInclude = true;
                }
            }
            if (!isInclude) {
                tmp.add(select);
            }
        }
        allKeyWordList.addAll(tmp);
        showKeywords();
    }

    private void showKeywords() {

        // Selected names are joined between # marks, e.g. [A,B] gives "#A#B#", and a tag is
        // highlighted when "#name#" occurs in that string; the surrounding marks stop a name
        // matching inside a longer one.
        String preFix = "#";
        // With no tags the method returns before clearing, so existing children stay.
        if (allKeyWordList == null || allKeyWordList.size() == 0)
            return;
        if (kvKeywords.getChildCount() > 0)
            kvKeywords.removeAllViewsInLayout();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object with weight 1 and a 12dp right and bottom margin is shared by every
        // tag text view.
        TableRow.LayoutParams paramsExample = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        paramsExample.setMargins(0, 0, Scale.dip2px(this, 12), Scale.dip2px(this, 12)); //每个之间的距离

        LinearLayout layout;
        TextView textView;
        final int size = allKeyWordList.size();
        StringBuilder selectKeySb = new StringBuilder(preFix);
        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                selectKeySb.append(selectList.get(i).name).append(preFix);
            }
        }
        for (int i = 0; i < size; i++) {
            // Each tag gets its own LinearLayout wrapper, so handleKeywords reads the text view as
            // child 0 of child i.
            layout = new LinearLayout(JobWelfareActivity.this);
            layout.setLayoutParams(lp);
            textView = new TextView(JobWelfareActivity.this);
            textView.setText(allKeyWordList.get(i).name);
            textView.setGravity(Gravity.CENTER);
            if (selectKeySb.toString().contains(preFix.concat(allKeyWordList.get(i).name).concat(preFix))) {
                textView.setBackgroundResource(R.drawable.bg_keyword_selected);
                textView.setTextColor(Color.WHITE);

            } else {
                textView.setBackgroundResource(R.drawable.bg_keyword_unselect);
                textView.setTextColor(getResources().getColor(R.color.light_gray));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setPadding(Scale.dip2px(this, 8), Scale.dip2px(this, 5), Scale.dip2px(this, 8), Scale.dip2px(this, 5)); //左右之间包住文字的距离
            textView.setLayoutParams(paramsExample);
            layout.addView(textView);

            kvKeywords.addView(layout);
        }
    }


    /**
     * 展开更多对话框
     */
    private void showMoreDialog() {

    }

    /**
     * 添加的内容是否重复
     *
     * @param content
     * @return 是否重复
     */
    private boolean checkIsDuplicate(String content) {
        // Linear scan by exact name; returns true on the first match and false for an empty list.
        for (LevelBean bean : allKeyWordList) {
            if (bean.name.equals(content)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理关键字效果
     */
    private void handleKeywords() {
        // Relies on kvKeywords having exactly one child per allKeyWordList entry, in the same
        // order showKeywords added them.
        final int size = allKeyWordList.size();
        for (int i = 0; i < size; i++) {
            final TextView tv = (TextView) ((LinearLayout) kvKeywords.getChildAt(i)).getChildAt(0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same delimiter-wrapped membership test as showKeywords but with ';', rebuilt
                    // on every tap so it reflects the current selection.
                    StringBuffer sb = new StringBuffer(";");
                    if (selectList != null && selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            sb.append(selectList.get(i).name).append(";");
                        }
                    }
                    if (sb.toString().contains(";".concat(tv.getText().toString()).concat(";"))) {
                        //取消关键字
                        for (int i = 0; i < selectList.size(); i++) {
                            if (selectList.get(i).name.equals(tv.getText().toString()))
                                selectList.remove(i);
                        }
                        tv.setBackgroundResource(R.drawable.bg_keyword_unselect);
                        tv.setTextColor(getResources().getColor(R.color.light_gray));
                    } else {
                        //选中关键字
                        if (selectList.size() >= 8) {
                            T.ss("最多8个标签");
                        } else {
                            LevelBean lb = null;
                            // The bean added is the allKeyWordList entry with the tapped name, so
                            // its code is what confirm later returns.
                            for (int i = 0; i < allKeyWordList.size(); i++) {
                                if (allKeyWordList.get(i).name.equals(tv.getText().toString())) {
                                    lb = allKeyWordList.get(i);
                                    // For industry 1, a tapped name contained in "管吃" reveals the
                                    // meal-time row.
                                    if ("管吃".contains(tv.getText().toString()) && industry_code == 1) {
                                        rlFoodtime.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            selectList.add(lb);

                            tv.setBackgroundResource(R.drawable.bg_keyword_selected);
                            tv.setTextColor(Color.WHITE);
                        }
                    }

                }
            });
        }
    }

    /**
     * 确认保存
     */
    private void confirm() {
        // An empty selection only shows a toast and the screen stays open.
        if (selectList.size() <= 0) {
            T.ss("请选择标签");
        } else {

            StringBuffer names = new StringBuffer("");
            StringBuffer codes = new StringBuffer("");
            // Commas go between entries only, e.g. beans A/3 and B/7 become "A,B" and "3,7", the
            // same format initData parses.
            for (int i = 0; i < selectList.size(); i++) {
                if (i == selectList.size() - 1) {
                    names.append(selectList.get(i).name);
                    codes.append(selectList.get(i).code);
                } else {
                    names.append(selectList.get(i).name).append(",");
                    codes.append(selectList.get(i).code).append(",");
                }
            }
            // For industry 1 with 管吃 among the names, the meal-time label must be filled before
            // the result is sent.
            if (names.toString().contains("管吃") && industry_code == 1 && TextUtils.isEmpty(tvFootTime.getText())) {
                T.ss("请选择用餐时间");
            } else {
                // The result reuses the launching intent, so its other extras such as
                // industry_code go back with it.
                Intent intent = getIntent();
                intent.putExtra("JOB_WELFARE_NAMES", names.toString());
                intent.putExtra("JOB_WELFARE_CODES", codes.toString());
                // The meal-time extra is added only when a time came from the incoming tag or the
                // picker.
                if (foodTime != null) {
                    intent.putExtra("JOB_WELFARE_FOODTIME", foodTime.code);
                }
                L.i("传过去 names :" + names + " codes :" + codes);
                setResult(RESULT_OK, intent);
                // Both confirm and the back key close the screen through the same AppUtil call
                // with the UP_GLIDE animation.
                AppUtil.finishActivity(JobWelfareActivity.this, ActivityAnimType.UP_GLIDE);

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips confirm, so no tag extras are put on the intent; the key is reported as
        // handled.
        boolean isDeel;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppUtil.finishActivity(JobWelfareActivity.this, ActivityAnimType.UP_GLIDE);
                isDeel = true;
                break;
            default:
                isDeel = super.onKeyDown(keyCode, event);
                break;
        }
        return isDeel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_foodtime:
                // Codes "0" to "4" here match the codes getFoodTimeByTag maps to names.
                if (timeList == null) {
                    timeList = new ArrayList<>();
                    LevelBean levelBean0 = new LevelBean();
                    levelBean0.name = "0小时";
                    levelBean0.code = "0";
                    timeList.add(levelBean0);
                    LevelBean levelBean = new LevelBean();
                    levelBean.name = "半小时";
                    levelBean.code = "1";
                    timeList.add(levelBean);
                    LevelBean levelBean1 = new LevelBean();
                    levelBean1.name = "一个小时";
                    levelBean1.code = "2";
                    timeList.add(levelBean1);
                    LevelBean levelBean2 = new LevelBean();
                    levelBean2.name = "一个半小时";
                    levelBean2.code = "3";
                    timeList.add(levelBean2);
                    LevelBean levelBean3 = new LevelBean();
                    levelBean3.name = "两个小时";
                    levelBean3.code = "4";
                    timeList.add(levelBean3);
                }
                // Only the code of the current foodTime is passed as the preselection; null when
                // none is set.
                LevelBean selectFoodTime = null;
                if (foodTime != null) {
                    selectFoodTime = new LevelBean();
                    selectFoodTime.code = foodTime.code + "";
                }
                // R.id.rl_foodtime serves as the request id, so onSingleWheelItemSelectedDone can
                // tell which picker reported.
                SingleColumnWheelView foodTimeWheelView = new SingleColumnWheelView(this, timeList, "用餐时间选择", 0, R.id.rl_foodtime, selectFoodTime);
                foodTimeWheelView.show();
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling leaves foodTime and the label unchanged.
     */
    @Override
    public void onSingleWheelItemSelectedCancel(int REQ_ID) {

    }

    @Override
    public void onSingleWheelItemSelectedDone(LevelBean item, int REQ_ID) {
        // Only the meal-time request id is handled; a null item keeps the previous choice.
        switch (REQ_ID) {
            case R.id.rl_foodtime:
                if (item != null) {
                    foodTime = item;
                    tvFootTime.setText(item.name);
                }
                break;
        }
    }

    /**
     * Maps codes "0" to "4" to display names; any other value, including null, gives an empty
     * string.
     */
    private String getFoodTimeByTag(String foodTimeTag) {
        String name = "";
        if ("0".equals(foodTimeTag))
            name = "0小时";
        else if ("1".equals(foodTimeTag))
            name = "半个小时";
        else if ("2".equals(foodTimeTag))
            name = "一个小时";
        else if ("3".equals(foodTimeTag))
            name = "一个半小时";
        else if ("4".equals(foodTimeTag))
            name = "两个小时";
        return name;
    }
}
