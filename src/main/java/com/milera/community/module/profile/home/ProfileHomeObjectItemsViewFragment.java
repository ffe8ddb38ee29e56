/*
 * Shows one user's paged item list, whose rows come from ProfileHomeObjectItemsViewProxy and may
 * include header rows kept in their own adapter group. newInstance stores the user id in the
 * arguments, and onCreate reads it back; the proxy then reads getUserId and getActionSort when
 * building a request. Header rows arrive through showHeaderData, and Content places them in group
 * 200. A sort change from setActionSort asks the proxy to update the content view, and Content
 * reloads page 0 from onViewDataChanged. The adapter reference lives only from
 * createPageDataAdapter until onDestroyView, so onReattach scrolls and reloads only while a view
 * exists.
 */
package com.milera.community.module.profile.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.ActionSort;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ProfileHomeObjectItemsViewFragment
    extends BasePageViewFragment<ProfileHomeObjectItemsViewProxy>
    implements ProfileHomeObjectItemsView, ReattachFragment, ActionSort.OnActionSortSelectedListener
{
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mUserId;
    /**
     * Starts at 8, the same default the proxy's CurrentRequestParams uses; the proxy reads it for
     * page 0 requests and in ViewData.trySyncContentFast.
     */
    private int mActionSort = 8;

    /**
     * Null before the list is created and after onDestroyView; onReattach checks it, while Content
     * uses it directly.
     */
    private DataAdapter mDataAdapter;

    /**
     * Only the id is kept, under the same "extra.userId" key that onCreate reads, so the value
     * comes back when Android recreates the fragment from its arguments.
     */
    public static ProfileHomeObjectItemsViewFragment newInstance(@NonNull TrustedUser user){
        Bundle args = new Bundle();
        args.putInt("extra.userId", user.id);

        ProfileHomeObjectItemsViewFragment fragment = new ProfileHomeObjectItemsViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null){
            mUserId = args.getInt("extra.userId");
        }
    }

    @Override
    public int getUserId(){
        return mUserId;
    }

    @Override
    protected ProfileHomeObjectItemsViewProxy newDefaultViewProxy(){
        return new ProfileHomeObjectItemsViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView){
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        // Clearing the adapter makes onReattach skip scrolling and reloading until a new view and
        // adapter are created.
        mDataAdapter = null;
    }

    /**
     * Jumps to the top of a non-empty list without animation and then reloads page 0; with no
     * adapter it does nothing.
     */
    @Override
    public void onReattach(){
        Timber.v("onReattach");

        if (mDataAdapter != null){
            if (mDataAdapter.getItemCount() > 0){
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The animator is removed so the jump is not animated; it is restored two hops
                // later, first by a post to the UI thread and then at the next animation frame.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager){
                    ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(0, 0);
                }else{
                    recyclerView.scrollToPosition(0);
                }
                Threads.postUi(new Runnable(){
                    @Override
                    public void run(){
                        recyclerView.postOnAnimation(new Runnable(){
                            @Override
                            public void run(){
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                            }
                        });
                    }
                });
            }

            // The reload runs even when the list is empty, as long as the adapter exists.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                    @NonNull LayoutInflater layoutInflater,
                                                    @NonNull ViewGroup parent,
                                                    @NonNull DynamicViewData data){
        // The cast holds because newDefaultViewProxy creates a ProfileHomeObjectItemsViewProxy,
        // whose onInitBackground returns a ViewData.
        return new Content(activity, layoutInflater, parent, (ProfileHomeObjectItemsViewProxy.ViewData)data);
    }

    @Override
    public void showHeaderData(List<SelfViewHolderData> headerDataList){
        // Headers that arrive before the content view exists are dropped. The proxy passes null
        // when the item count is not positive, and showHeaders still clears the old header group
        // first.
        if (mPageContentView != null){
            Content content = (Content)mPageContentView;
            content.showHeaders(headerDataList);
        }
    }

    @Override
    public void onActionSortSelected(int actionSort){
        setActionSort(actionSort);
    }

    @Override
    public int getActionSort(){
        return mActionSort;
    }

    public void setActionSort(int actionSort){
        // Selecting the current sort again triggers no update and no reload.
        if (mActionSort != actionSort){
            mActionSort = actionSort;

            ProfileHomeObjectItemsViewProxy proxy = getDefaultViewProxy();
            if (proxy != null){
                // The proxy's ViewData adds actionSort to its compare id, so a new sort yields
                // different view data for Content to react to.
                proxy.requestUpdateContentViewIfChanged();
            }
        }
    }

    /**
     * Adds header support to the default adapter by giving SelfViewHolderData items their own view
     * types and by saving the header group with the adapter's state.
     */
    private class DataAdapter extends DefaultPageDataAdapter{

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView){
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int viewType, int group, int indexInGroup){
            // A SelfViewHolderData item supplies its own holderType, which onCreateViewHolder
            // later hands to SelfViewHolderData.createViewHolder; other items keep the base type.
            Object data = getGroupItem(group, indexInGroup);
            if (data instanceof SelfViewHolderData){
                return ((SelfViewHolderData)data).holderType;
            }else{
                return super.getGroupItemViewType(viewType, group, indexInGroup);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType){
            RenderViewHolder viewHolder;
            viewHolder = SelfViewHolderData.createViewHolder(itemViewType, ProfileHomeObjectItemsViewFragment.this, this, mLayoutInflater, parent);
            // Null means SelfViewHolderData has no holder for this type, so the base adapter
            // creates it.
            if (viewHolder != null){
                return viewHolder;
            }

            return super.onCreateViewHolder(parent, itemViewType);
        }

        @Override
        protected void reloadPageData(int loadingPageNo){
            // Page 0 goes through the fragment's loadFirstPage; any other number loads the next
            // page rather than that exact page.
            if (loadingPageNo == 0){
                ProfileHomeObjectItemsViewFragment.this.loadFirstPage();
            }else{
                ProfileHomeObjectItemsViewFragment.this.loadNextPage();
            }
        }

        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";

        @Override
        public void onSaveDataObject(@NonNull Map info){
            super.onSaveDataObject(info);
            // The header group is saved separately from the base adapter's data so headers survive
            // a save and restore.
            info.put(SAVE_KEY_GROUP_HEADER, getData().get(Content.GROUP_HEADER));
        }

        @Override
        public void onRestoreDataObject(@NonNull Map info){
            super.onRestoreDataObject(info);
            Object data = info.get(SAVE_KEY_GROUP_HEADER);
            // If nothing was saved under the key, the current header group is left as it is.
            if (data != null){
                getData().put(Content.GROUP_HEADER, data);
            }
        }
    }

    private class Content extends CompareViewDataPageContentViewHelper<ProfileHomeObjectItemsViewProxy.ViewData>{

        /**
         * Group id for header rows, shared by showHeaders and the adapter's save and restore.
         */
        private static final int GROUP_HEADER = 200;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup parent, ProfileHomeObjectItemsViewProxy.ViewData data){
            super(activity, layoutInflater, parent, R.layout.zcool_common_ext_page_view, data);
        }

        @Override
        protected void onViewDataChanged(){
            // Any change in view data, such as a new actionSort, restarts loading from page 0.
            ProfileHomeObjectItemsViewFragment.this.loadFirstPage();
        }

        public void showHeaders(Collection dataList){
            // Clearing before appending replaces the headers instead of stacking them. range[0] is
            // the start position and range[1] the count; for example, one old header at position 0
            // is removed with (0, 1), and one new header is inserted with (0, 1).
            int[] range = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (range != null){
                mDataAdapter.notifyItemRangeRemoved(range[0], range[1]);
            }
            range = mDataAdapter.appendGroupItems(GROUP_HEADER, dataList);
            if (range != null){
                mDataAdapter.notifyItemRangeInserted(range[0], range[1]);
            }
        }
    }
}
