/*
 * Shows one ongoing download-progress notification, built from a custom RemoteViews layout, and
 * updates its bar and percentage text under a fixed id. showProgress must run first:
 * updateProgress and cancelProgress do nothing until it has. After cancelProgress, another
 * showProgress builds a new view.
 */
package com.veldanex.captain.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.veldanex.captain.R;

public class ProgressNotification {

    private Context ctx;
    private Notification notification;
    private NotificationManager nm;
    private RemoteViews remoteView;
    private Notification.Builder builder;
    private boolean isDisplaying = false;
    /**
     * Bar maximum, so progress is read as a percentage.
     */
    private int maxProgress = 100;
    private final int PROGRESS_NOTIFICATION_ID = 0x1001;

    public ProgressNotification(Context ctx) {
        this.ctx = ctx;
        nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showProgress() {
        if (!isDisplaying) {
            remoteView = new RemoteViews(ctx.getPackageName(), R.layout.view_progress_notification);
            remoteView.setProgressBar(R.id.pb_progress, maxProgress, 0, false);
            remoteView.setImageViewResource(R.id.iv_image, R.mipmap.logo);
            remoteView.setTextViewText(R.id.tv_progress, "0%");

            builder = new Notification.Builder(ctx).setTicker("开始下载更新").setSmallIcon(R.mipmap.logo)
                    .setAutoCancel(false);
            builder.setContent(remoteView);

            // Before JELLY_BEAN, Notification.Builder has no build method, so the older
            // getNotification is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }

            nm.notify(PROGRESS_NOTIFICATION_ID, notification);
            isDisplaying = true;
        }
    }

    public void updateProgress(int progress) {
        if (nm != null && isDisplaying) {
            // Only the upper bound is clamped: 150 shows a full bar and the text 100%.
            if (progress > maxProgress) {
                progress = maxProgress;
            }
            remoteView.setProgressBar(R.id.pb_progress, maxProgress, progress, false);
            remoteView.setTextViewText(R.id.tv_progress, progress + "%");
            // Reassigns the updated view and reposts under the same id, which replaces the shown
            // notification instead of adding another.
            notification.contentView = remoteView;
            nm.notify(PROGRESS_NOTIFICATION_ID, notification);
        }

    }

    public void cancelProgress() {
        if (nm != null && isDisplaying) {
            nm.cancel(PROGRESS_NOTIFICATION_ID);
            isDisplaying = false;
        }
    }
}
