package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** One day's package snapshot (<filesDir>/inf/NNNNNNNN.inf); ReportInfoBuilder is its builder. */
public final class ReportInfo extends ProtoMessage {
	List<PackageEntry> packages = new ArrayList<PackageEntry>();
	List<ComponentEntry> components = new ArrayList<ComponentEntry>();
	List<ProviderEntry> providers = new ArrayList<ProviderEntry>();
	StringTable stringTable;
	Long date;
	String deviceId;

	// A fresh, empty cache to fill or to parse a file into.
	public static ReportInfoBuilder newBuilder() {
		return new ReportInfoBuilder(new ReportInfo());
	}

	ReportInfo deepCopy() {
		ReportInfo info = copy();
		info.packages = new ArrayList<PackageEntry>(packages);
		info.components = new ArrayList<ComponentEntry>(components);
		info.providers = new ArrayList<ProviderEntry>(providers);
		return info;
	}

	void writeFields(CodedOutputStream out) throws IOException {
		for (PackageEntry e : packages) writeMessage(out, 1, e);
		for (ComponentEntry e : components) writeMessage(out, 2, e);
		for (ProviderEntry e : providers) writeMessage(out, 3, e);
		if (stringTable != null) writeMessage(out, 4, stringTable);
		if (date != null) out.writeInt64(5, date);
		writeString(out, 6, deviceId);
	}

	boolean readField(CodedInputStream in, int tag) throws IOException {
		switch (tag) {
		case 10: packages.add(new PackageEntry().merge(in.readBytes())); return true;
		case 18: components.add(new ComponentEntry().merge(in.readBytes())); return true;
		case 26: providers.add(new ProviderEntry().merge(in.readBytes())); return true;
		case 34: stringTable = new StringTable().merge(in.readBytes()); return true;
		case 40: date = in.readInt64(); return true;
		case 50: deviceId = in.readString(); return true;
		default: return false;
		}
	}
}
