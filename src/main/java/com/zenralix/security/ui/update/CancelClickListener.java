/*
 * Dialog handler for the update offer's Cancel button. It finishes UpdateManagerActivity without
 * enqueueing a download.
 */
package com.zenralix.security.ui.update;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateManagerActivity activity;

    CancelClickListener(UpdateManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
