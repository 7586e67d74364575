package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A key with its masked text, kept in the string table. */
public final class TextEntry extends ProtoMessage {
	String key;
	String text;

	public static TextEntryBuilder newBuilder() {
		return new TextEntryBuilder(new TextEntry());
	}

	void writeFields(CodedOutputStream out) throws IOException {
		writeString(out, 1, key);
		writeString(out, 2, text);
	}

	boolean readField(CodedInputStream in, int tag) throws IOException {
		switch (tag) {
		case 10: key = in.readString(); return true;
		case 18: text = in.readString(); return true;
		default: return false;
		}
	}
}
