package com.zenralix.security.service.uploader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

/**
 * Registered by DownloadHandler while there is no network; when a network is connected again it
 * unregisters itself and lets the handler schedule the queued downloads (message 3).
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    final DownloadManager manager;

    ConnectivityReceiver(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = manager.connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            manager.unregisterConnectivityReceiver();
            manager.handler.sendEmptyMessage(3);
        }
    }
}
