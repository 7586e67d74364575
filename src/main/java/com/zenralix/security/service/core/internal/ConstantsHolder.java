package com.zenralix.security.service.core.internal;

/**
 * Has no members and no behaviour.
 */
public final class ConstantsHolder {
}
