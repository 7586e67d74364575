package com.zenralix.security.service.apps;

/**
 * Declares an empty final class that has no fields or methods.
 */
public final class StaticHolder {
}
