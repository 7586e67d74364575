/*
 * Turns privacy callbacks into messages on the report manager's handler, so the sync thread queues
 * them for the next flush. A package change or removal sends message 11 with bit 256 or 512 to set
 * on that package. A flag change sends message 10 carrying the record's first and last times,
 * duration and sample count. A reset sends nothing.
 */
package com.zenralix.security.service.report;

import com.zenralix.security.bean.PackageRecord;

final class PrivacyListener
        implements com.zenralix.security.service.privacy.PrivacyListener
{
    final ReportManager owner;
    
    PrivacyListener(ReportManager reportManager)
    {
        this.owner = reportManager;
    }
    
    @Override
    public final void onPackageChanged(PackageRecord paramPackageRecord)
    {
        this.owner.handler.obtainMessage(11, new PackageFlagEntry(this.owner,paramPackageRecord.getPackageName(), 256)).sendToTarget();
    }
    
    @Override
    public final void onFlagChanged(PackageRecord paramPackageRecord, int paramInt)
    {
        this.owner.handler.obtainMessage(10, new PackageUsage(this.owner,paramPackageRecord.getPackageName(), paramPackageRecord.getFirstTime(), paramPackageRecord.getLastTime(), paramPackageRecord.getDurationMs(), paramPackageRecord.getSampleCount())).sendToTarget();
    }
    
    @Override
    public final void onPackageRemoved(PackageRecord paramPackageRecord)
    {
        this.owner.handler.obtainMessage(11, new PackageFlagEntry(this.owner,paramPackageRecord.getPackageName(), 512)).sendToTarget();
    }
    
    @Override
    public final void onPackageReset(PackageRecord paramPackageRecord) {}
}
