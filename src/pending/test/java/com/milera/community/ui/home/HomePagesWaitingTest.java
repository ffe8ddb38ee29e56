package com.milera.community.ui.home;


import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.milera.community.R;
import com.milera.community.ui.dialog.view.RankingBoardListDialog;
import com.milera.community.web.WebViewH5Activity;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.home.view.FirstRecommendFragment;
import com.milera.community.ui.kingkim.view.FirstRecommendActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import community.cache.DiscoveryTypeCache;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Jobs 22 (customise the followed categories), 24 (recommended creators) and 25 (ranking board)
 * from the start. They wait: the lists of the drag-close dialogs (category picker, creator
 * suggestions, ranking boards) get their rows from the server but are laid out with no height
 * under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePagesWaitingTest {

    private StandInServer server;
    private ContentTestSupport support;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        support = new ContentTestSupport();
        server.store().switchOffOpenScreen();
        // the followed categories the app keeps for the process
        DiscoveryTypeCache.cachedTypes.clear();
        DiscoveryTypeCache.loaded = false;
        DiscoveryTypeCache.needsRefresh = true;
    }

    /** Job 22: from the 发现 page's add button the user follows another category; the server keeps it. */
    @Test
    public void addingACategoryFromTheDiscoveryPageFollowsIt() throws Exception {
        int me = support.signIn("13800002222", "reader");
        int design = server.home().addCategory(0, "Graphic design", "graphic");
        server.home().addCategory(design, "Logo", "logo");
        int poster = server.home().addCategory(design, "Poster", "poster");
        Activity main = HomeStart.start(server);
        Fragment page = HomeStart.openPage(main, "发现", "DiscoveryFragment");

        page.requireView().findViewById(R.id.mDiscoveryTypeBtnView).performClick();
        AppStart.waitUntil("the category picker", () -> AppStart.visibleFragment(main, "InterestedTypeDialog") != null);
        Fragment picker = AppStart.visibleFragment(main, "InterestedTypeDialog");
        HomeStart.waitForText(picker.requireView(), "Poster");
        View row = HomeStart.text(picker.requireView(), "Poster");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_type_attention).performClick();

        AppStart.waitUntil("the follow request", () -> server.home().focusedCategories(me).contains(poster));
        assertEquals(Arrays.asList(poster), server.home().focusedCategories(me));
    }

    /** Job 24: the Following page's "find creators" head opens the suggestions; following one reaches the server. */
    @Test
    public void recommendedCreatorsCanBeFollowedFromTheFollowingPage() throws Exception {
        int me = support.signIn("13800002424", "reader");
        int busy = server.store().addUser("busy designer", "");
        int quiet = server.store().addUser("quiet designer", "");
        server.store().addUser("no works yet", "");
        server.store().addWork(busy, "one", "", false);
        server.store().addWork(busy, "two", "", false);
        server.store().addWork(quiet, "three", "", false);
        Activity main = HomeStart.start(server);
        Fragment page = HomeStart.openPage(main, "关注", "AttentionFragment");

        // following nobody, the page offers to find creators
        View empty = ((com.milera.common.mvvm.view.BaseFragment<?>) page).defaultView;
        HomeStart.waitForText(empty, page.getString(R.string.text_find_cool_friend));
        empty.findViewById(R.id.mDefaultClickView).performClick();
        AppStart.waitUntil("the suggestions", () -> AppStart.visibleFragment(main, "CoolForRecommendDialogFragment") != null);
        Fragment dialog = AppStart.visibleFragment(main, "CoolForRecommendDialogFragment");
        HomeStart.waitForText(dialog.requireView(), "busy designer");
        assertNotNull(HomeStart.text(dialog.requireView(), "quiet designer"));
        assertNull(HomeStart.text(dialog.requireView(), "no works yet"));

        View row = HomeStart.text(dialog.requireView(), "busy designer");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_friend_attention).performClick();

        AppStart.waitUntil("the follow", () -> server.store().follows.getOrDefault(me, java.util.Collections.emptyList()).contains(busy));
    }

    /**
     * Job 25 from the start: a tap on a Recommended card opens the work's page; the page asks the
     * app (H5 host onTheList) to show the boards the work was on.
     */
    @Test
    public void workPageShowsTheRankingBoards() throws Exception {
        int designer = server.store().addUser("designer", "");
        int poster = server.store().addWork(designer, "ranked poster", "", false);
        server.home().putOnRanking(3, poster, "Daily top 10 #4", "2026-12-01", 1, 1);
        server.home().putOnRanking(3, poster, "Weekly top 50 #12", "2026-12-07", 1, 2);
        android.app.Activity main = HomeStart.start(server);
        androidx.fragment.app.Fragment page = HomeStart.openPage(main, "推荐", "RecommendFragment");
        HomeStart.waitForText(page.requireView(), "ranked poster");
        android.view.View card = HomeStart.text(page.requireView(), "ranked poster");
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            card = (android.view.View) card.getParent();
        }
        card.performClick();
        WebViewH5Activity work = (WebViewH5Activity) HomeStart.started(WebViewH5Activity.class);

        android.webkit.WebView web = work.fragment.webView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zcoolcommunity://onTheList?handler=4");
        // the page answers the app's MTJs.getParams(4) with the work it shows
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"id\":\"" + poster + "\",\"objectType\":3}");

        AppStart.waitUntil("the boards", () -> AppStart.visibleFragment(work, "RankingBoardListDialog") != null
                && ((RankingBoardListDialog) AppStart.visibleFragment(work, "RankingBoardListDialog")).getItems().size() == 2);
        RankingBoardListDialog dialog = (RankingBoardListDialog) AppStart.visibleFragment(work, "RankingBoardListDialog");
        androidx.recyclerview.widget.RecyclerView list = dialog.requireView().findViewById(R.id.mRankingBoardRecyclerView);
        try {
            HomeStart.waitForText(dialog.requireView(), "Weekly top 50 #12");
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " list items " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " height " + list.getHeight() + " shown " + list.isShown() + " root h " + dialog.requireView().getHeight());
        }
    }
}
