package app.video.protocol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.server.StandInServer;

/**
 * A page the app opens asks the container to clip and to compress a local video; the app
 * finds the file and answers that neither is supported (403), as its coroutines do; a path that
 * does not exist is answered 404 before that.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommandTest {

    @After
    public void tearDown() {
        CommonWebView.setExtraHostWhiteList(null);
    }

    /** The page navigates to the command; returns the script the container answered the page with. */
    private static String navigate(CommonWebView webView, String pageUrl, String command) throws InterruptedException {
        webView.loadUrl(pageUrl);
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, command));
        for (int i = 0; i < 100 && pageUrl.equals(shadowOf(webView).getLastLoadedUrl())
                && java.util.Objects.equals(before, shadowOf(webView).getLastEvaluatedJavascript()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pageUrl.equals(shadowOf(webView).getLastLoadedUrl()) ? String.valueOf(shadowOf(webView).getLastEvaluatedJavascript())
                : shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aVideoPickedFromTheAlbumReachesThePage() throws Exception {
        StandInServer server = AppStart.backend();
        AppStart.agreePrivacy(WebStart.start(server));
        CommonWebView.setExtraHostWhiteList(new ArrayList<>(Collections.singletonList("127.0.0.1")));
        // another page than the other test's: the same link twice within a second is one double tap
        String url = server.baseUrl() + "/h5/publish.html";
        WebStart.openLink(WebStart.pageLink(url));
        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);
        CommonWebView webView = page.fragment.webView;
        webView.loadUrl(url);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // as on a device: shared storage mounted, and what its media retriever reads of the video
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // the page's chooseVideo, from the album: the system picker returns the video
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mt-hogger://chooseVideo?handler=5"));
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"sourceType\":[\"album\"]}");
        Intent[] picker = new Intent[1];
        AppStart.waitUntil("the album", () -> (picker[0] = shadowOf(page).peekNextStartedActivityForResult() == null ? null
                : shadowOf(page).getNextStartedActivityForResult().intent) != null);
        shadowOf(page).receiveResult(picker[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        AppStart.waitUntil("the page's answer", () -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("tempFiles"));
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"duration\":2.5") && answer.contains("\"size\":8"));
    }

    @Test
    public void aPageAsksToClipAndCompressAVideo() throws Exception {
        StandInServer server = AppStart.backend();
        AppStart.agreePrivacy(WebStart.start(server));
        CommonWebView.setExtraHostWhiteList(new ArrayList<>(Collections.singletonList("127.0.0.1")));
        String url = server.baseUrl() + "/h5/profile.html";
        WebStart.openLink(WebStart.pageLink(url));
        CommonWebView webView = WebStart.started(WebViewH5Activity.class).fragment.webView;
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        String clip = navigate(webView, url, "mt-hogger://clipVideo?src=" + video.getPath() + "&startTime=0&endTime=1");
        assertTrue(clip, clip.contains("403") && clip.contains("not support"));
        String compress = navigate(webView, url, "mt-hogger://compressVideo?src=" + video.getPath());
        assertTrue(compress, compress.contains("403") && compress.contains("not support"));
        String missing = navigate(webView, url, "mt-hogger://compressVideo?src=/no/such/video.mp4");
        assertTrue(missing, missing.contains("404"));
    }
}
