package com.zenralix.security.service.report;

/** Builder of PackageEntry. */
public final class PackageEntryBuilder {
	private final PackageEntry entry;

	PackageEntryBuilder(PackageEntry entry) {
		this.entry = entry;
	}

	public PackageEntryBuilder setPackageName(String value) {
		entry.packageName = value;
		return this;
	}

	public int getFlags() {
		return entry.flags;
	}

	public PackageEntryBuilder setFlags(int value) {
		entry.flags = value;
		return this;
	}

	public PackageEntryBuilder setFirstTime(long value) {
		entry.firstTime = value;
		return this;
	}

	public PackageEntryBuilder setLastTime(long value) {
		entry.lastTime = value;
		return this;
	}

	public PackageEntryBuilder setDurationMs(long value) {
		entry.durationMs = value;
		return this;
	}

	public PackageEntryBuilder setSampleCount(long value) {
		entry.sampleCount = value;
		return this;
	}

	public PackageEntry build() {
		return entry.copy();
	}
}
