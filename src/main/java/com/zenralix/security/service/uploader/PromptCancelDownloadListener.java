/*
 * Dialog button handler that cancels a download by handing the hosting activity's url to the
 * activity's manager.
 */
package com.zenralix.security.service.uploader;

import android.content.DialogInterface;

final class PromptCancelDownloadListener implements DialogInterface.OnClickListener {
    final DownloadPromptActivity activity;

    PromptCancelDownloadListener(DownloadPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both fields are read at click time, so the url current at the click is the one
        // cancelled.
        activity.manager.cancel(activity.url);
    }

}
