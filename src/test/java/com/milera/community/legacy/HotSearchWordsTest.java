package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;

import com.milera.community.data.RecentSearchWordsManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppHosts;
import standin.server.StandInServer;

/**
 * Older generation, search page: the hot words under the search box come from the older API
 * (Api.getHotWords through ApiManager), most searched first.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSearchWordsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
    }

    @Test
    public void hotWordsAreTheMostSearchedFirst() {
        synchronized (server.store()) {
            server.store().searches.add(new Object[]{null, "poster"});
            server.store().searches.add(new Object[]{null, "logo"});
            server.store().searches.add(new Object[]{null, "logo"});
        }

        RecentSearchWordsManager.getInstance().syncHotWordsBlock();

        assertEquals(Arrays.asList("logo", "poster"), RecentSearchWordsManager.getInstance().getHotWordsReadOnly());
    }
}
