/*
 * Home screen after login. It looks up the signed-in user from the stored UID. Only when that user
 * is found does it fill the header with avatar and name, wire every menu tile to its screen, fetch
 * the hotel list and six dictionary types, start a one-shot location fix and run an upgrade check.
 * Each server call goes through the inherited request helper, with a Retrofit callback whose
 * onFailure is empty, and a result is used only when the body exists and its code is 0. The
 * unread-message badge is refreshed from onResume. The upgrade path either downloads straight away
 * on Wi-Fi or shows an optional or a forced dialog, and the forced one exits the app after
 * starting the download.
 */
package com.veldanex.captain.module.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.veldanex.captain.common.dialog.MultiItemDialog;
import com.veldanex.captain.common.glide.CropCircleTransformation;
import com.veldanex.captain.manage.CommonDataManager;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.CommonAPI;
import com.veldanex.captain.module.api.HotelAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.MsgAPI;
import com.veldanex.captain.module.api.UserAPI;
import com.veldanex.captain.module.api.entity.CommonDictsData;
import com.veldanex.captain.module.api.entity.UpgradeCheckRes;
import com.veldanex.captain.module.apply.activity.JobApplyManageActivity;
import com.veldanex.captain.module.attendance.activity.AttendanceManagerActivity;
import com.veldanex.captain.module.comment.activity.CommentManageActivity;
import com.veldanex.captain.module.hotel.entity.HotelData;
import com.veldanex.captain.module.job.activity.JobCreateActivity;
import com.veldanex.captain.module.job.activity.JobManageActivity;
import com.veldanex.captain.module.launcher.WelcomeActivity;
import com.veldanex.captain.module.login.entity.HasPasswordData;
import com.veldanex.captain.module.login.entity.UserBean;
import com.veldanex.captain.module.msg.activity.MsgListActivity;
import com.veldanex.captain.module.my.activity.FindSetPsdActivity;
import com.veldanex.captain.module.my.activity.MyWalletActivity;
import com.veldanex.captain.module.schedule.activity.JobScheduleActivity;
import com.veldanex.captain.module.search.activity.SearchActivity;
import com.veldanex.captain.module.settlement.activity.SettlementManageActivity;
import com.veldanex.captain.receiver.NetTypeReceiver;
import com.veldanex.captain.service.DownloadApkService;
import com.bumptech.glide.Glide;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that a single switch in onClick handles every header icon and
 * menu tile registered in initView.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivAvatar;
    private TextView tvName;
    private FrameLayout fl_msg;
    /**
     * Created in initLocation and stopped by mLocationListener after a good fix; it stays null
     * when onCreate finds no logged-in user.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Looked up once in onCreate. When it is null, initView never runs, so ivAvatar, tvName and
     * tv_msg keep their null defaults.
     */
    UserBean ub;
    /**
     * On a successful fix it uploads latitude, longitude and city code, saves the street address
     * in SP under the key "address", and then stops the client.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A failed fix (non-zero error code) carries no position: it is neither uploaded nor
            // kept, and location goes on for a real one.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                L.e(aMapLocation.toStr());
                String locationCity = aMapLocation.getCity();
                String citycode = aMapLocation.getCityCode();
                String address = aMapLocation.getAddress();
                double lon = aMapLocation.getLongitude();
                double lat = aMapLocation.getLatitude();
                // Latitude goes first even though longitude was read first, because uploadLocation
                // declares its parameters as (lat, lon, citycode).
                uploadLocation(lat, lon, citycode);
                SP.get().putString("address", address);
                L.e(SP.get().getString("address"));
                // Stopping here makes the fix one-shot. startLocation is called only from
                // initLocation, so no further updates arrive until the activity is created again.
                mLocationClient.stopLocation();

            }
        }
    };
    private TextView tv_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no stored user matches the UID, the layout is still set below, but no views are
        // bound and no requests, location or upgrade check start.
        ub = UserBean.getLoginUser(UserManager.getUID());
        // Must come before initView, because every findViewById there looks inside this layout.
        setContentView(R.layout.activity_main_copy);
        if (ub != null) {
            initView();
            initData();
            initLocation();
            checkVersion();
        }

    }

    private void initView() {
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        // Loads the avatar URL, centre-crops it, then cuts it to a circle with a 1-pixel white
        // border, and shows the logo until the image arrives.
        Glide.with(this)
                .load(ub.avatar)
                .centerCrop()
                .bitmapTransform(new CropCircleTransformation(this).setBorderColor(Color.WHITE).setBorderWidth(1))

                .placeholder(R.mipmap.logo)
                .into(ivAvatar);
        tvName.setText(ub.name);
        findViewById(R.id.iv_wallet).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_wallet).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.fl_msg).setOnClickListener(this);
        // The unread-message badge. loadUnreadMsg shows it with a count or hides it.
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        findViewById(R.id.rl_job_manage).setOnClickListener(this);
        findViewById(R.id.rl_job_schedule).setOnClickListener(this);
        findViewById(R.id.rl_job_pub).setOnClickListener(this);
        findViewById(R.id.rl_job_apply).setOnClickListener(this);
        findViewById(R.id.rl_job_attendance).setOnClickListener(this);
        findViewById(R.id.rl_job_settlement).setOnClickListener(this);
        findViewById(R.id.rl_job_comment).setOnClickListener(this);
    }

    /**
     * The seven requests are sent independently, with no ordering between them. Each dictionary
     * reply is merged into CommonDataManager in whatever order it arrives.
     */
    private void initData() {
        loadHotelList();
        loadCommonData(CommonDataType.DEPT.get());
        loadCommonData(CommonDataType.POSITION.get());
        loadCommonData(CommonDataType.UNIT_ACCOUNT.get());
        loadCommonData(CommonDataType.CLEARING_FORM.get());
        loadCommonData(CommonDataType.GENDER_REQUEST.get());
        loadCommonData(CommonDataType.WELFARE_TAG.get());
    }

    /**
     * The listener is attached before startLocation so that the first result is delivered to it.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes back to the front, for example after MsgListActivity, so
        // the badge shows the current server count.
        super.onResume();
        loadUnreadMsg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // Request code 101 is matched in onActivityResult, where a RESULT_OK answer from
                // SetupActivity logs the user out.
                Intent intent = new Intent(this, SetupActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.rl_job_pub:
                // Two choices, publish a new position or publish a supplementary position. The
                // tapped index picks the flag_type extra passed to JobCreateActivity.
                final String[] items = {"发布新职位", "发布补录职位"};
                MultiItemDialog multiItemDialog = new MultiItemDialog(this);
                multiItemDialog
                        .setMainTitle("职位")
                        .show(items, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Expects the tapped view's tag to hold its Integer position in
                                // items. A null tag would throw when the cast unboxes it. Example:
                                // tapping the second item gives index 1, which sends flag_type 2.
                                int index = (int) v.getTag();
                                switch (index) {
                                    case 0:
                                        L.i("发布新职位");
                                        Intent intent = new Intent(MainActivity.this, JobCreateActivity.class);
                                        intent.putExtra("flag_type", 1);
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        L.i("发布新职位");
                                        Intent intent1 = new Intent(MainActivity.this, JobCreateActivity.class);
                                        intent1.putExtra("flag_type", 2);
                                        startActivity(intent1);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                break;
            case R.id.rl_job_manage:
                startActivity(new Intent(this, JobManageActivity.class));
                break;
            case R.id.iv_wallet:
                // The wallet does not open directly. The server is first asked whether a wallet
                // password exists, and isHasPasswork picks the screen.
                isHasPasswork();
                break;
            case R.id.iv_search:
                L.i("搜索");
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.fl_msg:
                L.i("未读消息");
                startActivity(new Intent(this, MsgListActivity.class));
                break;
            case R.id.rl_job_schedule:
                L.i("工作日程");
                startActivity(new Intent(this, JobScheduleActivity.class));
                break;
            case R.id.rl_job_apply:

                startActivity(new Intent(this, JobApplyManageActivity.class));
                break;
            case R.id.rl_job_attendance:
                startActivity(new Intent(this, AttendanceManagerActivity.class));
                break;
            case R.id.rl_job_settlement:
                startActivity(new Intent(this, SettlementManageActivity.class));
                break;
            case R.id.rl_job_comment:
                startActivity(new Intent(this, CommentManageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, and within it only request 101. Any other code or request
        // leaves the screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // Logs out, opens WelcomeActivity, then finishes this activity so that Back
                    // cannot return to the home screen of the user who logged out.
                    UserManager.logout();
                    startActivity(new Intent(this, WelcomeActivity.class));
                    finish();
                    break;
            }
        }
    }

    /**
     * 获取酒店列表
     */
    private void loadHotelList() {
        // Starts from the shared base parameters from Http.getParams and adds the current UID.
        HashMap<String, Object> param = Http.getParams();
        HotelAPI api = Http.getInstance().create(HotelAPI.class);
        param.put("uid", UserManager.getUID());
        Call<BaseRes<HotelData>> call = api.getHotelList(param);
        request(call, new retrofit2.Callback<BaseRes<HotelData>>() {
            @Override
            public void onResponse(Call<BaseRes<HotelData>> call, Response<BaseRes<HotelData>> response) {
                dismissProgressDialog();
                if (null != response.body()) {
                    BaseRes<HotelData> body = response.body();
                    if (body.code == 0) {
                        HotelData data = body.data;

                    }
                }

            }

            @Override
            public void onFailure(Call<BaseRes<HotelData>> call, Throwable t) {

            }
        }, "");
    }

    /**
     * 请求字典数据并保存一份
     *
     * @param type 根据type来请求字典
     */
    private void loadCommonData(String type) {
        // The dictionary type string is the only parameter added to the base set, so each call
        // fetches one dictionary.
        HashMap<String, Object> param = Http.getParams();
        CommonAPI api = Http.getInstance().create(CommonAPI.class);
        param.put("type", type);
        Call<BaseRes<CommonDictsData>> call = api.getDickList(param);
        request(call, new retrofit2.Callback<BaseRes<CommonDictsData>>() {
            @Override
            public void onResponse(Call<BaseRes<CommonDictsData>> call, Response<BaseRes<CommonDictsData>> response) {
                if (null != response.body()) {
                    BaseRes<CommonDictsData> body = response.body();
                    if (body.code == 0) {
                        CommonDictsData data = body.data;
                        // The dicts list of each reply is handed to the shared CommonDataManager,
                        // where the other screens can read the dictionaries.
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
     * 判断用户钱包是不是已经设置了密码
     */
    private void isHasPasswork() {
        HashMap<String, Object> param = Http.getParams();
        UserAPI api = Http.getInstance().create(UserAPI.class);
        // Sends only the base parameters. The server works out which user's wallet to check.
        Call<BaseRes<HasPasswordData>> call = api.myPassword_flag(param);
        request(call, new retrofit2.Callback<BaseRes<HasPasswordData>>() {
            @Override
            public void onResponse(Call<BaseRes<HasPasswordData>> call, Response<BaseRes<HasPasswordData>> response) {
                if (null != response.body()) {
                    BaseRes<HasPasswordData> body = response.body();
                    if (body.code == 0) {
                        dismissProgressDialog();
                        HasPasswordData data = body.data;
                        //hasPassword--true已经设置过密码，false需要设置密码
                        if (data.hasPassword) {
                            startActivity(new Intent(MainActivity.this, MyWalletActivity.class));
                        } else {
                            Intent intent = new Intent(MainActivity.this, FindSetPsdActivity.class);
                            intent.putExtra("title", "设置密码");
                            startActivity(intent);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<BaseRes<HasPasswordData>> call, Throwable t) {

            }
        }, "操作...");
    }

    /**
     * 加载未读消息
     */
    private void loadUnreadMsg() {
        HashMap<String, Object> param = Http.getParams();
        MsgAPI api = Http.getInstance().create(MsgAPI.class);
        Call<BaseRes<Integer>> call = api.message_count(param);
        request(call, new retrofit2.Callback<BaseRes<Integer>>() {
            @Override
            public void onResponse(Call<BaseRes<Integer>> call, Response<BaseRes<Integer>> response) {
                dismissProgressDialog();
                if (null != response.body()) {
                    BaseRes<Integer> body = response.body();
                    if (body.code == 0) {
                        // The Integer body is unboxed. A positive count shows the badge with that
                        // number, for example 3 shows "3". Zero or a negative count hides it with
                        // GONE so it takes no space.
                        int num = body.data;
                        if (num > 0) {
                            tv_msg.setVisibility(View.VISIBLE);
                            // The count is turned into a String because TextView.setText(int)
                            // would read the number as a string resource ID.
                            tv_msg.setText("" + num);
                        } else {
                            tv_msg.setVisibility(View.GONE);
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<BaseRes<Integer>> call, Throwable t) {

            }
        }, "");
    }

    /**
     * 上传位置信息
     */
    private void uploadLocation(double lat, double lon, String citycode) {
        HashMap<String, Object> param = Http.getParams();
        // Coordinates are sent as decimal strings under the keys lng and lat, together with the
        // city code from the fix.
        param.put("lng", "" + lon);
        param.put("lat", "" + lat);
        param.put("cityCode", citycode);
        UserAPI api = Http.getInstance().create(UserAPI.class);
        Call<BaseRes> call = api.uploadLocation(param);
        request(call, new retrofit2.Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                dismissProgressDialog();
                if (null != response.body()) {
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
     * Runs once from onCreate. A successful reply passes the upgrade level, download URL and
     * message to handleAppVersion.
     */
    private void checkVersion() {
        HashMap<String, Object> params = Http.getParams();
        CommonAPI commonAPI = Http.getInstance().create(CommonAPI.class);
        Call<BaseRes<UpgradeCheckRes>> call = commonAPI.upgradeCheck(params);
        request(call, new retrofit2.Callback<BaseRes<UpgradeCheckRes>>() {
            @Override
            public void onResponse(Call<BaseRes<UpgradeCheckRes>> call, Response<BaseRes<UpgradeCheckRes>> response) {
                dismissProgressDialog();

                if (null != response.body()) {
                    BaseRes<UpgradeCheckRes> body = response.body();
                    if (body.code == 0) {
                        UpgradeCheckRes data = body.data;
                        handleAppVersion(data.appUpgrade, data.upgradeUrl, data.upgradeMessage);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseRes<UpgradeCheckRes>> call, Throwable t) {

            }
        }, "");
    }

    // 升级相关
    // 0无版本变动 1普通升级 2强制升级
    private void handleAppVersion(int appUpgrade, String upgradeUrl, String upgradeMsg) {
        // A level of 0 or an empty URL means no dialog and no download. For example, level 1 with
        // an empty URL does nothing.
        if (appUpgrade == 0 || LText.empty(upgradeUrl)) {
            // do nothing
        } else {
            showVersionUpdateDialog(appUpgrade, upgradeUrl, upgradeMsg);
        }

    }

    // 0无版本变动 1普通升级 2强制升级
    private void showVersionUpdateDialog(int appUpgrade, String upgradeUrl, String upgradeMsg) {
        // Any level other than 2 takes the optional path, so 1, or an unexpected value such as 3,
        // gets the dialog that can be cancelled.
        if (appUpgrade != 2) {
            //非强制升级
            showVersionUpdateDialogInWeak(upgradeUrl, upgradeMsg);
        } else {
            //强制升级
            showVersionUpdateDialogInStrong(upgradeUrl, upgradeMsg);
        }

    }


    /**
     * One dialog reference and one shown flag for each upgrade kind. The flags are set only when a
     * dialog is shown and never reset here, so each dialog appears at most once per activity
     * instance.
     */
    private SweetAlertDialog mVersionUpdateDialogInWeak;
    private SweetAlertDialog mVersionUpdateDialogInStrong;
    private boolean mShowedUpdateDialogInWeak = false;
    private boolean mShowedUpdateDialogInStrong = false;

    private void showVersionUpdateDialogInWeak(final String upgradeUrl, String upgradeMsg) {
        // 8001: 当前网络为无需确认即可直接下载的类型
        if (NetTypeReceiver.getCurrentNetType() == NetTypeReceiver.NET_TYPE_WIFI) {
            // On Wi-Fi the download service starts at once with the URL extra. No dialog is shown
            // and the shown flag is not set.
            Intent downApk = new Intent(this, DownloadApkService.class);
            downApk.putExtra("url", upgradeUrl);
            startService(downApk);
        } else {
            // Stops a second optional dialog from stacking on one already shown.
            if (mShowedUpdateDialogInWeak) {
                return;
            }

            if (mVersionUpdateDialogInWeak != null) {
                mVersionUpdateDialogInWeak = null;
            }

            mVersionUpdateDialogInWeak = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            // With cancelable off, Back and taps outside cannot close it; only the dialog's
            // buttons can.
            mVersionUpdateDialogInWeak.setCancelable(false);
            mVersionUpdateDialogInWeak.setTitleText("更新提示");
            // An empty server message falls back to the built-in upgrade text.
            mVersionUpdateDialogInWeak.setContentText(LText.empty(upgradeMsg) ? "您有新的版本，请下载更新后再使用" : upgradeMsg);
            mVersionUpdateDialogInWeak.setCancelText("取消");
            mVersionUpdateDialogInWeak.setConfirmText("确定");
            mVersionUpdateDialogInWeak.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    Toast.makeText(MainActivity.this, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();


                    // The dialog is closed and its reference cleared before the download service
                    // starts. The URL comes from the final parameter captured by this listener.
                    if (mVersionUpdateDialogInWeak != null) {
                        mVersionUpdateDialogInWeak.dismissWithAnimation();
                    }
                    mVersionUpdateDialogInWeak = null;

                    Intent downApk = new Intent(MainActivity.this, DownloadApkService.class);
                    downApk.putExtra("url", upgradeUrl);
                    startService(downApk);
                }
            });

            // Swallows the search key by returning true. All other keys return false and get the
            // dialog's default handling.
            mVersionUpdateDialogInWeak.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // Showing a dialog from a finishing activity can fail, so it is skipped then. The flag
            // is set only when the dialog really shows.
            if (!isFinishing()) {
                mShowedUpdateDialogInWeak = true;
                mVersionUpdateDialogInWeak.show();
            }
        }
    }

    /**
     * Forced upgrade. It follows the same once-only rule as the optional dialog, but it has only a
     * confirm button, and confirming ends the app after the download starts.
     */
    private void showVersionUpdateDialogInStrong(final String upgradeUrl, String upgradeMsg) {
        if (mShowedUpdateDialogInStrong) {
            return;
        }

        if (mVersionUpdateDialogInStrong != null) {
            mVersionUpdateDialogInStrong = null;
        }

        mVersionUpdateDialogInStrong = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        mVersionUpdateDialogInStrong.setCancelable(false);
        mVersionUpdateDialogInStrong.setTitleText("更新提示");
        mVersionUpdateDialogInStrong.setContentText(LText.empty(upgradeMsg) ? "您有新的版本，请下载更新后再使用" : upgradeMsg);
        // No cancel text is set, so the dialog has only a confirm button. With cancelable off it
        // cannot be closed without confirming.
        mVersionUpdateDialogInStrong.setConfirmText("确定");
        mVersionUpdateDialogInStrong.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Toast.makeText(MainActivity.this, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();

                if (mVersionUpdateDialogInStrong != null) {
                    mVersionUpdateDialogInStrong.dismissWithAnimation();
                }
                mVersionUpdateDialogInStrong = null;

                Intent downApk = new Intent(MainActivity.this, DownloadApkService.class);
                downApk.putExtra("url", upgradeUrl);
                startService(downApk);
                // Runs right after startService, so from this dialog the user cannot go on using
                // the app without starting the download.
                App.get().exit();
            }
        });
        mVersionUpdateDialogInStrong.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Same guard as the optional dialog: it is shown, and the flag set, only while the
        // activity is not finishing.
        if (!isFinishing()) {
            mShowedUpdateDialogInStrong = true;
            mVersionUpdateDialogInStrong.show();
        }
    }

}
