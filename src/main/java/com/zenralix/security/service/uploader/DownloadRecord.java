/*
 * Keeps the resume data of one download. It names a target file and a temporary file after key in
 * the owner's download directory. It also stores the server time and the downloaded byte count in
 * the owner's preferences under the names key + "_serverTime" and key + "_downloadPart". The
 * constructor loads those values, saveProgress writes them and clearProgress deletes them.
 */
package com.zenralix.security.service.uploader;

import android.content.SharedPreferences;

import java.io.File;
import java.net.URL;

final class DownloadRecord {
    final DownloadManager owner;
    // record data
    String key;
    URL url;
    File file;
    File tempFile;
    long serverTime;
    long downloadPart;
    // runtime
    int retryCount;
    long totalLength;

    public DownloadRecord(DownloadManager owner, URL url, String key) {
        this.owner = owner;
        this.key = key;
        try {
            // Missing preferences give 0; a read exception also leaves both values at 0.
            this.serverTime = owner.preferences.getLong(key + "_serverTime", 0);
            this.downloadPart = owner.preferences.getLong(key + "_downloadPart", 0);
        } catch (Exception ex) {
            this.url = url;
            this.downloadPart = 0;
            this.serverTime = 0;
        }
        this.retryCount = 0;
        this.url = url;

        // For key "abc", data goes to "abc.tmp" and the finished file is "abc".
        this.tempFile = new File(owner.downloadDir, key + ".tmp");
        this.file = new File(owner.downloadDir, key);

    }

    public final void saveProgress() {
        SharedPreferences.Editor editor = owner.preferences.edit();
        editor.putLong(key + "_serverTime", serverTime);
        editor.putLong(key + "_downloadPart", downloadPart);
        // commit writes synchronously, so the calling thread waits until the values are stored.
        editor.commit();
    }

    public final void clearProgress() {
        SharedPreferences.Editor editor = owner.preferences.edit();
        editor.remove(key + "_serverTime");
        editor.remove(key + "_downloadPart");
        editor.commit();
    }

}
