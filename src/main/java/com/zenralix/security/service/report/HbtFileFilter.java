/*
 * Accepts only file names ending in ".hbt", ignoring letter case; the Reporter it stores is never
 * read by accept.
 */
package com.zenralix.security.service.report;

import java.io.File;
import java.io.FilenameFilter;

final class HbtFileFilter implements FilenameFilter {
    final Reporter owner;
    
    HbtFileFilter(Reporter reporter) {
    	owner = reporter;
	}

	public final boolean accept(File paramFile, String paramString) {
      return paramString.toLowerCase().endsWith(".hbt");
    }
}
