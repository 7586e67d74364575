/*
 * Receives a download's state changes and progress from DownloadHandler, using DownloadManager's
 * STATE_ and REASON_ codes.
 */
package com.zenralix.security.service.uploader;

import java.net.URL;

interface DownloadListener {

    public abstract void onStateChanged(URL url, int state, int reason);

    public abstract void onProgress(URL url, int percent, int speed, long downloadPart, long totalLength);
}
