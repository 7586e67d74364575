package com.zenralix.security.service.report;

/** Builder of TextEntry. */
public final class TextEntryBuilder {
	private final TextEntry entry;

	TextEntryBuilder(TextEntry entry) {
		this.entry = entry;
	}

	public TextEntryBuilder setKey(String value) {
		entry.key = value;
		return this;
	}

	public TextEntryBuilder setText(String value) {
		entry.text = value;
		return this;
	}

	public TextEntry build() {
		return entry.copy();
	}
}
