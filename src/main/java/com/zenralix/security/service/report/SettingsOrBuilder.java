package com.zenralix.security.service.report;

import com.a.a.dz;

/**
 * Marker interface that declares no members of its own.
 */
public abstract interface SettingsOrBuilder extends dz {
}
