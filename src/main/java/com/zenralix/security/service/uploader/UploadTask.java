/*
 * Runnable that posts one multipart request and acts on the reply. run trims the report to 65536
 * bytes and zips it when it is over 4096 bytes. It gets the device info bytes and calls
 * postMultipart. If no callback was given, a newer main version posts an UpdateNotification. If
 * the post failed, the records are merged back into UploadManager's cache files under the
 * manager's lock. The callback, if still reachable, always receives the reply or null.
 */
package com.zenralix.security.service.uploader;

import com.zenralix.security.service.apps.ReportSender;
import com.zenralix.security.service.report.DeviceUtils;
import com.zenralix.security.service.report.ReportBuilder;
import com.zenralix.security.service.report.ReportMessage;
import com.zenralix.security.service.report.UpdateInfoBuilder;
import com.zenralix.security.service.report.UpdateInfo;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.update.UpdateManagerActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UploadTask implements Runnable {
    final UploadManager manager;
    /**
     * Held weakly so a pending request does not keep the caller alive; it is null when no callback
     * was passed, and run uses that to choose the automatic update notice.
     */
    private WeakReference callback;
    private URL url;
    private ReportBuilder report;

    public UploadTask(UploadManager uploadManager, URL url, ReportBuilder report,
            UploadCallback callback) {

        manager = uploadManager;
        this.url = url;
        this.report = report;
        if (callback != null) {
            this.callback = new WeakReference(callback);
        }
    }

    private UpdateInfo postMultipart(URL url, byte[] uuid, byte[] data, boolean zipped) {

        HttpURLConnection connection = null;
        DataOutputStream outs = null;
        InputStream ins = null;

        UpdateInfo response = null;

        outer: {
            try {
                // When ReportSender.isWapNetwork is true, the connection goes through the fixed
                // HTTP proxy given here.
                if (ReportSender.isWapNetwork(manager.context)) {
                    connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress("10.0.0.172", 80)));
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                // "******" is the multipart boundary, and every part separator below must use the
                // same string.
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + "******");
                // Sends the client clock in milliseconds as a decimal string.
                connection.addRequestProperty("LBE-ClienTime", "" + System.currentTimeMillis());

                // Connect and read each time out after 5000 ms, and either timeout ends in a null
                // reply.
                connection.setConnectTimeout(5 * 1000);
                connection.setReadTimeout(5 * 1000);
            } catch (Exception ex) {
                // Any setup failure skips everything and returns null.
                break outer;
            }

            try {
                connection.connect();
            } catch (Exception ex) {
                // A failed connect returns null right away.
                return response;
            }

            outer2: {
                try {
                    outs = new DataOutputStream(connection.getOutputStream());
                } catch (Exception ex) {
                    break outer2;
                }

                try {
                    outs.writeBytes("--" + "******" + "\r\n");
                    outs.writeBytes("Content-Disposition: form-data; name=\"uuid\"; filename=\"uuid\""
                            + "\r\n");
                    outs.writeBytes("Content-Type:" + "application/octet-stream;" + "\r\n\r\n");
                    outs.write(uuid);

                    // The file part is added only when there is data. With no data, the body holds
                    // just the uuid part and the closing boundary. The zipped flag only changes
                    // the file name.
                    if (data != null && data.length != 0) {
                        outs.writeBytes("\r\n");
                        outs.writeBytes("--" + "******" + "\r\n");
                        if (zipped) {
                            outs.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"upload.zip\""
                                    + "\r\n");
                        } else {
                            outs.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"upload\""
                                    + "\r\n");
                        }
                        outs.writeBytes("Content-Type:" + "application/octet-stream;"
                                + "\r\n\r\n");
                        outs.write(data);
                    }
                    outs.writeBytes("\r\n");
                    outs.writeBytes("--" + "******" + "--" + "\r\n");
                    outs.flush();

                    // The reply is read only after the whole body has been flushed.
                    ins = connection.getInputStream();

                    // The reply stays null unless the whole stream parses.
                    response = UpdateInfoBuilder.newBuilder().mergeFrom(ins);

                    ins.close();
                } catch (Exception ex) {
                    break outer2;
                }
            }

            // The streams are closed on both the success path and the failure path.
            try {
                if (outs != null) {
                    outs.close();
                }
                if (ins != null) {
                    ins.close();
                }
            } catch (Exception ex) {

            }
        }
        return response;
    }

    @Override
    public void run() {
        byte[] reportDataBytes = null;
        boolean reportDataCompressed = false;
        ReportMessage reportData = null;
        if (report != null) {
            reportData = report.build();
            // Info entries are dropped first; trace entries are dropped only after no info entries
            // remain. The loop stops at 65536 bytes or when both lists are empty.
            while (reportData.getSerializedSize() > 65536) {
                ReportBuilder builder = reportData.toBuilder();
                if (builder.getInfoCount() > 0) {
                    builder.removeInfo();
                } else if (builder.getTraceCount() > 0) {
                    builder.removeTrace();
                } else {
                    break;
                }
                reportData = builder.build();
            }

            try {
                ByteArrayOutputStream outs = new ByteArrayOutputStream();
                // Messages over 4096 bytes are zipped. A 5000-byte message is sent as
                // "upload.zip", and a 3000-byte one is sent raw as "upload".
                if (reportData.getSerializedSize() > 4096) {
                    reportDataCompressed = true;
                    // Zip the data
                    ZipOutputStream zip = new ZipOutputStream(outs);
                    zip.putNextEntry(new ZipEntry("UploadPackage"));
                    reportData.writeTo(zip);
                    // finish completes the zip data before toByteArray takes the bytes.
                    zip.finish();
                    zip.flush();
                } else {
                    // Raw trace
                    reportData.writeTo(outs);
                }
                // If serialization throws, reportDataBytes stays null and only the uuid part is
                // sent. reportData is still set, so a failed post still restores the records.
                reportDataBytes = outs.toByteArray();
            } catch (Exception ex) {

            }
        }

        // Get UUID
        byte[] uuidBytes = null;
        // Without device info bytes nothing is posted, and the callback is not called.
        if ((uuidBytes = DeviceUtils.buildInfoBytes(manager.context)) == null) {
            return;
        }

        // request update or upload statistics
        UpdateInfo info = postMultipart(url, uuidBytes, reportDataBytes, reportDataCompressed);
        if (info != null) {
            // Only requests without a callback, the report uploads, may raise the automatic update
            // notice.
            if (callback == null) {
                String mainVersionName = info.getMainVersion().getVersionName();

                if (UpdateManagerActivity.isNewerVersion(mainVersionName)) {
                    // UpdateNotification touches the notification service, so it is posted to the
                    // manager's handler rather than run on this thread.
                    manager.handler.post(new UpdateNotification(manager,
                            UpdateManagerActivity.requestMode, manager.context
                                    .getString(R.string.Update_Auto_NewMainVer), manager.context
                                    .getString(R.string.Update_Auto_Detail,
                                            DeviceUtils.formatVersion(mainVersionName))));
                }
            }
        } else if (reportData != null) {
            // upload failed: put the records back into the cache files
            synchronized (manager) {
                // Takes the same lock as cacheReport and cacheTrace. Only the entries that
                // survived the trimming above are written back.
                if (reportData.getInfoCount() > 0) {
                    try {
                        // The traces are cleared so the info file gets only info entries. They are
                        // then combined with whatever was cached while the upload ran.
                        ReportBuilder builder = ReportMessage.newBuilder().mergeFrom(reportData);
                        builder.clearTraces();
                        if (manager.infoFile.exists()) {
                            try (FileInputStream in = new FileInputStream(manager.infoFile)) {
                                builder = builder.mergeFrom(in);
                            }
                        }
                        try (FileOutputStream out = new FileOutputStream(manager.infoFile)) {
                            builder.build().writeTo(out);
                        }
                    } catch (Exception ex) {

                    }
                }
                if (reportData.getTraceCount() > 0) {
                    try {
                        // The mirror of the info branch: the infos are cleared, and the traces are
                        // merged with the current trace file.
                        ReportBuilder builder = ReportMessage.newBuilder().mergeFrom(reportData);
                        builder.clearInfos();
                        if (manager.traceFile.exists()) {
                            try (FileInputStream in = new FileInputStream(manager.traceFile)) {
                                builder = builder.mergeFrom(in);
                            }
                        }
                        try (FileOutputStream out = new FileOutputStream(manager.traceFile)) {
                            builder.build().writeTo(out);
                        }
                    } catch (Exception ex) {

                    }
                }

            }
        }

        // The callback is called on this worker thread with the reply, or null on failure. Nothing
        // happens if the callback has been garbage-collected.
        if (callback != null) {
            final UploadCallback target = (UploadCallback) this.callback.get();
            if (target != null) {
                target.onResult(info);
            }
        }
    }
}
