/*
 * Signs the manager in and, as it does so, records the device's current location. onCreate starts
 * an AMap location client, and the first fix without an error has its address, city and city code
 * written to SP before location stops. Login posts the phone and password. On code 0 it stores the
 * session in UserManager, copies the returned profile into a UserBean and saves it. Once the save
 * succeeds, it opens one of the main screens by user type, the same rule WelcomeActivity applies
 * on later launches.
 */
package com.veldanex.captain.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.base.LOGIN_STATUS;
import com.veldanex.captain.common.ViewCommon;
import com.veldanex.captain.common.app.AppUtil;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.UserAPI;
import com.veldanex.captain.module.login.entity.UserBean;
import com.veldanex.captain.module.login.entity.UserData;
import com.veldanex.captain.module.main.activity.MainActivityThird;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.module.my.activity.FindLoginPsdActivity;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.SP;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etPsd;
    private TextView tvConfirm;
    //声明定位客户端
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A failed fix (non-zero error code) is not kept, and location goes on for a real one.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                L.e(aMapLocation.toStr());
                String city = aMapLocation.getCity();
                String CityCode = aMapLocation.getCityCode();
                String City = aMapLocation.getCity();
                String add = aMapLocation.getAddress();
                double lng = aMapLocation.getLongitude();
                double lat = aMapLocation.getLatitude();
                SP.get().putString("address",add);
                SP.get().putString("city",City);
                SP.get().putString("citycode",CityCode);
                L.e(SP.get().getString("address"));
                L.e(SP.get().getString("citycode"));
                L.e(SP.get().getString("city"));
                // Stopping here means only the first successful fix is stored for this screen.
                mLocationClient.stopLocation();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        initView();
        initLocation();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPsd = (EditText) findViewById(R.id.et_psd);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        findViewById(R.id.tv_find_psd).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_find_psd:
                startActivity(new Intent(this, FindLoginPsdActivity.class));
                break;
            case R.id.tv_confirm:
                login();
                break;
        }
    }


    public void login() {

        HashMap<String, Object> param = Http.getParams();
        UserAPI userAPI = Http.getInstance().create(UserAPI.class);
        param.put("mobile",etPhone.getText());
        param.put("password",etPsd.getText());
        Call<BaseRes<UserData>> login = userAPI.login(param);
        setIs1Request(false);

        request(login, new Callback<BaseRes<UserData>>() {
            @Override
            public void onResponse(Call<BaseRes<UserData>> call, Response<BaseRes<UserData>> response) {
                // A response without a body is ignored.
                if(response.body() != null){
                    BaseRes baseRes = response.body();
                    if(baseRes.code == 0){
                        UserData ud = (UserData)baseRes.data;
                        // Session values and the LOGIN status are written before the profile is
                        // saved. They stay set even when the save below returns no positive id and
                        // no screen is opened.
                        UserManager.setUID(ud.uid);
                        UserManager.setMobile(etPhone.getText().toString());
                        UserManager.setToken(ud.t);
                        UserManager.setSecretKey(ud.secretKey);
                        UserManager.setUserLoginStatus(LOGIN_STATUS.LOGIN);

                        UserBean loginUser = new UserBean();
                        //用户详情
                        loginUser.id = ud.uid;
                        // ud.manager and ud.manager.user must both be present in a successful
                        // reply, or these reads throw NullPointerException.
                        loginUser.userId = ud.manager.userId;
                        loginUser.type = ud.manager.type;
                        loginUser.nature = ud.manager.nature;
                        loginUser.idCard = ud.manager.idCard;
                        loginUser.idCardImgFront = ud.manager.idCardImgFront;
                        loginUser.idCardImgBack = ud.manager.idCardImgBack;
                        loginUser.degree = ud.manager.degree;
                        loginUser.state = ud.manager.state;
                        loginUser.mobile =ud.manager.user.mobile;
                        loginUser.name = ud.manager.user.name;
                        loginUser.avatar = ud.manager.user.avatar;
                        loginUser.gender = ud.manager.user.gender;
                        loginUser.birthday = ud.manager.user.birthday;
                        loginUser.age = ud.manager.user.age;

                        // save returns the row id, and only a positive id leads on.
                        // WelcomeActivity later reads this saved user by UID to pick the main
                        // screen.
                        long id = loginUser.save();
                        // The stored "cid" value is removed on every successful reply, before the
                        // save result is checked.
                        SP.get().remove("cid");
                        if (id > 0) {
                            L.i("登录成功 id " + id);
                            // Type 3 opens MainActivityThird and any other type opens
                            // MainActivityTwo, matching WelcomeActivity's routing.
                            if(ud.manager.type == 3){
                                startActivity(new Intent(LoginActivity.this, MainActivityThird.class));
                                finish();
                            }else{
                                startActivity(new Intent(LoginActivity.this, MainActivityTwo.class));
                                finish();
                            }
                        }
                    }
                    else{
                        t(baseRes.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes<UserData>> call, Throwable throwable) {
                // Every transport failure shows the same fixed message, whatever the throwable.
                t("登录失败");
            }
        }, "正在登录...");
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass any Context, including one that is not an activity.
     */
    public static void intent(Context activity) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On finger up, ViewCommon.isShouldHideInput decides whether the focused view's keyboard
        // is hidden. The event is always passed to super, so normal touch handling still runs.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (ViewCommon.isShouldHideInput(v, ev)) {
                AppUtil.hideSoftInput(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called from onCreate after the views are set up; the client is built on the application
     * context rather than this activity.
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //启动定位
        mLocationClient.startLocation();
    }

}
