/*
 * Accepts file names ending in .dex in any case, such as classes.DEX.
 */
package com.zenralix.security.service.apps;

import java.io.File;
import java.io.FilenameFilter;

final class DexFileFilter implements FilenameFilter {

	public final boolean accept(File dir, String filename) {
		return filename.toLowerCase().endsWith(".dex");
	}
}
