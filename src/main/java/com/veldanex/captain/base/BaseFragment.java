/*
 * Base fragment that draws a shared title bar, shows one reusable progress dialog, and runs
 * Retrofit-style calls whose outcomes drive that dialog, toasts and first-load hooks. request
 * records each call, shows the dialog and installs a listener on the callback. On success or
 * failure, the listener calls requestDone, drops the call, hides the dialog and maps errors to
 * toasts. A flag marks the first request, so subclasses get showContent once. Subclasses must
 * implement destroy, which onDestroy runs before the framework teardown.
 */
package com.veldanex.captain.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veldanex.captain.R;
import com.veldanex.captain.common.app.AppUtil;
import com.veldanex.captain.views.MTextView;
import com.google.gson.stream.MalformedJsonException;
import com.zalsara.lbase.activity.fragment.LFragment;
import com.zalsara.lbase.util.LText;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Stack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.CallbackListener;
import retrofit2.Response;

public abstract class BaseFragment extends LFragment {
    private SweetAlertDialog progressDialog;

    public abstract void destroy();

    /**
     * Title with text only. Every overload passes zeros and nulls into the ten-argument form,
     * which hides the back arrow and leaves the icons and text button as the layout has them.
     */
    protected void initTitle(View root, String text) {
        initTitle(root, text, false, null, 0, null, 0, null, null, null);
    }

    protected void initTitle(View root, String text, boolean showBack) {
        initTitle(root, text, showBack, null, 0, null, 0, null, null, null);
    }

    protected void initTitle(View root, String text, boolean showBack, int icon, View.OnClickListener clickIcon) {
        initTitle(root, text, showBack, null, icon, clickIcon, 0, null, null, null);
    }

    /**
     * Calls started by request that have not yet reported success or failure; each is pushed
     * before enqueue and removed in its listener.
     */
    private Stack<Call> mCalls = new Stack<Call>();
    /**
     * True until the first request finishes. It selects the fixed loading message and makes the
     * first success call showContent; either outcome clears it.
     */
    private boolean mIs1RequestData = true;

    protected void initTitle(View root, String text, boolean showBack, View.OnClickListener clickBack,
                             int icon1, View.OnClickListener clickIcon1,
                             int icon2, View.OnClickListener clickIcon2,
                             String commonText, View.OnClickListener clickText) {
        // A null root does nothing; otherwise each title view is looked up in root, so the layout
        // must hold the ids for the parts requested.
        if (root == null)  return;
        if (!LText.empty(text)) {
           MTextView tvText = (MTextView) root.findViewById(R.id.title_tv_text);
            tvText.setText(text);
        }
        if (showBack) {
            ImageView ivBack = (ImageView) root.findViewById(R.id.title_iv_back);
            ivBack.setVisibility(View.VISIBLE);
            if (clickBack == null) {
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.finishActivity(getActivity());
                    }
                });
            } else {
                ivBack.setOnClickListener(clickBack);
            }
        } else {
            root.findViewById(R.id.title_iv_back).setVisibility(View.GONE);
        }

        // Zero means no icon, so the button keeps its layout visibility; a non-zero resource id
        // shows it with the given listener, which may be null.
        if (icon1 != 0) {
            ImageView ivCommon1 = (ImageView) root.findViewById(R.id.title_iv_btn_1);
            ivCommon1.setVisibility(View.VISIBLE);
            ivCommon1.setImageResource(icon1);
            ivCommon1.setOnClickListener(clickIcon1);
        }

        if (icon2 != 0) {
            ImageView ivCommon2 = (ImageView) root.findViewById(R.id.title_iv_btn_2);
            ivCommon2.setVisibility(View.VISIBLE);
            ivCommon2.setImageResource(icon2);
            ivCommon2.setOnClickListener(clickIcon2);
        }

        if (!LText.empty(commonText)) {
            MTextView tvCommon3 = (MTextView) root.findViewById(R.id.title_tv_btn_3);
            tvCommon3.setText(commonText);
            tvCommon3.setVisibility(View.VISIBLE);
            tvCommon3.setOnClickListener(clickText);
        }
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    /**
     * Exceptions such as the IllegalArgumentException for an unregistered receiver are swallowed,
     * so repeated calls are harmless.
     */
    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void showProgressDialog(int messageResId) {
        String message = getResources().getString(messageResId);
        showProgressDialog(message);
    }

    @Override
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    @Override
    public void showProgressDialog(int messageResId, boolean cancelable) {
        String message = getResources().getString(messageResId);
        showProgressDialog(message, cancelable);
    }

    @Override
    public void showProgressDialog(String message, boolean cancelAble) {
        // Nothing is shown without a live activity or with an empty message, including an empty
        // string resource from the int overloads.
        if(activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) return;
        if(progressDialog == null) {
            progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        }
        progressDialog.setCancelable(cancelAble);
        // Any dismissal routes to dismissProgressDialog, which nulls the field, so the dismissed
        // dialog is not reused and the next show builds a new one.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissProgressDialog();
            }
        });
        progressDialog.setTitleText(message);
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
       if(progressDialog != null && progressDialog.isShowing() ) {
           progressDialog.dismiss();
       }
        // Cleared even when no dialog was showing, so the next show starts from a new dialog.
        progressDialog = null;
    }

    /**
     * 给fragment使用
     */
    public <T extends View> T find(View parent, int viewID) {
        // Unchecked cast: a wrong type argument fails with ClassCastException where the result is
        // assigned.
        return (T) parent.findViewById(viewID);
    }

    /**
     * Returns null; results reach callback, whose listener is replaced here. The first call shows
     * the fixed loading message and ignores mesg; later calls show mesg, so an empty mesg shows no
     * dialog.
     */
    public <T> T request(final retrofit2.Call<T> call, Callback<T> callback, String mesg) {
        if(mIs1RequestData) {
            showProgressDialog("加载中");
        } else {
            showProgressDialog(mesg);
        }
        mCalls.add(call);
        callback.setCallbackListener(new CallbackListener() {
            public void onOk(Response response) {
                requestDone();
                mCalls.remove(call);
                if(mIs1RequestData) {
                    showContent();
                    mIs1RequestData = false;
                }
                dismissProgressDialog();
                // An HTTP error status comes without a body.
                if (response.body() == null) {
                    t(getServerError());
                }
            }

            public void onError(Throwable tr) {
                requestDone();
                mCalls.remove(call);
                dismissProgressDialog();
                // Connection, unknown-host and other IO failures give the network message.
                // MalformedJsonException gives the server message and is tested before IOException
                // because it is one. Other throwables show nothing. showHttpError and showBizError
                // toast the same text as the later-request branches.
                if (tr instanceof ConnectException) {
                    if (mIs1RequestData) {
                        showHttpError();
                    } else {
                        t(getHttpError());
                    }
                } else if (tr instanceof MalformedJsonException) {
                    if (mIs1RequestData) {
                        showBizError();
                    } else {
                        t(getServerError());
                    }
                } else if (tr instanceof UnknownHostException) {
                    if (mIs1RequestData) {
                        showHttpError();
                    } else {
                        t(getHttpError());
                    }
                } else if (tr instanceof IOException) {
                    if (mIs1RequestData) {
                        showHttpError();
                    } else {
                        t(getHttpError());
                    }
                }
                // Cleared after any failure, so a failed first load never reaches showContent.
                mIs1RequestData = false;
            }
        });
        call.enqueue(callback);
        return null;
    }

    private void showBizError() {
        t(getServerError());
    }

    private void showHttpError() {
        t(getHttpError());
    }

    /**
     * Hook run once, on the first successful request; empty here.
     */
    protected void showContent() {

    }

    /**
     * Hook run at the start of every success or failure callback; empty here.
     */
    protected void requestDone() {

    }

    private String getHttpError(){
        return "网络异常，请检查网络后重试";
    }

    private String getServerError() {
        return "服务器异常，请稍后重试";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager after detach, so a later attach
            // does not reuse the one from the old host. If the field is absent or inaccessible,
            // detach throws RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null or empty messages produce no toast, nor does a fragment no longer attached.
     */
    public void t(String mesg) {
        if(!TextUtils.isEmpty(mesg) && getActivity() != null) {
            Toast.makeText(getActivity(), mesg, Toast.LENGTH_SHORT).show();
        }
    }
}
