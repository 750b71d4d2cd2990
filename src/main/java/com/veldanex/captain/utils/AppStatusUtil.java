/*
 * On return to the foreground, stores the current time in milliseconds in SP as the recovery time.
 */
package com.veldanex.captain.utils;

import android.content.Context;

import com.zalsara.lbase.util.SP;

public class AppStatusUtil {

    public static void onAppStatusIsForeground(Context context) {
        // 记录恢复时间
        SP.get().putLong("com.hpbr.bosszhipin.SP_RECORD_RECOVERY_TIMER_KEY", System.currentTimeMillis());

    }

    public static void onAppStatusIsBackground() {

    }
}
