package com.milera.community.crash;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;

import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.crash.collect.CrashState;
import app.crash.monitor.AppInfo;
import app.crash.upload.CrashServiceBinder;
import com.renvozo.library.appcia.crash.upload.MtUploadService;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Once the user agreed, the crash collector's handler (xCrash's) is the process's, a crash
 * is written to a tombstone in the collector's folder, and its report reaches the analytics
 * collector at once (the start's appcia_mtcrash_init before it).
 */
@RunWith(RobolectricTestRunner.class)
// xCrash installs its handler once per class loader: the test runs in a sandbox of its own, a new process
@Config(instrumentedPackages = "xcrash")
public class CrashCaptureTest {

    @Test
    public void anUncaughtExceptionIsWrittenToATombstoneAndReported() throws Exception {
        StandInServer server = AppStart.backend();
        // as on a device: the install grants the normal permissions the uploader checks, and the
        // shared storage the collector reads tombstones from is mounted
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        AppStart.waitUntil("the collector's init event at the collector", () -> reported(server, "appcia_mtcrash_init") != null);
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

        Map<String, String> report = reported(server, "appcia_crash_info");
        assertNotNull("the crash's report reached the collector", report);
        assertEquals("java", report.get("crash_type"));
        assertEquals("java.lang.IllegalStateException: crash under test", report.get("crash_summary"));
    }

    /**
     * The upload service cannot be bound: binding it answers false at once, not waiting for a
     * Binder that no service sends.
     */
    @Test
    public void bindingAnUnbindableUploadServiceFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashState.application = app;
        Shadows.shadowOf(app).declareComponentUnbindable(new ComponentName(app, MtUploadService.class));
        FutureTask<Boolean> bind = new FutureTask<>(CrashServiceBinder.INSTANCE::bind);
        Thread binding = new Thread(bind, "binding");
        binding.setDaemon(true);
        binding.start();
        assertFalse(bind.get(10, TimeUnit.SECONDS));
    }

    /** The params of the first event with this id the collector kept, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> reported(StandInServer server, String eventId) {
        synchronized (server.store()) {
            for (Map<String, Object> event : server.store().analyticsEvents) {
                if (eventId.equals(event.get("event_id"))) {
                    return (Map<String, String>) event.get("params");
                }
            }
        }
        return null;
    }
}
