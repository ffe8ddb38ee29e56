package com.milera.community.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.search.helper.SearchConfigHolder;
import app.search.model.SearchFriendModel;
import app.search.model.SearchImageListModel;
import app.search.viewmodel.ImageCallback;
import app.search.viewmodel.SearchCoolFriendCallback;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.search.view.ResultBoxFragment;
import com.milera.community.ui.search.view.SearchActivity;
import com.milera.community.ui.search.view.TabLayout;
import com.milera.community.feed.bean.TabBean;
import com.milera.community.ui.search.viewmodel.SearchResultViewModel;
import com.milera.core.net.WrapListResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 36: search results by type (content, images, designers) as the results page's view model
 * loads them for its tabs, and the word moving to the front of the recent words.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

    private ContentTestSupport support;

    @Before
    public void setUp() throws Exception {
        AppStart.backend();
        support = new ContentTestSupport();
        support.signIn("13500005555", "me");
        int bob = support.server.store().addUser("posterman", "");
        support.server.store().addWork(bob, "Blue poster", "", false);
        support.server.store().addWork(bob, "Red logo", "", false);
        support.server.store().addWork(bob, "Green poster", "", false);
    }

    private SearchResultViewModel results(String word, String tab) {
        SearchResultViewModel vm = new SearchResultViewModel();
        vm.setSearchWord(word);
        vm.setCurrentTab(new TabBean(17, tab, tab, new Object()));
        return vm;
    }

    /** From the search page: a word's results, then the works tab lists only the works that match. */
    @Test
    public void theWorksTabOfTheResults() throws Exception {
        support.server.store().switchOffOpenScreen();
        SearchActivity page = SearchSteps.openFromHome();
        ResultBoxFragment results = (ResultBoxFragment) SearchSteps.search(page, "poster");
        SearchResultViewModel vm = (SearchResultViewModel) results.getViewModel();
        AppStart.waitUntil("the first tab", () -> vm.currentTab != null);

        ((TabLayout) results.requireView().findViewById(R.id.mSearchTabLayout)).selectTab(1);

        AppStart.waitUntil("the works found", () -> vm.getCardLiveData().getValue() != null);
        assertEquals("1", vm.currentTab.getId());
        assertEquals(2, vm.getCardLiveData().getValue().getDatas().size());
    }

    @Test
    public void resultsByTab() throws Exception {
        SearchResultViewModel content = results("poster", "1");
        SearchResultViewModel.fetchPage(content, true, false);
        ContentTestSupport.waitFor(() -> content.getCardLiveData().getValue() != null);
        WrapListResponse<?> cards = content.getCardLiveData().getValue();
        assertTrue(cards.getMsg(), cards.isSuccessful());
        assertEquals(2, cards.getDatas().size());
        assertFalse(cards.getHasNext());

        SearchResultViewModel images = results("logo", "2");
        SearchImageListModel imageModel = new SearchImageListModel("logo", false, "2", 0);
        images.fetchListData(imageModel, true, false, new ImageCallback(images, imageModel));
        ContentTestSupport.waitFor(() -> images.getImageLiveData().getValue() != null);
        WrapListResponse<?> imagePage = images.getImageLiveData().getValue();
        assertTrue(imagePage.getMsg(), imagePage.isSuccessful());
        assertEquals("Red logo", images.getImageLiveData().getValue().getDatas().get(0).getTitle());

        SearchResultViewModel users = results("posterm", "4");
        SearchFriendModel friendModel = new SearchFriendModel("posterm", false, "4", 0);
        users.fetchListData(friendModel, true, false, new SearchCoolFriendCallback(users, friendModel));
        ContentTestSupport.waitFor(() -> users.getFriendLiveData().getValue() != null);
        assertEquals("posterman", users.getFriendLiveData().getValue().getDatas().get(0).getUsername());
    }

    @Test
    public void aSearchedWordMovesToTheFrontOfRecentWords() {
        SearchConfigHolder.pendingWords.clear();
        SearchConfigHolder.pendingWords.add("logo");
        SearchConfigHolder.pendingWords.add("poster");
        SearchResultViewModel vm = new SearchResultViewModel();
        assertTrue(vm.setSearchWord("poster"));
        assertEquals("poster", SearchConfigHolder.pendingWords.get(0));
        assertEquals(2, SearchConfigHolder.pendingWords.size());
        // the same word again changes nothing
        assertFalse(vm.setSearchWord("poster"));
    }
}
