package com.milera.community.ui.dialog;

import static org.junit.Assert.assertNull;

import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.home.HomeStart;
import com.milera.community.web.WebViewH5Activity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The work page's recommenders dialog lists the users who recommended the work. */
@RunWith(RobolectricTestRunner.class)
public class RecommendersDialogTest {

    @Test
    public void workPageListsWhoRecommendedTheWork() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        support.signIn("13800002425", "me");
        int bob = support.server.store().addUser("bob", "");
        int fan = support.server.store().addUser("poster fan", "");
        support.server.store().addUser("bystander", "");
        int work = support.server.store().addWork(bob, "Poster", "", false);
        support.server.store().works.get(work).put("recommenders", new ArrayList<>(Arrays.asList(fan)));
        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");

        ContentTestSupport.pageCalls(page, "recommendUsers", "{\"id\":\"" + work + "\",\"type\":3}");

        AppStart.waitUntil("the dialog", () -> AppStart.visibleFragment(page, "RecommendDesignerDialogFragment") != null);
        android.view.View dialog = AppStart.visibleFragment(page, "RecommendDesignerDialogFragment").requireView();
        HomeStart.waitForText(dialog, "poster fan");
        assertNull(HomeStart.text(dialog, "bystander"));
    }
}
