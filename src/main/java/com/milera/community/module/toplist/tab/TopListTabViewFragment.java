/*
 * Fragment that shows one top-list tab as a paged RecyclerView. It reads a category id from its
 * arguments and hands it to TopListTabViewProxy through getTargetId, and the proxy fetches the
 * pages. DataAdapter turns each SelfViewHolderData into its own view holder and maps page reload
 * requests back onto loadFirstPage or loadNextPage. Reattaching the tab scrolls to the top and
 * reloads the first page.
 */
package com.milera.community.module.toplist.tab;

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
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

@Deprecated
public class TopListTabViewFragment extends BasePageViewFragment<TopListTabViewProxy> implements
        TopListTabView,
        ReattachFragment {

    /**
     * Category id taken from the arguments. It stays 0 when no arguments exist, and the proxy
     * treats that as the all-categories list because it checks targetId <= 0.
     */
    private int mTargetId;
    /**
     * Held only between createPageDataAdapter and onDestroyView, so onReattach can tell whether a
     * list view currently exists.
     */
    private DataAdapter mDataAdapter;

    /**
     * Only the category id is stored, under the same key that onCreate reads back. The two keys
     * must stay identical, or every tab falls back to id 0.
     */
    public static TopListTabViewFragment newInstance(TrustedTopCategory topCategory) {
        Bundle args = new Bundle();
        args.putInt("extra.targetId", topCategory.id);
        TopListTabViewFragment f = new TopListTabViewFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive fragment re-creation, so the id is restored from them here rather than
        // kept in a field set by newInstance.
        Bundle data = getArguments();
        if (data != null) {
            mTargetId = data.getInt("extra.targetId");
        }
    }

    @Override
    public int getTargetId() {
        return mTargetId;
    }

    @Override
    protected TopListTabViewProxy newDefaultViewProxy() {
        return new TopListTabViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    /**
     * Dropping the adapter makes a later onReattach do nothing until a new adapter is created for
     * the next view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        mDataAdapter = null;
    }

    /**
     * Called when the tab is selected again. With an adapter present it always reloads the first
     * page, and only when rows exist does it first jump to the top.
     */
    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();

                // The animator is removed so the jump to the top is not animated; it is restored
                // below.
                recyclerView.setItemAnimator(null);

                //滑动回到顶部
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // scrollToPositionWithOffset(0, 0) puts the first row's top exactly at the list's
                // top edge, while scrollToPosition(0) only makes that row visible.
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }

                // Posting to the UI thread and then to the next animation frame lets the scroll
                // settle before a new DefaultItemAnimator is installed. Whatever animator was set
                // before is not kept.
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
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(
            @NonNull Activity activity,
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup container,
            @NonNull DynamicViewData viewData) {
        // The cast assumes the view data comes from the proxy, whose onInitBackground builds a
        // TopListTabViewProxy.ViewData.
        return new Content(activity, inflater, container, (TopListTabViewProxy.ViewData) viewData);
    }

    /**
     * Page content that reloads the first page whenever the compared view data reports a change.
     */
    private class Content extends CompareViewDataPageContentViewHelper<TopListTabViewProxy.ViewData> {
        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup container, TopListTabViewProxy.ViewData viewData) {
            super(activity, layoutInflater, container, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            loadFirstPage();
        }
    }

    /**
     * Adapter that hides the no-more-data footer and sends rows carrying SelfViewHolderData to
     * holders built by SelfViewHolderData.createViewHolder.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            setShowNoMoreData(false);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }


        @Override
        public int getGroupItemViewType(int bindType, int groupPosition, int position) {
            // Rows converted by the proxy are SelfViewHolderData, so their holderType (one of the
            // two types chosen from topStyle) becomes the view type. Other rows keep the base
            // type.
            Object data = getGroupItem(groupPosition, position);
            if (data instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) data).holderType;
            }
            return super.getGroupItemViewType(bindType, groupPosition, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int holderType) {
            // A null result means SelfViewHolderData does not know this type, so the base adapter
            // creates the holder instead.
            RenderViewHolder selfViewHolder = SelfViewHolderData.createViewHolder(
                    holderType,
                    TopListTabViewFragment.this,
                    this,
                    mLayoutInflater,
                    parent);
            if (selfViewHolder != null) {
                return selfViewHolder;
            }
            return super.onCreateViewHolder(parent, holderType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Only page 0 is special. Any other number, for example 3, loads the page after the
            // last one loaded rather than that exact page.
            if (pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }
}
