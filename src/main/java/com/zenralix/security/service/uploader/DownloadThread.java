/*
 * Performs one download attempt in the background, resuming from the byte count saved in the
 * task's record and reporting only through messages to the manager's handler: 6 for progress, 4 on
 * success, 5 with a reason on failure. Data goes into the record's temp file, which is renamed to
 * the final file only when counted bytes, file length and expected total all agree.
 * DownloadHandler sets cancelled and interrupts the thread; it then stops reading, deletes the
 * temp file and posts nothing.
 */
package com.zenralix.security.service.uploader;

import android.os.Environment;

import com.zenralix.security.service.apps.ReportSender;

import java.io.BufferedInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;

final class DownloadThread extends Thread {

    public DownloadThread(DownloadManager downloadmanager, DownloadTask downloadtask) {
        super();
        buffer = new byte[8192];
        contentLength = -1L;
        lastModified = -1L;
        cancelled = false;
        manager = downloadmanager;
        task = downloadtask;
    }

    @Override
    public final void run() {
        // Without mounted external storage the attempt fails with NOSDCARD, which the handler
        // treats as final.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            manager.handler.obtainMessage(5, DownloadManager.REASON_NOSDCARD, 0, task.info.url).sendToTarget();
            return;
        }
        Proxy proxy = null;
        // On a WAP network the connection goes through a fixed HTTP proxy.
        if (ReportSender.isWapNetwork(manager.context)) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
        }
        try {
            manager.downloadDir.mkdirs();
            if (proxy != null) {
                connection = (HttpURLConnection) task.info.url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) task.info.url.openConnection();
            }
            // A temp file that is missing or shorter than the saved progress cannot be resumed, so
            // progress restarts at 0.
            if (!task.info.tempFile.exists() || task.info.tempFile.length() < task.info.downloadPart) {
                task.info.downloadPart = 0;
                task.info.saveProgress();
            }
            if (task.info.downloadPart != 0) {
                // Asks only for the remaining bytes, e.g. downloadPart 4096 sends "bytes=4096-".
                connection.setRequestProperty("Range", "bytes=" + task.info.downloadPart + "-");
            }
            contentLength = connection.getContentLength();
            lastModified = connection.getLastModified();
            // Content length counts only the remaining bytes, e.g. 4096 already saved plus 6000
            // returned gives a total of 10096; an unknown length of -1 on a fresh start gives -1.
            task.info.totalLength = contentLength + task.info.downloadPart;
            // getResponseCode sends the request; any status of 300 or above fails as
            // SERVERFAILURE, while a 206 partial reply passes.
            if (connection.getResponseCode() >= 300) {
                manager.handler.obtainMessage(5, DownloadManager.REASON_SERVERFAILURE, 0, task.info.url).sendToTarget();
                return;
            }
            // A negative total or timestamp is reported as a network failure, which the handler
            // retries.
            if ((connection == null || task.info.totalLength < 0 || lastModified < 0) && !cancelled) {
                manager.handler.obtainMessage(5, DownloadManager.REASON_NETWORKFAILURE, 0, task.info.url).sendToTarget();
                return;
            }
            // A fresh download records the server timestamp; a resumed one with a different
            // timestamp restarts from byte 0 on a new connection without a Range header.
            if (task.info.downloadPart == 0) task.info.serverTime = lastModified;
            if (task.info.downloadPart != 0 && lastModified != task.info.serverTime) {
                task.info.downloadPart = 0;
                task.info.saveProgress();
                connection.disconnect();
                if (proxy != null) {
                    connection = (HttpURLConnection) task.info.url.openConnection(proxy);
                } else {
                    connection = (HttpURLConnection) task.info.url.openConnection();
                }
                contentLength = connection.getContentLength();
                lastModified = connection.getLastModified();
                task.info.totalLength = contentLength + task.info.downloadPart;
                task.info.serverTime = lastModified;
                task.info.saveProgress();
            }
            // "rws" writes each update and its metadata synchronously, and seek continues writing
            // where the saved progress ends.
            RandomAccessFile randomaccessfile = new RandomAccessFile(task.info.tempFile, "rws");
            BufferedInputStream bufferedinputstream = new BufferedInputStream(connection.getInputStream());
            long lastReportTime = System.currentTimeMillis();
            long lastReportPart = task.info.downloadPart;
            randomaccessfile.seek(task.info.downloadPart);
            do {
                if (cancelled)
                    break;
                int count = bufferedinputstream.read(buffer, 0, 8192);
                if (count <= 0)
                    break;
                randomaccessfile.write(buffer, 0, count);
                task.info.downloadPart += count;
                // Progress is saved and reported at most every ~500 ms: 2,500,000 of 10,000,000
                // bytes gives 25 percent, and 600,000 bytes in 600 ms gives 1,000,000 bytes per
                // second.
                if (System.currentTimeMillis() - lastReportTime > 500L) {
                    task.info.saveProgress();
                    int percent = (int) ((task.info.downloadPart * 100L) / task.info.totalLength);
                    int speed = (int) (((task.info.downloadPart - lastReportPart) * 1000L) / (System.currentTimeMillis() - lastReportTime));
                    lastReportPart = task.info.downloadPart;
                    lastReportTime = System.currentTimeMillis();
                    manager.handler.obtainMessage(6, percent, speed, task.info.url).sendToTarget();
                }
            } while (true);
            bufferedinputstream.close();
            randomaccessfile.close();
        } catch (Exception exception) {
        }
        // Any exception above, including one caused by the cancel interrupt, falls through to this
        // check.
        if (!cancelled) {
            // Success needs the temp file to exist, with both the counted bytes and its length
            // equal to the total; anything else is a retryable NETWORKFAILURE.
            if (!task.info.tempFile.isFile() || task.info.downloadPart != task.info.totalLength || task.info.tempFile.length() != task.info.totalLength) {
                manager.handler.obtainMessage(5, DownloadManager.REASON_NETWORKFAILURE, 0, task.info.url).sendToTarget();
            } else {
                task.info.clearProgress();
                // An existing final file is removed so the rename can take its place.
                task.info.file.delete();
                task.info.tempFile.renameTo(task.info.file);
                manager.handler.obtainMessage(4, task.info.url).sendToTarget();
            }
        } else {
            // A cancelled attempt drops its saved progress and temp file; the handler has already
            // removed the task.
            task.info.clearProgress();
            task.info.tempFile.delete();
        }
    }

    HttpURLConnection connection;

    byte buffer[];

    DownloadTask task;

    final DownloadManager manager;

    long contentLength;

    long lastModified;

    boolean cancelled;
}
