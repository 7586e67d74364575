/*
 * Flushes UploadManager's two report caches when connectivity changes. UploadManager registers
 * this receiver after caching something. On Wi-Fi or Ethernet, the info and trace files are merged
 * into one report, deleted, posted on a new UploadTask thread, and the receiver unregisters
 * itself. On any other connected network, only traces are sent, and only when the
 * "send_with_wifi_only" preference is off. The receiver then stays registered while the info file
 * still exists. If an upload fails, UploadTask writes the records back into the files.
 */
package com.zenralix.security.service.uploader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenralix.security.service.report.ReportBuilder;
import com.zenralix.security.service.report.ReportMessage;

import java.io.FileInputStream;
import java.net.URL;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final UploadManager manager;

    NetworkChangeReceiver(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Handles one broadcast at a time, so two quick changes cannot both read the same cache
        // files.
        synchronized (this) {
            NetworkInfo networkInfo = manager.connectivityManager.getActiveNetworkInfo();
            // With no active or connected network nothing happens, and the receiver stays
            // registered for the next change.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {

                    ReportBuilder reportBuilder = ReportMessage.newBuilder();

                    // A missing or unreadable file throws here and the error is dropped, so the
                    // builder simply lacks those records.
                    try (FileInputStream in = new FileInputStream(manager.infoFile)) {
                        reportBuilder.mergeFrom(in);
                    } catch (Exception ex) {

                    }
                    // The file is deleted before the upload result is known. UploadTask restores
                    // the records if the post fails.
                    manager.infoFile.delete();

                    try (FileInputStream in = new FileInputStream(manager.traceFile)) {
                        reportBuilder.mergeFrom(in);
                    } catch (Exception ex) {

                    }
                    manager.traceFile.delete();

                    // Nothing is posted when both caches were empty.
                    if (reportBuilder.getTraceCount() != 0 || reportBuilder.getInfoCount() != 0) {
                        try {
                            URL url = new URL(
                                    "https://www.report-server.example/application_service2/report.action");
                            // The post runs on its own thread, away from the receiver's thread.
                            // The null callback means a successful reply may raise the update
                            // notification.
                            Thread connectThread = new Thread(new UploadTask(manager, url,
                                    reportBuilder, null));
                            connectThread.start();
                        } catch (Exception ex) {

                        }
                    }
                    // Both caches are now empty, so listening stops until the next cacheReport or
                    // cacheTrace registers again.
                    manager.unregisterConnectivityReceiver();

                } else {
                    // the info cache is only sent over Wi-Fi or Ethernet
                    if (!manager.preferences.getBoolean("send_with_wifi_only", false)) {
                        ReportBuilder reportBuilder = ReportMessage.newBuilder();
                        synchronized (manager.traceFile) {
                            try (FileInputStream in = new FileInputStream(manager.traceFile)) {
                                reportBuilder.mergeFrom(in);
                            } catch (Exception ex) {

                            }
                            manager.traceFile.delete();
                        }
                        if (reportBuilder.getTraceCount() != 0) {
                            try {
                                URL url = new URL(
                                        "https://www.report-server.example/application_service2/report.action");
                                Thread connectThread = new Thread(new UploadTask(manager, url,
                                        reportBuilder, null));
                                connectThread.start();
                            } catch (Exception ex) {

                            }
                        }
                    }
                    // The info cache still waits for Wi-Fi or Ethernet, so the receiver stays
                    // registered while that file exists.
                    if (!manager.infoFile.exists()) {
                        manager.unregisterConnectivityReceiver();
                    }
                }
            }
        }
    }

}
