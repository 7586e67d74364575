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

    public PermissionResponder(SuContentProvider suContentProvider, int pIn, PackageRecord paIn) {
        this.provider = suContentProvider;
        this.p = pIn;
        this.pa = paIn;
    }

    @Override
    public final void run() {
        PrivacyRequest privacyRequest = new PrivacyRequest(false);
        privacyRequest.uid = pa.getUid();
        privacyRequest.pid = p;
        privacyRequest.app = pa;
        privacyRequest.permission = HipsPermissions.allGroup.findPermission(512);
        privacyRequest.title = provider.getContext().getString(R.string.HIPS_Perm_ROOT_Title);
        privacyRequest.detail = "";
        PrivacyResult privacyResult = PrivacyEventDialog.getInstance().queryPrivacyDecision(privacyRequest);

        EventLog eventLog = new EventLog(pa.getUid(), 512, System.currentTimeMillis(), privacyRequest.title,
                privacyRequest.detail, privacyResult.action);
        PrivacyLogStore.getInstance().addLog(eventLog);
        if (privacyResult.remember) {
            PrivacyPackageCache.getInstance().updatePermissionFlags(privacyRequest.app, privacyRequest.permission.getValue(),
                    privacyResult.action);
        }

        LocalSocket s = new LocalSocket();
        LocalSocketAddress sa = new LocalSocketAddress(String.format("/%1$d/%2$d", p, pa.getUid()), LocalSocketAddress.Namespace.ABSTRACT);
        try {
            s.connect(sa);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            outputStreamWriter.write(privacyResult.action == 2 ? 1 : 0);
            outputStreamWriter.close();
        } catch (Exception e) {
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // empty catch block
            }
        }
    }

    final SuContentProvider provider;

    private int p;
    private PackageRecord pa;
}
