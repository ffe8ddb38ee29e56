package com.milera.community.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import app.webview.util.H5ModuleManager;

import com.milera.community.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The mtcommand hooks of a page that a zcoolcommunity://H5 link opened reach the
 * web view's command listener, which does their work through the app's parts.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCommandListenerTest {

    private StandInServer server;
    private WebViewH5Activity page;

    @Before
    public void openPage() throws Exception {
        server = AppStart.backend();
        WebStart.start(server);
        // the same link within a second, or the same command within half a second, of the earlier test's is taken for a double tap
        app.script.ScriptExecutor.lastRunTimes.clear();
        app.webview.base.CommandFactory.lastCallTimes.clear();
        WebStart.openLink(WebStart.pageLink(server.baseUrl() + "/h5/index.html"));
        page = WebStart.started(WebViewH5Activity.class);
    }

    @Test
    public void linkOpensTheLinkedPage() throws Exception {
        String other = server.baseUrl() + "/h5/rules.html";
        assertTrue(WebStart.navigate(page, "mtcommand://link?type=1&url=" + Uri.encode(other)));
        assertEquals(other, shadowOf(WebStart.started(WebViewH5Activity.class).fragment.webView).getLastLoadedUrl());
    }

    /** The module's zip, as operators put it on the server, is fetched and unzipped; its page then opens. */
    @Test
    public void downloadedModulesPageOpens() throws Exception {
        String url = moduleZip("event");

        assertTrue(WebStart.navigate(page, "mtcommand://downloadmodule?module=event&url=" + Uri.encode(url)));
        File index = new File(H5ModuleManager.getModuleDir("event"), "index.html");
        AppStart.waitUntil("the module unzipped", () -> !H5ModuleManager.isDownloading && H5ModuleManager.status == 1001 && index.length() > 0);

        assertTrue(WebStart.navigate(page, "mtcommand://link?type=1&islocal=true&url=" + Uri.encode(index.getPath())));
        assertEquals(Uri.fromFile(index).toString(),
                shadowOf(WebStart.started(WebViewH5Activity.class).fragment.webView).getLastLoadedUrl());
    }

    /** A module check given no module name leaves the checks after it to run: a downloaded module is still unzipped. */
    @Test
    public void moduleDownloadedAfterACheckWithoutANameIsUnzipped() throws Exception {
        H5ModuleManager.load(null, null, null);
        String url = moduleZip("rules");

        assertTrue(WebStart.navigate(page, "mtcommand://downloadmodule?module=rules&url=" + Uri.encode(url)));
        File index = new File(H5ModuleManager.getModuleDir("rules"), "index.html");
        AppStart.waitUntil("the module unzipped", () -> !H5ModuleManager.isDownloading && index.length() > 0);
    }

    /** The page's post goes to the server over the app's HTTP stack; its loading view shows meanwhile. */
    @Test
    public void postproxyAnswersThePageWithTheServersAnswer() throws Exception {
        server.accounts().addAccount("13600001234", null, "annie");
        WebView web = page.fragment.webView;

        assertTrue(WebStart.navigate(page, "mtcommand://postproxy?show_loading=true&url="
                + Uri.encode(server.baseUrl() + "/v4.0.1/search/designer") + "&data=" + Uri.encode("{\"word\":\"annie\"}")));
        assertEquals(View.VISIBLE, page.fragment.getLoadingView2().getVisibility());

        AppStart.waitUntil("the answer", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("annie"));
        AppStart.waitUntil("the loading hidden", () -> page.fragment.getLoadingView2().getVisibility() == View.GONE);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:MTJs.postMessage({handler: 0, data: {"));
    }

    /** A module's zip with an index page naming the module, as operators put it on the server; returns its address. */
    private String moduleZip(String module) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<html>" + module + "</html>").getBytes("UTF-8"));
        }
        return server.upload().addFile(module + "-module.zip", bytes.toByteArray());
    }
}
