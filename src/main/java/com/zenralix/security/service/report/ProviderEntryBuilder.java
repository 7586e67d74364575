package com.zenralix.security.service.report;

/** Builder of ProviderEntry. */
public final class ProviderEntryBuilder {
	private final ProviderEntry entry;

	ProviderEntryBuilder(ProviderEntry entry) {
		this.entry = entry;
	}

	public boolean hasLabel() {
		return entry.label != null;
	}

	public String getLabel() {
		return entry.label;
	}

	public ProviderEntryBuilder setLabel(String value) {
		entry.label = value;
		return this;
	}

	public ProviderEntryBuilder setFlags(int value) {
		entry.flags = value;
		return this;
	}

	public ProviderEntryBuilder setPackageIndex(int value) {
		entry.packageIndex = value;
		return this;
	}

	public ProviderEntry build() {
		return entry.copy();
	}
}
