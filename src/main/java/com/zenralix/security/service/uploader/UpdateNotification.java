/*
 * Posted to UploadManager's handler by UploadTask when a newer main version is reported. When it
 * runs, it replaces any earlier notification with the fixed id 8. The new notification shows the
 * given title and detail, and tapping it opens UpdateManagerActivity with the stored request mode.
 */
package com.zenralix.security.service.uploader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.update.UpdateManagerActivity;

final class UpdateNotification implements Runnable {
    final UploadManager manager;
    private int requestMode;

    private String title;
    private String detail;
    private int notificationId;

    public UpdateNotification(UploadManager uploadManager, int requestMode, String title,
            String detail) {

        this.manager = uploadManager;
        this.notificationId = 8;
        this.requestMode = requestMode;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public void run() {
        NotificationManager nm = (NotificationManager) manager.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The old notification is cancelled first, so only one update notice is ever shown under
        // this id.
        nm.cancel(notificationId);

        Notification notification = new Notification(R.drawable.ic_download_01, title,
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent updateIntent = new Intent(manager.context, UpdateManagerActivity.class);
        updateIntent.putExtra("request_mode", requestMode);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 and flags 0 are used for every update notice.
        notification.contentIntent = PendingIntent.getActivity(manager.context, 0, updateIntent,
                0);
        notification.contentView = new RemoteViews(manager.context.getPackageName(),
                R.layout.update_auto_notification);
        notification.contentView.setTextViewText(R.id.status, title);
        notification.contentView.setTextViewText(R.id.detail, detail);
        nm.notify(notificationId, notification);
    }
}
