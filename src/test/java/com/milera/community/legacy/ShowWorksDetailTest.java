package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.ProImagePagerActivity;
import com.milera.community.ui.ShowWorksDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

/**
 * Oldest generation, a work's detail: after the app's start, ShowWorksDetail opened with the
 * intent the home lists build for a work shows the work's pictures (in its page), title, author
 * and comment count that the server holds (ZCoolApiClient.getWorksDetail); its like is counted
 * on the server, and a tap on a picture opens the picture pager at that picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowWorksDetailTest {

    @Test
    public void aWorkShowsItsPicturesAndFieldsAndTakesALike() throws Exception {
        StandInServer server = AppStart.backend();
        int creator = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        String first = server.upload().addFile("first.png", png(40, 30));
        String second = server.upload().addFile("second.png", png(20, 60));
        int work = server.store().addWork(creator, "Poster", first, false);
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", server.store().nextId());
        comment.put("creator", creator);
        comment.put("objectId", work);
        server.store().comments.put((Integer) comment.get("id"), comment);
        synchronized (server.store()) {
            server.store().works.get(work).put("media", Arrays.asList(first, second));
        }
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWorksDetail.class)
                .putExtra("works_id", work).putExtra("works_type", 3).putExtra("image_url", first);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ShowWorksDetail page = Robolectric.buildActivity(ShowWorksDetail.class, intent).setup().get();
        WebView pictures = page.findViewById(R.id.show_detail_item_image_show_image_webview);
        AppStart.waitUntil("the work's pictures", () -> shadowOf(pictures).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(pictures).getLastLoadDataWithBaseURL().data.contains(first));
        assertTrue(shadowOf(pictures).getLastLoadDataWithBaseURL().data.contains(second));

        // the page engine reports the page loaded
        shadowOf(pictures).getWebChromeClient().onProgressChanged(pictures, 100);
        AppStart.waitUntil("the title", () -> ProfileMajorTest.showsText(page.getWindow().getDecorView(), "Poster"));
        assertTrue(ProfileMajorTest.showsText(page.getWindow().getDecorView(), "Lin Qiao"));
        assertEquals("1", ((TextView) page.findViewById(R.id.show_count_pinglun)).getText().toString());

        page.findViewById(R.id.activity_show_detail_zan).performClick();
        AppStart.waitUntil("the like counted", () -> AppStart.called(server, "POST /client/v1.0/recommend.do"));
        AppStart.waitUntil("the like held", () -> {
            synchronized (server.store()) {
                return Integer.valueOf(1).equals(server.store().works.get(work).get("recommendCount"));
            }
        });

        // the page's script calls its bridge when the second picture is tapped
        Object bridge = shadowOf(pictures).getJavascriptInterface("imagelistner");
        Method openImage = bridge.getClass().getMethod("openImage", String.class, String.class);
        openImage.setAccessible(true);
        openImage.invoke(bridge, "1", second);
        AppStart.waitUntil("the picture pager", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ProImagePagerActivity pager = OlderSteps.opened(ProImagePagerActivity.class);
        assertTrue(ProfileMajorTest.showsText(pager.getWindow().getDecorView(), "2/2"));
    }

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
