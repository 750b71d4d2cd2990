/*
 * Main tabbed screen shown after login. In onCreate, if a user record is found for the stored UID,
 * it binds three tabs that swap fragments inside the content frame. It also takes one location
 * fix, which is uploaded and cached in SP, loads the hotel list and six dictionary types into
 * their managers, and asks the server whether an upgrade is due. The upgrade answer flows through
 * handleAppVersion and showVersionUpdateDialog, which either downloads quietly on Wi-Fi, shows an
 * optional dialog, or shows a forced dialog that starts the download and exits the app. The tab
 * state (fragment, currentTab, currentIndex) is set first by initData and then kept by onClick, so
 * initViews must run before initData.
 */
package com.veldanex.captain.module.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.base.CommonDataType;
import com.veldanex.captain.manage.CommonDataManager;
import com.veldanex.captain.manage.HotelManager;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.CommonAPI;
import com.veldanex.captain.module.api.HotelAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.UserAPI;
import com.veldanex.captain.module.api.entity.CommonDictsData;
import com.veldanex.captain.module.api.entity.UpgradeCheckRes;
import com.veldanex.captain.module.hotel.entity.City;
import com.veldanex.captain.module.hotel.entity.Hotel;
import com.veldanex.captain.module.hotel.entity.HotelData;
import com.veldanex.captain.module.login.entity.UserBean;
import com.veldanex.captain.module.main.fragment.HomeFragment;
import com.veldanex.captain.module.main.fragment.MyFragment;
import com.veldanex.captain.module.main.fragment.ToolFragment;
import com.veldanex.captain.receiver.NetTypeReceiver;
import com.veldanex.captain.service.DownloadApkService;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityThird extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null until initLocation runs; the listener stops this client, which works because the
     * listener is only attached to a client that already exists.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * city and cityString hold the same value, and district holds the full address from
     * getAddress, which is stored under "address". City and city code are stored only when
     * non-empty, so a fix without them keeps the earlier cached values.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            // A failed fix (non-zero error code) carries no position: it is neither uploaded nor
            // kept, and location goes on for a real one.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                L.e(aMapLocation.toStr());
                String cityString = aMapLocation.getCity();
                String citycode = aMapLocation.getCityCode();
                String city = aMapLocation.getCity();
                String district = aMapLocation.getAddress();
                double lot = aMapLocation.getLongitude();
                double lat = aMapLocation.getLatitude();
                // The upload happens before the empty checks below, so an empty or null city code
                // is still sent.
                uploadLocation(lat, lot, citycode);
                SP.get().putString("address", district);
                if (!TextUtils.isEmpty(city)) {
                    SP.get().putString("city", city);
                }
                if (!TextUtils.isEmpty(citycode)) {
                    SP.get().putString("citycode", citycode);
                }
                L.e(SP.get().getString("address"));
                L.e(SP.get().getString("citycode"));
                L.e(SP.get().getString("city"));

                // Location is stopped after the first good fix, so it is uploaded and stored only
                // once per start.
                mLocationClient.stopLocation();
            }
        }
    };
    /**
     * View fields are bound in initViews; they stay null when no logged-in user was found in
     * onCreate.
     */
    FrameLayout content;
    FrameLayout tabFlHome;
    TextView tabHome;
    FrameLayout tabFlTool;
    TextView tabTool;
    FrameLayout tabFlMy;
    TextView tabMy;
    UserBean ub;
    FragmentManager fragmentManager;
    /**
     * The three tab fragments are created lazily on first selection and then reused; fragment
     * always points at the one currently shown.
     */
    Fragment homeFragment;
    Fragment toolFragment;
    Fragment myFragment;
    Fragment fragment;
    /**
     * Tab index: 0 home, 1 tool, 2 my. The default 0 matches the home fragment that initData adds
     * at start.
     */
    int currentIndex;
    /**
     * The enabled state of this tab view marks which tab is selected; onClick disables the old one
     * and enables the new one.
     */
    View currentTab;

    ///检查版本更新*************************************************************************************
    private SweetAlertDialog mVersionUpdateDialogInWeak;
    /**
     * Each dialog's "showed" flag is set only just before show() and never reset, so each kind of
     * update dialog appears at most once per activity instance.
     */
    private SweetAlertDialog mVersionUpdateDialogInStrong;
    /**
     * 是否展开了弱提示版本更新弹窗
     */
    private boolean mShowedUpdateDialogInWeak = false;
    /**
     * 是否展开了强制版本更新弹窗
     */
    private boolean mShowedUpdateDialogInStrong = false;

    //检查版本更新***************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no user matches the stored UID, only the layout is shown. No tab listeners,
        // fragments, location, data loads or upgrade check are set up.
        ub = UserBean.getLoginUser(UserManager.getUID());
        setContentView(R.layout.activity_main_third);
        if (ub != null) {
            // Order matters: initData reads tabHome, which initViews binds.
            initViews();
            initData();
            initLocation();
            checkVersion();

        }

    }

    private void initViews() {
        content = (FrameLayout) findViewById(R.id.content);
        tabFlHome = (FrameLayout) findViewById(R.id.tab_fl_home);
        tabFlHome.setOnClickListener(this);
        tabHome = (TextView) findViewById(R.id.tab_home);
        tabFlTool = (FrameLayout) findViewById(R.id.tab_fl_tool);
        tabFlTool.setOnClickListener(this);
        tabTool = (TextView) findViewById(R.id.tab_tool);
        tabFlMy = (FrameLayout) findViewById(R.id.tab_fl_my);
        tabFlMy.setOnClickListener(this);
        tabMy = (TextView) findViewById(R.id.tab_my);

    }

    private void initData() {
        // Home is added as the first fragment and tab, so the screen opens on index 0 without a
        // click. The seven network requests below run independently, and their responses may
        // arrive in any order.
        fragmentManager = getSupportFragmentManager();
        homeFragment = new HomeFragment();
        fragment = homeFragment;

        tabHome.setEnabled(true);
        currentTab = tabHome;
        // A plain commit works here because it runs inside onCreate, before any state is saved.
        fragmentManager.beginTransaction().add(R.id.content, fragment).commit();
        loadHotelList();
        loadCommonData(CommonDataType.DEPT.get());
        loadCommonData(CommonDataType.POSITION.get());
        loadCommonData(CommonDataType.UNIT_ACCOUNT.get());
        loadCommonData(CommonDataType.CLEARING_FORM.get());
        loadCommonData(CommonDataType.GENDER_REQUEST.get());
        loadCommonData(CommonDataType.WELFARE_TAG.get());
    }

    @Override
    public void onClick(View v) {

        Fragment tempFragment = null;
        View tempView = null;
        boolean hasAdded = true;

        // Only the three tab frames register this listener in initViews, so these are the only ids
        // that reach here.
        switch (v.getId()) {
            case R.id.tab_fl_home:
                if (currentIndex != 0) {
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        hasAdded = false;
                    }
                    currentIndex = 0;
                    tempFragment = homeFragment;
                    tempView = tabHome;
                } else {
                    return;
                }
                break;
            case R.id.tab_fl_tool:
                if (currentIndex != 1) {
                    if (toolFragment == null) {
                        toolFragment = new ToolFragment();
                        hasAdded = false;
                    }
                    currentIndex = 1;
                    tempFragment = toolFragment;
                    tempView = tabTool;
                } else {
                    return;
                }
                break;
            case R.id.tab_fl_my:
                if (currentIndex != 2) {
                    if (myFragment == null) {
                        myFragment = new MyFragment();
                        hasAdded = false;
                    }
                    currentIndex = 2;
                    tempFragment = myFragment;
                    tempView = tabMy;
                } else {
                    return;
                }
                break;
        }
        // Hide and show/add are two separate transactions; the old fragment stays in the manager,
        // so its state survives tab switches.
        if (fragment != null)
            fragmentManager.beginTransaction().hide(fragment).commit();
        if (currentTab != null) {
            currentTab.setEnabled(false);
        }
        tempView.setEnabled(true);
        currentTab = tempView;
        fragment = tempFragment;

        if (hasAdded) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            // commitAllowingStateLoss lets a tap that comes after state has been saved go through
            // without an exception, at the cost of the change possibly not being restored.
            fragmentManager.beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    private void initLocation() {
        // The application context is used, and the listener is set before startLocation so that
        // the first fix is not missed.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 returns a City extra, which refreshes the home fragment with its code
        // and name; a missing extra or a home fragment not yet created is ignored.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (data != null) {
                City city = (City) data.getSerializableExtra("city");
                if (city != null && homeFragment != null) {
                    ((HomeFragment) homeFragment).refresh(city.code, city.name);
                }
            }
        }
    }

    private void uploadLocation(double lat, double lot, String citycode) {
        // Coordinates are sent as strings by concatenation, e.g. a longitude of 120.15 becomes
        // "lng" = "120.15". Note that lot carries the longitude and lat the latitude.
        HashMap<String, Object> param = Http.getParams();

        param.put("lng", lot + "");
        param.put("lat", lat + "");
        param.put("cityCode", citycode);
        UserAPI api = Http.getInstance().create(UserAPI.class);
        Call<BaseRes> call = api.uploadLocation(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                // Only the progress dialog is dismissed; the response code and any failure have no
                // further effect.
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                    }

                }

            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable throwable) {

            }
        }, "");
    }

    private void loadHotelList() {
        // The request is keyed by the current user's UID.
        HashMap<String, Object> param = Http.getParams();
        HotelAPI api = Http.getInstance().create(HotelAPI.class);
        param.put("uid", UserManager.getUID());
        Call<BaseRes<HotelData>> call = api.getHotelList(param);
        request(call, new Callback<BaseRes<HotelData>>() {
            @Override
            public void onResponse(Call<BaseRes<HotelData>> call, Response<BaseRes<HotelData>> response) {
                dismissProgressDialog();
                // On code 0 each customer record is copied into a new Hotel, taking payType from
                // its nested managerCustomer, and the whole list is handed to HotelManager. A null
                // customers list, a non-zero code or a failure leaves the manager untouched.
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        HotelData data = (HotelData) body.data;
                        if (data.customers != null) {
                            ArrayList<Hotel> hotels = new ArrayList<Hotel>();
                            Hotel hotel;
                            for (int i = 0; i < data.customers.size(); i ++ ) {
                                hotel = new Hotel();
                                hotel.id = data.customers.get(i).id;
                                hotel.name = data.customers.get(i).name;
                                hotel.address = data.customers.get(i).address;
                                hotel.industryCode = data.customers.get(i).industryCode;
                                hotel.payType = data.customers.get(i).managerCustomer.payType;
                                hotel.hotelId = data.customers.get(i).hotelId;
                                hotels.add(hotel);
                            }
                            HotelManager.getInstance().updateHotelList(hotels);
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<BaseRes<HotelData>> call, Throwable throwable) {

            }
        }, "");
    }

    private void loadCommonData(final String type) {
        // type is final so the callback can capture it; one request is made per dictionary type,
        // and each successful result's dicts go to CommonDataManager.
        HashMap<String, Object> param = Http.getParams();
        CommonAPI api = Http.getInstance().create(CommonAPI.class);
        param.put("type", type);
        Call<BaseRes<CommonDictsData>> call = api.getDickList(param);
        request(call, new Callback<BaseRes<CommonDictsData>>() {
            @Override
            public void onResponse(Call<BaseRes<CommonDictsData>> call, Response<BaseRes<CommonDictsData>> response) {
                // Unlike the other loaders, this callback does not dismiss the progress dialog.
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        CommonDictsData data = (CommonDictsData) body.data;
                        CommonDataManager.getInstance().updateLevelBeanList(data.dicts);
                    }

                }

            }

            @Override
            public void onFailure(Call<BaseRes<CommonDictsData>> call, Throwable throwable) {

            }
        }, "");
    }

    private void checkVersion() { // 升级app
        // Only the default parameters from Http.getParams are sent.
        HashMap<String, Object> params = Http.getParams();
        final CommonAPI commonAPI = Http.getInstance().create(CommonAPI.class);
        final Call<BaseRes<UpgradeCheckRes>> call = commonAPI.upgradeCheck(params);
        request(call, new Callback<BaseRes<UpgradeCheckRes>>() {
            @Override
            public void onResponse(Call<BaseRes<UpgradeCheckRes>> call, Response<BaseRes<UpgradeCheckRes>> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        UpgradeCheckRes data = (UpgradeCheckRes) body.data;
                        // A successful check passes the upgrade flag, URL and message on to
                        // handleAppVersion.
                        handleAppVersion(data.appUpgrade, data.upgradeUrl, data.upgradeMessage);
                    }

                }

            }

            @Override
            public void onFailure(Call<BaseRes<UpgradeCheckRes>> call, Throwable throwable) {

            }
        }, "");
    }

    /**
     * 处理版本更新
     *
     * @param status
     * @param url
     * @param message
     */
    private void handleAppVersion(int status, String url, String message) {
        // Status 0 means no upgrade, and an empty URL means there is nothing to download; both
        // stop here without any dialog.
        if (status == 0) {
            return;
        }
        if (LText.empty(url)) {
            return;
        }
        showVersionUpdateDialog(status, url, message);
    }


    /**
     * 展开版本更新弹窗
     *
     * @param status
     * @param url
     * @param message
     */
    private void showVersionUpdateDialog(int status, String url, String message) {
        // Status 2 chooses the forced dialog; any other non-zero status, e.g. 1, chooses the
        // optional path.
        if (status != 2) {
            showVersionUpdateDialogInWeak(url, message);
        } else {
            showVersionUpdateDialogInStrong(url, message);
        }
    }

    /**
     * 展开弱提示版本更新弹窗
     *
     * @param url
     * @param message
     */
    private void showVersionUpdateDialogInWeak(final String url, final String message) {
        // On Wi-Fi the update downloads at once with no dialog, and the shown flag is not set, so
        // a later check repeats the download request.
        if (NetTypeReceiver.getCurrentNetType() == NetTypeReceiver.NET_TYPE_WIFI) {
            Intent i = new Intent(this, DownloadApkService.class);
            i.putExtra("url", url);
            startService(i);
        } else if (!mShowedUpdateDialogInWeak) {
            // Any earlier dialog reference is dropped before a new one is built.
            if (mVersionUpdateDialogInWeak != null) {
                mVersionUpdateDialogInWeak = null;
            }
            mVersionUpdateDialogInWeak = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            mVersionUpdateDialogInWeak.setCancelable(false);
            mVersionUpdateDialogInWeak.setTitleText("更新提示");
            // An empty server message falls back to the built-in prompt text.
            mVersionUpdateDialogInWeak.setContentText(LText.empty(message) ? "您有新的版本，请下载更新后再使用" : message);
            mVersionUpdateDialogInWeak.setCancelText("取消");
            mVersionUpdateDialogInWeak.setConfirmText("确定");
            // Confirm shows a toast, dismisses and clears the dialog, then starts
            // DownloadApkService with the URL.
            mVersionUpdateDialogInWeak.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    Toast.makeText(MainActivityThird.this, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();
                    if (mVersionUpdateDialogInWeak != null) {
                        mVersionUpdateDialogInWeak.dismissWithAnimation();
                    }
                    mVersionUpdateDialogInWeak = null;
                    Intent i = new Intent(MainActivityThird.this, DownloadApkService.class);
                    i.putExtra("url", url);
                    startService(i);
                }
            });
            // The search key is consumed so it cannot affect the dialog; other keys pass through,
            // while setCancelable(false) stops back-key dismissal.
            mVersionUpdateDialogInWeak.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });
            // The dialog is shown, and the flag set, only while the activity is not finishing, so
            // a skipped show can still happen on a later call.
            if (!isFinishing()) {
                mShowedUpdateDialogInWeak = true;
                mVersionUpdateDialogInWeak.show();
            }
        }
    }

    /**
     * 展开强制版本更新弹窗
     *
     * @param url
     * @param message
     */
    private void showVersionUpdateDialogInStrong(final String url, String message) {
        // The forced dialog has no cancel button, so confirm is the only way out; it appears even
        // on Wi-Fi.
        if (!mShowedUpdateDialogInStrong) {
            if (mVersionUpdateDialogInStrong != null) {
                mVersionUpdateDialogInStrong = null;
            }
            mVersionUpdateDialogInStrong = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            mVersionUpdateDialogInStrong.setCancelable(false);
            mVersionUpdateDialogInStrong.setTitleText("更新提示");
            mVersionUpdateDialogInStrong.setContentText(LText.empty(message) ? "您有新的版本，请下载更新后再使用" : message);
            mVersionUpdateDialogInStrong.setConfirmText("确定");
            mVersionUpdateDialogInStrong.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    Toast.makeText(MainActivityThird.this, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();
                    if (mVersionUpdateDialogInStrong != null) {
                        mVersionUpdateDialogInStrong.dismissWithAnimation();
                    }
                    mVersionUpdateDialogInStrong = null;
                    Intent i = new Intent(MainActivityThird.this, DownloadApkService.class);
                    i.putExtra("url", url);
                    startService(i);
                    // The download service is started before App.get().exit() is called, so the
                    // download request is already made when the app exits.
                    App.get().exit();
                }
            });

            mVersionUpdateDialogInStrong.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });
            if (!isFinishing()) {
                mShowedUpdateDialogInStrong = true;
                mVersionUpdateDialogInStrong.show();
            }
        }
    }

}
