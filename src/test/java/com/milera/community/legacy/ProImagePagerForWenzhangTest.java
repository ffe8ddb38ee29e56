package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.ProImagePagerActivityForWenzhang;
import com.milera.community.widget.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import standin.server.StandInServer;

/**
 * Oldest generation, an article's pictures: after the app's start, ProImagePagerActivityForWenzhang
 * opened with the intent of its caller (the pictures' addresses as JSON, the one tapped, whether
 * saving is allowed) pages through the pictures the server serves from the one tapped; a long
 * press offers to save the picture, and saving downloads it into the camera folder.
 */
@RunWith(RobolectricTestRunner.class)
// the image loader is one per process, set up by an earlier test's screens: a process of its own
@Config(instrumentedPackages = "com.nostra13.universalimageloader")
public class ProImagePagerForWenzhangTest {

    @Test
    public void anArticlesPicturesPageAndOneIsSaved() throws Exception {
        StandInServer server = AppStart.backend();
        String first = server.upload().addFile("first.png", ShowWorksDetailTest.png(40, 30));
        String second = server.upload().addFile("second.png", ShowWorksDetailTest.png(20, 60));
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProImagePagerActivityForWenzhang.class)
                .putExtra("baocun", 0).putExtra("curron", System.currentTimeMillis()).putExtra("curronItem", 1)
                .putExtra("imageArray", "{\"imgarray\":[{\"key\":\"" + first + "\"},{\"key\":\"" + second + "\"}]}");
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ProImagePagerActivityForWenzhang page = Robolectric.buildActivity(ProImagePagerActivityForWenzhang.class, intent).setup().get();
        assertTrue(ProfileMajorTest.showsText(page.getWindow().getDecorView(), "2/2"));
        HackyViewPager pager = page.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        AppStart.waitUntil("the picture fetched", () -> AppStart.called(server, "GET /upload/files/second.png"));

        ArrayList<View> shown = new ArrayList<>();
        AppStart.waitUntil("the tapped picture's page", () -> {
            pager.findViewsWithText(shown, second, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !shown.isEmpty();
        });
        shown.get(0).performLongClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertNotNull(save);
        save.findViewById(R.id.save).performClick();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        AppStart.waitUntil("the picture saved", () -> camera.list() != null && camera.list().length == 1);
    }

    /** A picture the server no longer has: every download fails, and nothing says it was saved. */
    @Test
    public void aPictureThatCannotBeDownloadedIsNotSaidToBeSaved() throws Exception {
        StandInServer server = AppStart.backend();
        String kept = server.upload().addFile("kept.png", ShowWorksDetailTest.png(40, 30));
        String gone = kept.replace("kept.png", "gone.png");
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProImagePagerActivityForWenzhang.class)
                .putExtra("baocun", 0).putExtra("curron", System.currentTimeMillis()).putExtra("curronItem", 0)
                .putExtra("imageArray", "{\"imgarray\":[{\"key\":\"" + gone + "\"}]}");
        ProImagePagerActivityForWenzhang page = Robolectric.buildActivity(ProImagePagerActivityForWenzhang.class, intent).setup().get();
        HackyViewPager pager = page.findViewById(R.id.pager);
        AppStart.waitUntil("the picture asked for", () -> downloads(server, "gone.png") > 0);
        ArrayList<View> shown = new ArrayList<>();
        AppStart.waitUntil("the picture's page", () -> {
            pager.findViewsWithText(shown, gone, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !shown.isEmpty();
        });
        shown.get(0).performLongClick();
        int before = downloads(server, "gone.png");
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();

        // The first download and its five retries all fail.
        AppStart.waitUntil("the failed downloads", () -> downloads(server, "gone.png") >= before + 6);
        // the last failure's answer reaches the screen
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNotEquals("图片已保存到系统相册", ShadowToast.getTextOfLatestToast());
    }

    private static int downloads(StandInServer server, String name) {
        int n = 0;
        for (String call : server.calls()) {
            n += call.startsWith("GET /upload/files/" + name) ? 1 : 0;
        }
        return n;
    }
}
