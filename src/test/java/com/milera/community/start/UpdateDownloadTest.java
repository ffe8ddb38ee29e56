package com.milera.community.start;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.milera.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import standin.server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "update" in the update dialog downloads the APK the server holds and hands the checked
 * file to the installer, or, when the file is not the release's, tells the user. The test plays
 * the system's download service: it fetches what the app enqueued and reports the download done.
 * It runs in HotStartSplashTest's sandbox: in the main one a
 * download that an earlier test left running shares the app's static download tables, under the
 * same ids that each test's download service starts again from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.lifecycle")
public class UpdateDownloadTest {

    @Test
    public void theDownloadedApkMatchesTheServersAndIsInstalled() throws Exception {
        StandInServer server = AppStart.backend();
        byte[] apk = server.store().publishRelease("9.9.1", "Bug fixes", true, "apk bytes of 9.9.1").apk;

        File destination = download(server, null);

        assertTrue(AppStart.called(server, "GET /download/apk/9.9.1.apk"));
        assertTrue(Arrays.equals(apk, Files.readAllBytes(destination.toPath())));
        AppStart.waitUntil("the installer", UpdateDownloadTest::installerStarted);
    }

    /** A download whose MD5 is not the release's: the app tells the user and installs nothing. */
    @Test
    public void aCorruptDownloadIsNotInstalled() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().publishRelease("9.9.2", "Bug fixes", true, "apk bytes of 9.9.2");

        download(server, "broken bytes".getBytes());

        AppStart.waitUntil("the toast", () -> "\u5b89\u88c5\u5305\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d\uff01"
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(installerStarted());
    }

    /**
     * From the launcher to "update" in the update dialog; the test's download service then writes
     * what the server serves (or the given bytes) and reports the download done.
     */
    private static File download(StandInServer server, byte[] received) throws Exception {
        server.store().switchOffOpenScreen();
        // a phone with free external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the public Downloads folder lies in the external storage, as on a device (Robolectric
        // puts the two in different folders)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        AppStart.waitUntil("the update dialog", () -> AppStart.visibleFragment(main, "UpdateDialogFragment") != null);
        Fragment update = AppStart.visibleFragment(main, "UpdateDialogFragment");
        update.requireView().findViewById(R.id.updateTv).performClick();

        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        AppStart.waitUntil("the download request", () -> downloads.getRequestCount() > 0);
        DownloadManager.Request request = null;
        for (long id = 0; request == null && id < 10; id++) {
            request = downloads.getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        File destination = new File(shadowRequest.getDestination().getPath());
        destination.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
            Files.write(destination.toPath(), received != null ? received : in.readAllBytes());
        }
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return destination;
    }

    private static boolean installerStarted() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())
                    && "application/vnd.android.package-archive".equals(started.getType())) {
                return true;
            }
        }
        return false;
    }
}
