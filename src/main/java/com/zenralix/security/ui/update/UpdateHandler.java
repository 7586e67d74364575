/*
 * Handles the update-check result on the activity's handler. It first dismisses the progress
 * dialog, then shows a dialog that cannot be cancelled. A null result, or a what of 1 whose
 * version is not newer, gets the no-update message with OK. Otherwise it records the download URL,
 * creates a broadcast pendingIntent and offers Download or Cancel. Every button in these dialogs
 * finishes the activity.
 */
package com.zenralix.security.ui.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenralix.security.service.report.DeviceUtils;
import com.zenralix.security.service.report.UpdateInfo;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.AlertDialogBuilder;

import java.net.URL;

final class UpdateHandler extends Handler {
    final UpdateManagerActivity activity;

    UpdateHandler(UpdateManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Dismissed on every message, including those that show no dialog afterwards.
        activity.progressDialog.dismiss();

        UpdateInfo info = (UpdateInfo) message.obj;
        // A null UpdateInfo is reported to the user as no update being available.
        if (info == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity).clearIcon();
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.Update_NoUpdate);
            builder.setPositiveButton(android.R.string.ok, new OkClickListener(
                    activity));
            builder.setNotCancelable();
            builder.create().show();
            return;
        }
        // UpdateResultListener always sends what 1. A non-null message with any other what only
        // dismisses the progress dialog.
        switch (message.what) {
        case 1:
            String remoteBuild = info.getMainVersion().getVersionName();
            AlertDialogBuilder builder = null;
            String description = null;
            // isNewerVersion also returns false for a version name that cannot be parsed, so a
            // name such as "1.2" reaches the no-update branch.
            if (!UpdateManagerActivity.isNewerVersion(remoteBuild)) {
                builder = new AlertDialogBuilder(activity).clearIcon();
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.Update_NoUpdate);
                builder.setPositiveButton(android.R.string.ok, new OkClickListener(
                        activity));
                builder.setNotCancelable();
                builder.create().show();
                return;
            }
            description = info.getDescription().getText();
            // Stored in the static field that UpdateManagerActivity.start passes to
            // DownloadManager.findTask.
            UpdateManagerActivity.updateUrl = info.getDownloadUrl().getText();
            String content = activity.getString(
                    R.string.Update_MainVersion, DeviceUtils
                            .formatVersion(remoteBuild), description);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing broadcast
            // PendingIntent and updates its extras.
            activity.pendingIntent = PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "com.zenralix.security.intent.upgrade.main"),
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // A malformed URL, or any failure while building the dialog, finishes the activity
            // without showing anything.
            try {
                URL url = new URL(UpdateManagerActivity.updateUrl);

                builder = new AlertDialogBuilder(activity).clearIcon();
                builder.setTitle(R.string.app_name);
                builder.setMessage(content);
                builder.setPositiveButton(R.string.Update_Download, new DownloadClickListener(activity, url,
                        "com.zenralix.security.apk", activity.getString(R.string.Update_Main_Title)));
                builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(activity));
                builder.setNotCancelable();
                builder.create().show();
            } catch (Exception e) {
                activity.finish();
            }
            break;
        }
    }
}
