/*
 * Shows a team's detail page as a paged RecyclerView list whose items the proxy supplies. Only the
 * team id travels in the fragment arguments. When the fragment sits inside a
 * ProfileTeamViewFragment, the proxy can reuse the profile that fragment has loaded. The adapter
 * chooses view holders from the SelfViewHolderData items. Reattaching jumps the list back to the
 * top and reloads the first page.
 */
package com.milera.community.module.profileteam.detail;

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
import com.milera.community.module.profileteam.ProfileTeamViewFragment;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class ProfileTeamDetailViewFragment extends BasePageViewFragment<ProfileTeamDetailViewProxy> implements ProfileTeamDetailView, ReattachFragment {

    /**
     * Only the id is stored in the arguments; the full profile is read from the parent fragment
     * later, when loading starts.
     */
    public static ProfileTeamDetailViewFragment newInstance(@NonNull TrustedTeamInfo teamInfo) {
        Bundle args = new Bundle();
        args.putInt("extra.targetId", teamInfo.id);
        ProfileTeamDetailViewFragment fragment = new ProfileTeamDetailViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This stays 0 when the fragment was created without arguments.
     */
    private int mTeamId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTeamId = args.getInt("extra.targetId");
        }
    }

    @Override
    public int getTeamId() {
        return mTeamId;
    }

    @Nullable
    @Override
    public TrustedTeamInfo getHostTeamInfo() {
        // Handing back the parent's profile lets the proxy skip the network request. The result is
        // null when the fragment has another parent or when the parent returns null.
        Fragment parent = getParentFragment();
        if (parent instanceof ProfileTeamViewFragment) {
            return ((ProfileTeamViewFragment) parent).getLoadedTeamInfo();
        }
        return null;
    }

    @Override
    protected ProfileTeamDetailViewProxy newDefaultViewProxy() {
        return new ProfileTeamDetailViewProxy(this);
    }

    /**
     * Set when the page adapter is created and cleared in onDestroyView, so onReattach never
     * reaches the RecyclerView of a destroyed view.
     */
    private DataAdapter mDataAdapter;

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

        // A destroyed view means there is nothing to scroll or reload.
        DataAdapter dataAdapter = mDataAdapter;
        if (dataAdapter == null) {
            return;
        }

        // An empty list skips the scrolling but still reloads below.
        if (dataAdapter.getItemCount() > 0) {
            final RecyclerView recyclerView = dataAdapter.getRecyclerView();
            // Turning off the item animator keeps the jump to the top from being animated.
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // scrollToPositionWithOffset(0, 0) lines up the top of item 0 exactly with the top of
            // the list; other layout managers fall back to scrollToPosition.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
                recyclerView.scrollToPosition(0);
            }
            // The animator is restored only after a UI-thread post and then the RecyclerView's
            // next animation frame, so the scroll layout runs without it.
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

        // Reloading happens whatever the item count, so data that changed while detached is
        // fetched again.
        loadFirstPage();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, parent, (ProfileTeamDetailViewProxy.ViewData) viewData);
    }

    /**
     * Reloads the first page whenever the proxy's view data changes, so the list follows the
     * newest ViewData.
     */
    private class Content extends CompareViewDataPageContentViewHelper<ProfileTeamDetailViewProxy.ViewData> {

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, ProfileTeamDetailViewProxy.ViewData viewData) {
            super(activity, inflater, parent, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            loadFirstPage();
        }
    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            // The proxy always delivers a single page, so no end-of-data footer is shown.
            setShowNoMoreData(false);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int pageIndex, int groupIndex, int itemIndex) {
            // Items that are SelfViewHolderData carry their own holder type; every other item uses
            // the default typing.
            Object item = getGroupItem(groupIndex, itemIndex);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(pageIndex, groupIndex, itemIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // createViewHolder gives null for types it does not build, and those fall through to
            // the default adapter.
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, ProfileTeamDetailViewFragment.this, this, mLayoutInflater, parent);
            if (holder != null) {
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageIndex) {
            // A retry on page 0 restarts from the first page, while any other page retries the
            // next-page load.
            if (pageIndex == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }
}
