package com.milera.community.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.fragment.app.FragmentActivity;

import app.base2.BaseApplication;
import app.script.ActivityLauncher;
import app.script.ScriptExecutor;
import app.webview.bridge.MediaCacheHelper;

import com.milera.community.start.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import standin.server.AppHosts;
import standin.server.StandInServer;

/**
 * A web page opens inside the app, from a link tapped outside the running app (the router's
 * H5 host and ActivityLauncher, the launcher every screen calls for a link); the page's own {@code zcoolcommunity://H5?url=...} both start WebViewH5Activity, whose
 * fragment loads the page with the environment headers the pages read.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewH5ActivityTest {

    private StandInServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        com.blankj.utilcode.util.Utils.init(app);
        server = StandInServer.shared();
        AppHosts.pointAt(server);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private WebViewH5Activity openedPage() {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebViewH5Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewH5Activity.class, next).setup().get();
    }

    @Test
    public void linkFromOutsideOpensThePageInTheWebContainer() throws Exception {
        server = AppStart.backend();
        WebStart.start(server);
        String url = server.baseUrl() + "/h5/event.html";
        WebStart.openLink(WebStart.pageLink(url));

        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);
        ShadowWebView web = shadowOf(page.fragment.webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("0", web.getLastAdditionalHttpHeaders().get("islogined"));
        // the default options: title bar shown, with the back icon
        assertEquals(View.VISIBLE, page.titleBar.getVisibility());
        assertEquals(View.VISIBLE, page.titleBackIcon.getVisibility());
    }

    @Test
    public void pageSchemeOpensAnotherPageWithoutHeader() {
        String url = server.baseUrl() + "/h5/rules.html";
        Uri uri = Uri.parse("zcoolcommunity://H5?hideHeader=true&url=" + Uri.encode(url));
        assertTrue(ScriptExecutor.execute(host, null, uri));
        WebViewH5Activity page = openedPage();
        assertEquals(url, shadowOf(page.fragment.webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.titleBar.getVisibility());
    }

    @Test
    public void appHostOfThePageReachesItsHandlerAndAnswersThePage() {
        String url = server.baseUrl() + "/h5/bridge.html";
        Uri uri = Uri.parse("zcoolcommunity://H5?hideHeader=true&url=" + Uri.encode(url));
        assertTrue(ScriptExecutor.execute(host, null, uri));
        WebViewH5Activity page = openedPage();
        android.webkit.WebView web = page.fragment.webView;
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zcoolcommunity://getNavigationBarHideStatus?handler=7"));
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:MTJs.postMessage({handler: 7"));
        assertTrue(answer, answer.contains("\"hidden\":1"));
    }

    /**
     * A page posts a notification whose detail holds an object with a list; the pages are told it
     * with the same JSON.
     */
    @Test
    public void pageNotificationKeepsItsNestedObject() {
        String url = server.baseUrl() + "/h5/notices.html";
        assertTrue(ScriptExecutor.execute(host, null, Uri.parse("zcoolcommunity://H5?url=" + Uri.encode(url))));
        WebViewH5Activity page = openedPage();

        String detail = "{\"user\":{\"id\":7,\"tags\":[\"a\",\"b\"]}}";
        assertTrue(WebStart.navigate(page, "zcoolcommunity://postWebNotification?detail=" + Uri.encode(detail)));
        assertEquals("javascript:MTJs.dispatchEvent(\"webNotification\", {\"detail\":" + detail + "});",
                shadowOf(page.fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void launcherRefusesWhatIsNoWebAddress() {
        assertFalse(ActivityLauncher.Launcher.openWebView(host, "ftp://example.invalid/file"));
        assertFalse(ActivityLauncher.Launcher.openWebView(host, ""));
    }

    /**
     * The page plays a video the user picked, from a later point: its player asks for the rest of
     * the file from byte 4, and the bytes it gets start there, as the range the answer names.
     */
    @Test
    public void pagePlaysALocalVideoFromTheByteItsRangeAsks() throws Exception {
        server = AppStart.backend();
        WebStart.start(server);
        String url = server.baseUrl() + "/h5/video.html";
        WebStart.openLink(WebStart.pageLink(url));
        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);
        android.webkit.WebView web = page.fragment.webView;
        // where the bridge keeps a picked video
        File video = new File(MediaCacheHelper.instance.createTrackedTempPath(null, "picked.mp4"));
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));

        WebResourceResponse answer = shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                videoRequest(Uri.parse(url + "?video=" + Uri.encode(video.getPath())), "bytes=4-"));
        assertEquals("bytes 4-9/10", answer.getResponseHeaders().get("Content-Range"));
        StringBuilder played = new StringBuilder();
        try (InputStream body = answer.getData()) {
            for (int b; (b = body.read()) != -1; ) {
                played.append((char) b);
            }
        }
        assertEquals("456789", played.toString());
    }

    /** What the page's video element asks the web view for. */
    private static WebResourceRequest videoRequest(Uri uri, String range) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.singletonMap("Range", range); }
        };
    }
}
