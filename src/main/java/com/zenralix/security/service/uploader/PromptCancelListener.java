package com.zenralix.security.service.uploader;

import android.content.DialogInterface;

final class PromptCancelListener implements DialogInterface.OnClickListener {
    final DownloadPromptActivity activity;

    PromptCancelListener(DownloadPromptActivity activity) {
        this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissAndFinish();
	}

}
