/*
 * Shows the paged message list that MessageTeamViewProxy loads. The fragment creates the proxy, a
 * RecyclerView adapter and a content view. The content view wires the back button and a session
 * overlay, and asks for the first page whenever its view data changes. The adapter turns
 * SelfViewHolderData items into render view holders and maps reload requests back to loadFirstPage
 * or loadNextPage. On reattach the list jumps to the top without animation and the first page is
 * loaded again.
 */
package com.milera.community.module.messageteam;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.widget.SessionRequiredOverlay;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class MessageTeamViewFragment extends BasePageViewFragment<MessageTeamViewProxy> implements MessageTeamView, ReattachFragment {

    /**
     * Set in createPageDataAdapter and cleared in onDestroyView; while it is null there is no live
     * list, and onReattach does nothing.
     */
    private DataAdapter mDataAdapter;

    /**
     * The arguments Bundle is empty; it is set so a fragment built here has non-null arguments.
     */
    public static MessageTeamViewFragment newInstance() {
        Bundle argument = new Bundle();

        MessageTeamViewFragment fragment = new MessageTeamViewFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected MessageTeamViewProxy newDefaultViewProxy() {
        return new MessageTeamViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter together with the view, so a later onReattach skips the scroll and the
        // reload instead of reaching a RecyclerView that has been torn down.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");

        // Without an adapter nothing happens at all; with an adapter but an empty list, only
        // loadFirstPage runs.
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The animator is removed before the jump to position 0 so the jump is not
                // animated. A LinearLayoutManager gets scrollToPositionWithOffset(0, 0), which
                // aligns the first item with the top edge; any other layout manager falls back to
                // scrollToPosition(0).
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator comes back only after a UI post and then the next animation frame,
                // so it returns after the scroll has been laid out. A new DefaultItemAnimator is
                // installed whichever animator was set before.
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
            // Reloads from page 0 even when the list was empty, which also retries a first load
            // that came back with nothing.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData viewData) {
        // Expects viewData to be MessageTeamViewProxy.ViewData, the type onInitBackground returns;
        // any other DynamicViewData type throws ClassCastException here.
        PageFragment.PageContentView pageContentView = new Content(activity, inflater, parent, (MessageTeamViewProxy.ViewData) viewData);
        return pageContentView;
    }

    /**
     * Binds the inflated page layout. The title bar's back button finishes the host activity, and
     * the session overlay is synced before each reload.
     */
    private class Content extends CompareViewDataPageContentViewHelper<MessageTeamViewProxy.ViewData> {

        private final TitleBar mTitleBar;
        private final SessionRequiredOverlay mSessionRequiredOverlay;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, MessageTeamViewProxy.ViewData viewData) {
            super(activity, inflater, parent, R.layout.zcool_module_messageteam_view, viewData);

            mTitleBar = new TitleBar(mRootView.findViewById(R.id.title_bar));
            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The click is reported to VdsAgent first, then the fragment asks its activity
                    // to finish.
                    MessageTeamViewFragment.this.requestFinishActivity();
                }
            });

            mSessionRequiredOverlay = (SessionRequiredOverlay) ViewUtil.findViewById(mRootView, R.id.session_required_overlay);
        }

        /**
         * Each view-data change syncs the session overlay and then restarts paging from the first
         * page.
         */
        @Override
        protected void onViewDataChanged() {
            mSessionRequiredOverlay.sync();

            MessageTeamViewFragment.this.loadFirstPage();
        }
    }

    /**
     * Lets SelfViewHolderData items choose their own view type and holder, and routes reload
     * requests to the fragment's page loaders.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);

            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int originalItemViewType, int groupIndex, int itemIndex) {
            // For a SelfViewHolderData item the view type is its holderType; every other item
            // keeps the base type. onCreateViewHolder must be able to build a holder for each type
            // returned here.
            final Object item = getGroupItem(groupIndex, itemIndex);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            } else {
                return super.getGroupItemViewType(originalItemViewType, groupIndex, itemIndex);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // createViewHolder returns null for a type it does not render, and the base adapter
            // then builds the holder.
            RenderViewHolder renderViewHolder = SelfViewHolderData.createViewHolder(viewType, MessageTeamViewFragment.this, this, mLayoutInflater, parent);
            if (renderViewHolder != null) {
                return renderViewHolder;
            } else {
                return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 restarts the list. Any other number, for example 3, only asks for the page
            // after those already loaded, so the number itself is not passed on.
            if (pageNo == 0) {
                MessageTeamViewFragment.this.loadFirstPage();
            } else {
                MessageTeamViewFragment.this.loadNextPage();
            }
        }
    }
}
