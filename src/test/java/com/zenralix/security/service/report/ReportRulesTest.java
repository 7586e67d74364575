package com.zenralix.security.service.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.UninitializedMessageException;
import com.zenralix.security.ReportTestSupport;
import com.zenralix.security.ui.update.UpdateManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

/** The rules the report jobs rest on: message encoding, SyncThread's list updates, versions. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    static ReportInfoBuilder readDay(long day) throws Exception {
        File file = new File(DeviceUtils.getInfoDir(RuntimeEnvironment.getApplication()), String.format("%08d.inf", day));
        try (FileInputStream in = new FileInputStream(file)) {
            return ReportInfo.newBuilder().mergeFrom(in);
        }
    }

    @Test
    public void messagesSurviveEncodingRoundTrips() throws Exception {
        ReportInfoBuilder cache = ReportInfo.newBuilder();
        cache.addPackage(PackageEntry.newBuilder().setPackageName("a.b").setFlags(40).setFirstTime(5).setSampleCount(7));
        cache.setComponent(0, ComponentEntry.newBuilder().setLabel("L").setFlags(3).setExtra("x"));
        cache.setProvider(0, ProviderEntry.newBuilder().setLabel("P").setFlags(1));
        cache.setStringTable(StringTable.newBuilder().addString("s1")
                .addKey(TextEntry.newBuilder().setKey("k").setText("  -").build()).build());
        cache.setDate(20000).setDeviceId("dev");
        byte[] bytes = cache.build().toByteArray();
        ReportInfoBuilder back = ReportInfo.newBuilder().mergeFrom(new ByteArrayInputStream(bytes));
        assertArrayEquals(bytes, back.build().toByteArray());
        assertEquals("a.b", back.getPackage(0).getPackageName());
        assertEquals(40, back.getPackage(0).toBuilder().getFlags());
        assertEquals("L", back.getComponent(0).toBuilder().getLabel());
        assertEquals("s1", back.getStringTable().getEntry(0));
        assertEquals(20000, back.getDate());

        ReportMessage message = ReportMessage.newBuilder().addInfo(cache.build())
                .addTrace(TraceReport.newBuilder().setDate(3).setEvent82Count(4).build()).build();
        ReportMessage parsed = ReportMessage.newBuilder().mergeFrom(new ByteArrayInputStream(message.toByteArray())).build();
        assertArrayEquals(message.toByteArray(), parsed.toByteArray());
        assertEquals(1, parsed.getInfoCount());
        assertEquals(1, parsed.getTraceCount());

        UpdateInfo info = UpdateInfoBuilder.newBuilder().mergeFrom(new ByteArrayInputStream(
                new UpdateInfo("1010000", "http://host/f.apk", "notes").toByteArray()));
        assertEquals("1010000", info.getMainVersion().getVersionName());
        assertEquals("http://host/f.apk", info.getDownloadUrl().getText());
        assertEquals("notes", info.getDescription().getText());
        assertEquals("", UpdateInfoBuilder.newBuilder().mergeFrom(new ByteArrayInputStream(new byte[0])).getMainVersion().getVersionName());

        ClientInfo client = ClientInfo.parseFrom(DeviceUtils.buildInfoBytes(RuntimeEnvironment.getApplication()));
        assertEquals(DeviceUtils.getVersionCode(), client.getVersionCode());

        Info full = new Info.Builder().setLabel("l").setKey("k").setCount(3).setValue("v").build();
        Info copy = new Info.Builder().mergeFrom(full.toByteArray()).build();
        assertEquals("k", copy.getKey());
        assertEquals(3, copy.getCount());
        assertEquals("v", copy.getValue());
        try {
            new Info.Builder().setLabel("l").build();
            fail("an Info without its required fields was built");
        } catch (UninitializedMessageException expected) {
            assertTrue(expected.getMessage().contains("key"));
        }
    }

    @Test
    public void flushUpdatesEntriesInPlaceAndAppendsNewOnes() throws Exception {
        ReportManager manager = ReportTestSupport.awaitReportWorker();
        SyncThread sync = new SyncThread(manager);
        sync.packageRecords.add(new PackageUsage(manager, "p.one", 1, 2, 3, 4));
        sync.packageRecords.add(new PackageUsage(manager, "p.two", 5, 6, 7, 8));
        PolicyEntry first = new PolicyEntry();
        first.packageName = "p.two";
        first.label = "old";
        sync.componentUpdates.add(first);
        assertFalse(sync.flush());

        sync.packageFlagUpdates.add(new PackageFlagEntry(manager, "p.one", 512));
        PolicyEntry second = new PolicyEntry();
        second.packageName = "p.two";
        second.label = "new";
        second.flags = 4;
        sync.componentUpdates.add(second);
        assertFalse(sync.flush());

        ReportInfoBuilder day = readDay(System.currentTimeMillis() / 86400000L);
        assertEquals(2, day.getPackageCount());
        assertEquals("p.one", day.getPackage(0).getPackageName());
        assertEquals(512, day.getPackage(0).toBuilder().getFlags() & 512);
        assertEquals("p.two", day.getPackage(1).getPackageName());
        assertEquals(1, day.getComponentCount());
        assertEquals("new", day.getComponent(0).toBuilder().getLabel());
        assertEquals(1, day.getComponent(0).getPackageIndex());
    }

    @Test
    public void versionComparison() {
        assertEquals(1000000, DeviceUtils.getVersionCode());
        assertTrue(UpdateManagerActivity.isNewerVersion("1000001"));
        assertFalse(UpdateManagerActivity.isNewerVersion("1000000"));
        assertFalse(UpdateManagerActivity.isNewerVersion(""));
        assertEquals("1.2.3", DeviceUtils.formatVersion("1020003"));
    }
}
