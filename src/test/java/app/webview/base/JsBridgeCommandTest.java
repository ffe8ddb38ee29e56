package app.webview.base;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import app.base2.BaseApplication;
import app.webview.bridge.MediaCacheHelper;
import app.webview.util.WebH5Utils;

import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;
import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start (a link opens the page): a page in the web container navigates to an mtcommand:// URL; the command reaches its
 * script through the container's WebViewClient and CommandFactory, and the answer comes back to
 * the page as a javascript: call.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeCommandTest {

    private static final String PAGE = "https://h5.community.test/activity/index.html";

    private FragmentActivity activity;
    private CommonWebView webView;

    @Before
    public void setUp() {
        BaseApplication.sApplication = RuntimeEnvironment.getApplication();
        // the same command within half a second of the earlier test's is taken for a double tap
        CommandFactory.lastCallTimes.clear();
        CommonWebView.setExtraHostWhiteList(new ArrayList<>(Collections.singletonList("h5.community.test")));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new CommonWebView(activity, null);
        activity.setContentView(webView);
    }

    @After
    public void tearDown() {
        CommonWebView.setExtraHostWhiteList(null);
    }

    /** The page at url navigates to the command; returns what the container answered the page. */
    private String navigate(String pageUrl, String command) throws InterruptedException {
        webView.loadUrl(pageUrl);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, command));
        // storage commands answer from the IO executor, then on the UI thread
        for (int i = 0; i < 50 && pageUrl.equals(shadowOf(webView).getLastLoadedUrl()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageStoresAValueAndReadsItBack() throws Exception {
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {code: 0}});",
                navigate(PAGE, "mtcommand://localstorageset?key=theme&value=dark"));
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {value: \"dark\"}});",
                navigate(PAGE, "mtcommand://localstorageget?key=theme"));
    }

    /** From the app's start: the page a link opens stores a value through the bridge and reads it back. */
    @Test
    public void pageOpenedByALinkStoresAValueAndReadsItBack() throws Exception {
        String url = openProfilePageFromALink();

        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {code: 0}});",
                navigate(url, "mtcommand://localstorageset?key=city&value=Hangzhou"));
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {value: \"Hangzhou\"}});",
                navigate(url, "mtcommand://localstorageget?key=city"));
    }

    /**
     * From the app's start, once the user agreed and the device has its gid: the page asks for the
     * system info, which measures the screen through the page's Activity (an Activity has a
     * display, as Robolectric's activity contexts give it). A process of its own, as the app's
     * start is.
     */
    @Test
    @Config(instrumentedPackages = "app.webview.base")
    public void pageOpenedByALinkGetsTheSystemInfo() throws Exception {
        StandInServer server = AppStart.backend();
        AppStart.agreePrivacy(WebStart.start(server));
        AppStart.waitUntil("the gid", () -> analytics.core.AnalyticsFacade.getGid() != null);
        CommonWebView.setExtraHostWhiteList(new ArrayList<>(Collections.singletonList("127.0.0.1")));
        String url = server.baseUrl() + "/h5/profile.html";
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            WebStart.openLink(WebStart.pageLink(url));
            webView = WebStart.started(WebViewH5Activity.class).fragment.webView;
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
        webView.loadUrl(url);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mt-hogger://getSystemInfo"));
        // the container answers this page through evaluateJavascript
        AppStart.waitUntil("the answer", () -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("equipment"));
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.matches(".*\"equipment\":\"[^\"]*,35,\\d+X\\d+,\\d+\".*"));
        assertTrue(answer, answer.contains("\"gid\":\"" + analytics.core.AnalyticsFacade.getGid() + "\""));
    }

    /** From the app's start: the page draws the right half of its picture over the whole new picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageOpenedByALinkDrawsACropOfItsPicture() throws Exception {
        String url = openProfilePageFromALink();
        // the page's picture: red on the left half, blue on the right
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        canvas.clipRect(20, 0, 40, 20);
        canvas.drawColor(Color.BLUE);
        File chosen = new File(MediaCacheHelper.instance.createTrackedTempPath(null, "IMG_3.png"));
        chosen.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(chosen)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        webView.loadUrl(url);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://drawImage?handler=5"));
        AppStart.waitUntil("the page asked for its params", () -> shadowOf(webView).getLastEvaluatedJavascriptCallback() != null);
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"width\":20,\"height\":20,\"data\":[{\"url\":\""
                + chosen.getPath() + "\",\"sx\":20,\"sy\":0,\"swidth\":20,\"sheight\":20,\"dx\":0,\"dy\":0,\"dwidth\":20,\"dheight\":20}]}");
        AppStart.waitUntil("the answer", () -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("img:'"));
        String answer = shadowOf(webView).getLastLoadedUrl();
        String drawn = answer.substring(answer.indexOf("img:'") + 5, answer.lastIndexOf('\''));
        int middle = BitmapFactory.decodeFile(drawn).getPixel(10, 10);
        assertTrue(Integer.toHexString(middle), Color.blue(middle) > 200 && Color.red(middle) < 60);
    }

    @Test
    public void pageOutsideTheWhiteListGetsNoStorage() throws Exception {
        String page = "https://elsewhere.example/page.html";
        // the command is taken by the container, but the script refuses an untrusted page
        assertEquals(page, navigate(page, "mtcommand://localstorageset?key=theme&value=dark"));
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {value: \"\"}});",
                navigate(PAGE, "mtcommand://localstorageget?key=theme"));
    }

    @Test
    public void storingWithoutAKeyIsRefused() throws Exception {
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {code: 110}});",
                navigate(PAGE, "mtcommand://localstorageset?value=dark"));
    }

    @Test
    public void closeWebviewFinishesThePage() throws Exception {
        webView.loadUrl(PAGE);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://closeWebview"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageAsksWhichAppsAreInstalled() throws Exception {
        String own = activity.getPackageName();
        assertEquals("javascript:MTJs.postMessage({handler:0,result:{platform:'android',apps:[1, 0]}});",
                navigate(PAGE, "mtcommand://isappinstalled?packages=" + android.net.Uri.encode("[\"" + own + "\",\"com.example.absent\"]")));
    }

    @Test
    public void pageAsksForTheNetwork() throws Exception {
        String answer = navigate(PAGE, "mtcommand://getNetwork");
        assertTrue(answer, answer.startsWith("javascript:MTJs.postMessage({handler: 0, data: {network: \""));
    }

    @Test
    public void linkToAMissingLocalFileIsRefused() throws Exception {
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {code: 110}});",
                navigate(PAGE, "mtcommand://link?islocal=true&url=" + android.net.Uri.encode("/no/such/page.html")));
    }

    /** A page opens an address that no app on the device can show: the page still gets its answer. */
    @Test
    public void linkThatNoAppOpensIsAnswered() throws Exception {
        // as on a device, an intent no activity resolves is refused
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("javascript:MTJs.postMessage({handler: 0});",
                navigate(PAGE, "mtcommand://link?type=2&url=" + android.net.Uri.encode("nosuchapp://page")));
    }

    /** A modal whose button colour is written short (#FFF) opens with its button. */
    @Test
    public void modalWithAShortColourOpens() throws Exception {
        webView.loadUrl(PAGE);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "mt-hogger://showModal?title=Leave&confirmText=Yes&confirmColor=" + android.net.Uri.encode("#FFF")));
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment modal = activity.getSupportFragmentManager().findFragmentByTag("showModal");
        android.widget.TextView confirm = modal.requireView().findViewById(com.renvozo.webview.R.id.tv_confirm);
        assertEquals("Yes", confirm.getText().toString());
    }

    /**
     * The page starts a download of a file downloaded from it before: the earlier copy in the
     * Downloads folder is deleted, so the new one is saved to, and opened from, the same path.
     */
    @Test
    public void downloadReplacesTheEarlierCopy() throws Exception {
        // the public Downloads folder lies in the mounted external storage, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CharSequence label = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo());
        File earlier = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                label + File.separator + "report.pdf");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "earlier report".getBytes());

        webView.loadUrl(PAGE);
        shadowOf(webView).getDownloadListener().onDownloadStart("https://h5.community.test/files/report.pdf",
                "", "", "application/pdf", 10);

        assertFalse(earlier.exists());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    /** A download whose source is neither an address nor a data URL is refused with 500. */
    @Test
    public void downloadOfAShortNonDataSourceIsRefused() throws Exception {
        String answer = navigate(PAGE, "mt-hogger://downloadFile?src=" + android.net.Uri.encode("ab;cd"));
        assertTrue(answer, answer.startsWith("javascript:MTJs.postMessage(") && answer.contains("500"));
    }

    /** The page gets a picture it chose, or one its cache names, as base64, but no file of the app's own. */
    @Test
    public void pageGetsItsPicturesButNotTheAppsFiles() throws Exception {
        File chosen = new File(MediaCacheHelper.instance.createTrackedTempPath(null, "IMG_1.jpg"));
        File cached = new File(WebH5Utils.getCacheDir(""), "banner.jpg");
        File own = new File(activity.getFilesDir(), "IMG_2.jpg");
        chosen.getParentFile().mkdirs();
        for (File file : new File[]{chosen, cached, own}) {
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        String picture = "javascript:MTJs.postMessage({handler: 0, data: {code: 0, base64: 'data:image/jpeg;base64,AQID'}});";
        assertEquals(picture, navigate(PAGE, "mtcommand://getImageBase64?pic=" + Uri.encode(chosen.getPath())));
        CommandFactory.lastCallTimes.clear();
        assertEquals(picture, navigate(PAGE, "mtcommand://getImageBase64?pic=banner.jpg"));
        CommandFactory.lastCallTimes.clear();
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {code: 110}});",
                navigate(PAGE, "mtcommand://getImageBase64?pic=" + Uri.encode(own.getPath())));
    }

    /** The page previews a picture or video it chose, but no file of the app's own. */
    @Test
    public void pagePreviewsItsMediaButNotTheAppsFiles() throws Exception {
        File chosen = new File(MediaCacheHelper.instance.createTrackedTempPath(null, "MT_VID_1.mp4"));
        File own = new File(activity.getFilesDir(), "MT_VID_2.mp4");
        chosen.getParentFile().mkdirs();
        Files.write(chosen.toPath(), new byte[]{1, 2, 3});
        Files.write(own.toPath(), new byte[]{1, 2, 3});
        WebViewClient client = shadowOf(webView).getWebViewClient();
        for (String query : new String[]{"local_image_path", "video"}) {
            assertNotNull(client.shouldInterceptRequest(webView, request(PAGE + "?" + query + "=" + Uri.encode(chosen.getPath()))));
            assertNull(client.shouldInterceptRequest(webView, request(PAGE + "?" + query + "=" + Uri.encode(own.getPath()))));
        }
    }

    /** From the app's start, a link opens the stand-in server's profile page; returns its address. */
    private String openProfilePageFromALink() throws Exception {
        StandInServer server = AppStart.backend();
        WebStart.start(server);
        // the stand-in server's host stands where the app's own H5 hosts are trusted
        CommonWebView.setExtraHostWhiteList(new ArrayList<>(Collections.singletonList("127.0.0.1")));
        String url = server.baseUrl() + "/h5/profile.html";
        WebStart.openLink(WebStart.pageLink(url));
        webView = WebStart.started(WebViewH5Activity.class).fragment.webView;
        return url;
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
