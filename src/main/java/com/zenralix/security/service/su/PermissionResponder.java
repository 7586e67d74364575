/*
 * Asks the user whether an app may use root, on its own thread, then logs the answer, optionally
 * stores it, and sends a one-character verdict over an abstract local socket. SuContentProvider
 * starts it with the caller's pid and package record when the stored action calls for a prompt,
 * and hands back its "prompt" file while this runs. The dialog result must exist before logging,
 * caching and the socket write, since all three read its action.
 */
package com.zenralix.security.service.su;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.zenralix.security.bean.EventLog;
import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.privacy.PrivacyLogStore;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.privacy.PrivacyEventDialog;
import com.zenralix.security.ui.privacy.PrivacyRequest;
import com.zenralix.security.ui.privacy.PrivacyResult;

import java.io.IOException;
import java.io.OutputStreamWriter;

final class PermissionResponder implements Runnable {

    public PermissionResponder(SuContentProvider provider, int pid, PackageRecord app) {
        this.provider = provider;
        this.pid = pid;
        this.app = app;
    }

    @Override
    public final void run() {
        PrivacyRequest privacyRequest = new PrivacyRequest(false);
        privacyRequest.uid = app.getUid();
        privacyRequest.pid = pid;
        privacyRequest.app = app;
        privacyRequest.permission = HipsPermissions.allGroup.findPermission(512);
        privacyRequest.title = provider.getContext().getString(R.string.HIPS_Perm_ROOT_Title);
        // Detail stays empty, as in the log entries SuContentProvider writes for its reject and
        // accept paths.
        privacyRequest.detail = "";
        PrivacyResult privacyResult = PrivacyEventDialog.getInstance().queryPrivacyDecision(privacyRequest);

        EventLog eventLog = new EventLog(app.getUid(), 512, System.currentTimeMillis(), privacyRequest.title,
                privacyRequest.detail, privacyResult.action);
        PrivacyLogStore.getInstance().addLog(eventLog);
        // Only a remembered answer is written to the flag for permission 512 in the package cache,
        // which is the flag the provider reads on later requests.
        if (privacyResult.remember) {
            PrivacyPackageCache.getInstance().updatePermissionFlags(privacyRequest.app, privacyRequest.permission.getValue(),
                    privacyResult.action);
        }

        LocalSocket socket = new LocalSocket();
        // The name is built from pid and uid, e.g. pid 4321 and uid 10057 give "/4321/10057" in
        // the abstract namespace.
        LocalSocketAddress address = new LocalSocketAddress(String.format("/%1$d/%2$d", pid, app.getUid()), LocalSocketAddress.Namespace.ABSTRACT);
        try {
            socket.connect(address);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            // write(int) sends one character: code 1 when the action is 2, which is also the
            // action the provider logs on accept, and code 0 for any other action.
            outputStreamWriter.write(privacyResult.action == 2 ? 1 : 0);
            // Closing the writer flushes the character before the socket itself is closed.
            outputStreamWriter.close();
        } catch (Exception e) {
        } finally {
            // Connect and write failures are swallowed above, and the socket is closed on every
            // path.
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    final SuContentProvider provider;

    private int pid;
    private PackageRecord app;
}
