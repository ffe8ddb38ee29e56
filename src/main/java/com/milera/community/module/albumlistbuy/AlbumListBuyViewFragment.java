/*
 * Shows a paged list of bought albums, with AlbumListBuyViewProxy as its view proxy. When the
 * compared view data changes, the session overlay is synced and page 0 reloads; onReattach scrolls
 * to the top and reloads. The adapter hides the no-more-data footer. It also swaps the large
 * empty-data placeholder for a custom view whose button opens the full album list through
 * AlbumListActivity. mDataAdapter is only set between createPageDataAdapter and onDestroyView.
 */
package com.milera.community.module.albumlistbuy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.module.albumlist.AlbumListActivity;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.loadingstatus.LoadingStatus;
import com.milera.community.widget.SessionRequiredOverlay;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class AlbumListBuyViewFragment extends BasePageViewFragment<AlbumListBuyViewProxy> implements AlbumListBuyView, ReattachFragment {

    /**
     * Set when the base class builds the list adapter and nulled in onDestroyView; onReattach
     * skips all work while it is null.
     */
    private DataAdapter mDataAdapter;

    /**
     * The argument Bundle is empty; this screen takes no parameters.
     */
    public static AlbumListBuyViewFragment newInstance() {
        AlbumListBuyViewFragment fragment = new AlbumListBuyViewFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected AlbumListBuyViewProxy newDefaultViewProxy() {
        return new AlbumListBuyViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Kept so onReattach can read the item count and reach the RecyclerView.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed, this keeps onReattach away from the old RecyclerView.
        mDataAdapter = null;
    }

    /**
     * When the fragment is shown again, a non-empty list is returned to the top without animation
     * before page 0 reloads; an empty list just reloads.
     */
    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // Item animations are switched off for the jump and the refresh, then a new
                // DefaultItemAnimator is restored later.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // A LinearLayoutManager aligns the first item's top with the list's top; other
                // layout managers only make position 0 visible.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator comes back only after a UI post and then the next animation frame,
                // so the scroll is laid out first.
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
            // Reloads page 0 whether or not there were items.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container,
                                                    @NonNull DynamicViewData dataBackground) {
        // Expects the ViewData made by AlbumListBuyViewProxy.onInitBackground; any other type
        // would fail the cast.
        return new Content(activity, layoutInflater, container, (AlbumListBuyViewProxy.ViewData) dataBackground);
    }

    /**
     * Inflates the bought-albums layout, wires the back button, and keeps the session overlay in
     * step with view data changes.
     */
    private class Content extends CompareViewDataPageContentViewHelper<AlbumListBuyViewProxy.ViewData> {

        private final TitleBar mTitleBar;
        private final SessionRequiredOverlay mSessionRequiredOverlay;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup container, AlbumListBuyViewProxy.ViewData dataBackground) {
            super(activity, layoutInflater, container, R.layout.zcool_module_albumlistbuy_view, dataBackground);

            mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));

            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AlbumListBuyViewFragment.this.requestFinishActivity();
                }
            });

            // The overlay is found in the root layout and synced on every view data change.
            mSessionRequiredOverlay = ViewUtil.findViewById(mRootView, R.id.session_required_overlay);
        }

        /**
         * The overlay is synced before page 0 reloads, so a change in the compared data, such as a
         * new session or bought-audio value, refreshes both.
         */
        @Override
        protected void onViewDataChanged() {
            mSessionRequiredOverlay.sync();
            AlbumListBuyViewFragment.this.loadFirstPage();
        }
    }

    private class DataAdapter extends DefaultSelfPageDataAdapter {

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            // No end-of-list footer for this list; an empty result is shown through the large
            // placeholder instead.
            setShowNoMoreData(false);
        }

        @Override
        public Fragment getHostFragment() {
            return AlbumListBuyViewFragment.this;
        }

        /**
         * Only the large empty-data type is replaced; every other view type uses the parent
         * adapter's holders.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // view type of the large empty-data placeholder
            if (viewType == 5012) {
                // The custom empty view is wrapped in the default LoadingStatusViewHolder, with
                // this fragment and adapter passed in the same way as for the other status rows.
                return new DefaultPageDataAdapter.LoadingStatusViewHolder(fragment, this, new CustomLoadingStatusEmptyDataLarge(context, inflater, parent));
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 reloads from the start; any other page number continues with loadNextPage.
            if (pageNo == 0) {
                AlbumListBuyViewFragment.this.loadFirstPage();
            } else {
                AlbumListBuyViewFragment.this.loadNextPage();
            }
        }

    }

    /**
     * Empty-state view for the large placeholder: it inflates its own layout and wires the button
     * that leads to the album list.
     */
    private class CustomLoadingStatusEmptyDataLarge extends LoadingStatus {

        public CustomLoadingStatusEmptyDataLarge(Context context, @Nullable LayoutInflater layoutInflater, @Nullable ViewGroup container) {
            super(context, layoutInflater, container, R.layout.zcool_module_albumlistbuy_view_empty_large);
            ViewUtil.onClick(view.findViewById(R.id.item_goto_buy), new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The fragment may be detached by the time of the click; then there is no
                    // activity and the click is only logged.
                    Activity activity = AlbumListBuyViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // Opens the full album list so the user can pick albums to buy.
                    activity.startActivity(AlbumListActivity.startIntent(activity));
                }
            });
        }
    }
}
