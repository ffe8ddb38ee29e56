package com.milera.community.ui.dialog.view;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.milera.community.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.base2.BaseApplication;
import app.community.dialog.callback.ShowUpdateDialogCoroutineKt;
import app.config.AppConfig;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import standin.server.AppHosts;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home dialogs' upgrade check offers the server's newer release; "update" downloads
 * its APK and hands the checked file to the installer. The test plays the system's download service.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogFragmentTest {

    private StandInServer server;
    private AppCompatActivity main;
    private final AtomicReference<Boolean> continued = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // the static application references AppContext.attachBaseContext sets
        AppConfig.application = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = RuntimeEnvironment.getApplication();
        // what utilcode's provider does at process start on a device
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // Robolectric's queryContentProviders answers null: the FileProvider authority the
        // installer looks up there is the one the manifest declares, as on a device
        for (android.content.pm.ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            if ("androidx.core.content.FileProvider".equals(provider.name)) {
                app.webview.util.WebFileUtils.fileProviderAuthority = provider.authority;
            }
        }
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** What MainActivity's home dialogs run after the splash. */
    private void checkForUpdate() {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> ShowUpdateDialogCoroutineKt.showUpdateDialogCoroutine(main, value -> {
                    continued.set(value);
                    return Unit.INSTANCE;
                }, continuation));
    }

    @Test
    public void aNewerReleaseIsOfferedWithItsNotes() throws Exception {
        server.store().publishRelease("9.9.0", "Faster feeds", false, "apk bytes of 9.9.0");
        checkForUpdate();

        waitUntil("the update dialog", () -> update() != null);
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("GET /v4.0.1/upgrade")));
        assertEquals("Faster feeds", ((TextView) update().requireView().findViewById(R.id.updateItemsTv)).getText().toString());

        update().requireView().findViewById(R.id.cancelTv).performClick();
        waitUntil("the dialog to close", () -> update() == null);
        assertEquals(Boolean.TRUE, continued.get());
    }

    @Test
    public void withoutANewerReleaseTheStartGoesOn() throws Exception {
        checkForUpdate();
        waitUntil("the check", () -> continued.get() != null);
        assertEquals(Boolean.FALSE, continued.get());
        assertNull(update());
    }

    @Test
    public void updateDownloadsTheServersApkAndOpensTheInstaller() throws Exception {
        byte[] apk = server.store().publishRelease("9.9.1", "Bug fixes", true, "apk bytes of 9.9.1").apk;
        // a phone with free external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the public Downloads folder lies in the external storage, as on a device (Robolectric
        // puts the two in different folders)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        checkForUpdate();
        waitUntil("the update dialog", () -> update() != null);
        update().requireView().findViewById(R.id.updateTv).performClick();

        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        waitUntil("the download request", () -> downloads.getRequestCount() > 0);
        DownloadManager.Request request = null;
        for (long id = 0; request == null && id < 10; id++) {
            request = downloads.getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        File destination = new File(shadowRequest.getDestination().getPath());
        destination.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
            Files.write(destination.toPath(), in.readAllBytes());
        }
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("GET /download/apk/9.9.1.apk")));
        assertTrue(Arrays.equals(apk, Files.readAllBytes(destination.toPath())));
        waitUntil("the installer", () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction())
                    && "application/vnd.android.package-archive".equals(started.getType());
        });
    }

    private Fragment update() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateDialogFragment && f.isAdded()) {
                return f;
            }
        }
        return null;
    }

    private static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
