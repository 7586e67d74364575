/*
 * Activity that runs an update check. start launches it in a new task unless
 * DownloadManager.findTask finds a task for the stored update URL. onCreate records the day of the
 * check, calls UploadManager.checkUpdate with an UpdateResultListener, and shows a progress dialog
 * that cannot be cancelled. UpdateHandler later dismisses that dialog when the result message
 * arrives.
 */
package com.zenralix.security.ui.update;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.zenralix.security.service.report.DeviceUtils;
import com.zenralix.security.service.time.EpochDays;
import com.zenralix.security.service.uploader.DownloadManager;
import com.zenralix.security.service.uploader.UploadCallback;
import com.zenralix.security.service.uploader.UploadManager;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.ProgressDialog;

public class UpdateManagerActivity extends Activity {
    /**
     * Written as request_mode by start and compared in onCreate. Both read this same static value.
     */
    public static int requestMode = 0;
    PendingIntent pendingIntent = null;
    ProgressDialog progressDialog = null;
    Handler handler = new UpdateHandler(this);
    /**
     * Static so that start can read it without an instance. It is set by UpdateHandler when a
     * newer version is offered.
     */
    static String updateUrl;
    private UploadCallback updateListener = new UpdateResultListener(this);

    static public void start(Context context) {
        if (DownloadManager.getInstance().findTask(updateUrl) != null) {
            return;
        }
        Intent intent = new Intent(context, UpdateManagerActivity.class);
        intent.putExtra("request_mode", requestMode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Parses the remote name as an integer and compares it with the installed version code. For
     * example, "120" against 119 gives true. Equal, lower or non-numeric names, or any exception,
     * give false.
     */
    static public boolean isNewerVersion(String remoteBuild) {
        try {
            if (Integer.parseInt(remoteBuild) > DeviceUtils.getVersionCode()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // The check starts only when the extra matches requestMode. The progress dialog is shown
        // in either case.
        if (intent.getIntExtra("request_mode", 0) == requestMode) {
            // Saves today as a day count since the epoch before the request is made.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt("last_update_check", EpochDays.daysSinceEpoch())
                    .commit();
            UploadManager.getInstance().checkUpdate(updateListener);
        }
        // The result reaches UpdateHandler as a posted message, which runs after onCreate returns.
        // This is why progressDialog is already set when handleMessage dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.clearIcon();
        progressDialog.setMessage(getString(R.string.Update_Check));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
