package com.milera.community.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.collection.callback.CollectionListResultCallback;
import app.collection.callback.CreateCollectionMessageCallback;
import app.collection.request.AddCollectionItemsRequest;
import app.collection.request.CreateCollectionRequest;

import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.collection.bean.CollectionListEntity;
import com.milera.community.ui.collection.vm.CollectionListViewModel;
import com.milera.community.ui.collection.vm.CreateCollectionViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Creating a collection folder, then collecting a work into it and out again, through the
 * collect dialogs' view models and requests.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectFlowTest {

    private ContentTestSupport support;
    private String work;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
        support.signIn("13300003333", "me");
        int bob = support.server.store().addUser("bob", "");
        work = String.valueOf(support.server.store().addWork(bob, "Poster", "https://img.example/p.png", false));
    }

    private String create(String name) throws Exception {
        CreateCollectionViewModel vm = new CreateCollectionViewModel();
        CreateCollectionRequest request = vm.createRequest;
        request.name = name;
        vm.fetchDataSilent(request, new CreateCollectionMessageCallback(vm));
        ContentTestSupport.waitFor(() -> vm.getNameLiveData().getValue() != null);
        return vm.getNameLiveData().getValue();
    }

    private List<CollectionListEntity> folders() throws Exception {
        CollectionListViewModel vm = new CollectionListViewModel();
        vm.loadList(work, 3, 1);
        ContentTestSupport.waitFor(() -> vm.getListLiveData().getValue() != null);
        return vm.getListLiveData().getValue();
    }

    private boolean collect(int folderId, int status) throws Exception {
        CollectionListViewModel vm = new CollectionListViewModel();
        AddCollectionItemsRequest request = new AddCollectionItemsRequest(work, 3, 1,
                new ArrayList<>(Arrays.asList(status)), new ArrayList<>(Arrays.asList(String.valueOf(folderId))));
        vm.fetchDataSilent(request, new CollectionListResultCallback(vm));
        ContentTestSupport.waitFor(() -> vm.getFlagLiveData().getValue() != null);
        return vm.getFlagLiveData().getValue();
    }

    @Test
    public void collectIntoAFolderMadeFromTheWorksPage() throws Exception {
        com.milera.community.web.WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        ContentTestSupport.pageCalls(page, "collect", "{\"id\":\"" + work + "\",\"objectType\":3,\"type\":1}");
        // the collect sheet's "+" makes the folder
        ContentTestSupport.waitFor(() -> AppStart.visibleFragment(page, "CollectionListDialogFragment") != null
                && AppStart.visibleFragment(page, "CollectionListDialogFragment").getView() != null);
        AppStart.visibleFragment(page, "CollectionListDialogFragment").requireView().findViewById(com.milera.community.R.id.mTvCreate).performClick();
        ContentTestSupport.waitFor(() -> AppStart.visibleFragment(page, "CreateCollectionDialogFragment") != null
                && AppStart.visibleFragment(page, "CreateCollectionDialogFragment").getView() != null);
        android.view.View create = AppStart.visibleFragment(page, "CreateCollectionDialogFragment").requireView();
        ((android.widget.EditText) create.findViewById(com.milera.community.R.id.mTvName)).setText("Inspiration");
        create.findViewById(com.milera.community.R.id.mTvCommit).performClick();
        androidx.recyclerview.widget.RecyclerView[] list = new androidx.recyclerview.widget.RecyclerView[1];
        ContentTestSupport.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.milera.community.ui.collection.view.CollectionListDialogFragment && f.getView() != null) {
                    list[0] = f.requireView().findViewById(com.milera.community.R.id.mRvCollection);
                    return list[0].getChildCount() > 0 && ContentTestSupport.showsText(list[0].getChildAt(0), "Inspiration");
                }
            }
            return false;
        });

        list[0].getChildAt(0).performClick();
        android.view.View dialog = (android.view.View) list[0].getParent();
        dialog.findViewById(com.milera.community.R.id.mTvCommit).performClick();

        ContentTestSupport.waitFor(() -> folders().get(0).getStatus() == 1);
        assertEquals(1, folders().get(0).getCount());
    }

    @Test
    public void createAFolderThenCollectAndUncollect() throws Exception {
        assertEquals("0", create("Inspiration"));
        List<CollectionListEntity> list = folders();
        assertEquals(1, list.size());
        assertEquals("Inspiration", list.get(0).getName());
        assertEquals(0, list.get(0).getStatus());

        assertTrue(collect(list.get(0).getId(), 1));
        CollectionListEntity folder = folders().get(0);
        assertEquals(1, folder.getStatus());
        assertEquals(1, folder.getCount());
        assertEquals("https://img.example/p.png", folder.getCover());

        assertTrue(collect(folder.getId(), 0));
        assertEquals(0, folders().get(0).getStatus());
    }

    @Test
    public void aFolderNeedsAName() throws Exception {
        assertEquals("name is empty", create("  "));
        assertTrue(folders().isEmpty());
    }
}
