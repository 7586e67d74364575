/*
 * Accepts file names ending in ".inf" in any letter case whose names do not start with the given
 * day prefix. SyncHandler's upload pass passes today's prefix, so it sees only earlier days' cache
 * files.
 */
package com.zenralix.security.service.report;

import java.io.File;
import java.io.FilenameFilter;

final class CacheFileFilter
        implements FilenameFilter
{
    private final String dayPrefix;
    final SyncThread owner;

    CacheFileFilter(SyncThread paramSyncThread, String paramString)
    {
        this.owner = paramSyncThread;
        this.dayPrefix = paramString;
    }
    
    // accepts cache files that do not belong to the current day
    @Override
    public final boolean accept(File paramFile, String paramString)
    {
        return (paramString.toLowerCase().endsWith(".inf")) && (!paramString.startsWith(this.dayPrefix));
    }
}
