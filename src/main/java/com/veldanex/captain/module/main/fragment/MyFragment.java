package com.veldanex.captain.module.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseFragment;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.UserAPI;
import com.veldanex.captain.module.hotel.activity.HotelListActivity;
import com.veldanex.captain.module.launcher.WelcomeActivity;
import com.veldanex.captain.module.login.activity.EditLoginPsdActivity;
import com.veldanex.captain.module.login.entity.HasPasswordData;
import com.veldanex.captain.module.login.entity.UserBean;
import com.veldanex.captain.module.main.activity.SetupActivity;
import com.veldanex.captain.module.my.activity.EditPsdActivity;
import com.veldanex.captain.module.my.activity.FindSetPsdActivity;
import com.veldanex.captain.module.my.activity.MyWalletActivity;
import com.veldanex.captain.module.my.adapter.JobShareFragmentPagerAdapter;
import com.veldanex.captain.module.my.entity.SumaryData;
import com.veldanex.captain.module.my.fragment.BaseJobShareTabFragment;
import com.veldanex.captain.module.my.fragment.JobShareTabApplyingFragment;
import com.veldanex.captain.module.my.fragment.JobShareTabCancleFragment;
import com.veldanex.captain.module.my.fragment.JobShareTabPayedFragment;
import com.veldanex.captain.module.my.fragment.JobShareTabPayingFragment;
import com.veldanex.captain.views.PagerSlidingTabStrip2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的：头像、姓名、钱包、修改密码、客户管理、设置；领队还有分享职位的汇总和列表
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private static final int REQUEST_SETUP = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserBean ub = UserBean.getLoginUser(UserManager.getUID());
        if (ub != null) {
            ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            Glide.with(this)
                    .load(ub.avatar)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(getActivity()).setBorderColor(Color.WHITE).setBorderWidth(1))
                    .placeholder(R.mipmap.logo)
                    .into(ivAvatar);
            ((TextView) view.findViewById(R.id.tv_name)).setText(ub.name);
            // 领队：分享职位的汇总和四个状态的列表
            if (ub.type == 3) {
                view.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
                initShareTabs(view);
                loadSummary(view);
            }
        }
        view.findViewById(R.id.rl_wallet).setOnClickListener(this);
        view.findViewById(R.id.rl_edit_login_psd).setOnClickListener(this);
        view.findViewById(R.id.rl_edit_pay_psd).setOnClickListener(this);
        view.findViewById(R.id.rl_hotel).setOnClickListener(this);
        view.findViewById(R.id.rl_setup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wallet:
                isHasPasswork();
                break;
            case R.id.rl_edit_login_psd:
                startActivity(new Intent(getActivity(), EditLoginPsdActivity.class));
                break;
            case R.id.rl_edit_pay_psd:
                startActivity(new Intent(getActivity(), EditPsdActivity.class));
                break;
            case R.id.rl_hotel:
                startActivity(new Intent(getActivity(), HotelListActivity.class));
                break;
            case R.id.rl_setup:
                // 由本页处理结果：两个宿主的onActivityResult都不处理退出登录
                startActivityForResult(new Intent(getActivity(), SetupActivity.class), REQUEST_SETUP);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETUP && resultCode == Activity.RESULT_OK) {
            UserManager.logout();
            startActivity(new Intent(getActivity(), WelcomeActivity.class));
            getActivity().finish();
        }
    }

    private void initShareTabs(View view) {
        PagerSlidingTabStrip2 tabView = (PagerSlidingTabStrip2) view.findViewById(R.id.share_tab_root);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.share_vp_root);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        tabView.setShouldExpand(true);
        tabView.setDividerColor(Color.TRANSPARENT);
        tabView.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabView.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabView.setTextColor(resources.getColor(R.color.text_c3));
        tabView.setSelectedTextColor(resources.getColor(R.color.text_c2));
        tabView.setTabPaddingLeftRight(10);
        tabView.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabView.setIndicatorBottomOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabView.setIndicatorColor(resources.getColor(R.color.app_green));

        List<BaseJobShareTabFragment> fragments = new ArrayList<>();
        fragments.add(JobShareTabApplyingFragment.getInstance(0));
        fragments.add(JobShareTabPayingFragment.getInstance(1));
        fragments.add(JobShareTabPayedFragment.getInstance(2));
        fragments.add(JobShareTabCancleFragment.getInstance(3));
        viewPager.setAdapter(new JobShareFragmentPagerAdapter<>(getChildFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(fragments.size());
        tabView.setViewPager(viewPager);
    }

    /**
     * 领队分享的汇总：已支付的服务费（分）和人数
     */
    private void loadSummary(final View view) {
        HashMap<String, Object> param = Http.getParams();
        UserAPI api = Http.getInstance().create(UserAPI.class);
        Call<BaseRes<SumaryData>> call = api.subpackage_summary(param);
        request(call, new retrofit2.Callback<BaseRes<SumaryData>>() {
            @Override
            public void onResponse(Call<BaseRes<SumaryData>> call, Response<BaseRes<SumaryData>> response) {
                if (null != response.body() && response.body().code == 0 && response.body().data != null) {
                    SumaryData data = response.body().data;
                    ((TextView) view.findViewById(R.id.tv_payed_amount)).setText(
                            String.format(Locale.CHINA, "%.2f", data.payedTotalAmount / 100.0));
                    ((TextView) view.findViewById(R.id.tv_payed_worker)).setText(String.valueOf(data.payedWorker));
                }
            }

            @Override
            public void onFailure(Call<BaseRes<SumaryData>> call, Throwable t) {
            }
        }, "");
    }

    /**
     * 判断用户钱包是不是已经设置了密码
     */
    private void isHasPasswork() {
        HashMap<String, Object> param = Http.getParams();
        UserAPI api = Http.getInstance().create(UserAPI.class);
        Call<BaseRes<HasPasswordData>> call = api.myPassword_flag(param);
        request(call, new retrofit2.Callback<BaseRes<HasPasswordData>>() {
            @Override
            public void onResponse(Call<BaseRes<HasPasswordData>> call, Response<BaseRes<HasPasswordData>> response) {
                dismissProgressDialog();
                if (null != response.body() && response.body().code == 0) {
                    //hasPassword--true已经设置过密码，false需要设置密码
                    if (response.body().data.hasPassword) {
                        startActivity(new Intent(getActivity(), MyWalletActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), FindSetPsdActivity.class);
                        intent.putExtra("title", "设置密码");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes<HasPasswordData>> call, Throwable t) {
            }
        }, "操作...");
    }

    @Override
    public void destroy() {
    }
}
