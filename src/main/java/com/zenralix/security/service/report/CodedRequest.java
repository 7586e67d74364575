package com.zenralix.security.service.report;

/** Builder of ProtoFactory. */
public final class CodedRequest {
	private final ProtoFactory request;

	CodedRequest(ProtoFactory request) {
		this.request = request;
	}

	public CodedRequest setDeviceId(String value) {
		request.deviceId = value;
		return this;
	}

	public CodedRequest setPackageName(String value) {
		request.packageName = value;
		return this;
	}

	public CodedRequest setVersionCode(int value) {
		request.versionCode = value;
		return this;
	}

	public CodedRequest setChannel(String value) {
		request.channel = value;
		return this;
	}

	public CodedRequest setLanguage(String value) {
		request.language = value;
		return this;
	}

	public CodedRequest setClientType(int value) {
		request.clientType = value;
		return this;
	}

	public ProtoFactory build() {
		return (ProtoFactory) request.copy();
	}
}
