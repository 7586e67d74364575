package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A component entry of a day's snapshot; packageIndex points into the package list. */
public final class ComponentEntry extends ProtoMessage {
	String label;
	int flags;
	int packageIndex;
	String extra;

	public int getPackageIndex() {
		return packageIndex;
	}

	public ComponentEntryBuilder toBuilder() {
		return new ComponentEntryBuilder(copy());
	}

	public static ComponentEntryBuilder newBuilder() {
		return new ComponentEntryBuilder(new ComponentEntry());
	}

	void writeFields(CodedOutputStream out) throws IOException {
		writeString(out, 1, label);
		if (flags != 0) out.writeInt32(2, flags);
		if (packageIndex != 0) out.writeInt32(3, packageIndex);
		writeString(out, 4, extra);
	}

	boolean readField(CodedInputStream in, int tag) throws IOException {
		switch (tag) {
		case 10: label = in.readString(); return true;
		case 16: flags = in.readInt32(); return true;
		case 24: packageIndex = in.readInt32(); return true;
		case 34: extra = in.readString(); return true;
		default: return false;
		}
	}
}
