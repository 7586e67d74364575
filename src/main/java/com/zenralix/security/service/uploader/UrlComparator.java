/*
 * Orders URLs by their string form and places null before any URL.
 */
package com.zenralix.security.service.uploader;

import java.net.URL;
import java.util.Comparator;

final class UrlComparator implements Comparator {
    final DownloadManager center;

    UrlComparator(DownloadManager center) {
        this.center = center;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Non-URL arguments throw ClassCastException here.
        URL url1 = (URL) lhs;
        URL url2 = (URL) rhs;
        // For example, (null, u) gives -1 and (null, null) gives 0.
        return (url1 == null ? (url2 == null ? 0 : -1) : (url2 == null ? 1 : url1.toString().compareTo(
                url2.toString())));
    }
}
