/*
 * Hosts the settlement management screen as three tab fragments in a ViewPager, with a styled tab
 * strip bound above it. onCreate first resolves the user type, then sets the layout, finds the
 * views, styles the strip and builds the pager on the first tab. initViewPager copies the user
 * type into each fragment before the adapter and strip are attached. The fragment list and adapter
 * are built once, guarded by the null adapter check.
 */
package com.veldanex.captain.module.settlement.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.login.entity.UserBean;
import com.veldanex.captain.module.settlement.adapter.SettlementManageFragmentPagerAdapter;
import com.veldanex.captain.module.settlement.fragment.BaseSettlementManageTabFragment;
import com.veldanex.captain.module.settlement.fragment.SettlementAfterFragment;
import com.veldanex.captain.module.settlement.fragment.SettlementPreFragment;
import com.veldanex.captain.module.settlement.fragment.SettlementRejectFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算管理：待结算 / 已结算 / 未通过 三个标签页
 */
public class SettlementManageActivity extends BaseActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip2 tabView;
    private SettlementManageFragmentPagerAdapter<BaseSettlementManageTabFragment> adapter;

    private List<BaseSettlementManageTabFragment> fragments = new ArrayList<>();

    /**
     * 3 为第三方（代发薪）用户；取 "usertype" 参数，没有时取登录用户的类型
     */
    private int type_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra and triggers the fallback below.
        type_user = getIntent().getIntExtra("usertype", -1);
        if (type_user == -1) {
            UserBean ub = UserBean.getLoginUser(UserManager.getUID());
            // Falls back to 0 when no user record exists for the current UID.
            type_user = ub != null ? ub.type : 0;
        }
        setContentView(R.layout.activity_settlement_manage);
        initTitle("结算管理", true);
        // Order matters: initView finds the views that initTab styles and initViewPager binds, so
        // either of those run first would hit null fields.
        initView();
        initTab();
        initViewPager(0);
    }

    private void initView() {
        tabView = (PagerSlidingTabStrip2) findViewById(R.id.settlement_tab_root);
        viewPager = (ViewPager) findViewById(R.id.settlement_vp_root);
    }

    private void initTab() {
        Resources resources = getResources();
        // Sizes below are given in dp and converted to pixels with this density; the 0 dp
        // underline height leaves no line under the strip.
        final DisplayMetrics dm = resources.getDisplayMetrics();
        tabView.setShouldExpand(true);
        tabView.setDividerColor(Color.TRANSPARENT);
        tabView.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, dm));
        tabView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabView.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabView.setTextColor(resources.getColor(R.color.text_c3));
        tabView.setSelectedTextColor(resources.getColor(R.color.text_c2));
        // This padding of 10 is passed as is, not converted from dp like the other sizes.
        tabView.setTabPaddingLeftRight(10);
        tabView.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabView.setIndicatorBottomOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabView.setIndicatorColor(resources.getColor(R.color.app_green));
    }

    private void initViewPager(int position) {
        // Only the first call does anything; later calls with the adapter set are ignored,
        // including their position.
        if (adapter == null) {
            // type_user 要在 setViewPager（读取标签标题）和首次刷新之前设置
            SettlementPreFragment pre = SettlementPreFragment.getInstance(SettlementPreFragment.flag_settlement_ing);
            pre.type_user = type_user;
            SettlementAfterFragment after = SettlementAfterFragment.getInstance(SettlementAfterFragment.flag_settlement_ed);
            after.type_user = type_user;
            SettlementRejectFragment reject = SettlementRejectFragment.getInstance(SettlementRejectFragment.flag_settlement_reject);
            reject.type_user = type_user;
            // Tab order follows add order: the Pre, After and Reject fragments sit at positions 0,
            // 1 and 2.
            fragments.add(pre);
            fragments.add(after);
            fragments.add(reject);
            adapter = new SettlementManageFragmentPagerAdapter<BaseSettlementManageTabFragment>(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // The limit equals the page count (3), so every fragment stays alive once created and
            // is not rebuilt when switching tabs.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(position);
            // The strip is bound last because setViewPager needs the pager's adapter already in
            // place.
            tabView.setViewPager(viewPager);
        }
    }
}
