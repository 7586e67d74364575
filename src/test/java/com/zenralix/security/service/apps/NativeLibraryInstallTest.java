package com.zenralix.security.service.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** J19: the start installs the native files and jars into app_lib / app_jar, once per version. */
@RunWith(RobolectricTestRunner.class)
public class NativeLibraryInstallTest {
    @Test
    public void startInstallsIntoAppDirsOncePerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(12, prefs.getInt("elf_package_version", 0));
        assertEquals(13, prefs.getInt("jar_package_version", 0));
        File lib = new File(app.getDir("lib", 0), "sysfun"), jar = new File(app.getDir("jar", 0), "core.jar");
        assertTrue(lib.isFile() && jar.isFile());
        // A later start finds both versions recorded and leaves the installed files as they are.
        lib.delete();
        Files.write(jar.toPath(), new byte[] {1});
        NativeLibraryInstaller.install(app);
        assertFalse(lib.exists());
        assertEquals(1, jar.length());
    }
}
