/*
 * Shows the paged comment-message list and reacts to the proxy's view data. The base page fragment
 * asks this class for a data adapter and a content view, and the proxy fills pages. Content owns
 * the title bar and the session overlay, and reloads page 0 whenever its view data changes.
 * DataAdapter renders self-describing items and maps retry requests back to first-page or
 * next-page loads. onReattach scrolls an already-filled list back to the top and reloads.
 */
package com.milera.community.module.messagecomment;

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

public class MessageCommentViewFragment extends BasePageViewFragment<MessageCommentViewProxy> implements MessageCommentView, ReattachFragment {

    /**
     * Arguments are an empty bundle. Attaching one anyway keeps getArguments non-null for the base
     * fragment.
     */
    public static MessageCommentViewFragment newInstance() {
        Bundle args = new Bundle();
        MessageCommentViewFragment fragment = new MessageCommentViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MessageCommentViewProxy newDefaultViewProxy() {
        return new MessageCommentViewProxy(this);
    }

    /**
     * Set only in createPageDataAdapter and cleared in onDestroyView, so it is null whenever no
     * view exists.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        return (mDataAdapter = new DataAdapter(this, recyclerView));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter so it, and the RecyclerView it holds, outlive no destroyed view.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        // With no view, and so no adapter, reattaching does nothing, not even a reload.
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The animator is removed first so the jump to the top and the reload that follows
                // are not animated item by item.
                recyclerView.setItemAnimator(null);

                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = ((LinearLayoutManager) lm);
                    // An offset of 0 pins item 0's top edge to the list's top, rather than just
                    // bringing it into view.
                    llm.scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }

                // The animator is restored only after a UI-thread post and then the next animation
                // frame, so the scroll above has been laid out without animation.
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

            // Reloads page 0 even when the list is empty, so a blank list also gets refreshed.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                                 @NonNull LayoutInflater inflater,
                                                                 @NonNull ViewGroup container,
                                                                 @NonNull DynamicViewData viewData) {
        // The base fragment passes the proxy's view data here; any other type would throw
        // ClassCastException on this cast.
        return new Content(activity, inflater, container, (MessageCommentViewProxy.ViewData) viewData);
    }

    /**
     * Binds the page layout. It wires the back button to finish the activity and keeps the session
     * overlay in step with each view-data change.
     */
    private class Content extends CompareViewDataPageContentViewHelper<MessageCommentViewProxy.ViewData> {

        private final TitleBar mTitleBar;
        private final SessionRequiredOverlay mSessionRequiredOverlay;

        public Content(Activity activity,
                       LayoutInflater inflater,
                       ViewGroup container,
                       MessageCommentViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_messagecomment_view, viewData);

            mTitleBar = new TitleBar(mRootView.findViewById(R.id.title_bar));
            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The click is reported to the analytics agent before the activity is asked to
                    // finish.
                    VdsAgent.onClick(this , v);
                    requestFinishActivity();
                }
            });

            mSessionRequiredOverlay = ViewUtil.findViewById(mRootView, R.id.session_required_overlay);
        }

        @Override
        protected void onViewDataChanged() {
            // The overlay is synced before page 0 is requested, so the session state shown matches
            // the reload that follows.
            mSessionRequiredOverlay.sync();
            loadFirstPage();
        }

    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        /**
         * Items that carry their own holder type use it directly; all others fall back to the
         * default adapter's type.
         */
        @Override
        public int getGroupItemViewType(int pageNo, int groupIndex, int itemIndex) {
            Object itemData = getGroupItem(groupIndex, itemIndex);
            if (itemData instanceof SelfViewHolderData) {
                SelfViewHolderData svhData = ((SelfViewHolderData) itemData);
                return svhData.holderType;
            }
            return super.getGroupItemViewType(pageNo, groupIndex, itemIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null holder means the type is not one SelfViewHolderData knows, so the default
            // adapter creates it instead.
            RenderViewHolder svh = SelfViewHolderData.createViewHolder(viewType, MessageCommentViewFragment.this, this, mLayoutInflater, parent);
            if (svh != null) {
                return svh;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Only page 0 restarts the list; any other page number, such as 3, triggers
            // loadNextPage rather than a load of that exact page.
            if (pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }

    }

}
