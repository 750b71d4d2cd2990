/*
 * Hosts a two-tab main screen for a logged-in user and, at startup, kicks off several independent
 * background tasks. onCreate runs four steps in order: wire the tab views, add the first tab's
 * fragment and fire the hotel-list and dictionary requests, take a single location fix that is
 * uploaded and saved, and ask the server whether an app upgrade exists. The upgrade answer flows
 * through handleAppVersion and showVersionUpdateDialog to either a dismissible prompt, an
 * automatic download on one network type, or a blocking prompt. Tab switching shares the fragment,
 * currentTab and currentIndex fields, which must stay in step.
 */
package com.veldanex.captain.module.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.veldanex.captain.module.hotel.entity.Hotel;
import com.veldanex.captain.module.hotel.entity.HotelData;
import com.veldanex.captain.module.login.entity.UserBean;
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

/**
 * Each tab's FrameLayout is the click target, routed to onClick below; the inner TextView's
 * enabled flag marks which tab is selected.
 */
public class MainActivityTwo extends BaseActivity implements View.OnClickListener {
    FrameLayout content;
    FrameLayout tabFlTool, tabFlMy;
    TextView tabTool, tabMy;
    UserBean ub;
    private SweetAlertDialog mVersionUpdateDialogInWeak, mVersionUpdateDialogInStrong;
    /**
     * 定位
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 定位
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A failed fix (non-zero error code) carries no position: it is neither uploaded nor
            // kept, and location goes on for a real one.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                L.e(aMapLocation.toStr());
                aMapLocation.getCity();
                String cityCode = aMapLocation.getCityCode();
                String address = aMapLocation.getAddress();
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                uploadLocation(latitude,longitude,cityCode);
                SP.get().putString("address", address);
                L.e(SP.get().getString("address"));
                // Stopping here makes location a one-shot fix per launch: the first good fix
                // uploads the position and saves the address, then no further updates arrive.
                mLocationClient.stopLocation();
            }
        }
    };
    /**
     * 版本弱更新对话框是否展示过
     */
    private boolean mShowedUpdateDialogInWeak = false;
    /**
     * 版本强更新对话框是否展示过
     */
    private boolean mShowedUpdateDialogInStrong = false;
    /**
     * fragment is whichever tab fragment is currently showing; the other two are created lazily
     * and kept so later switches can show or hide them instead of recreating them.
     */
    Fragment fragment, toolFragment, myFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is looked up by the stored UID; every later step depends on it being found.
        ub=UserBean.getLoginUser(UserManager.getUID());
        setContentView(R.layout.activity_main_two);
        // With no logged-in user the layout is still set, but no tab is wired, no fragment added
        // and no request or location started.
        if(ub!=null){
            initViews();
            initData();
            initLocation();
            checkVersion();
        }
    }
    private void initViews() {
        content = (FrameLayout) findViewById(R.id.content);
        tabFlTool = (FrameLayout) findViewById(R.id.tab_fl_tool);
        tabFlTool.setOnClickListener(this);
        tabTool = (TextView) findViewById(R.id.tab_tool);
        tabFlMy = (FrameLayout) findViewById(R.id.tab_fl_my);
        tabFlMy.setOnClickListener(this);
        tabMy = (TextView) findViewById(R.id.tab_my);
    }
    /**
     * Set in initData, so initViews must run first and onClick must not fire before initData.
     */
    FragmentManager fragmentManager;
    /**
     * The tab view currently marked enabled; onClick disables it before enabling the newly chosen
     * one.
     */
    View currentTab;
    /**
     * Shows the tool tab first, then fires seven independent requests whose responses may arrive
     * in any order.
     */
    private void initData() {
        fragmentManager = getSupportFragmentManager();
        toolFragment=new ToolFragment();
        fragment=toolFragment;
        tabTool.setEnabled(true);
        currentTab = tabTool;
        // Plain commit is used here because onCreate runs before any saved state exists.
        fragmentManager.beginTransaction().add(R.id.content, fragment).commit();
        loadHotelList();
        // One request per dictionary type, six in all; each response is handed to
        // CommonDataManager separately as it arrives.
        loadCommonData(CommonDataType.DEPT.get());
        loadCommonData(CommonDataType.POSITION.get());
        loadCommonData(CommonDataType.UNIT_ACCOUNT.get());
        loadCommonData(CommonDataType.CLEARING_FORM.get());
        loadCommonData(CommonDataType.GENDER_REQUEST.get());
        loadCommonData(CommonDataType.WELFARE_TAG.get());
    }
    /**
     * 0 means the tool tab, 1 the my tab; the default 0 matches the tool fragment added in
     * initData.
     */
    int currentIndex;

    /**
     * Switches tabs by hiding the current fragment and then showing or adding the chosen one. For
     * example, at startup the tool tab is showing; tapping "my" creates MyFragment, hides the tool
     * fragment, moves the enabled flag from tabTool to tabMy and adds MyFragment; tapping "tool"
     * again finds toolFragment already set, so it is only shown.
     */
    @Override
    public void onClick(View v) {
        Fragment tempFragment = null;
        View tempView = null;
        // Stays true when the chosen fragment already exists, so it is shown rather than added a
        // second time to the container.
        boolean hasAdded = true;
        switch (v.getId()) {
            case R.id.tab_fl_tool:
                // Re-tapping the active tab returns early so the visible fragment is not hidden
                // and re-shown.
                if (currentIndex == 0)
                    return;
                if (toolFragment == null) {
                    toolFragment = new ToolFragment();
                    hasAdded = false;
                }
                currentIndex = 0;
                tempFragment = toolFragment;
                tempView = tabTool;
                break;
            case R.id.tab_fl_my:
                if (currentIndex == 1)
                    return;
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    hasAdded = false;
                }
                currentIndex = 1;
                tempFragment = myFragment;
                tempView = tabMy;
                break;
        }
        // Hide runs before the selected fragment changes; reversing these steps would hide the
        // newly chosen fragment instead of the old one.
        if (fragment != null)
            fragmentManager.beginTransaction().hide(fragment).commit();
        if (currentTab != null)
            currentTab.setEnabled(false);
        tempView.setEnabled(true);
        currentTab = tempView;
        fragment = tempFragment;
        if (hasAdded) {
            // commitAllowingStateLoss lets the switch go through even if the activity's state has
            // already been saved, at the cost of that change possibly being lost on restore.
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The client is bound to mLocationListener before starting, so the first fix reaches the
     * listener, which uploads it and stops the client.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        //开始定位
        mLocationClient.startLocation();
    }
    /**
     * 上传位置
     */
    private void uploadLocation(double lat,double lon,String citycode) {
        HashMap<String, Object> param = Http.getParams();
        param.put("lng", lon + "");
        param.put("lat", lat + "");
        param.put("cityCode", citycode);
        UserAPI api = Http.getInstance().create(UserAPI.class);
        Call<BaseRes> call = api.uploadLocation(param);
        request(call, new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
            }
        }, "");
    }
    /**
     * Fetches the user's customers and copies each into a Hotel before replacing HotelManager's
     * list; a failed request or non-zero code leaves the previous list as it was.
     */
    private void loadHotelList() {
        HashMap<String, Object> param = Http.getParams();
        HotelAPI api = Http.getInstance().create(HotelAPI.class);
        param.put("uid", UserManager.getUID());
        Call<BaseRes<HotelData>> call = api.getHotelList(param);
        request(call, new Callback<BaseRes<HotelData>>() {
            @Override
            public void onResponse(Call<BaseRes<HotelData>> call, Response<BaseRes<HotelData>> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        HotelData data = (HotelData) body.data;
                        // A null customer list skips the update entirely, whereas an empty list
                        // still replaces the stored list with an empty one.
                        if (data.customers != null) {
                            ArrayList<Hotel> hotels = new ArrayList<>();
                            for (int i = 0; i < data.customers.size(); i++) {
                                Hotel hotel = new Hotel();
                                hotel.id = data.customers.get(i).id;
                                hotel.name = data.customers.get(i).name;
                                hotel.address = data.customers.get(i).address;
                                hotel.industryCode = data.customers.get(i).industryCode;
                                // payType comes from the nested managerCustomer object, not from
                                // the customer itself.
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
            public void onFailure(Call<BaseRes<HotelData>> call, Throwable t) {
            }
        }, "");
    }
    /**
     * Unlike the other requests, this callback does not call dismissProgressDialog.
     */
    private void loadCommonData(String type) {
        HashMap<String, Object> param = Http.getParams();
        CommonAPI api = Http.getInstance().create(CommonAPI.class);
        param.put("type", type);
        Call<BaseRes<CommonDictsData>> call = api.getDickList(param);
        request(call, new Callback<BaseRes<CommonDictsData>>() {
            @Override
            public void onResponse(Call<BaseRes<CommonDictsData>> call, Response<BaseRes<CommonDictsData>> response) {
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        CommonDictsData data = (CommonDictsData) body.data;
                        CommonDataManager.getInstance().updateLevelBeanList(data.dicts);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes<CommonDictsData>> call, Throwable t) {
            }
        }, "");
    }
    /**
     * 获取新版本，检查版本
     */
    private void checkVersion() {
        HashMap<String, Object> params = Http.getParams();
        CommonAPI commonAPI = Http.getInstance().create(CommonAPI.class);
        Call<BaseRes<UpgradeCheckRes>> call = commonAPI.upgradeCheck(params);
        request(call, new Callback<BaseRes<UpgradeCheckRes>>() {
            @Override
            public void onResponse(Call<BaseRes<UpgradeCheckRes>> call, Response<BaseRes<UpgradeCheckRes>> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    BaseRes body = response.body();
                    if (body.code == 0) {
                        UpgradeCheckRes data = (UpgradeCheckRes) body.data;
                        handleAppVersion(data.appUpgrade, data.upgradeUrl, data.upgradeMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRes<UpgradeCheckRes>> call, Throwable t) {
            }
        }, "");
    }
    /**
     * 根据版本更新策略，
     *
     * @param status 无更新，弱更新，强更新
     */
    private void handleAppVersion(int status, final String url, String message) {
        // Status 0 shows nothing, and any other status with an empty URL also shows nothing, since
        // there would be nothing to download.
        if (status == 0) {
        } else {
            if (LText.empty(url)) {
            } else {
                showVersionUpdateDialog(status, url, message);
            }
        }
    }

    /**
     * 弹出对话框-进行版本强弱更新提示。1-弱更新，2-强更新，0-无更新
     *
     * @param status 判断强弱更新,2强制更新，其他均为弱更新，
     * @param url
     */
    private void showVersionUpdateDialog(int status, final String url, String message) {
        // Only 2 selects the blocking prompt; 1 or any other non-zero value, such as 3, falls to
        // the dismissible one.
        switch (status) {
            case 2:
                showVersionUpdateDialogInStrong(url, message);
                break;
            default:
                showVersionUpdateDialogInWeak(url, message);
                break;
        }
    }

    /**
     * 展示一个带有两个操作按钮的弱更新对话框。
     *
     * @param url
     */
    private void showVersionUpdateDialogInWeak(final String url, String message) {
        //网络类型为8001时直接执行后台服务下载，不弹出对话框
        if (NetTypeReceiver.getCurrentNetType() == NetTypeReceiver.NET_TYPE_WIFI) {
            // On this network type the download starts with no prompt, and the shown-once flag is
            // not consulted, so each call starts the service again.
            Intent intent = new Intent(MainActivityTwo.this, DownloadApkService.class);
            intent.putExtra("url", url);
            startService(intent);
        } else {
            // The flag limits the prompt to once per activity instance, even if the upgrade check
            // runs again.
            if (!mShowedUpdateDialogInWeak) {
                //丢弃原来的对话框引用
                if (mVersionUpdateDialogInWeak != null) {
                    mVersionUpdateDialogInWeak = null;
                }
                mVersionUpdateDialogInWeak = new SweetAlertDialog(MainActivityTwo.this, SweetAlertDialog.WARNING_TYPE);
                // Back and outside taps cannot close it, so the user has to choose the cancel or
                // confirm button.
                mVersionUpdateDialogInWeak.setCancelable(false);
                mVersionUpdateDialogInWeak.setTitleText("更新提示")
                        .setContentText(LText.empty(message) ? "您有新的版本，请下载更新后再使用" : message)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Confirm shows a toast, closes and drops the dialog, and hands
                                // the URL to DownloadApkService to fetch the package.
                                Toast.makeText(MainActivityTwo.this, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();
                                if (mVersionUpdateDialogInWeak != null) {
                                    mVersionUpdateDialogInWeak.dismissWithAnimation();
                                }
                                mVersionUpdateDialogInWeak = null;
                                //在服务中下载APK
                                Intent intent = new Intent(MainActivityTwo.this, DownloadApkService.class);
                                intent.putExtra("url", url);
                                startService(intent);
                            }
                        });
                // Returning true consumes the search key so it cannot act on the dialog; every
                // other key is left to the default handling.
                mVersionUpdateDialogInWeak.setOnKeyListener(new DialogInterface.OnKeyListener() {//屏蔽搜索键
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH)
                            return true;
                        return false;
                    }
                });
                if (!isFinishing()) {//activity未结束时才展示
                    // The flag is set only when the dialog is really shown, so a call made while
                    // finishing does not block a later prompt.
                    mShowedUpdateDialogInWeak = true;
                    mVersionUpdateDialogInWeak.show();
                }
            }
        }
    }

    /**
     * 展示一个带有一个操作按钮的强更新对话框。
     * 这个对话框不取消掉，将一直都展示。
     * 直到用户确定更新并通知服务下载。
     *
     * @param url
     */
    private void showVersionUpdateDialogInStrong(final String url, String message) {
        // Same construction as the weak prompt, but with only a confirm button and no cancel
        // option, so with cancelling disabled the dialog stays until confirmed.
        if (!mShowedUpdateDialogInStrong) {
            //丢弃原来的对话框引用
            if (mVersionUpdateDialogInStrong != null) {
                mVersionUpdateDialogInStrong = null;
            }
            mVersionUpdateDialogInStrong = new SweetAlertDialog(MainActivityTwo.this, SweetAlertDialog.WARNING_TYPE);
            mVersionUpdateDialogInStrong.setCancelable(false);
            mVersionUpdateDialogInStrong.setTitleText("更新提示")
                    .setContentText(LText.empty(message) ? "您有新的版本，请下载更新后再使用" : message)
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Toast.makeText(MainActivityTwo.this, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();
                            if (mVersionUpdateDialogInStrong != null) {
                                mVersionUpdateDialogInStrong.dismissWithAnimation();
                            }
                            mVersionUpdateDialogInStrong = null;
                            //在服务中下载APK
                            Intent intent = new Intent(MainActivityTwo.this, DownloadApkService.class);
                            intent.putExtra("url", url);
                            startService(intent);
                            // After the download service is started the app calls
                            // App.get().exit(), so confirming is the only way out of this prompt.
                            App.get().exit();
                        }
                    });
            mVersionUpdateDialogInStrong.setOnKeyListener(new DialogInterface.OnKeyListener() {//屏蔽搜索键
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH)
                        return true;
                    return false;
                }
            });
            if (!isFinishing()) {//activity未结束时才展示
                // As with the weak prompt, the shown flag is set only when the activity is not
                // finishing and the dialog actually appears.
                mShowedUpdateDialogInStrong = true;
                mVersionUpdateDialogInStrong.show();
            }
        }
    }
}
