package com.milera.community.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milera.community.start.AppStart;
import com.milera.community.web.WebViewH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/** A card of the Home feed's Recommended page opens the work's detail page. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailTest {

    @Test
    public void aRecommendedCardOpensTheWorksPage() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        int bob = server.store().addUser("bob", "");
        int work = server.store().addWork(bob, "Poster", "", false);

        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");

        String url = Shadows.shadowOf(page.fragment.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()));
        assertTrue(url, url.contains(String.valueOf(work)));
    }
}
