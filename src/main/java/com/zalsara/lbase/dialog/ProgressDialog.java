/*
 * Extends the platform progress dialog with a show overload that sets the message and then
 * displays the dialog.
 */
package com.zalsara.lbase.dialog;

import android.app.Activity;

/**
 * 加载框
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Activity activity) {
        super(activity);
    }

    public void show(String text) {
        setMessage(text);
        show();
    }
}
