package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.ShowVadioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Older generation, the video screen: opened with its caller's extras, it loads the video's
 * address in its web view; without the Flash player it shows its warning instead of the video,
 * with it the video.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowVadioTest {

    @Test
    public void loadsTheVideoAndWarnsWithoutTheFlashPlayer() throws Exception {
        AppStart.agreePrivacy(AppStart.coldStart().get());
        String video = "http://127.0.0.1/videos/launch.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowVadioActivity.class)
                .putExtra("videoUrl", video).putExtra("type", "mp4");

        Activity noFlash = Robolectric.buildActivity(ShowVadioActivity.class, intent).setup().get();
        assertEquals(video, Shadows.shadowOf((WebView) noFlash.findViewById(R.id.show_vadio_webview)).getLastLoadedUrl());
        assertTrue(AppStart.shown(noFlash, R.id.vadio_warnning_text));
        assertFalse(AppStart.shown(noFlash, R.id.videoLayout));

        PackageInfo flash = new PackageInfo();
        flash.packageName = "com.adobe.flashplayer";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(flash);
        Activity withFlash = Robolectric.buildActivity(ShowVadioActivity.class, intent).setup().get();
        assertTrue(AppStart.shown(withFlash, R.id.videoLayout));
        assertFalse(AppStart.shown(withFlash, R.id.vadio_warnning_text));
    }
}
