/*
 * Single-instance owner of the download queue: init builds the instance from an Application, and
 * getInstance returns null until then. enqueue and cancel only post messages to DownloadHandler,
 * which changes the URL-keyed task map and starts DownloadThreads; findTask and getTask read the
 * map under this object's lock. It also turns STATE_ and REASON_ codes into string resources for
 * the prompt UI, and holds the context, preferences, download directory, services and connectivity
 * receiver that the package's other classes reach through its fields.
 */
package com.zenralix.security.service.uploader;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;

import com.zenralix.security.shuame.R;

import java.io.File;
import java.net.URL;
import java.util.TreeMap;

public final class DownloadManager {

    private DownloadManager(Context context) {
        connectivityReceiver = new ConnectivityReceiver(this);
        // The handler is created here, so the thread that calls init is the one all queue messages
        // run on.
        handler = new DownloadHandler(this);
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        preferences = context.getSharedPreferences("download_manager", Context.MODE_PRIVATE);
        // Downloads go to a directory named after the package on external storage; DownloadThread
        // creates it with mkdirs.
        downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + context.getPackageName());
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The map is ordered by UrlComparator, so lookups by URL use that comparator rather than
        // URL.equals.
        tasks = new TreeMap(new UrlComparator(this));
    }

    /**
     * Unknown states return 0, which is not a resource id.
     */
    public static final int getStateTextRes(int state) {
        int id = 0;
        switch (state) {
            case STATE_INTERRUPTED:
                id = R.string.DownloadManager_State_INTERRUPTED;
                break;
            case STATE_ENQUEUE:
                id = R.string.DownloadManager_State_ENQUEUE;
                break;
            case STATE_RUNNING:
                id = R.string.DownloadManager_State_RUNNING;
                break;
            case STATE_FAILED:
                id = R.string.DownloadManager_State_FAILED;
                break;
            case STATE_SUCCEED:
                id = R.string.DownloadManager_State_SUCCEED;
                break;
            case STATE_RETRY:
                id = R.string.DownloadManager_State_RETRY;
                break;
        }
        return id;
    }

    public static final DownloadManager getInstance() {
        return instance;
    }

    public static final void init(Application application) {
        instance = new DownloadManager(application);
    }

    /**
     * Unknown reasons, including the 0 default of the prompt intent, return 0.
     */
    public static final int getReasonTextRes(int reason) {
        int id = 0;
        switch (reason) {
            case (REASON_NOSDCARD):
                id = R.string.DownloadManager_Reason_NOSDCARD;
                break;
            case (REASON_NETWORKFAILURE):
                id = R.string.DownloadManager_Reason_NETWORKFAILURE;
                break;
            case (REASON_RETRYFAILURE):
                id = R.string.DownloadManager_Reason_RETRYFAILURE;
                break;
            case (REASON_SERVERFAILURE):
                id = R.string.DownloadManager_Reason_SERVERFAILURE;
                break;
        }
        return id;
    }

    /**
     * A malformed string throws in the URL constructor and is caught, so null means either a bad
     * URL or no task.
     */
    public final synchronized DownloadTask findTask(String urlString) {
        DownloadTask task = null;

        try {
            URL url = new URL(urlString);
            task = (DownloadTask) tasks.get(url);

        } catch (Exception e) {
        }
        return task;
    }

    public final synchronized void cancel(URL url) {
        // Cancellation happens later on the handler thread; until then getTask still returns the
        // task.
        handler.obtainMessage(2, url).sendToTarget();
    }

    /**
     * A URL already queued just reopens its prompt; a new task enters the map only when the
     * handler processes message 1.
     */
    public final synchronized void enqueue(URL url, String file, String description, PendingIntent pendingIntent) {
        DownloadTask task = (DownloadTask) tasks.get(url);

        if (task == null) {
            DownloadTask downloadtask = new DownloadTask(this, url, file, description, pendingIntent);
            handler.obtainMessage(1, downloadtask).sendToTarget();
        } else {
            task.showPrompt();
        }
    }

    public final synchronized DownloadTask getTask(URL url) {
        return (DownloadTask) tasks.get(url);
    }

    /**
     * Runs only while the flag is set and clears it first; exceptions from unregistering are
     * ignored.
     */
    final void unregisterConnectivityReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                context.unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
            }
        }
    }

    private static DownloadManager instance = null;

    Context context;

    Handler handler;

    SharedPreferences preferences;

    File downloadDir;

    NotificationManager notificationManager;

    ConnectivityManager connectivityManager;

    BroadcastReceiver connectivityReceiver;

    /**
     * Raw map from URL to DownloadTask, read by the synchronized getters here and written by
     * DownloadHandler.
     */
    TreeMap tasks;

    /**
     * True while connectivityReceiver is registered; set in DownloadHandler's case 3.
     */
    boolean receiverRegistered;

    /**
     * STATE_ codes are passed to DownloadListener.onStateChanged and mapped by getStateTextRes.
     */
    public static final int STATE_ENQUEUE = 0;

    public static final int STATE_RUNNING = 1;

    public static final int STATE_INTERRUPTED = 2;

    public static final int STATE_SUCCEED = 3;

    public static final int STATE_FAILED = 4;

    public static final int STATE_RETRY = 5;

    /**
     * REASON_ codes travel as arg1 of message 5 and are mapped by getReasonTextRes.
     */
    public static final int REASON_NOSDCARD = 1;

    public static final int REASON_NETWORKFAILURE = 2;

    public static final int REASON_SERVERFAILURE = 3;

    public static final int REASON_RETRYFAILURE = 4;

    /**
     * Intent extras read by DownloadPromptActivity to choose and fill its dialog.
     */
    public static final String EXTRA_DESC = "extra_desc";

    public static final String EXTRA_REASON = "extra_reason";

    public static final String EXTRA_SHOWFAILURE = "extra_show_failure";

    public static final String EXTRA_URL = "extra_url";

}
