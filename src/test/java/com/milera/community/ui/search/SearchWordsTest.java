package com.milera.community.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.search.model.SearchContentModel;
import app.search.viewmodel.SearchAssociateCallback;
import app.search.viewmodel.SearchConfigCallback;

import com.milera.community.R;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.search.view.SearchActivity;
import com.milera.community.ui.search.bean.SearchAssociateWordBean;
import com.milera.community.ui.search.bean.SearchConfigBean;
import com.milera.community.ui.search.viewmodel.SearchCentreViewModel;
import com.milera.core.net.WrapListResponse;
import com.milera.core.net.WrapResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search page's hot and recent words, clearing the recent ones, and suggestions while
 * typing, through the search page's view model and models.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWordsTest {

    private ContentTestSupport support;

    @Before
    public void setUp() throws Exception {
        AppStart.backend();
        support = new ContentTestSupport();
        support.signIn("13400004444", "me");
        int bob = support.server.store().addUser("bobby", "");
        support.server.store().addWork(bob, "Blue poster", "", false);
        support.server.store().addWork(bob, "Red logo", "", false);
    }

    private void search(String word) throws Exception {
        SearchContentModel model = new SearchContentModel(word, false, "", 4);
        WrapListResponse<?> page = ContentTestSupport.await(c -> model.loadPage(1, 20, c));
        assertTrue(page.getMsg(), page.isSuccessful());
    }

    private SearchConfigBean config() throws Exception {
        SearchCentreViewModel vm = new SearchCentreViewModel();
        vm.fetchDataSilent(vm.getSearchRecorder(), new SearchConfigCallback(vm));
        ContentTestSupport.waitFor(() -> vm.getConfigLiveData().getValue() != null);
        WrapResponse<SearchConfigBean> response = vm.getConfigLiveData().getValue();
        assertTrue(response.getMsg(), response.isSuccessful());
        return response.getData();
    }

    /** From the home tab's search box: words load, typing suggests a designer, searching shows results. */
    @Test
    public void searchFromTheHomeSearchBox() throws Exception {
        support.server.store().switchOffOpenScreen();
        SearchActivity page = SearchSteps.openFromHome();
        AppStart.waitUntil("the hot and recent words", () -> AppStart.called(support.server, "GET /v4.0.1/search/common"));

        ((android.widget.EditText) page.findViewById(R.id.mSearchEditText)).setText("bo");
        AppStart.waitUntil("bobby suggested", () -> {
            for (Object item : page.items) {
                if (item instanceof CoolFriendBean && "bobby".equals(((CoolFriendBean) item).getUsername())) {
                    return true;
                }
            }
            return false;
        });

        SearchSteps.search(page, "poster");
        AppStart.waitUntil("the search kept", () -> {
            synchronized (support.server.store()) {
                return support.server.store().searches.stream().anyMatch(s -> "poster".equals(s[1]));
            }
        });
        assertTrue(config().getRws().contains("poster"));
    }

    /** A word of spaces starts no search: the page says the word is needed and stays on the words. */
    @Test
    public void aBlankWordStartsNoSearch() throws Exception {
        support.server.store().switchOffOpenScreen();
        SearchActivity page = SearchSteps.openFromHome();
        android.widget.EditText box = page.findViewById(R.id.mSearchEditText);
        box.setText("   ");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppStart.waitUntil("the words page", () -> AppStart.visibleFragment(page, "CentreFragment") != null);

        // among the toasts (a feed of the Home page behind may show its own after it)
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(page.getString(R.string.text_search_content_must_be_not_null)));
        assertTrue(AppStart.visibleFragment(page, "ResultBoxFragment") == null);
    }

    @Test
    public void recentAndHotWordsThenClear() throws Exception {
        search("poster");
        search("logo");
        search("poster");

        SearchConfigBean words = config();
        assertEquals("poster", words.getRws().get(0));
        assertEquals(2, words.getRws().size());
        assertEquals("poster", words.getHws().get(0));

        SearchCentreViewModel vm = new SearchCentreViewModel();
        WrapResponse<?> cleared = ContentTestSupport.await(c -> vm.getCacheHelper().fetchResponse(c));
        assertTrue(cleared.isSuccessful());
        assertTrue(config().getRws().isEmpty());
        assertEquals("poster", config().getHws().get(0));
    }

    @Test
    public void suggestionsWhileTyping() throws Exception {
        SearchCentreViewModel vm = new SearchCentreViewModel();
        vm.getSuggestionRequester().keyword = "bo";
        vm.fetchDataSilent(vm.getSuggestionRequester(), new SearchAssociateCallback(vm));
        ContentTestSupport.waitFor(() -> vm.getAssociateLiveData().getValue() != null);

        SearchAssociateWordBean suggestions = vm.getAssociateLiveData().getValue().getData();
        assertEquals(0, suggestions.getMws().size());
        assertEquals("bobby", suggestions.getMds().get(0).getUsername());

        SearchCentreViewModel other = new SearchCentreViewModel();
        other.getSuggestionRequester().keyword = "post";
        other.fetchDataSilent(other.getSuggestionRequester(), new SearchAssociateCallback(other));
        ContentTestSupport.waitFor(() -> other.getAssociateLiveData().getValue() != null);
        assertEquals("Blue poster", other.getAssociateLiveData().getValue().getData().getMws().get(0));
    }
}
