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
import com.milera.community.ui.home.HomeStart;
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
 * Search results by type (content, images, designers) as the results page's view model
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
        // the filter choices are the process's, as a new search clears them
        app.search.helper.SearchFilterDataHelper.selectedIndexes.clear();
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

    /**
     * From the search page: a word's works, images, collections, users and services on the all tab
     * and each type's tab; the works tab's filter keeps the articles.
     */
    @Test
    public void everyTabOfTheResultsAndTheWorksFilter() throws Exception {
        standin.server.StandInServer server = support.server;
        server.store().switchOffOpenScreen();
        int ann = server.store().addUser("ann", "");
        int essay = server.store().addWork(ann, "Poster essay", "", false);
        server.store().works.get(essay).put("objectType", 8);
        java.util.Map<String, Object> folder = new java.util.LinkedHashMap<>();
        folder.put("id", server.store().nextId());
        folder.put("creatorId", ann);
        folder.put("title", "Poster picks");
        folder.put("type", 28);
        folder.put("open", 1);
        folder.put("items", new java.util.ArrayList<>(java.util.Arrays.asList(essay)));
        server.store().collections.put((Integer) folder.get("id"), folder);
        server.im().addService(ann, "Poster retouch", 100, "");
        server.home().addCategory(0, "Graphic design", "graphic");
        SearchActivity page = SearchSteps.openFromHome();
        ResultBoxFragment results = (ResultBoxFragment) SearchSteps.search(page, "poster");
        android.view.View box = results.requireView();
        TabLayout tabs = box.findViewById(R.id.mSearchTabLayout);
        SearchResultViewModel vm = (SearchResultViewModel) results.getViewModel();

        AppStart.waitUntil("the all tab", () -> vm.getSearchListLiveData().getValue() != null
                && vm.getSearchListLiveData().getValue().getData().getContentListBean().size() == 3
                && vm.getSearchListLiveData().getValue().getData().getFolderListBean().size() == 1);
        tabs.selectTab(2);
        AppStart.waitUntil("the images", () -> vm.getImageLiveData().getValue() != null
                && vm.getImageLiveData().getValue().getDatas().size() == 3);
        tabs.selectTab(3);
        HomeStart.waitForText(box, "Poster picks");
        tabs.selectTab(4);
        HomeStart.waitForText(box, "posterman");
        tabs.selectTab(5);
        HomeStart.waitForText(box, "Poster retouch");
        tabs.selectTab(1);
        AppStart.waitUntil("the works", () -> vm.getCardLiveData().getValue() != null
                && vm.getCardLiveData().getValue().getDatas().size() == 3);

        box.findViewById(R.id.mSearchFiltrateIcon).performClick();
        AppStart.waitUntil("the filter", () -> !results.getChildFragmentManager().getFragments().isEmpty()
                && results.getChildFragmentManager().getFragments().get(0).getView() != null);
        android.view.View sheet = results.getChildFragmentManager().getFragments().get(0).requireView();
        HomeStart.waitForText(sheet, "文章");
        HomeStart.text(sheet, "文章").performClick();
        sheet.findViewById(R.id.tv_filtrate_dialog_confirm).performClick();

        AppStart.waitUntil("the articles only", () -> vm.getCardLiveData().getValue().getDatas().size() == 1
                && "Poster essay".equals(vm.getCardLiveData().getValue().getDatas().get(0).getContent().getTitle()));
    }

    /** From the search page: a field chosen in the works filter's field row keeps that field's works. */
    @Test
    public void theWorksFilterKeepsTheChosenFieldsWorks() throws Exception {
        standin.server.StandInServer server = support.server;
        server.store().switchOffOpenScreen();
        int branding = server.home().addCategory(0, "Branding", "branding");
        int ann = server.store().addUser("ann", "");
        server.home().categorize(server.store().addWork(ann, "Brand poster", "", false),
                branding, server.home().addCategory(branding, "Logo", "logo"));
        // a fresh process loads the filter's rows with the fields the server holds now
        app.search.helper.SearchFilterDataHelper.workOptions.clear();
        SearchActivity page = SearchSteps.openFromHome();
        ResultBoxFragment results = (ResultBoxFragment) SearchSteps.search(page, "poster");
        android.view.View box = results.requireView();
        SearchResultViewModel vm = (SearchResultViewModel) results.getViewModel();
        AppStart.waitUntil("the first tab", () -> vm.currentTab != null);
        ((TabLayout) box.findViewById(R.id.mSearchTabLayout)).selectTab(1);
        AppStart.waitUntil("the works", () -> vm.getCardLiveData().getValue() != null
                && vm.getCardLiveData().getValue().getDatas().size() == 3);

        box.findViewById(R.id.mSearchFiltrateIcon).performClick();
        AppStart.waitUntil("the filter", () -> !results.getChildFragmentManager().getFragments().isEmpty()
                && results.getChildFragmentManager().getFragments().get(0).getView() != null);
        android.view.View sheet = results.getChildFragmentManager().getFragments().get(0).requireView();
        // the field row is the sheet's last: the user scrolls down to it
        androidx.recyclerview.widget.RecyclerView rows = sheet.findViewById(R.id.rv_filtrate_dialog_list);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        HomeStart.waitForText(sheet, "Branding");
        HomeStart.text(sheet, "Branding").performClick();
        sheet.findViewById(R.id.tv_filtrate_dialog_confirm).performClick();

        AppStart.waitUntil("the field's works only", () -> vm.getCardLiveData().getValue().getDatas().size() == 1
                && "Brand poster".equals(vm.getCardLiveData().getValue().getDatas().get(0).getContent().getTitle()));
    }

    /** From the search page: a service row bound again to a service without pictures drops the last one's cover. */
    @Test
    public void aServiceRowBoundToOneWithoutPicturesDropsTheLastCover() throws Exception {
        standin.server.StandInServer server = support.server;
        server.store().switchOffOpenScreen();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        int ann = server.store().addUser("ann", "");
        server.im().addService(ann, "Poster retouch", 100, "", server.upload().addFile("retouch.png", png.toByteArray()));
        server.im().addService(ann, "Poster print", 80, "");
        SearchActivity page = SearchSteps.openFromHome();
        ResultBoxFragment results = (ResultBoxFragment) SearchSteps.search(page, "poster");
        android.view.View box = results.requireView();
        SearchResultViewModel vm = (SearchResultViewModel) results.getViewModel();
        AppStart.waitUntil("the first tab", () -> vm.currentTab != null);
        ((TabLayout) box.findViewById(R.id.mSearchTabLayout)).selectTab(5);
        HomeStart.waitForText(box, "Poster print");
        android.view.View row = HomeStart.text(box, "Poster retouch");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) row.getParent();
        android.widget.ImageView cover = row.findViewById(R.id.iv_search_design_service_cover);
        // the picture, fitted to the cover, not the placeholder
        AppStart.waitUntil("the service's picture", () -> cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == cover.getWidth());
        android.graphics.drawable.Drawable picture = cover.getDrawable();

        com.milera.common.adapter.MultiTypeAdapter adapter = (com.milera.common.adapter.MultiTypeAdapter) list.getAdapter();
        int print = -1;
        for (int i = 0; i < adapter.items.size(); i++) {
            Object item = adapter.items.get(i);
            print = item instanceof com.milera.community.ui.search.bean.DesignServiceBean
                    && "Poster print".equals(((com.milera.community.ui.search.bean.DesignServiceBean) item).getName()) ? i : print;
        }
        adapter.bindViewHolder(list.getChildViewHolder(row), print);

        AppStart.waitUntil("the last service's picture gone", () -> cover.getDrawable() != picture);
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
