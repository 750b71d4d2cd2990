/*
 * Base screen that gives every activity shared behaviour: analytics on resume and pause, a
 * home-key receiver that flags the app as backgrounded, one reusable progress dialog, a
 * configurable title bar and a Retrofit request wrapper. request() shows the dialog, tracks each
 * Call in a stack and hooks a listener. That listener closes the dialog and runs requestDone();
 * for the screen's first request it also calls showContent() or shows the screen-level error.
 * finish() cancels calls still pending. Lifecycle order matters: onCreate sets isStart and
 * registers the receiver, and onDestroy clears the flag and unregisters it.
 */
package com.veldanex.captain.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veldanex.captain.R;
import com.veldanex.captain.common.app.AppUtil;
import com.veldanex.captain.utils.AppStatusUtil;
import com.veldanex.captain.utils.MobileUtil;
import com.veldanex.captain.views.MTextView;
import com.google.gson.stream.MalformedJsonException;
import com.zalsara.lbase.activity.LActivity;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Stack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.CallbackListener;
import retrofit2.Response;

public abstract class BaseActivity extends LActivity {

    private SweetAlertDialog progressDialog;
    /**
     * True from onCreate until onDestroy; while it is false, showProgressDialog does nothing, so
     * no dialog is shown on a destroyed screen.
     */
    private boolean isStart = false;//检测activity是否start

    /**
     * Static, so it is shared by all screens. The first receiver to see the home key sets it, and
     * the next onResume of any BaseActivity clears it, so each trip to the background is reported
     * once in each direction. For example, with three screens alive each receiver gets the
     * broadcast, but only the first calls onAppStatusIsBackground.
     */
    private static boolean isBackendRun = false;

    /**
     * 监听Home键，应用进入后台
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isBackendRun) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    // System dialogs also close for other reasons; only the reason extra "homekey"
                    // counts as going to the background.
                    if (TextUtils.equals(reason, "homekey")) {
                        isBackendRun = true;
                        // 应用进入后台
                        AppStatusUtil.onAppStatusIsBackground();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("activity", "========:" + getClass().getSimpleName());

        isStart = true;

        // Paired with the unregister call in onDestroy; every screen keeps its own registration.
        registerHomeKeyEventReceiver(this);

        // 应用界面的性能的优化
        if (MobileUtil.isSupportHardwareAccelerate()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        activityOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStart = false;

        unregisterHomeKeyEventReceiver(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            // Back is consumed and routed through AppUtil.finishActivity instead of the default
            // handling; other keys go to super.
            AppUtil.finishActivity(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示加载dialog
     */
    @Override
    public void showProgressDialog(int msgId) {
        String text = getResources().getString(msgId);
        showProgressDialog(text);
    }

    /**
     * 显示加载dialog
     *
     * @param msg
     */
    @Override
    public void showProgressDialog(String msg) {
        // A null or empty message shows no dialog; otherwise the dialog is cancelable.
        if (!TextUtils.isEmpty(msg)) {
            showProgressDialog(msg, true);
        }
    }

    @Override
    public void showProgressDialog(int msgId, boolean cancelable) {
        String text = getResources().getString(msgId);
        showProgressDialog(text, cancelable);
    }

    /**
     * 显示加载框(模态)
     */
    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        if (!isStart) {
            return;
        }
        // One dialog is reused while it exists. The dismiss listener calls dismissProgressDialog,
        // which drops the field, so the next show after a dismissal builds a new dialog.
        if (progressDialog == null) {
            progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissProgressDialog();
            }
        });
        progressDialog.setTitleText(msg);
        progressDialog.show();
    }

    /**
     * 取消加载框
     */
    @Override
    public void dismissProgressDialog() {
        // Works even when nothing is shown: the field is simply left null.
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    protected void initTitle(String title) {
        initTitle(title, false, null, 0, null, 0, null, null, null);
    }

    protected void initTitle(String title, boolean showLift) {
        initTitle(title, showLift, null, 0, null, 0, null, null, null);
    }

    protected void initTitle(String title, boolean showLift, int iconTip1, OnClickListener btn1) {
        initTitle(title, showLift, null, iconTip1, btn1, 0, null, null, null);

    }

    /**
     * @param title
     * @param showLift     是否需要返回
     * @param backBtnClick
     * @param iconTip1
     * @param btn1
     * @param iconTip2
     * @param btn2
     * @param commonBtn3Txt
     * @param onClick
     */
    protected void initTitle(String title, boolean showLift, OnClickListener backBtnClick, int iconTip1, OnClickListener btn1,
                             int iconTip2, OnClickListener btn2, String commonBtn3Txt, OnClickListener onClick) {


        // Uses the default back-arrow icon.
        initTitle(title, R.mipmap.ic_title_back_arrow, showLift, backBtnClick, iconTip1, btn1, iconTip2, btn2, commonBtn3Txt, onClick);
    }


    protected void initTitle(String title, int dwBack, boolean showLift, OnClickListener backBtnClick, int iconTip1, OnClickListener btn1,
                             int iconTip2, OnClickListener btn2, String commonBtn3Txt, OnClickListener onClick) {

        // Each part changes only when asked for: an empty title, a zero icon id or empty button
        // text leaves that view as the layout has it. The back view is always touched, so the
        // layout must contain title_iv_back.
        if (!LText.empty(title)) {
            ((MTextView) findViewById(R.id.title_tv_text)).setText(title);
        }

        if (showLift) {
            ImageView ivLeft = (ImageView) findViewById(R.id.title_iv_back);
            ivLeft.setImageResource(dwBack);
            ivLeft.setVisibility(View.VISIBLE);

            // Without a custom listener, the back icon finishes the screen the same way the
            // hardware back key does.
            if (backBtnClick == null)
                ivLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.finishActivity(BaseActivity.this);
                    }
                });
            else {
                ivLeft.setOnClickListener(backBtnClick);
            }
        } else {
            findViewById(R.id.title_iv_back).setVisibility(View.GONE);
        }

        if (iconTip1 != 0) {
            ImageView ivCommon1 = (ImageView) findViewById(R.id.title_iv_btn_1);
            ivCommon1.setVisibility(View.VISIBLE);
            ivCommon1.setImageResource(iconTip1);
            // btn1 may be null; the icon then shows but does nothing when tapped.
            ivCommon1.setOnClickListener(btn1);
        }

        if (iconTip2 != 0) {
            ImageView ivCommon2 = (ImageView) findViewById(R.id.title_iv_btn_2);
            ivCommon2.setVisibility(View.VISIBLE);
            ivCommon2.setImageResource(iconTip2);
            ivCommon2.setOnClickListener(btn2);
        }

        if (!LText.empty(commonBtn3Txt)) {
            MTextView tvCommon3 = (MTextView) findViewById(R.id.title_tv_btn_3);
            tvCommon3.setText(commonBtn3Txt);
            tvCommon3.setVisibility(View.VISIBLE);
            tvCommon3.setOnClickListener(onClick);
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Swallowing it lets unregisterHomeKeyEventReceiver, which goes through this override,
            // run even if the receiver was removed elsewhere.
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // 注册好的receiver 在其他地方已经unregisterReceiver
        }
    }


    private void registerHomeKeyEventReceiver(Context context) {
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyEventReceiver, homeFilter);
    }

    private void unregisterHomeKeyEventReceiver(Context context) {
        context.unregisterReceiver(mHomeKeyEventReceiver);
    }

    private void activityOnResume(Context context) {
        if(isBackendRun) {
            isBackendRun = false;
            AppStatusUtil.onAppStatusIsForeground(context);

        }
    }


    /**
     * 使用retrofit，封装请求
     */
    public <T> T request(final Call<T> call, Callback<T> jsonResultCallback, String msg) {
        // The first request always shows a fixed loading text; later ones show msg, and an empty
        // msg shows no dialog.
        if (mIs1RequestData) {
            showProgressDialog("加载中");
        } else {
            showProgressDialog(msg);
        }
        // The listener captures this stack and this call, so completion removes exactly that call.
        final Stack<Call> calls = mCalls;
        calls.add(call);
        jsonResultCallback.setCallbackListener(new CallbackListener() {
            @Override
            public void onOk(Response response) {
                BaseActivity.this.requestDone();
                calls.remove(call);
                // A first request that succeeds also shows the content; every request closes the
                // dialog.
                if (mIs1RequestData) {
                    BaseActivity.this.showContent();
                    mIs1RequestData = false;
                }
                dismissProgressDialog();
                // An HTTP error status comes without a body.
                if (response.body() == null) {
                    t(getServerError());
                }
            }

            @Override
            public void onError(Throwable t) {
                BaseActivity.this.requestDone();
                calls.remove(call);
                dismissProgressDialog();
                // A call cancelled by finish() ends here too: a closed screen tells nothing.
                if (isFinishing()) {
                    return;
                }
                // 提示错误
                if (t instanceof ConnectException) {//无网络
                    // On the first request the screen-level error helpers are used; here
                    // showHttpError and showBizError only toast the same text that later requests
                    // get.
                    if (mIs1RequestData) {
                        showHttpError();
                    } else {
                        t(getHttpError());
                    }
                } else if (t instanceof MalformedJsonException) {//服务器问题，gson解析Json串失败
                    if (mIs1RequestData) {
                        showBizError();
                    } else {
                        t(getServerError());
                    }
                } else if (t instanceof UnknownHostException) {//无网络
                    if (mIs1RequestData) {
                        showHttpError();
                    } else {
                        t(getHttpError());
                    }
                } else if (t instanceof IOException) {
                    if (mIs1RequestData) {
                        showHttpError();
                    } else {
                        t(getHttpError());
                    }
                }
                // Reset after any error, so later requests use their own message and skip
                // showContent(); setIs1Request(true) restores first-request handling.
                mIs1RequestData = false;
            }
        });
        // Runs asynchronously and the result arrives only through the listener, so the method
        // always returns null.
        call.enqueue(jsonResultCallback);
        return null;
    }

    /**
     * 获取自定义服务器错误信息
     */
    private String getServerError() {
        return "服务器异常，请稍后重试";
    }

    /**
     * 获取自定义网络错误信息
     */
    private String getHttpError() {
        return "网络异常，请检查网络后重试";
    }

    /**
     * 显示网络状况异常界面
     */
    private void showHttpError() {
        t(getHttpError());
    }

    /**
     * 显示接口兼容性异常界面
     */
    private void showBizError() {
        t(getServerError());
    }

    /**
     * 显示正文内容
     */
    protected void showContent() {
    }


    /**
     * 资源请求完成
     */
    protected void requestDone() {
    }

    /**
     * Short toast; null or empty text is ignored.
     */
    public void t(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts true for each screen instance and drops to false once the first request ends, whether
     * it succeeds or fails.
     */
    private boolean mIs1RequestData = true;//是否是第一次数据请求
    /**
     * Holds calls still in flight; each is removed when it succeeds or fails.
     */
    private Stack<Call> mCalls = new Stack<Call>();//用来保存call，方便finish取消请求

    @Override
    public void finish() {
        // Cancelling after super.finish() means isFinishing() is already true when the cancelled
        // calls report, so their errors stay silent.
        super.finish();
        removeAllCalls();
    }

    /**
     * 取消所有的请求
     */
    private void removeAllCalls() {
        for (Call call : mCalls) {
            call.cancel();
        }
    }

    /**
     * 是否是第一次请求
     */
    protected void setIs1Request(boolean state) {
        // Set it to true before a reload to get the first-request loading text, showContent() on
        // success and the screen-level error display again.
        mIs1RequestData = state;
    }
}
