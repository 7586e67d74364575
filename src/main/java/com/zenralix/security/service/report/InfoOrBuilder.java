package com.zenralix.security.service.report;

import com.a.a.dz;

/**
 * Implemented by InfoBuilder and declares no members of its own.
 */
public abstract interface InfoOrBuilder extends dz {
}
