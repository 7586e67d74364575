package com.zenralix.security.service.core;

/**
 * One redirected content provider: its authority, the authority it is redirected to, and the
 * permission type (4 SMS, 8 contacts, 16 call log).
 */
final class PrivacyEntry {
	final String authority;
	final String proxyAuthority;
	final int type;

	PrivacyEntry(String authority, String proxyAuthority, int type) {
		this.authority = authority;
		this.proxyAuthority = proxyAuthority;
		this.type = type;
	}
}
