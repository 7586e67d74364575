package com.zenralix.security.service.report;

/** Builder of ClientInfo. */
public final class ClientInfoBuilder {
	private final ClientInfo info;

	ClientInfoBuilder(ClientInfo info) {
		this.info = info;
	}

	public ClientInfoBuilder setDeviceId(String value) {
		info.deviceId = value;
		return this;
	}

	public ClientInfoBuilder setPackageName(String value) {
		info.packageName = value;
		return this;
	}

	public ClientInfoBuilder setVersionCode(int value) {
		info.versionCode = value;
		return this;
	}

	public ClientInfoBuilder setChannel(String value) {
		info.channel = value;
		return this;
	}

	public ClientInfoBuilder setLanguage(String value) {
		info.language = value;
		return this;
	}

	public ClientInfoBuilder setClientType(int value) {
		info.clientType = value;
		return this;
	}

	public ClientInfo build() {
		return info.copy();
	}
}
