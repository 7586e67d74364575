/*
 * Lists, as public constant arrays, the names of two jar files and eight other library files.
 */
package com.zenralix.security;

public final class LibraryNames {
    public static final String[] jarFiles = new String[]{"bootstrap.jar", "core.jar"};
    public static final String[] libraryFiles = new String[]{"libloader.so", "libservice.so", "libavlm.so", "libavlm_jni.so", "libsmsfilter.so", "libfwclient.so", "libfwloader.so", "sysfun"};
}
