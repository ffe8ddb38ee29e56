package com.milera.community.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.collection.callback.CreateCollectionMessageCallback;
import app.collection.request.CreateCollectionRequest;
import app.config.AppConfig;

import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.community.R;
import com.milera.community.feed.bean.card.Card30021Bean;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;
import com.milera.community.ui.collection.vm.CreateCollectionViewModel;
import com.milera.community.ui.home.HomeStart;
import com.milera.community.ui.mine.ScreenSteps;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the Mine tab: the user opens one of their folders under 收藏, renames it from its
 * page's edit button, or deletes it from the page's more menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionManageTest {

    private ContentTestSupport support;

    @Before
    public void setUp() throws Exception {
        AppStart.backend();
        support = new ContentTestSupport();
        // as the account initializer keeps the signed-in user's community id on login
        AppConfig.buildType = support.signIn("13600005959", "folders");
        support.server.store().switchOffOpenScreen();
        CreateCollectionViewModel create = new CreateCollectionViewModel();
        CreateCollectionRequest request = create.createRequest;
        request.name = "Inspiration";
        create.fetchDataSilent(request, new CreateCollectionMessageCallback(create));
        ContentTestSupport.waitFor(() -> create.getNameLiveData().getValue() != null);
    }

    /** The Mine tab, its 收藏 page, a tap on the folder: the folder's page, once it shows the name. */
    private CollectionDetailsActivity openFolder() throws Exception {
        Activity main = AppStart.coldStart().get();
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        Fragment mine = AppStart.visibleFragment(main, "MineFragment");
        HomeStart.waitForText(mine.requireView(), "收藏");
        HomeStart.text(mine.requireView(), "收藏").performClick();
        HomeStart.waitForText(mine.requireView(), "Inspiration");
        HomeStart.tapRow(mine.requireView(), "Inspiration");
        CollectionDetailsActivity details = ScreenSteps.open(CollectionDetailsActivity.class);
        ScreenSteps.waitUntil(support.server, "the folder's name", () ->
                "Inspiration".equals(((TextView) details.findViewById(R.id.mTvCollectionTitle)).getText().toString()));
        return details;
    }

    private Map<String, Object> folder() {
        synchronized (support.server.store()) {
            return support.server.store().collections.values().iterator().next();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myFolderListsTheWorkItHolds() throws Exception {
        int bob = support.server.store().addUser("bob", "");
        int work = support.server.store().addWork(bob, "Poster", "", false);
        ((java.util.List<Object>) folder().get("items")).add(work);

        CollectionDetailsActivity details = openFolder();

        HomeStart.waitForText(details.getWindow().getDecorView(), "Poster");
    }

    /** The folder's page asks for the folder's type (28, works) and pages of 20 works. */
    @Test
    public void myFolderPageAsksForItsTypeInPagesOfTwenty() throws Exception {
        openFolder();

        boolean asked = false;
        for (String call : support.server.calls()) {
            asked |= call.startsWith("GET /v4.0.1/collection/") && call.endsWith("?topInfo=1&type=28&p=1&ps=20");
        }
        assertTrue(String.valueOf(support.server.calls()), asked);
    }

    /** A folder card's row, bound again (as the list recycles it) to a folder of one work, shows no side cover of the last one. */
    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledFolderCardShowsNoSideCoverOfTheLastFolder() throws Exception {
        int bob = support.server.store().addUser("bob", "");
        String cover = support.server.baseUrl() + "/upload/files/none.jpg";
        for (String title : new String[] {"One", "Two", "Three"}) {
            ((java.util.List<Object>) folder().get("items")).add(support.server.store().addWork(bob, title, cover, false));
        }
        CreateCollectionViewModel create = new CreateCollectionViewModel();
        create.createRequest.name = "Sketches";
        create.fetchDataSilent(create.createRequest, new CreateCollectionMessageCallback(create));
        ContentTestSupport.waitFor(() -> create.getNameLiveData().getValue() != null);
        synchronized (support.server.store()) {
            for (Map<String, Object> f : support.server.store().collections.values()) {
                if ("Sketches".equals(f.get("title"))) {
                    ((java.util.List<Object>) f.get("items")).add(support.server.store().addWork(bob, "Four", cover, false));
                }
            }
        }
        Activity main = AppStart.coldStart().get();
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        View mine = AppStart.visibleFragment(main, "MineFragment").requireView();
        HomeStart.waitForText(mine, "收藏");
        HomeStart.text(mine, "收藏").performClick();
        HomeStart.waitForText(mine, "Sketches");
        View card = HomeStart.text(mine, "Sketches");
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        RecyclerView list = (RecyclerView) card.getParent();
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        int three = -1;
        int one = -1;
        for (int i = 0; i < adapter.items.size(); i++) {
            int covers = adapter.items.get(i) instanceof Card30021Bean ? ((Card30021Bean) adapter.items.get(i)).getCard3002Bean().getCovers().size() : -1;
            three = covers == 3 ? i : three;
            one = covers == 1 ? i : one;
        }

        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(three));
        adapter.bindViewHolder(row, three);
        adapter.bindViewHolder(row, one);

        for (int id : new int[] {R.id.iv_card_30021_cover_1, R.id.iv_card_30021_cover_2}) {
            ImageView side = row.itemView.findViewById(id);
            assertFalse(side.getVisibility() == View.VISIBLE && side.getDrawable() != null);
        }
    }

    @Test
    public void renameMyFolderFromItsPage() throws Exception {
        CollectionDetailsActivity details = openFolder();

        details.findViewById(R.id.mTvFollow).performClick();
        AppStart.waitUntil("the edit sheet", () -> AppStart.visibleFragment(details, "CreateCollectionDialogFragment") != null);
        View sheet = AppStart.visibleFragment(details, "CreateCollectionDialogFragment").requireView();
        ((EditText) sheet.findViewById(R.id.mTvName)).setText("Moodboard");
        sheet.findViewById(R.id.mTvCommit).performClick();

        ScreenSteps.waitUntil(support.server, "the new name", () -> "Moodboard".equals(folder().get("title")));
    }

    @Test
    public void deleteMyFolderFromItsMoreMenu() throws Exception {
        CollectionDetailsActivity details = openFolder();

        details.findViewById(R.id.mIvShare).performClick();
        AppStart.waitUntil("the more menu", () -> AppStart.visibleFragment(details, "ShareAndDeleteDialogFragment") != null);
        AppStart.visibleFragment(details, "ShareAndDeleteDialogFragment").requireView().findViewById(R.id.mLlDelete).performClick();

        ScreenSteps.waitUntil(support.server, "the folder gone", () -> support.server.store().collections.isEmpty());
        AppStart.waitUntil("the page closed", details::isFinishing);
        assertEquals(0, support.server.store().collections.size());
        assertTrue(AppStart.called(support.server, "POST /v4.0.1/my/collection/remove"));
    }
}
