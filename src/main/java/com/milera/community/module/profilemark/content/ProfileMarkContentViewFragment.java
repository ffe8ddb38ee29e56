/*
 * Shows a mark folder's contents as a paged RecyclerView list. newInstance puts the folder id into
 * the arguments, onCreate reads it back, and the proxy reads it through getMarkFolderId when it
 * requests a page. The Content helper and onReattach both trigger loadFirstPage, while DataAdapter
 * turns SelfViewHolderData items into their own view holders and leaves other items to
 * DefaultPageDataAdapter. onReattach also jumps to the top with item animations switched off for
 * that jump.
 */
package com.milera.community.module.profilemark.content;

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
import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class ProfileMarkContentViewFragment extends BasePageViewFragment<ProfileMarkContentViewProxy>
        implements ProfileMarkContentView, ReattachFragment {

    /**
     * Stays 0 if the fragment was created without arguments.
     */
    private int mMarkFolderId;

    /**
     * Only the folder's id is kept; the rest of the item is not passed to the fragment.
     */
    public static ProfileMarkContentViewFragment newInstance(@NonNull TrustedMarkFolderItem markFolderItem) {
        final Bundle args = new Bundle();
        args.putInt("extra.targetId", markFolderItem.id);

        final ProfileMarkContentViewFragment fragment = new ProfileMarkContentViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is missing, so an argument bundle without the
            // id also leaves the folder id at 0.
            mMarkFolderId = args.getInt("extra.targetId");
        }
    }

    @Override
    public int getMarkFolderId() {
        return mMarkFolderId;
    }

    @Override
    protected ProfileMarkContentViewProxy newDefaultViewProxy() {
        return new ProfileMarkContentViewProxy(this);
    }

    /**
     * Page content view bound to the proxy's ViewData and inflated from the common page layout.
     */
    private class Content extends CompareViewDataPageContentViewHelper<ProfileMarkContentViewProxy.ViewData> {

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup root, ProfileMarkContentViewProxy.ViewData viewData) {
            super(activity, layoutInflater, root, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            // Each new ViewData restarts the list from its first page.
            loadFirstPage();
        }

    }

    /**
     * Adapter that lets each SelfViewHolderData item choose its own view type and view holder.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int dataGroupIndex, int dataIndex, int dataCount) {
            // A SelfViewHolderData item uses its own holderType as the view type; any other item
            // gets the default adapter's type.
            Object item = getGroupItem(dataIndex, dataCount);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(dataGroupIndex, dataIndex, dataCount);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int holderType) {
            // A null result means SelfViewHolderData has no holder for this type, so the default
            // adapter creates one.
            final RenderViewHolder renderViewHolder = SelfViewHolderData.createViewHolder(holderType, ProfileMarkContentViewFragment.this, this, mLayoutInflater, viewGroup);
            if (renderViewHolder != null) {
                return renderViewHolder;
            }
            return super.onCreateViewHolder(viewGroup, holderType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 means a full reload from the start; any other page number continues with the
            // next page.
            if (pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }

    }

    /**
     * Set when the adapter is created and cleared in onDestroyView, so onReattach does nothing
     * while no view exists.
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
        // Read once into a local so the whole method works on the same adapter.
        final DataAdapter dataAdapter = mDataAdapter;
        if (dataAdapter != null) {
            if (dataAdapter.getItemCount() > 0) {
                // jump to the top without item animations, then restore the animator
                final RecyclerView recyclerView = dataAdapter.getRecyclerView();
                // Removing the animator before scrolling keeps the jump to position 0 from being
                // animated.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // Restoring is deferred twice, first onto the UI queue and then to the next
                // animation frame, so the scroll has been applied before a new DefaultItemAnimator
                // is set.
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
            // Reloads even when the list was empty; only the scroll reset depends on there being
            // items.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup root, @NonNull DynamicViewData viewData) {
        // The cast assumes the view data comes from ProfileMarkContentViewProxy.onInitBackground.
        return new Content(activity, layoutInflater, root, (ProfileMarkContentViewProxy.ViewData) viewData);
    }

}
