/*
 * Routes any dialog button click to the activity's dismissAndFinish, whichever button was pressed.
 */
package com.zenralix.security.service.uploader;

import android.content.DialogInterface;

final class PromptDismissListener implements DialogInterface.OnClickListener {
    final DownloadPromptActivity activity;

    PromptDismissListener(DownloadPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissAndFinish();
    }
}
