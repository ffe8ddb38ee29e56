/*
 * Shows a team's member list in a paged RecyclerView, with loading driven by
 * ProfileTeamMemberViewProxy. The fragment reads the team id from its arguments. It builds a
 * DataAdapter that renders rows through SelfViewHolderData by each row's own holder type. The
 * proxy's header rows are kept in a separate adapter group, which is replaced whole on every
 * first-page response. Reloads come from three paths: the adapter's page reload, a change in the
 * content's view data, and onReattach, which also scrolls back to the top.
 */
package com.milera.community.module.profileteam.member;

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

public class ProfileTeamMemberViewFragment extends BasePageViewFragment<ProfileTeamMemberViewProxy> implements ProfileTeamMemberView, ReattachFragment {

    private static final String EXTRA_TARGET = "extra.targetId";

    /**
     * Only the team id is kept from the info; onCreate reads it back.
     */
    public static ProfileTeamMemberViewFragment newInstance(@NonNull TrustedTeamInfo teamInfo) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TARGET, teamInfo.id);
        ProfileTeamMemberViewFragment fragment = new ProfileTeamMemberViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int mTeamId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments, mTeamId stays 0, and that is the id getTeamId reports.
        if (null != args) {
            mTeamId = args.getInt(EXTRA_TARGET);
        }
    }

    @Override
    public int getTeamId() {
        return mTeamId;
    }

    @Override
    protected ProfileTeamMemberViewProxy newDefaultViewProxy() {
        return new ProfileTeamMemberViewProxy(this);
    }

    private DataAdapter mDataAdapter;

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment ownerFragment, RecyclerView recyclerView) {
            super(ownerFragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        /**
         * Items that are SelfViewHolderData report their own holderType, so the proxy's data
         * decides the row kind; other items fall back to the base adapter.
         */
        @Override
        public int getGroupItemViewType(int position, int group, int positionInGroup) {
            Object object = getGroupItem(group, positionInGroup);
            if (object instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) object).holderType;
            }
            return super.getGroupItemViewType(position, group, positionInGroup);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // SelfViewHolderData gets the first chance to build a holder for the type; a null
            // result hands the type to the base adapter.
            final RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(
                    viewType, ProfileTeamMemberViewFragment.this, this, mLayoutInflater, parent);
            if (null != viewHolder) {
                return viewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 reloads the list from the start; any other page number continues with the
            // next page.
            if (pageNo == 0) {
                ProfileTeamMemberViewFragment.this.loadFirstPage();
            } else {
                ProfileTeamMemberViewFragment.this.loadNextPage();
            }
        }

        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";

        @Override
        public void onSaveDataObject(@NonNull Map saver) {
            super.onSaveDataObject(saver);
            // The header group is saved on its own key so the header rows come back with the
            // restored adapter data.
            saver.put(SAVE_KEY_GROUP_HEADER, getData().get(Content.GROUP_HEADER));
        }

        @Override
        public void onRestoreDataObject(@NonNull Map saved) {
            super.onRestoreDataObject(saved);
            Object headerData = saved.get(SAVE_KEY_GROUP_HEADER);
            // A missing entry leaves the adapter's current header data untouched.
            if (null != headerData) {
                getData().put(Content.GROUP_HEADER, headerData);
            }
        }
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the view; onReattach checks it before doing anything.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        // Nothing happens, not even a reload, while no adapter exists.
        if (null != mDataAdapter) {
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The item animator is removed for the jump to the top. It is restored two steps
                // later, a UI post and then postOnAnimation, so it is not in place during the jump
                // itself.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // A LinearLayoutManager can pin item 0 at offset 0; other managers only get
                // scrollToPosition(0).
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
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

            // The first page is reloaded on every reattach while an adapter exists, including when
            // the list is empty and was not scrolled.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity owner, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData dynamicData) {
        return new Content(owner, inflater, container, (ProfileTeamMemberViewProxy.ViewData) dynamicData);
    }

    private class Content extends CompareViewDataPageContentViewHelper<ProfileTeamMemberViewProxy.ViewData> {

        public Content(Activity owner, LayoutInflater inflater, ViewGroup container, ProfileTeamMemberViewProxy.ViewData dynamicData) {
            super(owner, inflater, container, R.layout.zcool_common_ext_page_view, dynamicData);
        }

        @Override
        protected void onViewDataChanged() {
            ProfileTeamMemberViewFragment.this.loadFirstPage();
        }

        /**
         * Adapter group key for the header rows, kept apart from the page items.
         */
        private static final int GROUP_HEADER = 200;

        public void showHeaders(Collection<SelfViewHolderData> data) {
            // Old header rows are removed first, then the new ones are appended. Each change is
            // notified as a range only when the adapter returns one, with the pair read as start
            // position and count to match the notify calls. An empty collection leaves the group
            // cleared.
            int[] result = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (null != result) {
                mDataAdapter.notifyItemRangeRemoved(result[0], result[1]);
            }
            result = mDataAdapter.appendGroupItems(GROUP_HEADER, data);
            if (null != result) {
                mDataAdapter.notifyItemRangeInserted(result[0], result[1]);
            }
        }
    }

    @Override
    public void showHeaderData(List<SelfViewHolderData> data) {
        // Headers that arrive before the content view exists are dropped.
        if (null != mPageContentView) {
            ((Content) mPageContentView).showHeaders(data);
        }
    }
}
