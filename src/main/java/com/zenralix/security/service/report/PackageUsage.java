package com.zenralix.security.service.report;

/**
 * A package's usage times, queued for the day's snapshot.
 */
final class PackageUsage
{
    final ReportManager owner;
    public String packageName;
    public long firstTime;
    public long lastTime;
    public long durationMs;
    public long sampleCount;

    public PackageUsage(ReportManager paramReportManager, String paramString, long firstTime, long lastTime, long durationMs, long sampleCount)
    {
        this.owner = paramReportManager;
        this.packageName = paramString;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.durationMs = durationMs;
        this.sampleCount = sampleCount;
    }
}
