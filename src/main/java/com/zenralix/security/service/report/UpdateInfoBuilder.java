package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;

/** Builder of UpdateInfo: parses the server's answer. */
public final class UpdateInfoBuilder {
	private final UpdateInfo info = new UpdateInfo();

	public static UpdateInfoBuilder newBuilder() {
		return new UpdateInfoBuilder();
	}

	public UpdateInfo mergeFrom(InputStream in) throws IOException {
		return info.merge(CodedInputStream.newInstance(in));
	}
}
