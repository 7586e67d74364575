/*
 * Dialog button handler for the failure prompt that dismisses the prompt and finishes the
 * activity.
 */
package com.zenralix.security.service.uploader;

import android.content.DialogInterface;

final class PromptFailureOkListener implements DialogInterface.OnClickListener {
    final DownloadPromptActivity activity;

    PromptFailureOkListener(DownloadPromptActivity activity) {
        this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissAndFinish();
	}

}
