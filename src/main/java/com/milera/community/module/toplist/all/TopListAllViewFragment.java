/*
 * Shows the top-list page: a strip of category tabs above a paged RecyclerView. The list pages
 * load through the base fragment's loadFirstPage and loadNextPage. Tabs come from
 * TopCategoryManager plus a leading fixed tab, and each opens TopListSubActivity with a name and
 * id. The data adapter is created along with the page list and dropped in onDestroyView.
 * onReattach uses it to jump back to the top without animation and then reloads the first page.
 */
package com.milera.community.module.toplist.all;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.manager.TopCategoryManager;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.toplist.sub.TopListSubActivity;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TopListAllViewFragment extends BasePageViewFragment<TopListAllViewProxy> implements TopListAllView, ReattachFragment {
    public static TopListAllViewFragment newInstance() {
        Bundle args = new Bundle();
        TopListAllViewFragment fragment = new TopListAllViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null discards any saved state, so the fragment always starts fresh.
        super.onCreate(null); // 不恢复多余状态信息
    }

    @Override
    protected TopListAllViewProxy newDefaultViewProxy() {
        return new TopListAllViewProxy(this);
    }

    /**
     * The tabs are built once, when this content is created. Every later view data change only
     * reloads the first page.
     */
    class Content extends CompareViewDataPageContentViewHelper<TopListAllViewProxy.ViewData> {
        @BindView(R.id.tab_items)
        LinearLayout mTabItems;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootView, TopListAllViewProxy.ViewData viewData) {
            super(activity, inflater, rootView, R.layout.zcool_module_toplist_all_view, viewData);
            ButterKnife.bind(this, mRootView);
            inflateTabItems();
        }

        private void inflateTabItems() {
            // Existing tabs are cleared first, so rebuilding does not duplicate them.
            mTabItems.removeAllViews();

            List<TrustedTopCategory> categories = TopCategoryManager.getInstance().getData();
            if (categories == null) {
                categories = new ArrayList<>();
            }
            // A null entry at index 0 stands for the fixed first tab. So n categories give n+1
            // tabs, and with no categories only that one tab appears.
            categories.add(0, null);
            for (TrustedTopCategory category : categories) {
                View item = mInflater.inflate(R.layout.zcool_module_toplist_all_tab_item_view, mTabItems, false);
                TextView nameView = item.findViewById(android.R.id.text1);
                if (category == null) {
                    nameView.setText("文章");
                } else {
                    nameView.setText(category.name);
                }
                // The lambda captures this iteration's category, so each tab opens its own entry.
                // The null entry opens with id -1 and the fixed label.
                ViewUtil.onClick(item, (v) -> {
                    Activity activity = TopListAllViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    if (category == null) {
                        activity.startActivity(TopListSubActivity.startIntent(activity, "文章", -1));
                    } else {
                        activity.startActivity(TopListSubActivity.startIntent(activity, category.name, category.id));
                    }
                });
                mTabItems.addView(item);
            }
        }

        @Override
        protected void onViewDataChanged() {
            TopListAllViewFragment.this.loadFirstPage();
        }
    }

    /**
     * The adapter is kept so onReattach can reach the list; it is null once the view is destroyed.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootView, @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, rootView, (TopListAllViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");

        DataAdapter dataAdapter = mDataAdapter;
        if (dataAdapter == null) {
            return;
        }
        // Scrolling is only needed when the list has items; the reload below runs either way.
        boolean hasData = dataAdapter.getItemCount() > 0;
        if (hasData) {
            RecyclerView recyclerView = dataAdapter.getRecyclerView();
            // The animator is removed so the jump to the top is not animated. It is restored only
            // after a UI post and then the next animation frame.
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // scrollToPositionWithOffset(0, 0) puts item 0's top exactly at the list top rather
            // than just making it visible.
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
        // The first page reloads on every reattach, even when the list was empty.
        loadFirstPage();
    }

    private class DataAdapter extends DefaultPageDataAdapter {
        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            // The footer shown when there is no more data is turned off for this list.
            setShowNoMoreData(false);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        protected void reloadPageData(int page) {
            // Page 0 maps to a first-page load; any other index maps to loading the next page.
            if (page == 0) {
                TopListAllViewFragment.this.loadFirstPage();
            } else {
                TopListAllViewFragment.this.loadNextPage();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Self-rendered view types are tried first. A null holder means the type is not one of
            // them, so the default adapter creates it.
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, TopListAllViewFragment.this, this, mLayoutInflater, parent);
            if (holder != null) {
                return holder;
            }

            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public int getGroupItemViewType(int section, int globalPosition, int relativePosition) {
            Object item = getGroupItem(globalPosition, relativePosition);
            // Items carrying SelfViewHolderData report their own holderType, and
            // onCreateViewHolder receives that value as viewType.
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(section, globalPosition, relativePosition);
        }
    }
}
