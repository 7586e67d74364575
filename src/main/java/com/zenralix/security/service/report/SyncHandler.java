/*
 * Runs on the sync thread's looper and batches report updates. Messages 10 to 13 and 16 to 19
 * append their payloads to SyncThread's queues, then throttle arms a flush (message 2) delayMillis
 * later and restarts the timer on each new update. After a flush, message 4 uploads and deletes
 * the cache files of earlier days, then re-arms itself for the next day boundary on a clock
 * shifted by ReportManager.firstRunTime. Message 3, posted at start, re-reports the packages that
 * the privacy cache hands back as system or non-system uids, then starts the upload pass.
 */
package com.zenralix.security.service.report;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.service.uploader.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;

final class SyncHandler
        extends Handler
{
    final SyncThread sync;
    /**
     * Current flush delay. It starts at ReportManager.intervalMs, throttle shortens it under load,
     * and message 2 resets it.
     */
    int delayMillis = ReportManager.intervalMs;
    
    SyncHandler(SyncThread paramSync)
    {
        this.sync = paramSync;
    }
    
    // shortens the flush delay while updates keep arriving, then reschedules the flush
    private void throttle()
    {
        // A pending message 2 means updates are arriving faster than the flush delay. Each such
        // update cuts 20 s while the delay is above 60 s, then 1 s while it is above 10 s. For
        // example, 65000 becomes 45000, then 44000, and so on until it stops at 10000.
        if (hasMessages(2)) {
            if (this.delayMillis > 60000) {
                this.delayMillis -= 20000;
            } else if (this.delayMillis > 10000) {
                this.delayMillis -= 1000;
            }
        }
        // Message 1 restarts the flush timer instead of flushing at once.
        sendEmptyMessage(1);
    }
    
    @Override
    public final void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
            case 1:
            {
                // Dropping the pending flush first means a burst of updates yields one flush,
                // delayMillis after the last update.
                removeMessages(2);
                sendEmptyMessageDelayed(2, this.delayMillis);
                break;
            }
            case 2:
            {
                // The next burst starts again from the full interval.
                this.delayMillis = ReportManager.intervalMs;
                // flush returns true when the written cache is dated before today or when writing
                // failed, so the upload pass runs at once.
                if (this.sync.flush()) {
                    sendEmptyMessage(4);
                } else {
                    // Otherwise the upload waits for the next day boundary on the shifted clock.
                    // For example, 20 h into the day it fires 4 h later.
                    sendEmptyMessageDelayed(4, DateUtils.DAY_IN_MILLIS - (System.currentTimeMillis() + ReportManager.firstRunTime) % DateUtils.DAY_IN_MILLIS);
                }
                break;
            }
            case 12:
            {
                this.sync.componentUpdates.add((PolicyEntry)paramMessage.obj);
                throttle();
                break;
            }
            case 19:
            {
                this.sync.providerUpdates.add((PolicyEntry)paramMessage.obj);
                throttle();
                break;
            }
            case 10:
            {
                this.sync.packageRecords.add((PackageUsage)paramMessage.obj);
                throttle();
                break;
            }
            case 11:
            {
                this.sync.packageFlagUpdates.add((PackageFlagEntry)paramMessage.obj);
                throttle();
                break;
            }
            case 13:
            {
                this.sync.hiddenPackages.add((String)paramMessage.obj);
                throttle();
                break;
            }
            case 16:
            {
                this.sync.stringUpdates.add((String)paramMessage.obj);
                throttle();
                break;
            }
            case 18:
            {
                this.sync.textEntries.add((MaskedEntry)paramMessage.obj);
                throttle();
                break;
            }
            case 17:
            {
                this.sync.keyEntries.add((MaskedEntry)paramMessage.obj);
                throttle();
                break;
            }
            case 3:
            {
                PrivacyPackageCache localPrivacyPackageCache = PrivacyPackageCache.getInstance();
                // Non-system uids get bit 256. System uids get both 256 and 8. service.handler is
                // this handler (see SyncThread.run), so these come back here as message 11 and are
                // queued like listener updates.
                HashSet<Integer> localHashSet = localPrivacyPackageCache.takeNonSystemUids();
                if (localHashSet != null) {
                    for (Integer localInteger1 : localHashSet)
                    {
                        PackageRecord localPackageRecord1 = localPrivacyPackageCache.getPackageByUid(localInteger1
                                .intValue());
                        if (localPackageRecord1 != null) {
                            sync.service.handler.obtainMessage(11, new PackageFlagEntry(sync.service,localPackageRecord1.getPackageName(), 256)).sendToTarget();
                        }
                    }
                }
                localHashSet = localPrivacyPackageCache.takeSystemUids();
                if (localHashSet != null) {
                    for (Integer localInteger2 : localHashSet)
                    {
                        PackageRecord localPackageRecord2 = localPrivacyPackageCache.getPackageByUid(localInteger2
                                .intValue());
                        if (localPackageRecord2 != null)
                        {
                            sync.service.handler.obtainMessage(11, new PackageFlagEntry(sync.service,localPackageRecord2.getPackageName(), 256)).sendToTarget();
                            sync.service.handler.obtainMessage(11, new PackageFlagEntry(sync.service,localPackageRecord2.getPackageName(), 8)).sendToTarget();
                        }
                    }
                }
                // Starts the upload pass, which then re-arms itself every day.
                sendEmptyMessage(4);
                break;
            }
            case 4:
            {
                // Offset into the current day on the shifted clock, taken before the file work so
                // the re-arm delay is measured from the start of this pass.
                long l1 = (System.currentTimeMillis() + ReportManager.firstRunTime) % DateUtils.DAY_IN_MILLIS;
                // Any other pending upload pass is dropped, so a single re-arm stays queued.
                removeMessages(4);
                // upload and delete the cache files of earlier days
                try
                {
                    long l2 = System.currentTimeMillis();
                    // Today's prefix is the epoch day count zero-padded to eight digits, matching
                    // flush's file names. For example, day 19000 gives "00019000".
                    String str1 = String.format("%08d", new Object[] { Long.valueOf(l2 / DateUtils.DAY_IN_MILLIS) });
                    File localFile1 = new File(DeviceUtils.getInfoDir(this.sync.service.context));
                    if ((localFile1.exists()) && (localFile1.isDirectory()))
                    {
                        File[] arrayOfFile = localFile1.listFiles(new CacheFileFilter(this.sync, str1));
                        int i = arrayOfFile.length;
                        for (int j = 0; j < i; j++)
                        {
                            File localFile3 = arrayOfFile[j];
                            ReportInfoBuilder localCacheData1;
                            try (FileInputStream localFileInputStream1 = new FileInputStream(localFile3))
                            {
                                localCacheData1 = ReportInfo.newBuilder().mergeFrom(localFileInputStream1);
                            }
                            // A file is deleted only after its report has been handed to
                            // UploadManager. An exception stops the loop and leaves this file and
                            // the remaining ones for the next pass.
                            UploadManager.getInstance().cacheReport(localCacheData1.build());
                            localFile3.delete();
                        }
                    }
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
                // The pass is re-armed even after an exception, so it repeats at each day
                // boundary.
                sendEmptyMessageDelayed(4, DateUtils.DAY_IN_MILLIS - l1);
                break;
            }
            default:
                break;
        }
    }
}
