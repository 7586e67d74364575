package com.zenralix.security.service.report;

/** Builder of StringTable. */
public final class StringTableBuilder {
	private final StringTable table;

	StringTableBuilder(StringTable table) {
		this.table = table;
	}

	public StringTableBuilder addString(String value) {
		table.strings.add(value);
		return this;
	}

	public StringTableBuilder addText(TextEntry value) {
		table.texts.add(value);
		return this;
	}

	public StringTableBuilder addKey(TextEntry value) {
		table.keys.add(value);
		return this;
	}

	public int getCount() {
		return table.strings.size();
	}

	public StringTable build() {
		return table.deepCopy();
	}
}
