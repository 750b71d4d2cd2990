/*
 * Checks runtime permissions against the context held by App and, where it can, asks for a missing
 * one. checkPermissionAndApply returns HOLD when the permission is granted, APPLY after it issues
 * a request, and NONE otherwise. checkPermission only reports yes or no. Both catch any Throwable,
 * log it, and fall back to their negative answer.
 */
package com.veldanex.captain.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.veldanex.captain.base.App;
import com.zalsara.lbase.util.L;

public class PermissionUtil {
    /**
     * NONE means not granted and no request made, or the check threw.
     */
    public static final int NONE = -1;
    public static final int HOLD = 0;
    public static final int APPLY = -999;

    public static int checkPermissionAndApply(String permission, int requestCode) {
        int hasPermission = NONE;
        try {
            Context ctx = App.get().getContext();

            int hasSelf = ContextCompat.checkSelfPermission(ctx, permission);

            if (hasSelf != PackageManager.PERMISSION_GRANTED) {
                // A request needs an Activity; with any other context the result stays NONE.
                if (ctx instanceof Activity) {
                    Activity activity = (Activity) ctx;

                    // Below M nothing is requested and the result stays NONE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean show = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

                        // Requests only when no rationale is due. When one is due, nothing is
                        // asked and NONE comes back, which dial treats as denied.
                        if (!show) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                            hasPermission = APPLY;
                        }
                    }
                }
            } else {
                hasPermission = HOLD;
            }
        } catch (Throwable t) {
            L.e("PermissionUtil", "checkPermissionAndApply error.", t);
        }
        return hasPermission;
    }


    public static boolean checkPermission(String permission) {
        boolean hasPermission = false;
        try {
            Context ctx = App.get().getContext();

            int hasSelf = ContextCompat.checkSelfPermission(ctx, permission);

            if (hasSelf == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Throwable t) {
            L.e("PermissionUtil", "checkPermission error.", t);
        }
        return hasPermission;
    }
}
