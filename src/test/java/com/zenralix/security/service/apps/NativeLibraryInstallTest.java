package com.zenralix.security.service.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenralix.security.LibraryNames;
import com.zenralix.security.ReportTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J19: the start installs the native files and jars into app_lib / app_jar, once per version. */
@RunWith(RobolectricTestRunner.class)
public class NativeLibraryInstallTest {
    @Test
    public void startInstallsIntoAppDirsOncePerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The app's assets lack the rooted phone's files: the copies fail, so no version is
        // recorded and the next start extracts again.
        assertEquals(0, prefs.getInt("elf_package_version", 0));
        assertEquals(0, prefs.getInt("jar_package_version", 0));
        List<String> assets = new ArrayList<>();
        for (String name : LibraryNames.libraryFiles)
            assets.addAll(Arrays.asList(name, name));
        for (String name : LibraryNames.jarFiles)
            assets.addAll(Arrays.asList(name, name));
        NativeLibraryInstaller.install(ReportTestSupport.withAssets(app, assets.toArray(new String[0])));
        assertEquals(12, prefs.getInt("elf_package_version", 0));
        assertEquals(13, prefs.getInt("jar_package_version", 0));
        File lib = new File(app.getDir("lib", 0), "sysfun"), jar = new File(app.getDir("jar", 0), "core.jar");
        assertEquals("sysfun", new String(Files.readAllBytes(lib.toPath()), "UTF-8"));
        // The loaded code is readable by all and writable by the app alone.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(jar.toPath())));
        // A later start finds both versions recorded and leaves the installed files as they are.
        lib.delete();
        Files.write(jar.toPath(), new byte[] {1});
        NativeLibraryInstaller.install(app);
        assertFalse(lib.exists());
        assertEquals(1, jar.length());
    }
}
