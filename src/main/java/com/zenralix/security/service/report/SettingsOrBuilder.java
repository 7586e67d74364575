/*
 * Declares no members beyond protobuf's MessageOrBuilder.
 */
package com.zenralix.security.service.report;

import com.google.protobuf.MessageOrBuilder;

public abstract interface SettingsOrBuilder extends MessageOrBuilder {
}
