package com.milera.community.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;

import community.cache.DiscoveryTypeCache;
import community.cache.SearchOptionPresets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The 发现 page lists the editors' picks of the followed categories (the filter's first
 * level); its filter button widens them to every recommended work.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFilterTest {

    @Test
    public void theFilterWidensTheEditorsPicksToAllWorks() throws Exception {
        StandInServer server = AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        server.store().switchOffOpenScreen();
        DiscoveryTypeCache.cachedTypes.clear();
        DiscoveryTypeCache.loaded = false;
        DiscoveryTypeCache.needsRefresh = true;
        SearchOptionPresets.optionCache.clear();
        for (WrapSearchOptionBean preset : SearchOptionPresets.presets) {
            preset.setCheckedIndex(0);
        }
        int me = support.signIn("13800002131", "reader");
        int design = server.home().addCategory(0, "Graphic design", "graphic");
        int logo = server.home().addCategory(design, "Logo", "logo");
        server.home().focusCategories(me, design);
        int author = server.store().addUser("designer", "");
        int plain = server.store().addWork(author, "a plain logo", "", false);
        server.home().categorize(plain, design, logo);
        server.home().grade(plain, 0);
        int picked = server.store().addWork(author, "a picked logo", "", false);
        server.home().categorize(picked, design, logo);
        Activity main = HomeStart.start(server);
        Fragment page = HomeStart.openPage(main, "发现", "DiscoveryFragment");
        HomeStart.waitForText(page.requireView(), "a picked logo");
        assertNull(HomeStart.text(page.requireView(), "a plain logo"));

        page.requireView().findViewById(R.id.mDiscoveryFiltrateBtnView).performClick();
        AppStart.waitUntil("the filter", () -> AppStart.visibleFragment(main, "DiscoveryFiltrateFragment") != null);
        Fragment filter = AppStart.visibleFragment(main, "DiscoveryFiltrateFragment");
        HomeStart.waitForText(filter.requireView(), "全部推荐");
        HomeStart.text(filter.requireView(), "全部推荐").performClick();
        filter.requireView().findViewById(R.id.tv_filtrate_dialog_confirm).performClick();

        HomeStart.waitForText(page.requireView(), "a plain logo");
        assertNotNull(HomeStart.text(page.requireView(), "a picked logo"));
        // the filter's choice lives in the process
        SearchOptionPresets.optionCache.clear();
        SearchOptionPresets.presets.get(0).setCheckedIndex(0);
    }
}
