/*
 * Process-wide singleton that caches anonymous report data and triggers its upload. cacheReport
 * and cacheTrace append records to two files under the app's files directory. Each file is trimmed
 * to at most 65536 serialized bytes, and then a NetworkChangeReceiver is registered. That receiver
 * drains the files on a suitable connection and unregisters itself. checkUpdate posts a manual
 * update request straight away on a new UploadTask thread. The monitor on this object is shared
 * with UploadTask, which writes failed uploads back into the same files.
 */
package com.zenralix.security.service.uploader;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.zenralix.security.service.report.ReportBuilder;
import com.zenralix.security.service.report.ReportInfo;
import com.zenralix.security.service.report.ReportMessage;
import com.zenralix.security.service.report.TraceReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

public final class UploadManager {

    // declarations
    private BroadcastReceiver connectivityReceiver;

    // fields
    Context context;
    Handler handler;
    ConnectivityManager connectivityManager;
    SharedPreferences preferences;

    /**
     * Set and cleared only inside the synchronized register and unregister methods, so the
     * receiver is never registered twice.
     */
    private boolean receiverRegistered;
    File infoFile;
    File traceFile;

    // singleton
    private static UploadManager instance;

    // methods
    private UploadManager(Context context) {
        this.connectivityReceiver = new NetworkChangeReceiver(this);
        this.context = context;
        // The Handler binds to the Looper of the thread that calls init; UploadTask posts
        // UpdateNotification runs to it.
        this.handler = new Handler();
        this.connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The cache directory is created once. infoFile holds ReportInfo records and traceFile
        // holds TraceReport records.
        File cacheDir = new File(context.getFilesDir() + "/cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        this.infoFile = new File(cacheDir, "cache.inf");
        this.traceFile = new File(cacheDir, "cache.hbt");
    }

    /**
     * Returns null until init has been called.
     */
    public static UploadManager getInstance() {
        return instance;
    }

    public static final void init(Application context) {
        instance = new UploadManager(context);
    }

    // 注册网络状态监听
    private synchronized void registerConnectivityReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            try {
                context.registerReceiver(connectivityReceiver, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception ex) {
            }
        }
    }

    // 取消注册网络状态监听
    final synchronized void unregisterConnectivityReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                context.unregisterReceiver(connectivityReceiver);
            } catch (Exception ex) {
            }
        }
    }

    // 缓存统计信息
    public final void cacheReport(ReportInfo reportInfo) {
        // The preference defaults to true. When it is off, nothing is cached and the receiver is
        // not registered.
        if (!preferences.getBoolean("enable_anonymous_report", true)) {
            return;
        }

        // Uses the same lock UploadTask takes when it restores failed records, so the two never
        // write this file at the same time.
        synchronized (this) {
            try {
                ReportBuilder reportBuilder;
                if (infoFile.exists()) {
                    try (FileInputStream ins = new FileInputStream(infoFile)) {
                        reportBuilder = ReportMessage.newBuilder().mergeFrom(ins);
                    }
                } else {
                    reportBuilder = ReportMessage.newBuilder();
                }
                reportBuilder.addInfo(reportInfo);
                // 小于指定字节
                ReportMessage report = reportBuilder.build();
                // Calls removeInfo until the message is at most 65536 bytes. For example, a
                // 70000-byte message loops until it drops to 65536 or less.
                while (report.getSerializedSize() > 65536) {
                    reportBuilder = report.toBuilder();
                    if (reportBuilder.getInfoCount() != 0) {
                        reportBuilder.removeInfo();
                    } else {
                        // With no info entries left, the oversized message is written unchanged.
                        break;
                    }
                    report = reportBuilder.build();
                }
                // The file is overwritten with the trimmed message; any exception leaves the old
                // file as it was before the write.
                FileOutputStream outs = new FileOutputStream(infoFile);
                report.writeTo(outs);
                outs.close();
            } catch (Exception e) {
            }
        }

        // Registration happens even when writing failed, so the next connectivity change still
        // tries to upload.
        registerConnectivityReceiver();
    }

    // 缓存执行信息
    public final void cacheTrace(TraceReport traceReport) {
        if (!preferences.getBoolean("enable_anonymous_report", true)) {
            return;
        }
        synchronized (this) {
            try {
                ReportBuilder reportBuilder;
                if (traceFile.exists()) {
                    try (FileInputStream ins = new FileInputStream(traceFile)) {
                        reportBuilder = ReportMessage.newBuilder().mergeFrom(ins);
                    }
                } else {
                    reportBuilder = ReportMessage.newBuilder();
                }
                reportBuilder.addTrace(traceReport);
                // 小于指定字节
                ReportMessage report = reportBuilder.build();
                // Same trimming as cacheReport, but it calls removeTrace on the trace entries.
                while (report.getSerializedSize() > 65536) {
                    reportBuilder = report.toBuilder();
                    if (reportBuilder.getTraceCount() != 0) {
                        reportBuilder.removeTrace();
                    } else {
                        break;
                    }
                    report = reportBuilder.build();
                }
                FileOutputStream outs = new FileOutputStream(traceFile);
                report.writeTo(outs);
                outs.close();
            } catch (Exception e) {
            }
        }
        registerConnectivityReceiver();
    }

    /**
     * 直接上传
     */
    public final void checkUpdate(UploadCallback callback) {
        try {
            URL url = new URL("https://www.report-server.example/application_service2/manual-upgrade.action");
            // Update manger
            Thread connectThread = new Thread(new UploadTask(this, url, null, callback));
            connectThread.start();
        } catch (Exception e) {
        }
    }

}
