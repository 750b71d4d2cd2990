/*
 * Static helpers that report device and build facts: the current process name, version names and
 * channel from BuildConfig, phone model, OS release, hardware acceleration support and a device
 * id.
 */
package com.veldanex.captain.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.veldanex.captain.BuildConfig;

/**
 * 设备与应用信息
 */
public class MobileUtil {

    /**
     * 当前进程名，取不到时返回null
     */
    public static String getCurProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null; otherwise this process is found by matching its
        // pid.
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getShowVersionName() {
        return BuildConfig.APP_SHOW_VERSION_NAME;
    }

    public static String getVersion() {
        return BuildConfig.APP_VERSION_NAME;
    }

    public static String getChannel() {
        // The build flavor serves as the channel name.
        return BuildConfig.FLAVOR;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isSupportHardwareAccelerate() {
        // Hardware acceleration needs API 11 (Honeycomb) or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static String getUniqId(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }
}
