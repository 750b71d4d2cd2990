/*
 * Builds a warning-style SweetAlertDialog from values stored by the setters, and reports button
 * presses through ICommonDialogListener. The setters only record fields, so they must run before
 * showOne or showTwo, which read them when the dialog is built. Each show call creates a fresh
 * dialog. showOne offers a single confirm button, while showTwo adds a cancel button wired to
 * listener.cancel.
 */
package com.veldanex.captain.common.dialog;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalsara.lbase.util.LText;

public class AlertCommonDialog {

    /**
     * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called
     * before showing.
     */
    private boolean isCancelable = true;
    private String title;
    private String message;
    private String yes;
    private String no;
    private Context context;
    private ICommonDialogListener listener;

    public AlertCommonDialog(Context context, ICommonDialogListener listener){
        this.context = context;
        this.listener = listener;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setYes(String yes){
        this.yes = yes;
    }

    public void setNo(String no){
        this.no = no;
    }

    public void setCancelable(boolean isCancelable){
        this.isCancelable = isCancelable;
    }

    public void showOne(){
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog.setCancelable(isCancelable);
        dialog.setTitleText(title);
        if (!LText.empty(message)){
            dialog.setContentText(message);
        }
        dialog.setConfirmText(yes);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // The dialog is dismissed first, so a null listener still closes it and nothing is
                // notified.
                if (listener != null){
                    listener.confirm();
                }
            }
        });
        dialog.show();
    }

    public void showTwo(){
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog.setCancelable(isCancelable);
        dialog.setTitleText(title);
        if (!LText.empty(message)){
            dialog.setContentText(message);
        }
        dialog.setConfirmText(yes);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Unlike showOne, this path closes without the dismiss animation before notifying
                // the listener.
                sweetAlertDialog.dismiss();
                if (listener != null){
                    listener.confirm();
                }
            }
        });
        dialog.setCancelText(no);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                if (listener != null){
                    listener.cancel();
                }
            }
        });

        dialog.show();
    }

    /**
     * Callers must implement both methods even when they only use showOne, which never calls
     * cancel().
     */
    public interface ICommonDialogListener{
        void confirm();
        void cancel();
    }
}
