package com.zenralix.security.service.core.internal;

/**
 * One element of NativeCache.netStat(); only the native side fills it.
 */
public final class RawNetStatItem {
}
