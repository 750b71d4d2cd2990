// Stand-in for AndPermission's 1.0 API (com.yanzhenjie.permission; no served version has it):
// with(activity).requestCode(..).permission(..).send() asks the system, and the activity hands the
// answer to onRequestPermissionsResult(..), which tells the PermissionListener.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /**
     * Call from the activity's onRequestPermissionsResult: onSucceed when every permission was
     * granted, else onFailed (also when the request was cancelled and no result came).
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener listener) {
        if (listener == null) return;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onSucceed(requestCode);
        } else {
            listener.onFailed(requestCode);
        }
    }

    public static class Request {
        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Asks the system for the permissions not yet granted; when all are granted already, the
         * activity gets its result at once.
         */
        public void send() {
            int[] results = new int[permissions.length];
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
                if (results[i] != PackageManager.PERMISSION_GRANTED) allGranted = false;
            }
            if (allGranted) {
                activity.onRequestPermissionsResult(requestCode, permissions, results);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }
}
