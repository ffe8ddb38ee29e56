/*
 * Shows the wallet page: a header group holding the balance item sits above paged transaction
 * items, all rendered by one DataAdapter. MyWalletViewProxy loads the pages and pushes headers
 * through showHeaderData, which Content applies by replacing the header group and notifying the
 * exact changed ranges. The adapter saves and restores the header group alongside its page data,
 * and counts headers as page content. Reattach and view data changes reload the first page, which
 * also refreshes the balance header.
 */
package com.milera.community.module.mywallet;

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

import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MyWalletViewFragment extends BasePageViewFragment<MyWalletViewProxy> implements MyWalletView, ReattachFragment {
    /**
     * Set in createPageDataAdapter and cleared in onDestroyView; showHeaders and onReattach read
     * it.
     */
    private DataAdapter mDataAdapter;
    public static MyWalletViewFragment newInstance() {
        Bundle args = new Bundle();

        MyWalletViewFragment fragment = new MyWalletViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected MyWalletViewProxy newDefaultViewProxy() {
        return new MyWalletViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // The adapter is kept as well as returned, so that onReattach and showHeaders can reach
        // it.
        return mDataAdapter = new DataAdapter(this, recyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is torn down, so a later onReattach does nothing.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The item animator is removed so that the jump to the top and the reload do not
                // animate item changes.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // With a LinearLayoutManager, offset 0 puts the first item's top flush with the
                // list top; other managers only bring position 0 into view.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator is restored after a UI-thread post and then the next animation
                // frame, once the scroll and layout queued now have run.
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

            // Runs whenever the adapter exists, and the page 0 load also fetches the balance
            // again.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, container, (MyWalletViewProxy.ViewData) viewData);
    }

    @Override
    public void showHeaderData(List<SelfViewHolderData> list) {
        // Headers that arrive before a content view exists are dropped. The cast assumes the
        // content view was built by createPageContentView.
        if (mPageContentView != null) {
            ((Content)mPageContentView).showHeaders(list);
        }
    }

    private class Content extends CompareViewDataPageContentViewHelper<MyWalletViewProxy.ViewData> {
        /**
         * Key of the adapter group that holds the header items; the same key is used to show,
         * save, restore and count them.
         */
        private static final int GROUP_HEADER = 200;

        private TitleBar mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));
        private final SessionRequiredOverlay mSessionRequiredOverlay;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, MyWalletViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_mywallet_view, viewData);

            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MyWalletViewFragment.this.requestFinishActivity();
                }
            });

            mSessionRequiredOverlay = (SessionRequiredOverlay) ViewUtil.findViewById(mRootView, R.id.session_required_overlay);
        }

        @Override
        protected void onViewDataChanged() {
            // The overlay is synced before reloading, so it reflects the new view data.
            mSessionRequiredOverlay.sync();

            // A change in view data, such as a different session, reloads page 0 and with it the
            // balance header.
            MyWalletViewFragment.this.loadFirstPage();
        }

        /**
         * Replaces the whole header group. Each int pair is read as a start position and an item
         * count, so a returned {0, 1} is reported as notifyItemRangeRemoved(0, 1).
         */
        public void showHeaders(Collection c) {
            // The old headers are removed and reported before the new ones are appended, so the
            // inserted positions are computed against the list without them.
            int[] preHeaders = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (preHeaders != null) {
                mDataAdapter.notifyItemRangeRemoved(preHeaders[0], preHeaders[1]);
            }

            int[] newHeaders = mDataAdapter.appendGroupItems(GROUP_HEADER, c);
            // A null result means there is nothing to report, so no notification is sent.
            if (newHeaders != null) {
                mDataAdapter.notifyItemRangeInserted(newHeaders[0], newHeaders[1]);
            }
        }
    }

    private class DataAdapter extends DefaultPageDataAdapter {
        /**
         * Map key for the header group's data, kept separate from whatever the base adapter saves.
         */
        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);

            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int globalPosition, int groupIndex, int itemIndex) {
            Object item = getGroupItem(groupIndex, itemIndex);
            // A SelfViewHolderData item supplies its own holderType; for example, the -2110
            // balance header gets its own view type.
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(globalPosition, groupIndex, itemIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null result means SelfViewHolderData has no holder for this type, so creation
            // falls back to the base adapter.
            RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType, MyWalletViewFragment.this, this, mLayoutInflater, parent);
            if (viewHolder != null) {
                return viewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int groupIndex) {
            // A retry on group 0 reloads the first page; a retry on any other group loads the next
            // page.
            if (groupIndex == 0) {
                MyWalletViewFragment.this.loadFirstPage();
            } else {
                MyWalletViewFragment.this.loadNextPage();
            }
        }

        @Override
        public void onSaveDataObject(@NonNull Map map) {
            super.onSaveDataObject(map);

            // The header group is stored as it is, after the base adapter has saved its own data.
            map.put(SAVE_KEY_GROUP_HEADER, getData().get(Content.GROUP_HEADER));
        }

        @Override
        public void onRestoreDataObject(@NonNull Map map) {
            super.onRestoreDataObject(map);

            Object savedGroupHeader = map.get(SAVE_KEY_GROUP_HEADER);
            // The header group is put back only when a saved value exists, so a missing entry
            // leaves the current headers alone.
            if (savedGroupHeader != null) {
                getData().put(Content.GROUP_HEADER, savedGroupHeader);
            }
        }

        @Override
        public boolean hasAnyPageContent() {
            // A balance header alone, with no transactions, still counts as page content.
            return getGroupItemCount(Content.GROUP_HEADER) > 0 || super.hasAnyPageContent();
        }
    }
}
