package com.zenralix.security.service.report;

/** Builder of ComponentEntry. */
public final class ComponentEntryBuilder {
	private final ComponentEntry entry;

	ComponentEntryBuilder(ComponentEntry entry) {
		this.entry = entry;
	}

	public boolean hasLabel() {
		return entry.label != null;
	}

	public String getLabel() {
		return entry.label;
	}

	public ComponentEntryBuilder setLabel(String value) {
		entry.label = value;
		return this;
	}

	public int getFlags() {
		return entry.flags;
	}

	public ComponentEntryBuilder setFlags(int value) {
		entry.flags = value;
		return this;
	}

	public ComponentEntryBuilder setPackageIndex(int value) {
		entry.packageIndex = value;
		return this;
	}

	public ComponentEntryBuilder setExtra(String value) {
		entry.extra = value;
		return this;
	}

	public ComponentEntry build() {
		return entry.copy();
	}
}
