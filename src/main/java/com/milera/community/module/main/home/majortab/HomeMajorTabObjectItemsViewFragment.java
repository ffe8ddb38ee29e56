/*
 * Shows one major tab as a paged list whose loading is done by the proxy from newDefaultViewProxy.
 * newInstance puts the tab id and name into the arguments, and onCreate reads them back into
 * mTargetId and the GrowingIO page name. The proxy reads the id through getTargetId and calls back
 * showHeaderData and showNewItemsCountTip; both forward to the Content view only while it exists.
 * DataAdapter keeps header rows in a separate group and saves and restores that group with the
 * rest of the data. A reattach, a label selection and a view-data change all reload from the first
 * page.
 */
package com.milera.community.module.main.home.majortab;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedMainHomeMajorHeaderData;
import com.milera.community.data.api.entity.trusted.TrustedMajorTabItem;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.majorlabelselector.MajorLabelSelectorDialog;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class HomeMajorTabObjectItemsViewFragment
        extends BasePageViewFragment<HomeMajorTabObjectItemsViewProxy>
        implements HomeMajorTabObjectItemsView, ReattachFragment, MajorLabelSelectorDialog.MajorLabelSelectorListener {

    /**
     * The argument keys must match the ones onCreate reads; the id becomes mTargetId, and the name
     * is used only as the analytics page name.
     */
    public static HomeMajorTabObjectItemsViewFragment newInstance(TrustedMajorTabItem majorTabItem) {
        Bundle args = new Bundle();
        args.putInt("extra.targetId", majorTabItem.id);
        args.putString("extra.text1", majorTabItem.name);
        HomeMajorTabObjectItemsViewFragment fragment = new HomeMajorTabObjectItemsViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays 0 when no arguments were set; the proxy then takes its targetId <= 0 branch for id 0.
     */
    private int mTargetId;

    /**
     * Set in createPageDataAdapter and cleared in onDestroyView, so it is null between view
     * destruction and recreation; onReattach checks for that.
     */
    private DataAdapter mDataAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTargetId = args.getInt("extra.targetId");
            String majorTabName = args.getString("extra.text1");
            if (!TextUtils.isEmpty(majorTabName)) {
                GrowingIO.getInstance().setPageName(this, majorTabName);
            }
        }
    }

    @Override
    public int getTargetId() {
        return mTargetId;
    }

    @Override
    protected HomeMajorTabObjectItemsViewProxy newDefaultViewProxy() {
        return new HomeMajorTabObjectItemsViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter means a later onReattach does nothing until a new view builds a new
        // adapter.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter == null) {
            return;
        }
        // An empty list skips the scroll-to-top but is still reloaded below.
        if (mDataAdapter.getItemCount() > 0) {
            // 无动画地滚回顶部, 之后再恢复 ItemAnimator
            RecyclerView recyclerView = mDataAdapter.getRecyclerView();
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // With offset 0, item 0 sits flush at the top edge; scrollToPosition only guarantees
            // it becomes visible.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
                recyclerView.scrollToPosition(0);
            }
            // The animator comes back only after a UI-thread post and then the next animation
            // frame. This lets the layout for the jump run while the animator is still null.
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
        // Runs even when the list was empty, so reselecting the tab always refreshes it.
        loadFirstPage();
    }

    @Override
    public void onMajorLabelSelected(TrustedMainHomeMajorHeaderData majorData, List<Integer> labels) {
        loadFirstPage();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup,
            @NonNull DynamicViewData dynamicViewData) {
        return new Content(activity, layoutInflater, viewGroup, (HomeMajorTabObjectItemsViewProxy.ViewData) dynamicViewData);
    }

    private class Content extends CompareViewDataPageContentViewHelper<HomeMajorTabObjectItemsViewProxy.ViewData> {

        /**
         * Group key for the header rows in the adapter data; DataAdapter also uses it to save and
         * restore those rows.
         */
        private static final int GROUP_HEADER = 200;

        /**
         * Field initializers run after the superclass constructor, so this depends on that
         * constructor having already set mRootView.
         */
        private TextView mItemNewItemsTipText = (TextView) ViewUtil.findViewById(mRootView, R.id.item_new_items_tip);

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup,
                HomeMajorTabObjectItemsViewProxy.ViewData viewData) {
            super(activity, layoutInflater, viewGroup, R.layout.zcool_module_main_home_majortab_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            loadFirstPage();
        }

        public void showNewItemsCountTipWithAnimation(int newItemsCount) {
            // Clearing first restarts the tip animation if a new count arrives while the previous
            // tip is still playing; for example, 5 shows 为你推荐了5条内容.
            mItemNewItemsTipText.clearAnimation();
            mItemNewItemsTipText.setText("为你推荐了" + newItemsCount + "条内容");
            mItemNewItemsTipText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.major_tab_new_items_tip));
        }

        public void showHeaders(Collection<?> headers) {
            // The returned ranges are used as start and count. The whole header group is replaced
            // each time, and a null range skips the change notification.
            int[] ranges = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (ranges != null) {
                mDataAdapter.notifyItemRangeRemoved(ranges[0], ranges[1]);
            }
            ranges = mDataAdapter.appendGroupItems(GROUP_HEADER, headers);
            if (ranges != null) {
                mDataAdapter.notifyItemRangeInserted(ranges[0], ranges[1]);
            }
        }
    }

    @Override
    public void showNewItemsCountTip(int newItemsCount) {
        // A load can finish while no content view exists, so the tip is dropped in that case.
        if (mPageContentView != null) {
            ((Content) mPageContentView).showNewItemsCountTipWithAnimation(newItemsCount);
        }
    }

    @Override
    public void showHeaderData(List<SelfViewHolderData> headerData) {
        if (mPageContentView != null) {
            ((Content) mPageContentView).showHeaders(headerData);
        }
    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int offset, int groupPos, int childPos) {
            Object item = getGroupItem(groupPos, childPos);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(offset, groupPos, childPos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null holder means the type is not a SelfViewHolderData type, so creation falls
            // back to the default adapter.
            RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType, HomeMajorTabObjectItemsViewFragment.this, this, mLayoutInflater, parent);
            if (viewHolder != null) {
                return viewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // A retry of page 0 restarts from the first page, which also rebuilds the headers and
            // the request parameters in the proxy.
            if (pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }

        @Override
        public void onSaveDataObject(@NonNull Map map) {
            super.onSaveDataObject(map);
            // Saving the header group with the base data lets restored state show the headers
            // without a new request.
            map.put(SAVE_KEY_GROUP_HEADER, getData().get(Content.GROUP_HEADER));
        }

        @Override
        public void onRestoreDataObject(@NonNull Map map) {
            super.onRestoreDataObject(map);
            Object groupHeader = map.get(SAVE_KEY_GROUP_HEADER);
            // A missing entry leaves the restored data as the superclass restore left it.
            if (groupHeader != null) {
                getData().put(Content.GROUP_HEADER, groupHeader);
            }
        }
    }
}
