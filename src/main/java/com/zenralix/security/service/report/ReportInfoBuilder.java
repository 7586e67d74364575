package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builder of ReportInfo, the day's snapshot that SyncThread edits. setX(index, builder) inserts at
 * index, as SyncThread relies on (it removes an entry and puts the new one at its place, or appends
 * with index == count).
 */
public final class ReportInfoBuilder {
	private final ReportInfo info;

	ReportInfoBuilder(ReportInfo info) {
		this.info = info;
	}

	public int getPackageCount() {
		return info.packages.size();
	}

	public PackageEntry getPackage(int index) {
		return info.packages.get(index);
	}

	public void removePackage(int index) {
		info.packages.remove(index);
	}

	public ReportInfoBuilder setPackage(int index, PackageEntryBuilder value) {
		info.packages.add(index, value.build());
		return this;
	}

	public ReportInfoBuilder addPackage(PackageEntryBuilder value) {
		info.packages.add(value.build());
		return this;
	}

	public int getComponentCount() {
		return info.components.size();
	}

	public ComponentEntry getComponent(int index) {
		return info.components.get(index);
	}

	public void removeComponent(int index) {
		info.components.remove(index);
	}

	public ReportInfoBuilder setComponent(int index, ComponentEntryBuilder value) {
		info.components.add(index, value.build());
		return this;
	}

	public int getProviderCount() {
		return info.providers.size();
	}

	public ProviderEntry getProvider(int index) {
		return info.providers.get(index);
	}

	public void removeProvider(int index) {
		info.providers.remove(index);
	}

	public ReportInfoBuilder setProvider(int index, ProviderEntryBuilder value) {
		info.providers.add(index, value.build());
		return this;
	}

	public boolean hasStringTable() {
		return info.stringTable != null;
	}

	public StringTable getStringTable() {
		return info.stringTable;
	}

	public ReportInfoBuilder setStringTable(StringTable value) {
		info.stringTable = value;
		return this;
	}

	public boolean hasDate() {
		return info.date != null;
	}

	public long getDate() {
		return info.date == null ? 0 : info.date;
	}

	public ReportInfoBuilder setDate(long value) {
		info.date = value;
		return this;
	}

	public boolean hasDeviceId() {
		return info.deviceId != null;
	}

	public ReportInfoBuilder setDeviceId(String value) {
		info.deviceId = value;
		return this;
	}

	// The built message: written to the day's file, handed to the upload queue.
	public ReportInfo build() {
		return info.deepCopy();
	}

	// Merges a serialized snapshot into this one.
	public ReportInfoBuilder mergeFrom(InputStream in) throws IOException {
		info.merge(CodedInputStream.newInstance(in));
		return this;
	}
}
