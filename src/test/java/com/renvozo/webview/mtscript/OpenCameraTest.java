package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;

import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page asks for a picture (mtcommand://openCamera); the app starts the camera with the
 * file it should write, and when the camera returns, the page gets the picture, scaled to the size
 * it asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCameraTest {

    /**
     * A new process: androidx's FileProvider keeps the roots it read for an authority in a static
     * cache, which an earlier test's start filled with that test's (since deleted) app folders, so
     * the camera's file would lie under none of them.
     */
    @Before
    public void newProcessFileRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void pageTakesAPictureWithTheCamera() throws Exception {
        MTCommandOpenCameraScript.photoPath = null;
        StandInServer server = AppStart.backend();
        WebStart.start(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebStart.openLink(WebStart.pageLink(server.baseUrl() + "/h5/avatar.html"));
        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);

        assertTrue(WebStart.navigate(page, "mtcommand://openCamera?width=20&height=20"));
        AppStart.waitUntil("the camera", () -> MTCommandOpenCameraScript.photoPath != null);
        // the Activities started before it (the page itself) come first
        ShadowActivity.IntentForResult capture;
        do {
            capture = shadowOf(page).getNextStartedActivityForResult();
        } while (capture != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        assertNotNull(capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // the camera (a device) writes its picture to the file it was given
        File photo = new File(MTCommandOpenCameraScript.photoPath);
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null);

        String prefix = "javascript:MTJs.postMessage({handler: 0, data: {image: 'data:image/jpeg;base64,";
        AppStart.waitUntil("the picture on the page",
                () -> String.valueOf(shadowOf(page.fragment.webView).getLastLoadedUrl()).startsWith(prefix));
    }
}
