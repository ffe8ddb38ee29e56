package com.milera.community.crash;

import android.app.Activity;

import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import app.crash.monitor.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 81: once the user agreed, the crash collector's handler (xCrash's) is the process's, and a
 * crash is written to a tombstone in the collector's folder.
 */
@RunWith(RobolectricTestRunner.class)
// xCrash installs its handler once per class loader: the test runs in a sandbox of its own, a new process
@Config(instrumentedPackages = "xcrash")
public class CrashCaptureTest {

    @Test
    public void anUncaughtExceptionIsWrittenToATombstone() throws Exception {
        AppStart.backend();
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals("xcrash.JavaCrashHandler", handler.getClass().getName());

        // the app's own last handler ends the process (System.exit): here the test keeps it alive
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash under test");
            }, "crashing");
            crashing.start();
            crashing.join(20000);
        } finally {
            System.setSecurityManager(previous);
        }

        File[] tombstones = new File(AppInfo.tombstoneDir).listFiles((dir, name) -> name.endsWith("java.xcrash"));
        assertNotNull(tombstones);
        assertEquals(1, tombstones.length);
        String tombstone = new String(Files.readAllBytes(tombstones[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(tombstone.contains("java.lang.IllegalStateException: crash under test"));
    }
}
