package com.zenralix.security.service.report;

import com.google.protobuf.MessageOrBuilder;

/**
 * Implemented by Info and its Builder; declares no members of its own.
 */
public abstract interface InfoOrBuilder extends MessageOrBuilder {
}
