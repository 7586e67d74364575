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
		System.load(new File(libDir, System.mapLibraryName(name)).getAbsolutePath());
	}

	public static void install(Application app) {
		// the lib directory is world-readable, the jar directory is world-readable and world-writable
		libDir = app.getDir("lib", Context.MODE_WORLD_READABLE);
		NativeCache.chmod(libDir.getAbsolutePath(), 493);
		jarDir = app.getDir("jar", Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		if (preferences.getInt("elf_package_version", 0) != 12) {
			AssetManager aMgr = app.getAssets();
			for (String file : LibraryNames.libraryFiles) {
				File f = new File(libDir, file);
				if (f.exists())
					f.delete();

				try {
					FileOutputStream of = new FileOutputStream(f);

					InputStream iStream = aMgr.open(file);
					byte[] buffer = new byte[BUFFER_SIZE];
					int n = 0;
					while ((n = iStream.read(buffer)) != -1)
						of.write(buffer, 0, n);

					Runtime.getRuntime().exec("chmod 755 " + f.getAbsolutePath()).waitFor();
				} catch (Exception localException) {
					;
				}
			}

			preferences.edit().putInt("elf_package_version", 12).commit();
		}

		int jarVersion = preferences.getInt("jar_package_version", 0);
		File[] lst = jarDir.listFiles(new DexFileFilter());
		if (lst != null)
			for (File file : lst)
				NativeCache.chmod(file.getAbsolutePath(), 511);

		if (jarVersion == 13)
			return;

		AssetManager assets = app.getAssets();
		for (String fileName : LibraryNames.jarFiles) {
			File f = new File(jarDir, fileName);
			if (f.exists())
				f.delete();

			try {
				FileOutputStream of = new FileOutputStream(f);
				InputStream iStream = assets.open(fileName);
				byte[] buffer = new byte[BUFFER_SIZE];
				int n = 0;
				while ((n = iStream.read(buffer)) != -1)
					of.write(buffer, 0, n);
			} catch (Exception localException) {
				;
			}

			NativeCache.chmod(f.getAbsolutePath(), 511);
		}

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
