package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The snapshot's string table: strings, text entries and key entries. */
public final class StringTable extends ProtoMessage {
	List<String> strings = new ArrayList<String>();
	List<TextEntry> texts = new ArrayList<TextEntry>();
	List<TextEntry> keys = new ArrayList<TextEntry>();

	public int size() {
		return strings.size();
	}

	public String getEntry(int index) {
		return strings.get(index);
	}

	public StringTableBuilder toBuilder() {
		return new StringTableBuilder(deepCopy());
	}

	public static StringTableBuilder newBuilder() {
		return new StringTableBuilder(new StringTable());
	}

	StringTable deepCopy() {
		StringTable table = new StringTable();
		table.strings.addAll(strings);
		table.texts.addAll(texts);
		table.keys.addAll(keys);
		return table;
	}

	void writeFields(CodedOutputStream out) throws IOException {
		for (String s : strings) out.writeString(1, s);
		for (TextEntry e : texts) writeMessage(out, 2, e);
		for (TextEntry e : keys) writeMessage(out, 3, e);
	}

	boolean readField(CodedInputStream in, int tag) throws IOException {
		switch (tag) {
		case 10: strings.add(in.readString()); return true;
		case 18: texts.add(new TextEntry().merge(in.readBytes())); return true;
		case 26: keys.add(new TextEntry().merge(in.readBytes())); return true;
		default: return false;
		}
	}
}
