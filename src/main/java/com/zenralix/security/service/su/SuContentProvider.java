/*
 * Answers a su client through openFile alone; every other ContentProvider method is a stub
 * returning 0 or null. A one-segment URI gets a freshly written "validate" file, and a two-segment
 * "pid/uid" URI gets one of three files in app storage whose text, "accept", "reject" or "prompt",
 * is the verdict. The verdict comes from the stored flag for permission 512 in
 * PrivacyPackageCache; a prompt verdict starts a PermissionResponder, which later answers on a
 * local socket. Reject and accept verdicts for known packages are logged to PrivacyLogStore here.
 */
package com.zenralix.security.service.su;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.zenralix.security.bean.EventLog;
import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.privacy.PrivacyLogStore;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.shuame.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class SuContentProvider extends ContentProvider {

    /**
     * Overwrites rather than appends, and try-with-resources closes the writer even when write
     * throws.
     */
    private static void writeFile(File file, String response) throws IOException {
        try (FileWriter fileWriter = new FileWriter(file, false)) {
            fileWriter.write(response);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(Uri uri) {

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        return null;
    }

    @Override
    public boolean onCreate() {

        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Any other authority gets no file.
        if (!"com.zenralix.security.shuame.su".equals(uri.getAuthority())) return null;
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null) {
            return null;
        } else if (pathSegments.size() == 1) {
            try {
                // The file is deleted and rewritten on each call, so the read-only descriptor
                // returned always sees exactly the constant below.
                File file = getContext().getFileStreamPath("validate");
                if (file.exists()) file.delete();
                writeFile(
                        file,
                        "62009D927F30CE6D131CDCC6DB0D76ACC821E4B8EA4679F0142EB84F89EF61CF02930DE6656655C76C7AF7343CF0"
                                + "B2983E227A90D40A3B4338D3F95B3D6EB9B7F6565788F43D0DB6082D05F2146C16A8BA0B5127F3C988EE64CE09D02AA36D04"
                                + "D239FBF9A76339E709FAA76F6C75755BFD377F3D4B575D4D92C244F34304CC4D");
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
            }
        } else if (pathSegments.size() == 2) {
            // PID,UID
            int pid, uid;
            try {
                pid = Integer.parseInt(pathSegments.get(0));
                uid = Integer.parseInt(pathSegments.get(1));
                // Negative ids are refused, and non-numeric segments such as "12/abc" throw in
                // parseInt and also return null.
                if (pid < 0 || uid < 0) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            try {
                File fileAccept = getContext().getFileStreamPath("accept");
                File fileReject = getContext().getFileStreamPath("reject");
                File filePrompt = getContext().getFileStreamPath("prompt");
                // Each verdict file is written once and reused; its content equals its name.
                if (!fileAccept.exists()) writeFile(fileAccept, "accept");
                if (!fileReject.exists()) writeFile(fileReject, "reject");
                if (!filePrompt.exists()) writeFile(filePrompt, "prompt");
                PrivacyPackageCache packageCache = null;
                // The cache may not exist yet, so it is polled up to 10 times one second apart;
                // the call can block about 10 seconds before returning null.
                int attempts = 0;
                while (attempts < 10 && packageCache == null) {
                    packageCache = PrivacyPackageCache.getInstance();
                    if (packageCache == null) SystemClock.sleep(1000L);
                    attempts++;
                }
                if (packageCache == null) return null;
                final PackageRecord record = packageCache.getPackageByUid(uid);
                // try dynamic decision
                if (record != null && record.getUid() >= android.os.Process.FIRST_APPLICATION_UID) {
                    // Fills in a missing flag for 512 before it is turned into an action below.
                    if (record.getFlag(512) == null) packageCache.updatePermissionFlag(record, 512);
                    // Action value 1 prompts, 0 rejects, and any other value falls through to
                    // accept.
                    final int value = HipsPermissions.allGroup.findPermission(512)
                            .getAction(record.getFlag(512)).getValue();
                    if (value == 1) {
                        // The decision runs on a separate thread so openFile can return the prompt
                        // file at once instead of waiting for it.
                        Thread thread = new Thread(new PermissionResponder(this, pid, record));
                        thread.start();
                        // make su client wait
                        return ParcelFileDescriptor.open(filePrompt, ParcelFileDescriptor.MODE_READ_ONLY);
                    } else if (value == 0) {
                        // Logged with action 0, the reject code.
                        EventLog eventLog = new EventLog(record.getUid(), 512,
                                System.currentTimeMillis(), getContext().getString(R.string.HIPS_Perm_ROOT_Title), "", 0);
                        PrivacyLogStore.getInstance().addLog(eventLog);
                        // reject
                        return ParcelFileDescriptor.open(fileReject, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                }
                // System uids below FIRST_APPLICATION_UID and action values other than 0 or 1
                // arrive here and are accepted with a log entry of action 2; a uid with no record
                // is accepted without a log entry.
                if (record != null) {
                    EventLog eventLog = new EventLog(record.getUid(), 512,
                            System.currentTimeMillis(), getContext().getString(R.string.HIPS_Perm_ROOT_Title), "", 2);
                    PrivacyLogStore.getInstance().addLog(eventLog);
                }
                // accept
                return ParcelFileDescriptor.open(fileAccept, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
            }
        }
        // IO failures on either path and URIs with zero or more than two segments end here.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        return 0;
    }

}
