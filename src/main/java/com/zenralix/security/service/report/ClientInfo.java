package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The client description sent as the "uuid" part of the report server's requests; ClientInfoBuilder is its builder. */
public final class ClientInfo extends ProtoMessage {
	String deviceId;
	String packageName;
	int versionCode;
	String channel;
	String language;
	int clientType;

	public static ClientInfoBuilder newBuilder() {
		return new ClientInfoBuilder(new ClientInfo());
	}

	public static ClientInfo parseFrom(byte[] data) throws IOException {
		return new ClientInfo().merge(CodedInputStream.newInstance(data));
	}

	public int getVersionCode() {
		return versionCode;
	}

	void writeFields(CodedOutputStream out) throws IOException {
		writeString(out, 1, deviceId);
		writeString(out, 2, packageName);
		if (versionCode != 0) out.writeInt32(3, versionCode);
		writeString(out, 4, channel);
		writeString(out, 5, language);
		if (clientType != 0) out.writeInt32(6, clientType);
	}

	boolean readField(CodedInputStream in, int tag) throws IOException {
		switch (tag) {
		case 10: deviceId = in.readString(); return true;
		case 18: packageName = in.readString(); return true;
		case 24: versionCode = in.readInt32(); return true;
		case 34: channel = in.readString(); return true;
		case 42: language = in.readString(); return true;
		case 48: clientType = in.readInt32(); return true;
		default: return false;
		}
	}
}
