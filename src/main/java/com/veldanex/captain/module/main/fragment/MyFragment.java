package com.veldanex.captain.module.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的：头像、姓名、钱包、修改密码、客户管理、设置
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
