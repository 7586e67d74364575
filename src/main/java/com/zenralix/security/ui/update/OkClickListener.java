/*
 * Dialog handler for the OK button of the no-update dialog. It finishes UpdateManagerActivity, so
 * the check ends with that dialog.
 */
package com.zenralix.security.ui.update;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    final UpdateManagerActivity activity;

    OkClickListener(UpdateManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
