/*
 * Update callback that forwards the result to the activity's handler as a message with what 1 and
 * the UpdateInfo, which may be null, as obj. The handler then processes it on its own thread.
 */
package com.zenralix.security.ui.update;

import com.zenralix.security.service.report.UpdateInfo;
import com.zenralix.security.service.uploader.UploadCallback;

final class UpdateResultListener implements UploadCallback {
    final UpdateManagerActivity activity;

    UpdateResultListener(UpdateManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(UpdateInfo info) {
        activity.handler.obtainMessage(1, info).sendToTarget();
    }
}
