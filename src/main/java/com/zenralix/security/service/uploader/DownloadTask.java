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
        helper = new DownloadNotification(downloadmanager, this);
        intent = pendingIntent;
    }

    public final void showPrompt() {
        Intent intent1 = new Intent(manager.context, DownloadPromptActivity.class);
        intent1.putExtra(DownloadManager.EXTRA_DESC, description);
        intent1.putExtra(DownloadManager.EXTRA_URL, info.url.toString());
        intent1.putExtra(DownloadManager.EXTRA_SHOWFAILURE, false);
        intent1.addFlags(0x10000000);
        manager.context.startActivity(intent1);
    }

    DownloadRecord info;

    DownloadThread thread;

    DownloadNotification helper;

    final DownloadManager manager;

    String description;

    PendingIntent intent;
}
