/*
 * Receives the parsed server reply of a manual update check, or null if the request produced no
 * reply.
 */
package com.zenralix.security.service.uploader;

import com.zenralix.security.service.report.UpdateInfo;

public interface UploadCallback {
    public void onResult(UpdateInfo response);
}
