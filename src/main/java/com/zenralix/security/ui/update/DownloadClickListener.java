/*
 * Dialog handler for the Download button. It passes the URL, target file name, title and the
 * activity's pendingIntent to the DownloadManager singleton's enqueue, then finishes the activity.
 */
package com.zenralix.security.ui.update;

import android.content.DialogInterface;

import com.zenralix.security.service.uploader.DownloadManager;

import java.net.URL;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateManagerActivity activity;
    private final URL url;
    private final String fileName;
    private final String title;

    DownloadClickListener(UpdateManagerActivity activity, URL url,
            String fileName, String title) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.title = title;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // pendingIntent is read at click time. UpdateHandler assigns it before building the dialog
        // that holds this listener.
        DownloadManager.getInstance().enqueue(url, fileName, title,
                activity.pendingIntent);
        activity.finish();
    }
}
