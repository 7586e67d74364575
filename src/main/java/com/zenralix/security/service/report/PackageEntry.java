package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** One package of a day's snapshot (flags: 8 system, 32 installed, 256 seen, 512 removed). */
public final class PackageEntry extends ProtoMessage {
	String packageName;
	int flags;
	long firstTime;
	long lastTime;
	long durationMs;
	long sampleCount;

	public String getPackageName() {
		return packageName;
	}

	public PackageEntryBuilder toBuilder() {
		return new PackageEntryBuilder(copy());
	}

	public static PackageEntryBuilder newBuilder() {
		return new PackageEntryBuilder(new PackageEntry());
	}

	void writeFields(CodedOutputStream out) throws IOException {
		writeString(out, 1, packageName);
		if (flags != 0) out.writeInt32(2, flags);
		if (firstTime != 0) out.writeInt64(3, firstTime);
		if (lastTime != 0) out.writeInt64(4, lastTime);
		if (durationMs != 0) out.writeInt64(5, durationMs);
		if (sampleCount != 0) out.writeInt64(6, sampleCount);
	}

	boolean readField(CodedInputStream in, int tag) throws IOException {
		switch (tag) {
		case 10: packageName = in.readString(); return true;
		case 16: flags = in.readInt32(); return true;
		case 24: firstTime = in.readInt64(); return true;
		case 32: lastTime = in.readInt64(); return true;
		case 40: durationMs = in.readInt64(); return true;
		case 48: sampleCount = in.readInt64(); return true;
		default: return false;
		}
	}
}
