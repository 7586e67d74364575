/*
 * Queued request to set or clear flag bits on one package entry. The constructor always sets add,
 * so the bits are OR'd in by default.
 */
package com.zenralix.security.service.report;

final class PackageFlagEntry
{
    final ReportManager owner;
    public boolean add;
    public int flagBits;
    public String packageName;
    
    public PackageFlagEntry(ReportManager paramReportManager, String paramString, int paramInt)
    {
        this.owner = paramReportManager;
        this.packageName = paramString;
        this.flagBits = paramInt;
        this.add = true;
    }
}
