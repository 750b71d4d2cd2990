/*
 * Posts app notifications and decides whether each one may vibrate and play sound.
 * showNotification builds the notification and asks two things: whether addVibrateAndSound allows
 * it under a 3-second throttle, and whether getNotifyVibrateAndSound says the user has it on. It
 * then posts under one fixed id, so each new notification replaces the one before it. The user
 * setting is cached in a static Boolean and stored through SP. All callers share these static
 * fields.
 */
package com.veldanex.captain.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.veldanex.captain.R;
import com.zalsara.lbase.util.SP;

public class NotifyUtils {
    private static final String VIBRATE_AND_SOUND_TAG = "com.hpbr.directhires.VIBRATE_AND_SOUND_TAG";

    /**
     * Time in ms of the last call allowed to vibrate; starting at 0 lets the first call pass.
     */
    private static long LAST_VIBRATE_TIME = 0;
    /**
     * Badge count put on each notification. Only showNotification changes it, raising it by one
     * per call, and nothing here lowers it.
     */
    private static int mNoneReaderNumber = 0;
    /**
     * null means the setting has not been read from SP yet; the getter or the setter fills it in.
     */
    private static Boolean isNotifyVibrateAndSound = null;

    public static final void showNotification(Context context, String ticker, String contentTitle, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        if (Build.VERSION.SDK_INT <= 19) {
            builder.setSmallIcon(R.mipmap.logo);
        } else {
            builder.setSmallIcon(R.mipmap.logo);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
        builder.setTicker(ticker);
        builder.setContentTitle(contentTitle);
        builder.setContentText(text);
        builder.setAutoCancel(true);

        // The request code is fixed and FLAG_UPDATE_CURRENT is set, so all notifications share one
        // PendingIntent whose extras are replaced by the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        // addVibrateAndSound is evaluated first, so the throttle timestamp moves forward even when
        // the user setting turns sound off.
        if (addVibrateAndSound() && NotifyUtils.getNotifyVibrateAndSound()) {
            // Pattern: start at once, vibrate 200 ms, pause 200 ms, vibrate 200 ms.
            builder.setVibrate(new long[]{0, 200, 200, 200});
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            builder.setVibrate(null);
            builder.setDefaults(0);
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        notification.number = ++mNoneReaderNumber;
        // The id is the same each time, so a new notification replaces any earlier one still
        // shown.
        manager.notify(0, notification); // 参数1 是定义通知的Id
    }

    public static Intent getDefaultIntent(Context ctx, Class<?> target) {
        Intent intent = new Intent(ctx, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Returns true at most once per 3000 ms and updates the timestamp only when it does. E.g.
     * calls at 10000, 11000 and 13500 ms give true, false, true.
     */
    public static boolean addVibrateAndSound() {
        long curTime = System.currentTimeMillis();
        if (curTime - LAST_VIBRATE_TIME > 3000) {
            LAST_VIBRATE_TIME = curTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes to SP only when nothing is cached yet or the value differs from the cache.
     */
    public static void setNotifyVibrateAndSound(boolean notifyVibrateAndSound) {
        if (isNotifyVibrateAndSound == null || isNotifyVibrateAndSound != notifyVibrateAndSound) {
            isNotifyVibrateAndSound = notifyVibrateAndSound;
            SP.get().putBoolean(VIBRATE_AND_SOUND_TAG, notifyVibrateAndSound);
        }
    }

    public static boolean getNotifyVibrateAndSound() {
        if (isNotifyVibrateAndSound == null) {
            // Falls back to true when nothing was stored.
            isNotifyVibrateAndSound = SP.get().getBoolean(VIBRATE_AND_SOUND_TAG, true);
        }
        return isNotifyVibrateAndSound;
    }

}
