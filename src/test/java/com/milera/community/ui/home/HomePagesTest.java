package com.milera.community.ui.home;


import android.app.Activity;
import android.view.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;

import com.milera.community.R;

import java.util.Arrays;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.home.view.FirstRecommendFragment;
import com.milera.community.ui.kingkim.view.FirstRecommendActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import community.cache.DiscoveryTypeCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The First recommend page (the Home tab's page and its link), Discovery by category, customising
 * the followed categories from the Discovery page and the recommended creators, from
 * the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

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

    /** The 第一推荐 page lists the editors' picks, latest first, and a pull up loads the next page. */
    @Test
    public void firstRecommendPageListsThePicksPageByPage() throws Exception {
        int author = server.store().addUser("designer", "");
        for (int i = 0; i < 21; i++) {
            server.home().pickFirstRecommend(server.store().addWork(author, "pick " + i, "", false));
        }
        Activity main = HomeStart.start(server);

        FirstRecommendFragment page = (FirstRecommendFragment) HomeStart.openPage(main, "第一推荐", "FirstRecommendFragment");
        HomeStart.waitForText(page.requireView(), "pick 20");
        AppStart.waitUntil("the first page", () -> page.getItems().size() == 20);

        ((SmartRefreshLayout) page.requireView().findViewById(R.id.mFirstRecommendFreshLayout)).autoLoadMore();
        AppStart.waitUntil("the second page", () -> page.getItems().size() == 21);

        // A pull down starts over at the first page.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ((SmartRefreshLayout) page.requireView().findViewById(R.id.mFirstRecommendFreshLayout)).autoRefresh();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        AppStart.waitUntil("the refreshed list", () -> page.getItems().size() == 20);
    }

    /** The zcoolcommunity://firstRecommend link opens the featured list on its own screen. */
    @Test
    public void firstRecommendLinkOpensTheFeaturedList() throws Exception {
        int author = server.store().addUser("designer", "");
        server.home().pickFirstRecommend(server.store().addWork(author, "featured poster", "", false));
        HomeStart.start(server);

        HomeStart.openLink("zcoolcommunity://firstRecommend");

        Activity list = HomeStart.started(FirstRecommendActivity.class);
        HomeStart.waitForText(list.getWindow().getDecorView(), "featured poster");
    }




    /** The 发现 page shows the followed categories; a subcategory narrows the works to it. */
    @Test
    public void discoveryPageFiltersWorksBySubcategory() throws Exception {
        int me = support.signIn("13800002121", "reader");
        int design = server.home().addCategory(0, "Graphic design", "graphic");
        int logo = server.home().addCategory(design, "Logo", "logo");
        int poster = server.home().addCategory(design, "Poster", "poster");
        server.home().focusCategories(me, design);
        int author = server.store().addUser("designer", "");
        int logoWork = server.store().addWork(author, "a logo", "", false);
        server.home().categorize(logoWork, design, logo);
        int posterWork = server.store().addWork(author, "a poster", "", false);
        server.home().categorize(posterWork, design, poster);
        Activity main = HomeStart.start(server);

        Fragment page = HomeStart.openPage(main, "发现", "DiscoveryFragment");
        HomeStart.waitForText(page.requireView(), "Graphic design");
        androidx.recyclerview.widget.RecyclerView list = page.requireView().findViewById(R.id.mDiscoveryContentRecycleView);
        try {
            HomeStart.waitForText(page.requireView(), "a poster");
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " list items " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " height " + list.getHeight() + " shown " + list.isShown());
        }
        assertNotNull(HomeStart.text(page.requireView(), "a logo"));

        HomeStart.text(page.requireView(), "Logo").performClick();

        AppStart.waitUntil("the logo works only", () -> HomeStart.text(page.requireView(), "a poster") == null);
        assertNotNull(HomeStart.text(page.requireView(), "a logo"));
    }

    /** Following no category, a pull up on the 发现 page ends at once and loads nothing. */
    @Test
    public void discoveryPullUpWithoutFollowedCategoriesEnds() throws Exception {
        support.signIn("13800002124", "reader");
        server.home().addCategory(0, "Graphic design", "graphic");
        Activity main = HomeStart.start(server);
        Fragment page = HomeStart.openPage(main, "发现", "DiscoveryFragment");
        com.milera.community.ui.home.viewmodel.DiscoveryViewModel model = (com.milera.community.ui.home.viewmodel.DiscoveryViewModel)
                ((com.milera.common.mvvm.view.BaseFragment<?>) page).getViewModel();
        AppStart.waitUntil("the followed categories", () -> model.getTabListLive().getValue() != null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        SmartRefreshLayout layout = page.requireView().findViewById(R.id.mDiscoveryFreshLayout);
        assertEquals(true, layout.autoLoadMore());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(com.scwang.smart.refresh.layout.constant.RefreshState.None, layout.getState());
    }

    /** The 发现 page's settings add a category to follow; the server keeps it. */
    @Test
    public void addingACategoryFromTheDiscoveryPageFollowsIt() throws Exception {
        int me = support.signIn("13800002222", "reader");
        int design = server.home().addCategory(0, "Graphic design", "graphic");
        server.home().addCategory(design, "Logo", "logo");
        int poster = server.home().addCategory(design, "Poster", "poster");
        Activity main = HomeStart.start(server);
        Fragment page = HomeStart.openPage(main, "发现", "DiscoveryFragment");

        page.requireView().findViewById(R.id.mDiscoveryTypeBtnView).performClick();
        Activity settings = HomeStart.started(com.milera.community.ui.home.view.DiscoverySettingActivity.class);
        com.milera.community.ui.home.viewmodel.DiscoverSettingViewModel model = (com.milera.community.ui.home.viewmodel.DiscoverSettingViewModel)
                ((com.milera.community.ui.home.view.DiscoverySettingActivity) settings).getViewModel();
        // the page takes no change while it loads the followed types
        AppStart.waitUntil("the followed types", () -> model.getTypeListLive().getValue() != null && !model.getSettingRepository().getLoading());
        settings.findViewById(R.id.mAddTypeButtonView).performClick();
        AppStart.waitUntil("the category picker", () -> AppStart.visibleFragment(settings, "InterestedTypeDialog") != null);
        Fragment picker = AppStart.visibleFragment(settings, "InterestedTypeDialog");
        HomeStart.waitForText(picker.requireView(), "Poster");
        View row = HomeStart.text(picker.requireView(), "Poster");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_type_attention).performClick();

        AppStart.waitUntil("the follow request", () -> server.home().focusedCategories(me).contains(poster));
        assertEquals(Arrays.asList(poster), server.home().focusedCategories(me));
    }

    /** The 发现 page's settings entry opens the settings; a subcategory removed there is saved. */
    @Test
    public void discoverySettingsSaveTheFollowedCategories() throws Exception {
        int me = support.signIn("13800002223", "reader");
        int design = server.home().addCategory(0, "Graphic design", "graphic");
        int logo = server.home().addCategory(design, "Logo", "logo");
        int poster = server.home().addCategory(design, "Poster", "poster");
        server.home().focusCategories(me, logo, poster);
        Activity main = HomeStart.start(server);
        Fragment page = HomeStart.openPage(main, "发现", "DiscoveryFragment");
        HomeStart.waitForText(page.requireView(), "Graphic design");

        page.requireView().findViewById(R.id.mDiscoveryTypeBtnView).performClick();

        Activity settings = HomeStart.started(com.milera.community.ui.home.view.DiscoverySettingActivity.class);
        HomeStart.waitForText(settings.getWindow().getDecorView(), "Logo");
        settings.findViewById(R.id.mManagerControlView).performClick();
        HomeStart.waitForText(settings.getWindow().getDecorView(), "Logo ×");
        HomeStart.text(settings.getWindow().getDecorView(), "Logo ×").performClick();
        // the page drops a second tap on its button within a second (of the wall clock)
        Thread.sleep(1100);
        settings.findViewById(R.id.mManagerControlView).performClick();

        AppStart.waitUntil("the saved categories", () -> AppStart.called(server, "POST /v4.0.1/category/update-focus"));
        AppStart.waitUntil("poster only", () -> server.home().focusedCategories(me).equals(Arrays.asList(poster)));
    }

    /** After one save, removing the last subcategory saves an empty list, not the one saved before. */
    @Test
    public void discoverySettingsSaveRemovingTheLastCategory() throws Exception {
        int me = support.signIn("13800002225", "reader");
        int design = server.home().addCategory(0, "Graphic design", "graphic");
        int logo = server.home().addCategory(design, "Logo", "logo");
        int poster = server.home().addCategory(design, "Poster", "poster");
        server.home().focusCategories(me, logo, poster);
        Activity main = HomeStart.start(server);
        Fragment page = HomeStart.openPage(main, "发现", "DiscoveryFragment");
        HomeStart.waitForText(page.requireView(), "Graphic design");

        page.requireView().findViewById(R.id.mDiscoveryTypeBtnView).performClick();

        Activity settings = HomeStart.started(com.milera.community.ui.home.view.DiscoverySettingActivity.class);
        HomeStart.waitForText(settings.getWindow().getDecorView(), "Logo");
        settings.findViewById(R.id.mManagerControlView).performClick();
        HomeStart.waitForText(settings.getWindow().getDecorView(), "Logo ×");
        HomeStart.text(settings.getWindow().getDecorView(), "Logo ×").performClick();
        // the page drops a second tap on its button within a second (of the wall clock)
        Thread.sleep(1100);
        settings.findViewById(R.id.mManagerControlView).performClick();
        AppStart.waitUntil("poster only", () -> server.home().focusedCategories(me).equals(Arrays.asList(poster)));
        HomeStart.waitForText(settings.getWindow().getDecorView(), "Poster");

        Thread.sleep(1100);
        settings.findViewById(R.id.mManagerControlView).performClick();
        HomeStart.waitForText(settings.getWindow().getDecorView(), "Poster ×");
        HomeStart.text(settings.getWindow().getDecorView(), "Poster ×").performClick();
        Thread.sleep(1100);
        settings.findViewById(R.id.mManagerControlView).performClick();

        AppStart.waitUntil("the second save", () -> server.calls().stream()
                .filter(c -> c.startsWith("POST /v4.0.1/category/update-focus")).count() == 2);
        assertEquals(java.util.Collections.emptyList(), server.home().focusedCategories(me));
    }

    /** Signed out, the followed categories can't be had: the settings page's loading shows its tip. */
    @Test
    public void discoverySettingsShowTheTipWhenTheFollowedCategoriesFail() throws Exception {
        Activity main = HomeStart.start(server);
        Fragment page = HomeStart.openPage(main, "发现", "DiscoveryFragment");

        page.requireView().findViewById(R.id.mDiscoveryTypeBtnView).performClick();

        Activity settings = HomeStart.started(com.milera.community.ui.home.view.DiscoverySettingActivity.class);
        AppStart.waitUntil("the followed types asked", () -> AppStart.called(server, "GET /v4.0.1/category/all-focus"));
        HomeStart.waitForText(settings.getWindow().getDecorView(), settings.getString(R.string.text_no_focused_type));
    }

    /** The Following page's "find creators" head opens the suggestions; following one reaches the server. */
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
}
