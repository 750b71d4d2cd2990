/*
 * Runs the launch screen. It draws full screen, shows the app version, and asks for any missing
 * runtime permissions each time the window gains focus. When nothing is left to ask, or once the
 * permission result arrives, startupInit schedules a message 2000 ms later. The main-looper
 * handler then sends the user on: to login when logged out, or to one of two main screens chosen
 * by the saved user's type. The handler is the only state that the focus, permission and timer
 * paths share.
 */
package com.veldanex.captain.module.launcher;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.LOGIN_STATUS;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.login.activity.LoginActivity;
import com.veldanex.captain.module.login.entity.UserBean;
import com.veldanex.captain.module.main.activity.MainActivityThird;
import com.veldanex.captain.module.main.activity.MainActivityTwo;
import com.veldanex.captain.utils.MobileUtil;
import com.veldanex.captain.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * app启动欢迎页面.
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Lets onRequestPermissionsResult react only to the request this screen makes.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Created in onCreate, before any focus or permission callback can call startupInit.
     */
    private Handler syncOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Zero animations, so the launch screen appears without a transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_welcome);
        String version = MobileUtil.getShowVersionName();
        // The version label is left as laid out when MobileUtil gives an empty or null name.
        if(!TextUtils.isEmpty(version)){
            TextView tvVersion = (TextView) findViewById(R.id.tv_version);
            tvVersion.setText("v " + version);
        }
        syncOperator = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 101 is the only message handled, and only startupInit's delayed runnable sends
                // it.
                if (msg.what == 101) {
                    if (UserManager.getUserLoginStatus() == LOGIN_STATUS.LOGIN) {
                        // The saved user is looked up by UID: type 3 opens MainActivityThird and
                        // any other type opens MainActivityTwo. If a logged-in status has no saved
                        // user, no screen is started and this one stays open.
                        UserBean ub = UserBean.getLoginUser(UserManager.getUID());
                        if (ub != null) {
                            if(ub.type == 3){
                                startActivity(new Intent(WelcomeActivity.this, MainActivityThird.class));
                                WelcomeActivity.this.finish();
                            }else{
                                startActivity(new Intent(WelcomeActivity.this, MainActivityTwo.class));
                                WelcomeActivity.this.finish();
                            }
                        }
                    } else {
                        // Any status other than LOGIN goes to the login screen.
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        WelcomeActivity.this.finish();
                    }
                }
            }
        };
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can return more than once, for example after the permission dialog closes; each
        // time with nothing left to request, startupInit posts the delayed message anew.
        if (hasFocus) {
            // True means a permission dialog was launched, so routing waits for
            // onRequestPermissionsResult instead.
            if (!requestPermission(PERMISSION_REQUEST_CODE)) {
                startupInit();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routing goes ahead whatever was granted or denied; grantResults is not read.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            startupInit();
        }
    }

    private void startupInit() {
        // Only one delayed route may be pending, so the next screen starts once.
        syncOperator.removeCallbacksAndMessages(null);
        // The runnable only sends 101, so the routing itself always runs in handleMessage on the
        // main thread.
        syncOperator.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncOperator.sendEmptyMessage(101);
            }
        }, 2000);
    }

    /**
     * Collects each permission that is neither granted nor one the system wants a rationale shown
     * for. Permissions with a rationale pending are skipped and not asked again. Example: if only
     * the two location permissions are missing, both are requested in one dialog and the method
     * returns true; with none missing it returns false.
     */
    private boolean requestPermission(int requestCode) {
        List<String> permissions = new ArrayList<>();
        if (!PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!PermissionUtil.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!PermissionUtil.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!PermissionUtil.checkPermission(Manifest.permission.GET_TASKS) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_TASKS)) {
            permissions.add(Manifest.permission.GET_TASKS);
        }
        // READ_EXTERNAL_STORAGE exists only from API 16 (JELLY_BEAN), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !PermissionUtil.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        boolean hasPendingRequest = false;
        int count = permissions.size();
        if (count > 0) {
            String[] strings = permissions.toArray(new String[count]);
            ActivityCompat.requestPermissions(this, strings, requestCode);
            hasPendingRequest = true;
        }
        return hasPendingRequest;
    }
}
