package com.zenralix.security.service.uploader;

import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.net.URL;

final class DownloadHandler extends Handler {

    DownloadHandler(DownloadManager downloadmanager) {
        super();
        this.manager = downloadmanager;
    }

    // Messages: 1 enqueue, 2 cancel, 3 schedule, 4 finished, 5 failed, 6 progress
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 3: // '\003'
                removeMessages(3);
                NetworkInfo networkinfo = manager.connectivityManager.getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnected()) {
                    for (int j = 0; j < manager.tasks.size(); j++) {
                        URL url = (URL) manager.tasks.firstKey();
                        DownloadTask downloadtask = (DownloadTask) manager.tasks.get(url);
                        if (downloadtask.info.retryCount >= 5) {
                            manager.tasks.remove(downloadtask.info.url);
                            DownloadListener downloadlistener1 = downloadtask.helper;
                            if (downloadlistener1 != null)
                                downloadlistener1.onStateChanged(downloadtask.info.url, 4, DownloadManager.REASON_RETRYFAILURE);
                        } else if (downloadtask.thread == null) {
                            if (downloadtask.info.retryCount == 0) {
                                DownloadListener downloadlistener2 = downloadtask.helper;
                                if (downloadlistener2 != null)
                                    downloadlistener2.onStateChanged(downloadtask.info.url, 1, 0);
                            }
                            downloadtask.thread = new DownloadThread(manager, downloadtask);
                            downloadtask.thread.start();
                        }
                    }

                } else if (!manager.receiverRegistered) {
                    manager.receiverRegistered = true;
                    try {
                        manager.context.registerReceiver(manager.connectivityReceiver, new IntentFilter(
                                "android.net.conn.CONNECTIVITY_CHANGE"));
                    } catch (Exception exception) {
                        // empty catch block
                    }
                }
                break;

            case 4: // '\004'
                DownloadTask downloadtask1 = (DownloadTask) manager.tasks.get(message.obj);
                if (downloadtask1 != null) {
                    downloadtask1.thread = null;
                    manager.tasks.remove(message.obj);
                    DownloadListener downloadlistener = downloadtask1.helper;
                    if (downloadlistener != null)
                        downloadlistener.onStateChanged(downloadtask1.info.url, 3, 0);
                    sendEmptyMessage(3);
                }
                break;

            case 5: // '\005'
                int i = message.arg1;
                DownloadTask downloadtask2 = (DownloadTask) manager.tasks.get(message.obj);
                if (downloadtask2 != null) {
                    downloadtask2.thread = null;
                    if (i == 1 || i == 3) {
                        manager.tasks.remove(message.obj);
                        DownloadListener downloadlistener3 = downloadtask2.helper;
                        if (downloadlistener3 != null)
                            downloadlistener3.onStateChanged(downloadtask2.info.url, 4, i);
                    } else {
                        downloadtask2.info.retryCount++;
                        DownloadListener downloadlistener4 = downloadtask2.helper;
                        if (downloadlistener4 != null)
                            downloadlistener4.onStateChanged(downloadtask2.info.url, 5, 0);
                    }
                    sendEmptyMessage(3);
                }
                break;

            case 1:
                DownloadTask downloadtask3 = (DownloadTask) message.obj;
                manager.tasks.put(downloadtask3.info.url, downloadtask3);
                downloadtask3.showPrompt();
                DownloadListener downloadlistener6 = downloadtask3.helper;
                if (downloadlistener6 != null)
                    downloadlistener6.onStateChanged(downloadtask3.info.url, 0, 0);
                sendEmptyMessage(3);
                break;

            case 2:
                DownloadTask downloadtask4 = (DownloadTask) manager.tasks.get(message.obj);
                if (downloadtask4 != null) {
                    if (downloadtask4.thread != null) {
                        downloadtask4.thread.cancelled = true;
                        downloadtask4.thread.interrupt();
                        downloadtask4.thread = null;
                    }
                    manager.tasks.remove(message.obj);
                    DownloadListener downloadlistener5 = downloadtask4.helper;
                    if (downloadlistener5 != null)
                        downloadlistener5.onStateChanged(downloadtask4.info.url, 2, 0);
                    sendEmptyMessage(3);
                }
                break;

            case 6:
                DownloadTask downloadtask = (DownloadTask) manager.tasks.get(message.obj);
                if (downloadtask != null) {
                    DownloadListener downloadlistener =
                    downloadtask.helper;
                    if (downloadlistener != null) {
                        downloadlistener.onProgress(downloadtask.info.url, message.arg1, message.arg2, downloadtask.info.downloadPart,
                                downloadtask.info.lastCheck);
                    }
                }
                break;
        }
    }

    final DownloadManager manager;
}
