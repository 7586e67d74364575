/*
 * Copies the bundled native libraries and jar files from the app assets into private lib and jar
 * directories and gives out their paths. install must run before loadLibrary or any path getter,
 * because the directory fields stay null until it does. Each group is copied again only when its
 * version marker in the default shared preferences differs from the expected number. The marker is
 * written only when every file in the group was copied.
 */
package com.zenralix.security.service.apps;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.zenralix.security.LibraryNames;
import com.zenralix.security.service.core.internal.NativeCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class NativeLibraryInstaller {

	private static File libDir = null;
	private static File jarDir = null;
	private static int BUFFER_SIZE = 4096;

	public static void loadLibrary(String name) {
		// mapLibraryName turns a base name into the platform file name, such as foo into libfoo.so
		// on Android, and that file is looked up in the extracted lib directory.
		System.load(new File(libDir, System.mapLibraryName(name)).getAbsolutePath());
	}

	public static void install(Application app) {
		// the lib and jar directories are world-readable; only the app writes them
		libDir = app.getDir("lib", Context.MODE_WORLD_READABLE);
		NativeCache.chmod(libDir.getAbsolutePath(), 0755);
		jarDir = app.getDir("jar", Context.MODE_WORLD_READABLE);
		NativeCache.chmod(jarDir.getAbsolutePath(), 0755);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		if (preferences.getInt("elf_package_version", 0) != 12) {
			AssetManager aMgr = app.getAssets();
			boolean copied = true;
			for (String file : LibraryNames.libraryFiles) {
				// Any existing file is deleted first so that each copy starts from an empty file.
				File f = new File(libDir, file);
				if (f.exists())
					f.delete();

				try (FileOutputStream of = new FileOutputStream(f);
						InputStream iStream = aMgr.open(file)) {
					byte[] buffer = new byte[BUFFER_SIZE];
					int n = 0;
					while ((n = iStream.read(buffer)) != -1)
						of.write(buffer, 0, n);

					// Runs chmod as a separate process and waits for it to finish. A failure here
					// also counts as a failed copy.
					Runtime.getRuntime().exec("chmod 755 " + f.getAbsolutePath()).waitFor();
				} catch (Exception e) {
					copied = false;
				}
			}

			// a failed copy is extracted again at the next start
			if (copied)
				preferences.edit().putInt("elf_package_version", 12).commit();
		}

		int jarVersion = preferences.getInt("jar_package_version", 0);
		// Existing dex files get mode 0755 on every start, even when the jars are already current.
		// listFiles returns null if the directory can't be read.
		File[] lst = jarDir.listFiles(new DexFileFilter());
		if (lst != null)
			for (File file : lst)
				NativeCache.chmod(file.getAbsolutePath(), 0755);

		if (jarVersion == 13)
			return;

		AssetManager assets = app.getAssets();
		boolean copied = true;
		for (String fileName : LibraryNames.jarFiles) {
			File f = new File(jarDir, fileName);
			if (f.exists())
				f.delete();

			try (FileOutputStream of = new FileOutputStream(f);
					InputStream iStream = assets.open(fileName)) {
				byte[] buffer = new byte[BUFFER_SIZE];
				int n = 0;
				while ((n = iStream.read(buffer)) != -1)
					of.write(buffer, 0, n);
			} catch (Exception e) {
				copied = false;
			}

			// Unlike in the library loop, this chmod sits outside the try, so it runs even when
			// the copy failed.
			NativeCache.chmod(f.getAbsolutePath(), 0755);
		}

		if (copied)
			preferences.edit().putInt("jar_package_version", 13).commit();
	}

	public static String getJarDirPath() {
		return jarDir.getAbsolutePath();
	}
	
	public static String getLibFilePath(String fileName) {
		return libDir.getAbsolutePath() + File.separator + fileName;
	}

	public static String getJarFilePath(String fileName) {
		return jarDir.getAbsolutePath() + File.separator + fileName;
	}

	public static String getLibDirPath() {
		return libDir.getAbsolutePath();
	}
}
