/*
 * Shows a dialog for one download, chosen by intent extras: a failure message with an OK button,
 * or a live progress view with Background and Cancel buttons. In progress mode the activity
 * attaches itself as listener to the task's notification, so DownloadHandler's callbacks update
 * the bar, status and speed text, and a terminal state closes it. dismissAndFinish is the single
 * exit: it dismisses the dialog, detaches the listener and finishes. onPause calls it too, so the
 * screen closes whenever it leaves the foreground while the download itself keeps going.
 */
package com.zenralix.security.service.uploader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.AlertDialogBuilder;
import com.zenralix.security.ui.widgets.WidgetAlertDialog;

import java.net.URL;

public class DownloadPromptActivity extends Activity implements DownloadListener {

    /**
     * Dismiss errors are ignored; the listener is detached only when a task was looked up, which
     * happens only in progress mode.
     */
    final void dismissAndFinish() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception exception) {
            }
        }
        if (task != null) DownloadNotification.detachListener(task.notification);
        finish();
    }

    @Override
    public final void onStateChanged(URL url, int state, int reason) {
        // ENQUEUE, RUNNING and RETRY show their state text and clear the speed, while FAILED,
        // INTERRUPTED and SUCCEED close the screen.
        switch (state) {
            default:
                statusView.setText(getString(DownloadManager.getStateTextRes(state)));
                speedView.setText("");
                break;

            case DownloadManager.STATE_FAILED:
            case DownloadManager.STATE_INTERRUPTED:
            case DownloadManager.STATE_SUCCEED:
                dismissAndFinish();
                break;
        }
    }

    @Override
    public final void onProgress(URL url, int percent, int speed, long downloadPart, long totalLength) {
        // Byte counts are shown as short sizes, and speed, in bytes per second, gets a "/S"
        // suffix.
        String downloaded = Formatter.formatShortFileSize(this, downloadPart);
        String total = Formatter.formatShortFileSize(this, totalLength);
        progressBar.setProgress(percent);
        statusView.setText(getString(R.string.DownloadManager_Progress, downloaded, total));
        speedView.setText(Formatter.formatShortFileSize(this, speed) + "/S");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // A missing URL extra makes the URL constructor throw, and the catch below finishes
            // the activity.
            url = new URL(intent.getStringExtra(DownloadManager.EXTRA_URL));
            description = intent.getStringExtra(DownloadManager.EXTRA_DESC);
            reason = intent.getIntExtra(DownloadManager.EXTRA_REASON, 0);
            if (intent.getBooleanExtra(DownloadManager.EXTRA_SHOWFAILURE, false)) {
                PromptFailureOkListener listener = new PromptFailureOkListener(this);
                dialog = new AlertDialogBuilder(this).setTitle(getString(R.string.DownloadManager_Failed, description))
                        .setMessage(DownloadManager.getReasonTextRes(reason)).setPositiveButton(android.R.string.ok, listener).create();
                dialog.show();
            } else {
                manager = DownloadManager.getInstance();
                // The task is looked up by URL through the manager's synchronized getter before
                // the listener is attached below.
                task = manager.getTask(url);
                View view = LayoutInflater.from(this).inflate(R.layout.update_prompt, null);
                progressBar = (ProgressBar) view.findViewById(R.id.progress);
                statusView = (TextView) view.findViewById(R.id.status);
                speedView = (TextView) view.findViewById(R.id.speed);
                // A layout without these views is treated like any other setup failure and
                // finishes the activity.
                if (progressBar != null && statusView != null) {
                    PromptDismissListener dismisslistener = new PromptDismissListener(this);
                    PromptCancelDownloadListener cancellistener = new PromptCancelDownloadListener(this);
                    dialog = new AlertDialogBuilder(this).setTitle(getString(R.string.DownloadManager_Hint, description)).setCustomView(view)
                            .setPositiveButton(R.string.DownloadManager_Background, dismisslistener)
                            .setNegativeButton(R.string.DownloadManager_Cancel, cancellistener).setNotCancelable().create();
                    dialog.show();
                    DownloadNotification.attachListener(task.notification, this);
                } else {
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground only detaches the listener and closes the prompt; the download is
        // not cancelled.
        dismissAndFinish();
    }

    private String description;

    DownloadManager manager;

    private int reason;

    private TextView speedView;

    private TextView statusView;

    private DownloadTask task;

    private WidgetAlertDialog dialog;

    private ProgressBar progressBar;

    URL url;
}
