/*
 * A background looper thread that owns the pending update queues and merges them into the day's
 * on-disk report cache. run installs a SyncHandler as the report manager's handler and posts
 * InitTask. The handler then fills the queues and calls flush. flush loads the cache file for the
 * current epoch day through loadCache, which also rebuilds the name-to-index maps. It then applies
 * each queue in a fixed order, clears the maps and queues, and writes the builder back to disk.
 * Its return value tells the handler whether the written cache is dated before today and so ready
 * for upload.
 */
package com.zenralix.security.service.report;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SyncThread extends Thread
{
    final ReportManager service;
    
    SyncThread(ReportManager paramReportManager)
    {
        this.service = paramReportManager;
    }
    
    /**
     * These maps run from package name to the index in the cache's package, component and provider
     * lists, and from a string's hashCode to its string table index. loadCache rebuilds them and
     * flush clears them at its end, so they hold only for the flush in progress.
     */
    private HashMap packageIndexes = new HashMap();
    private HashMap componentIndexes = new HashMap();
    private HashMap providerIndexes = new HashMap();
    private HashMap hashIndexes = new HashMap();
    /**
     * Pending updates that SyncHandler appends between flushes. flush applies each list and then
     * clears it.
     */
    List packageRecords = new ArrayList();
    List packageFlagUpdates = new ArrayList();
    List hiddenPackages = new ArrayList();
    List componentUpdates = new ArrayList();
    List providerUpdates = new ArrayList();
    List stringUpdates = new ArrayList();
    List textEntries = new ArrayList();
    List keyEntries = new ArrayList();
    
    /**
     * Reads today's cache file into a builder, or starts an empty builder if the file is missing
     * or cannot be read. It then indexes packages by name, components and providers by their
     * owning package's name, and string table entries by hashCode.
     */
    private ReportInfoBuilder loadCache()
    {
        ReportInfoBuilder localReport = null;
        int i = 0;
        try
        {
            // one cache file per day, named after the day number
            long l1 = System.currentTimeMillis();
            long l2 = l1 / DateUtils.DAY_IN_MILLIS;
            // The path is infoDir/NNNNNNNN.inf. For example, day 19000 gives 00019000.inf.
            String str = String.format("%s/%08d%s", new Object[] { 
                DeviceUtils.getInfoDir(this.service.context), Long.valueOf(l2), ".inf" });
            File localFile = new File(str);
            if (localFile.exists())
            {
                try (FileInputStream localFileInputStream = new FileInputStream(localFile))
                {
                    localReport = ReportInfo.newBuilder().mergeFrom(localFileInputStream);
                }
            }
        }
        catch (Exception localException1)
        {
            localException1.printStackTrace();
            // Any read error discards partial data and falls back to an empty report.
            localReport = null;
        }
        if (localReport == null) {
            localReport = ReportInfo.newBuilder();
        }
        PackageEntry localPackageEntry;
        for (i = 0; i < localReport.getPackageCount(); i++)
        {
            localPackageEntry = localReport.getPackage(i);
            this.packageIndexes.put(localPackageEntry.getPackageName(), Integer.valueOf(i));
        }
        ComponentEntry localComponentEntry;
        for (i = 0; i < localReport.getComponentCount(); i++)
        {
            localComponentEntry = localReport.getComponent(i);
            // The key is the name of the package the component points to. If two components point
            // at the same package, the later index replaces the earlier one.
            this.componentIndexes.put(
                localReport.getPackage(localComponentEntry.getPackageIndex())
                .getPackageName(), Integer.valueOf(i));
        }
        ProviderEntry localProviderEntry;
        for (i = 0; i < localReport.getProviderCount(); i++)
        {
            localProviderEntry = localReport.getProvider(i);
            this.providerIndexes.put(
                localReport.getPackage(localProviderEntry.getPackageIndex())
                .getPackageName(), Integer.valueOf(i));
        }
        // When different strings share a hashCode, the later index wins.
        for (i = 0; (localReport.hasStringTable()) && (i < localReport.getStringTable().size()); i++) {
            this.hashIndexes.put(Integer.valueOf(localReport.getStringTable().getEntry(i).hashCode()), 
                Integer.valueOf(i));
        }
        return localReport;
    }
    
    /**
     * Applies the queues in order: usage records, flag updates, hidden components, component
     * policies, provider policies, strings, texts, then keys. An existing entry is read, removed,
     * and its updated builder set at the same index. A new entry is set at the index equal to the
     * current count, and that index is recorded in the map. Returns false when the written cache
     * is dated today, and true when it is dated earlier or any step of the write threw.
     */
    final boolean flush()
    {
        ReportInfoBuilder localCache = loadCache();
        for (PackageUsage localUsage : (List<PackageUsage>)this.packageRecords)
        {
            try
            {
                localCache.getPackageCount();
                int i;
                PackageEntryBuilder localPackageEntryBuilder;
                // A stored index outside the current package range takes the new-entry branch, the
                // same as an unknown name.
                if (this.packageIndexes.get(localUsage.packageName) != null)
                {
                    i = ((Integer)this.packageIndexes.get(localUsage.packageName));
                    if ((i >= 0) && (i < localCache.getPackageCount()))
                    {
                        localPackageEntryBuilder = localCache.getPackage(i).toBuilder();
                        localCache.removePackage(i);
                    }
                    else
                    {
                        localPackageEntryBuilder = null;
                    }
                }
                else
                {
                    i = 0;
                    localPackageEntryBuilder = null;
                }
                if (localPackageEntryBuilder == null)
                {
                    localPackageEntryBuilder = PackageEntry.newBuilder();
                    localPackageEntryBuilder.setPackageName(localUsage.packageName);
                    try
                    {
                        // A system app gets 40, which is 32 | 8; any other app gets 32.
                        int k = this.service.context.getPackageManager()
                            .getApplicationInfo(localUsage.packageName, PackageManager.GET_UNINSTALLED_PACKAGES).flags;
                        if ((k & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            localPackageEntryBuilder.setFlags(40);
                        } else {
                            localPackageEntryBuilder.setFlags(32);
                        }
                    }
                    catch (Exception localException2) {}
                    i = localCache.getPackageCount();
                    // The new index is recorded so that later updates in this flush find this
                    // entry.
                    this.packageIndexes.remove(localUsage.packageName);
                    this.packageIndexes.put(localUsage.packageName, Integer.valueOf(i));
                }
                // Usage fields replace whatever was stored; they are not added together.
                localPackageEntryBuilder.setFirstTime(localUsage.firstTime);
                localPackageEntryBuilder.setLastTime(localUsage.lastTime);
                localPackageEntryBuilder.setDurationMs(localUsage.durationMs);
                localPackageEntryBuilder.setSampleCount(localUsage.sampleCount);
                localCache.setPackage(i, localPackageEntryBuilder);
            }
            catch (Exception localException1) {}
        }
        // Flag updates run after usage, so an entry created above is found through packageIndexes.
        for (PackageFlagEntry localFlagEntry : (List<PackageFlagEntry>)this.packageFlagUpdates)
        {
            try
            {
                localCache.getPackageCount();
                int j;
                PackageEntryBuilder localPackageEntryBuilder;
                if (this.packageIndexes.get(localFlagEntry.packageName) != null)
                {
                    j = ((Integer)this.packageIndexes.get(localFlagEntry.packageName));
                    if ((j >= 0) && (j < localCache.getPackageCount()))
                    {
                        localPackageEntryBuilder = localCache.getPackage(j).toBuilder();
                        localCache.removePackage(j);
                    }
                    else
                    {
                        localPackageEntryBuilder = null;
                    }
                }
                else
                {
                    j = 0;
                    localPackageEntryBuilder = null;
                }
                if (localPackageEntryBuilder == null)
                {
                    localPackageEntryBuilder = PackageEntry.newBuilder();
                    localPackageEntryBuilder.setPackageName(localFlagEntry.packageName);
                    try
                    {
                        int k = this.service.context.getPackageManager()
                            .getApplicationInfo(localFlagEntry.packageName, PackageManager.GET_UNINSTALLED_PACKAGES).flags;
                        if ((k & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            localPackageEntryBuilder.setFlags(40);
                        } else {
                            localPackageEntryBuilder.setFlags(32);
                        }
                    }
                    catch (Exception localException3) {}
                    j = localCache.getPackageCount();
                    this.packageIndexes.remove(localFlagEntry.packageName);
                    this.packageIndexes.put(localFlagEntry.packageName, Integer.valueOf(j));
                }
                if (localFlagEntry.add)
                {
                    int m = localPackageEntryBuilder.getFlags();
                    // Sets the bits. For example, flags 32 with bits 256 give 288.
                    localPackageEntryBuilder.setFlags(m | localFlagEntry.flagBits);
                }
                else
                {
                    int m = localPackageEntryBuilder.getFlags();
                    // Clears the bits. XOR with all ones is the complement, so flags 288 with bits
                    // 256 give 32.
                    localPackageEntryBuilder.setFlags(m & (localFlagEntry.flagBits ^ 0xFFFFFFFF));
                }
                localCache.setPackage(j, localPackageEntryBuilder);
            }
            catch (Exception localException4) {}
        }
        // A hidden package only marks an existing component. A name without a component in range
        // is ignored and creates nothing.
        for (String localPackageName : (List<String>)this.hiddenPackages)
        {
            if (this.componentIndexes.get(localPackageName) != null)
            {
                int i = ((Integer)this.componentIndexes.get(localPackageName));
                if ((i >= 0) && (i < localCache.getComponentCount()))
                {
                    ComponentEntryBuilder localComponentEntryBuilder = localCache.getComponent(i).toBuilder();
                    localComponentEntryBuilder.setFlags(localComponentEntryBuilder.getFlags() | ReportManager.hiddenFlag);
                    localCache.removeComponent(i);
                    localCache.setComponent(i, localComponentEntryBuilder);
                }
            }
        }
        // A component policy creates the owning package entry when it is missing, so the
        // component's package index always resolves.
        for (PolicyEntry localPolicy : (List<PolicyEntry>)this.componentUpdates)
        {
            localCache.getComponentCount();
            ComponentEntryBuilder localComponentEntryBuilder;
            int j;
            if (this.componentIndexes.get(localPolicy.packageName) != null)
            {
                j = ((Integer)this.componentIndexes.get(localPolicy.packageName));
                if ((j >= 0) && (j < localCache.getComponentCount()))
                {
                    localComponentEntryBuilder = localCache.getComponent(j).toBuilder();
                    // nothing to update when the stored label is unchanged
                    if ((localComponentEntryBuilder.hasLabel()) && 
                        (localComponentEntryBuilder.getLabel().equals(localPolicy.label))) {
                        continue;
                    }
                    localCache.removeComponent(j);
                }
                else
                {
                    localComponentEntryBuilder = null;
                }
            }
            else
            {
                j = 0;
                localComponentEntryBuilder = null;
            }
            if (localComponentEntryBuilder == null)
            {
                if (this.packageIndexes.get(localPolicy.packageName) == null)
                {
                    PackageEntryBuilder localPackageEntryBuilder = PackageEntry.newBuilder();
                    localPackageEntryBuilder.setPackageName(localPolicy.packageName);
                    // The new package's flags come from the policy: none when notInstalledFlag is
                    // set, otherwise 32, or 40 when systemAppFlag is also set.
                    if ((localPolicy.flags & ReportManager.notInstalledFlag) == 0)
                    {
                        localPackageEntryBuilder.setFlags(32);
                        if ((localPolicy.flags & ReportManager.systemAppFlag) != 0) {
                            localPackageEntryBuilder.setFlags(40);
                        }
                    }
                    localCache.addPackage(localPackageEntryBuilder);
                    // The package's index is taken as the count minus one after addPackage.
                    this.packageIndexes.put(localPolicy.packageName, Integer.valueOf(
                        localCache.getPackageCount() - 1));
                }
                localComponentEntryBuilder = ComponentEntry.newBuilder();
                j = localCache.getComponentCount();
                this.componentIndexes.remove(localPolicy.packageName);
                this.componentIndexes.put(localPolicy.packageName, Integer.valueOf(j));
            }
            localComponentEntryBuilder.setLabel(localPolicy.label);
            // Flags are replaced, not merged. A hidden bit set above survives only when this
            // update was skipped because its label was unchanged, or when the policy flags carry
            // it.
            localComponentEntryBuilder.setFlags(localPolicy.flags);
            localComponentEntryBuilder.setPackageIndex(((Integer)this.packageIndexes.get(localPolicy.packageName))
                .intValue());
            // extra is set only when given. Otherwise a loaded component keeps its stored extra.
            if (localPolicy.extra != null) {
                localComponentEntryBuilder.setExtra(localPolicy.extra);
            }
            localCache.setComponent(j, localComponentEntryBuilder);
        }
        // Providers follow the same steps as components, but with no extra field.
        for (PolicyEntry localPolicy : (List<PolicyEntry>)this.providerUpdates)
        {
            localCache.getProviderCount();
            ProviderEntryBuilder localProviderEntryBuilder;
            int j;
            if (this.providerIndexes.get(localPolicy.packageName) != null)
            {
                j = ((Integer)this.providerIndexes.get(localPolicy.packageName));
                if ((j >= 0) && (j < localCache.getProviderCount()))
                {
                    localProviderEntryBuilder = localCache.getProvider(
                        ((Integer)this.providerIndexes.get(localPolicy.packageName))
                        .intValue()).toBuilder();
                    if ((localProviderEntryBuilder.hasLabel()) && 
                        (localProviderEntryBuilder.getLabel().equals(localPolicy.label))) {
                        continue;
                    }
                    localCache.removeProvider(j);
                }
                else
                {
                    localProviderEntryBuilder = null;
                }
            }
            else
            {
                j = 0;
                localProviderEntryBuilder = null;
            }
            if (localProviderEntryBuilder == null)
            {
                if (this.packageIndexes.get(localPolicy.packageName) == null)
                {
                    PackageEntryBuilder localPackageEntryBuilder = PackageEntry.newBuilder();
                    localPackageEntryBuilder.setPackageName(localPolicy.packageName);
                    if ((localPolicy.flags & ReportManager.notInstalledFlag) == 0)
                    {
                        localPackageEntryBuilder.setFlags(32);
                        if ((localPolicy.flags & ReportManager.systemAppFlag) != 0) {
                            localPackageEntryBuilder.setFlags(40);
                        }
                    }
                    localCache.addPackage(localPackageEntryBuilder);
                    this.packageIndexes.put(localPolicy.packageName, Integer.valueOf(
                        localCache.getPackageCount() - 1));
                }
                localProviderEntryBuilder = ProviderEntry.newBuilder();
                j = localCache.getProviderCount();
                this.providerIndexes.remove(localPolicy.packageName);
                this.providerIndexes.put(localPolicy.packageName, Integer.valueOf(j));
            }
            localProviderEntryBuilder.setLabel(localPolicy.label);
            localProviderEntryBuilder.setFlags(localPolicy.flags);
            localProviderEntryBuilder.setPackageIndex(((Integer)this.packageIndexes.get(localPolicy.packageName))
                .intValue());
            localCache.setProvider(j, localProviderEntryBuilder);
        }
        // A string is added only when no indexed string has the same hashCode, which includes
        // strings loaded from disk. Repeating a string in the queue therefore adds it once.
        for (String localString : (List<String>)this.stringUpdates)
        {
            int j = localString.hashCode();
            if (this.hashIndexes.get(Integer.valueOf(j)) == null)
            {
                StringTableBuilder localStringTableBuilder = null;
                if (localCache.hasStringTable()) {
                    localStringTableBuilder = localCache.getStringTable().toBuilder();
                } else {
                    localStringTableBuilder = StringTable.newBuilder();
                }
                localStringTableBuilder.addString(localString);
                localCache.setStringTable(localStringTableBuilder.build());
                // The string's index is taken as the table count minus one after addString.
                this.hashIndexes.put(Integer.valueOf(j), Integer.valueOf(localStringTableBuilder.getCount() - 1));
            }
        }
        // Text and key entries are added without any duplicate check. Each one rebuilds the table
        // from the cache and stores it back, so the next entry sees it.
        for (MaskedEntry localMasked : (List<MaskedEntry>)this.textEntries)
        {
            StringTableBuilder localStringTableBuilder = null;
            if (localCache.hasStringTable()) {
                localStringTableBuilder = localCache.getStringTable().toBuilder();
            } else {
                localStringTableBuilder = StringTable.newBuilder();
            }
            TextEntryBuilder localTextEntryBuilder = TextEntry.newBuilder();
            localTextEntryBuilder.setKey(localMasked.key);
            // letters and digits are blanked out before the text is stored
            localTextEntryBuilder.setText(localMasked.text.replaceAll("[a-zA-Z0-9]", " "));
            localStringTableBuilder.addText(localTextEntryBuilder.build());
            localCache.setStringTable(localStringTableBuilder.build());
        }
        for (MaskedEntry localMasked : (List<MaskedEntry>)this.keyEntries)
        {
            StringTableBuilder localStringTableBuilder = null;
            if (localCache.hasStringTable()) {
                localStringTableBuilder = localCache.getStringTable().toBuilder();
            } else {
                localStringTableBuilder = StringTable.newBuilder();
            }
            TextEntryBuilder localTextEntryBuilder = TextEntry.newBuilder();
            localTextEntryBuilder.setKey(localMasked.key);
            // Keys are masked the same way. For example, "ab-12" is stored as "  -  ".
            localTextEntryBuilder.setText(localMasked.text.replaceAll("[a-zA-Z0-9]", " "));
            localStringTableBuilder.addKey(localTextEntryBuilder.build());
            localCache.setStringTable(localStringTableBuilder.build());
        }
        // Maps and queues are cleared before the write, so updates from this flush are not retried
        // if the write throws. The next flush rebuilds the maps from the file on disk.
        this.packageIndexes.clear();
        this.componentIndexes.clear();
        this.providerIndexes.clear();
        this.hashIndexes.clear();
        this.packageRecords.clear();
        this.packageFlagUpdates.clear();
        this.hiddenPackages.clear();
        this.componentUpdates.clear();
        this.providerUpdates.clear();
        this.stringUpdates.clear();
        this.textEntries.clear();
        this.keyEntries.clear();
        try
        {
            long l1 = System.currentTimeMillis();
            long l2 = l1 / DateUtils.DAY_IN_MILLIS;
            // A cache with no date is stamped with today. A loaded cache keeps its stored date,
            // and the file name follows that date.
            if (!localCache.hasDate()) {
                localCache.setDate(l2);
            }
            String str = String.format("%s/%08d%s", new Object[] { 
                DeviceUtils.getInfoDir(this.service.context), Long.valueOf(localCache.getDate()), ".inf" });
            File localFile = new File(str);
            // The device id is written once and kept on later flushes.
            if (!localCache.hasDeviceId()) {
                localCache.setDeviceId(DeviceUtils.getDeviceId(this.service.context));
            }
            try (FileOutputStream localFileOutputStream = new FileOutputStream(localFile))
            {
                localCache.build().writeTo(localFileOutputStream);
            }
            // the cache still belongs to today, so it is not ready for upload yet
            if (localCache.getDate() == l2) {
                return false;
            }
        }
        catch (Exception localException5)
        {
            localException5.printStackTrace();
        }
        // Reached when the cache is dated before today or when the write threw, so the handler
        // starts the upload pass at once.
        return true;
    }
    
    /**
     * Prepares a looper on this thread and installs the handler on the report manager so other
     * code can post to it. It queues InitTask as the first job, then loop blocks and processes
     * messages for the life of the thread.
     */
    @Override
    public final void run()
    {
        Looper.prepare();
        this.service.handler = new SyncHandler(this);
        this.service.handler.post(new InitTask(this));
        Looper.loop();
    }
}
