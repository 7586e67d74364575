/*
 * Bundles one queued download: its record of URL, files and progress, the thread running it or
 * null when idle, the notification listener, a description and a PendingIntent. showPrompt opens
 * DownloadPromptActivity in progress mode for this URL; FLAG_ACTIVITY_NEW_TASK is needed because
 * it is started from the manager's application context rather than an activity.
 */
package com.zenralix.security.service.uploader;

import android.app.PendingIntent;
import android.content.Intent;

import java.net.URL;

public final class DownloadTask {
    public DownloadTask(DownloadManager downloadmanager, URL url, String file, String description, PendingIntent pendingIntent) {
        thread = null;
        manager = downloadmanager;
        this.description = description;
        info = new DownloadRecord(downloadmanager, url, file);
        notification = new DownloadNotification(downloadmanager, this);
        intent = pendingIntent;
    }

    public final void showPrompt() {
        Intent promptIntent = new Intent(manager.context, DownloadPromptActivity.class);
        promptIntent.putExtra(DownloadManager.EXTRA_DESC, description);
        promptIntent.putExtra(DownloadManager.EXTRA_URL, info.url.toString());
        promptIntent.putExtra(DownloadManager.EXTRA_SHOWFAILURE, false);
        promptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.context.startActivity(promptIntent);
    }

    DownloadRecord info;

    /**
     * Set and cleared by DownloadHandler; non-null means an attempt is in flight.
     */
    DownloadThread thread;

    DownloadNotification notification;

    final DownloadManager manager;

    String description;

    PendingIntent intent;
}
