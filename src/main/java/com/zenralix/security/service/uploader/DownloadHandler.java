/*
 * Runs the download queue's state machine on the handler's looper thread; in the shown code only
 * this handler adds or removes entries in DownloadManager.tasks. Messages 1 (enqueue) and 2
 * (cancel) come from DownloadManager, while 4 (finished), 5 (failed, reason in arg1) and 6
 * (progress) come from DownloadThread, with the task's URL as obj except for 1, which carries the
 * task. Every state change posts 3, which starts a thread for idle tasks when a network is
 * connected, or registers the connectivity receiver when it is not. Listeners hear each transition
 * through DownloadListener.
 */
package com.zenralix.security.service.uploader;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.net.URL;

final class DownloadHandler extends Handler {

    DownloadHandler(DownloadManager downloadmanager) {
        // The no-argument Handler binds to the looper of the constructing thread, so
        // DownloadManager must be built on a thread that has one.
        super();
        this.manager = downloadmanager;
    }

    // Messages: 1 enqueue, 2 cancel, 3 schedule, 4 finished, 5 failed, 6 progress
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                // Pending 3 messages are dropped so a burst of state changes collapses into one
                // scheduling pass.
                removeMessages(3);
                NetworkInfo networkinfo = manager.connectivityManager.getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnected()) {
                    for (int j = 0; j < manager.tasks.size(); j++) {
                        URL url = (URL) manager.tasks.firstKey();
                        DownloadTask task = (DownloadTask) manager.tasks.get(url);
                        // A task with five recorded retries is dropped as RETRYFAILURE; a task
                        // whose thread is set is left running.
                        if (task.info.retryCount >= 5) {
                            manager.tasks.remove(task.info.url);
                            DownloadListener listener = task.notification;
                            if (listener != null)
                                listener.onStateChanged(task.info.url, DownloadManager.STATE_FAILED, DownloadManager.REASON_RETRYFAILURE);
                        } else if (task.thread == null) {
                            // Only the first attempt reports RUNNING, since retries were already
                            // reported as RETRY in case 5.
                            if (task.info.retryCount == 0) {
                                DownloadListener listener = task.notification;
                                if (listener != null)
                                    listener.onStateChanged(task.info.url, DownloadManager.STATE_RUNNING, 0);
                            }
                            task.thread = new DownloadThread(manager, task);
                            task.thread.start();
                        }
                    }

                } else if (!manager.receiverRegistered) {
                    // The flag keeps the receiver from being registered twice while offline;
                    // unregisterConnectivityReceiver clears it.
                    manager.receiverRegistered = true;
                    try {
                        manager.context.registerReceiver(manager.connectivityReceiver, new IntentFilter(
                                ConnectivityManager.CONNECTIVITY_ACTION));
                    } catch (Exception exception) {
                    }
                }
                break;

            case 4:
                // A missing entry means the task was already cancelled or removed, so the message
                // is ignored.
                DownloadTask finishedTask = (DownloadTask) manager.tasks.get(message.obj);
                if (finishedTask != null) {
                    finishedTask.thread = null;
                    manager.tasks.remove(message.obj);
                    DownloadListener listener = finishedTask.notification;
                    if (listener != null)
                        listener.onStateChanged(finishedTask.info.url, DownloadManager.STATE_SUCCEED, 0);
                    sendEmptyMessage(3);
                }
                break;

            case 5:
                int reason = message.arg1;
                DownloadTask failedTask = (DownloadTask) manager.tasks.get(message.obj);
                if (failedTask != null) {
                    failedTask.thread = null;
                    // No SD card and server errors end the task; any other reason adds a retry and
                    // keeps it queued, so after five failures, retryCount 5, the next case 3 pass
                    // fails it.
                    if (reason == DownloadManager.REASON_NOSDCARD || reason == DownloadManager.REASON_SERVERFAILURE) {
                        manager.tasks.remove(message.obj);
                        DownloadListener listener = failedTask.notification;
                        if (listener != null)
                            listener.onStateChanged(failedTask.info.url, DownloadManager.STATE_FAILED, reason);
                    } else {
                        failedTask.info.retryCount++;
                        DownloadListener listener = failedTask.notification;
                        if (listener != null)
                            listener.onStateChanged(failedTask.info.url, DownloadManager.STATE_RETRY, 0);
                    }
                    sendEmptyMessage(3);
                }
                break;

            case 1:
                DownloadTask newTask = (DownloadTask) message.obj;
                // enqueue sends this message only when no task was found for the URL.
                manager.tasks.put(newTask.info.url, newTask);
                // The prompt activity is opened before ENQUEUE is reported to the listener.
                newTask.showPrompt();
                DownloadListener newTaskListener = newTask.notification;
                if (newTaskListener != null)
                    newTaskListener.onStateChanged(newTask.info.url, DownloadManager.STATE_ENQUEUE, 0);
                sendEmptyMessage(3);
                break;

            case 2:
                DownloadTask cancelledTask = (DownloadTask) manager.tasks.get(message.obj);
                if (cancelledTask != null) {
                    // Setting cancelled and interrupting makes the thread leave its read loop and
                    // delete its temp file instead of posting 4 or 5.
                    if (cancelledTask.thread != null) {
                        cancelledTask.thread.cancelled = true;
                        cancelledTask.thread.interrupt();
                        cancelledTask.thread = null;
                    }
                    manager.tasks.remove(message.obj);
                    DownloadListener cancelListener = cancelledTask.notification;
                    if (cancelListener != null)
                        cancelListener.onStateChanged(cancelledTask.info.url, DownloadManager.STATE_INTERRUPTED, 0);
                    sendEmptyMessage(3);
                }
                break;

            case 6:
                // arg1 is the percent and arg2 the bytes per second; the byte counts are read from
                // the task's record when the message is handled.
                DownloadTask progressTask = (DownloadTask) manager.tasks.get(message.obj);
                if (progressTask != null) {
                    DownloadListener progressListener =
                    progressTask.notification;
                    if (progressListener != null) {
                        progressListener.onProgress(progressTask.info.url, message.arg1, message.arg2, progressTask.info.downloadPart,
                                progressTask.info.totalLength);
                    }
                }
                break;
        }
    }

    final DownloadManager manager;
}
