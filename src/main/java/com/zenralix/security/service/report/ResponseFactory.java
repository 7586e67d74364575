package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;

/** Builder of UpdateInfo: parses the server's answer. */
public final class ResponseFactory {
	private final UpdateInfo info = new UpdateInfo();

	public static ResponseFactory newBuilder() {
		return new ResponseFactory();
	}

	public UpdateInfo mergeFrom(InputStream in) throws IOException {
		return info.merge(CodedInputStream.newInstance(in));
	}
}
