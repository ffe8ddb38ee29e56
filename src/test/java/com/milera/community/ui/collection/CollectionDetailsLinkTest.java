package com.milera.community.ui.collection;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.collection.callback.CreateCollectionMessageCallback;
import app.collection.request.CreateCollectionRequest;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.collection.bean.CollectionListEntity;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;
import com.milera.community.ui.collection.vm.CollectionListViewModel;
import com.milera.community.ui.collection.vm.CreateCollectionViewModel;
import com.milera.community.ui.mine.ScreenSteps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A collection link opens the collection's detail page with its name. */
@RunWith(RobolectricTestRunner.class)
public class CollectionDetailsLinkTest {

    @Test
    public void aCollectionLinkShowsTheFolder() throws Exception {
        AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        // as the account initializer keeps the signed-in user's community id on login
        app.config.AppConfig.buildType = support.signIn("13600008888", "me");
        support.server.store().switchOffOpenScreen();
        int bob = support.server.store().addUser("bob", "");
        String work = String.valueOf(support.server.store().addWork(bob, "Poster", "", false));
        CreateCollectionViewModel create = new CreateCollectionViewModel();
        CreateCollectionRequest request = create.createRequest;
        request.name = "Inspiration";
        create.fetchDataSilent(request, new CreateCollectionMessageCallback(create));
        ContentTestSupport.waitFor(() -> create.getNameLiveData().getValue() != null);
        CollectionListViewModel folders = new CollectionListViewModel();
        folders.loadList(work, 3, 1);
        ContentTestSupport.waitFor(() -> folders.getListLiveData().getValue() != null);
        List<CollectionListEntity> list = folders.getListLiveData().getValue();
        AppStart.coldStart();

        ScreenSteps.tapLink("zcoolcommunity://collection/details?id=" + list.get(0).getId() + "&type=28");
        android.content.Intent shown = ScreenSteps.started(CollectionDetailsActivity.class);
        assertEquals("Z" + list.get(0).getId(), shown.getStringExtra("idStr"));
        CollectionDetailsActivity details = org.robolectric.Robolectric.buildActivity(CollectionDetailsActivity.class, shown).setup().get();

        ScreenSteps.waitUntil(support.server, "the folder's name", () ->
                "Inspiration".equals(((TextView) details.findViewById(R.id.mTvCollectionTitle)).getText().toString()));
        assertEquals(1, list.size());
    }
}
