/*
 * Shows a team's fans as a paged RecyclerView list, with header items kept in their own adapter
 * group. The team id comes from the fragment arguments, and the fragment exposes it through
 * getTeamId to ProfileTeamFansViewProxy. That proxy loads pages and pushes headers back through
 * showHeaderData, which replaces the header group in the adapter. The adapter exists only between
 * createPageDataAdapter and onDestroyView. Reattaching, changed view data and page retries all end
 * in loadFirstPage or loadNextPage.
 */
package com.milera.community.module.profileteam.fans;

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
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ProfileTeamFansViewFragment extends BasePageViewFragment<ProfileTeamFansViewProxy> implements ProfileTeamFansView, ReattachFragment {
    
    /**
     * Only the team's numeric id is kept, and it goes into the arguments Bundle so onCreate can
     * read it back after the fragment is recreated.
     */
    public static ProfileTeamFansViewFragment newInstance(@NonNull TrustedTeamInfo teamInfo) {
        final Bundle args = new Bundle();
        args.putInt("extra.targetId", teamInfo.id);
        final ProfileTeamFansViewFragment fragment = new ProfileTeamFansViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Set in createPageDataAdapter and cleared in onDestroyView, so null means no list view exists
     * and onReattach does nothing.
     */
    private DataAdapter mDataAdapter;
    /**
     * Stays 0 when the fragment has no arguments, and getTeamId then reports 0.
     */
    private int mTeamId;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            mTeamId = args.getInt("extra.targetId");
        }
    }
    
    @Override
    public int getTeamId() {
        return mTeamId;
    }
    
    @Override
    protected ProfileTeamFansViewProxy newDefaultViewProxy() {
        return new ProfileTeamFansViewProxy(this);
    }
    
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataAdapter = null;
    }
    
    @Override
    public void onReattach() {
        Timber.v("onReattach");
        
        if (mDataAdapter != null) {
            
            // With an empty list there is nothing to scroll, so only the reload below runs.
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // scroll to top without animation, then restore the item animator
                recyclerView.setItemAnimator(null);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    final LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    // An offset of 0 puts item 0's top edge at the list's top, while plain
                    // scrollToPosition only brings the item into view.
                    llm.scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator is restored only after a Threads.postUi post and then the next
                // animation frame, so the jump to the top has already been laid out without
                // animation.
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.postOnAnimation(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                            }
                        });
                    }
                });
            }
            
            // Runs whether or not the list had items, so returning to this page reloads the first
            // page whenever the list view exists.
            loadFirstPage();
        }
    }
    
    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData data) {
        // Returning a Content lets showHeaderData cast mPageContentView back to it.
        return new Content(activity, inflater, parent, (ProfileTeamFansViewProxy.ViewData) data);
    }
    
    @Override
    public void showHeaderData(List<SelfViewHolderData> headeData) {
        // Headers that arrive before the content view exists are dropped, not queued.
        if (mPageContentView != null) {
            ((Content) mPageContentView).showHeaders(headeData);
        }
    }
    
    /**
     * SelfViewHolderData items pick their own view type and holder here, anything else falls back
     * to DefaultPageDataAdapter, and the header group is carried across save and restore.
     */
    private class DataAdapter extends DefaultPageDataAdapter {
        
        private final LayoutInflater mLayoutInflater;
        
        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }
        
        @Override
        public int getGroupItemViewType(int section, int position, int groupSize) {
            // holderType doubles as the RecyclerView view type, and onCreateViewHolder hands that
            // same value to SelfViewHolderData.createViewHolder.
            final Object item = getGroupItem(position, groupSize);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(section, position, groupSize);
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            
            final RenderViewHolder holder =
                SelfViewHolderData.createViewHolder(viewType, ProfileTeamFansViewFragment.this, this, mLayoutInflater, parent);
            // When createViewHolder returns null for this type, the default adapter builds the
            // holder.
            if (holder != null) {
                return holder;
            }
            
            return super.onCreateViewHolder(parent, viewType);
        }
        
        @Override
        protected void reloadPageData(int previousPage) {
            // A previousPage of 0 restarts from the first page; any other value continues with
            // loadNextPage.
            if (previousPage == 0) {
                ProfileTeamFansViewFragment.this.loadFirstPage();
            } else {
                ProfileTeamFansViewFragment.this.loadNextPage();
            }
        }
        
        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";
        
        @Override
        public void onSaveDataObject(@NonNull Map data) {
            super.onSaveDataObject(data);
            
            // Stores the header group under its own key, even when the group is null.
            data.put(SAVE_KEY_GROUP_HEADER, getData().get(Content.GROUP_HEADER));
        }
        
        @Override
        public void onRestoreDataObject(@NonNull Map data) {
            super.onRestoreDataObject(data);
            
            final Object groupHeader = data.get(SAVE_KEY_GROUP_HEADER);
            // A missing entry leaves the current header group untouched rather than clearing it.
            if (groupHeader != null) {
                getData().put(Content.GROUP_HEADER, groupHeader);
            }
        }
    }
    
    private class Content extends CompareViewDataPageContentViewHelper<ProfileTeamFansViewProxy.ViewData> {
        /**
         * Group key for header items; showHeaders and the adapter's save and restore must all use
         * this same key.
         */
        private static final int GROUP_HEADER = 200;
        
        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup parent, ProfileTeamFansViewProxy.ViewData data) {
            super(activity, layoutInflater, parent, R.layout.zcool_common_ext_page_view, data);
        }
        
        @Override
        protected void onViewDataChanged() {
            // Any reported change in view data restarts paging with loadFirstPage.
            ProfileTeamFansViewFragment.this.loadFirstPage();
        }
        
        public void showHeaders(Collection items) {
            // Removal is done and announced before appending, so insert positions are computed on
            // the list without the old headers. Each array holds the start position and item count
            // the notify call takes, and null skips the notify.
            final int[] removeInfo = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (removeInfo != null) {
                mDataAdapter.notifyItemRangeRemoved(removeInfo[0], removeInfo[1]);
            }
            final int[] addInfo = mDataAdapter.appendGroupItems(GROUP_HEADER, items);
            if (addInfo != null) {
                mDataAdapter.notifyItemRangeInserted(addInfo[0], addInfo[1]);
            }
        }
    }
}
