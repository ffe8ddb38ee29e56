/*
 * Shows the course list for one top category as a paged list. newInstance puts the category id
 * into the arguments, onCreate reads it back, and CourseListTabViewProxy reads it through
 * getTargetId for each page request. The adapter built by the base class is kept so that
 * onReattach can jump to the top and reload the first page. It is cleared in onDestroyView, so a
 * reattach with no view does nothing. Content reloads when its compared view data changes, and
 * DataAdapter builds rows from SelfViewHolderData types, falling back to the base adapter.
 */
package com.milera.community.module.courselist.tab;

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

public class CourseListTabViewFragment extends BasePageViewFragment<CourseListTabViewProxy>
        implements CourseListTabView, ReattachFragment {

    private int        mTargetId;
    private DataAdapter mDataAdapter;

    /**
     * Only the category id is stored, and it goes in the argument bundle, which Android restores
     * when the fragment is recreated.
     */
    public static CourseListTabViewFragment newInstance(@NonNull TrustedTopCategory category) {
        Bundle args = new Bundle();
        args.putInt("extra.targetId", category.id);

        CourseListTabViewFragment fragment = new CourseListTabViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments mTargetId stays 0, and 0 is then the id sent in every page request.
        if (args != null) {
            mTargetId = args.getInt("extra.targetId");
        }
    }

    @Override public int getTargetId() {
        return mTargetId;
    }

    @Override
    protected CourseListTabViewProxy newDefaultViewProxy() {
        return new CourseListTabViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView targetRecyclerView) {
        mDataAdapter = new DataAdapter(this, targetRecyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view so onReattach skips scrolling and reloading while no view exists;
        // createPageDataAdapter sets it again for the next view.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            // Scrolling only matters when rows exist; an empty list is still reloaded below.
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The animator is removed so the jump to the top is not animated, and it is put
                // back only after the posts below.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Position 0 with offset 0 pins the first row flush with the top edge; other
                // layout managers get the plain scrollToPosition.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0/*firstVisibleItemPosition*/, 0/*firstVisibleItemOffset*/);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // A UI post followed by an animation-frame callback delays restoring the default
                // animator until after the pending scroll and layout.
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.postOnAnimation(new Runnable() {
                            @Override public void run() {
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                            }
                        });
                    }
                });
            }
            // Runs whenever the adapter exists, whether or not it had items.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup container,
            @NonNull DynamicViewData viewData) {
        return new Content(activity,
                inflater,
                container,
                (CourseListTabViewProxy.ViewData) viewData);
    }

    /**
     * The helper compares view data, and only a change in it makes onViewDataChanged reload the
     * first page.
     */
    private class Content
            extends CompareViewDataPageContentViewHelper<CourseListTabViewProxy.ViewData> {

        public Content(Activity activity,
                LayoutInflater inflater,
                ViewGroup container,
                CourseListTabViewProxy.ViewData compareViewData) {
            super(activity,
                    inflater,
                    container,
                    R.layout.zcool_common_ext_page_view,
                    compareViewData);
        }

        @Override
        protected void onViewDataChanged() {
            loadFirstPage();
        }
    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(final Fragment hostFragment, final RecyclerView targetRecyclerView) {
            super(hostFragment, targetRecyclerView);
            setShowNoMoreData(false);
            // Taken once from the RecyclerView's context and reused for each holder created.
            mLayoutInflater = LayoutInflater.from(targetRecyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(final int groupSize,
                final int groupIndex,
                final int itemIndex) {
            // Course rows are SelfViewHolderData whose holderType the proxy sets while converting;
            // other items, such as the base adapter's own rows, use the base type.
            Object item = getGroupItem(groupIndex, itemIndex);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(groupSize, groupIndex, itemIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            RenderViewHolder customViewHolder = SelfViewHolderData.createViewHolder(viewType,
                    CourseListTabViewFragment.this,
                    this,
                    mLayoutInflater,
                    parent);
            // A null holder means SelfViewHolderData has no builder for this type, so the base
            // adapter builds it.
            if (customViewHolder != null) {
                return customViewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(final int pageNo) {
            // Page 0 means a full reload; any other number loads the next page after those already
            // loaded, and the number itself is not passed on.
            if (pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }
}
