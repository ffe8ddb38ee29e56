/*
 * Shows one user's fans as a paged RecyclerView list and drives its loading. The fragment reads
 * the user id from the hosting activity's intent and creates a UserFansViewProxy that fetches
 * pages. It also builds a DataAdapter whose view holders come from SelfViewHolderData according to
 * each item's view type. Content inflates the layout and title bar, and it restarts paging
 * whenever the proxy's view data changes. onReattach scrolls back to the top and reloads; it works
 * only while an adapter exists, which is from createPageDataAdapter until onDestroyView.
 */
package com.milera.community.module.userfans;

import android.app.Activity;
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
import com.milera.community.module.ext.TitleBar;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class UserFansViewFragment extends BasePageViewFragment<UserFansViewProxy> implements UserFansView, ReattachFragment {

    public static UserFansViewFragment newInstance() {
        Bundle args = new Bundle();

        UserFansViewFragment fragment = new UserFansViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int mUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id does not come from the fragment arguments, because newInstance passes an empty
        // bundle. It comes from the intent built by UserFansActivity.startIntent and falls back to
        // 0 when the extra is absent.
        mUserId = getActivity().getIntent().getIntExtra("extra.userId", 0);
    }

    @Override
    public int getUserId() {
        return mUserId;
    }

    @Override
    protected UserFansViewProxy newDefaultViewProxy() {
        return new UserFansViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // The adapter is kept in a field so onReattach can reach the RecyclerView; the same
        // instance is also handed to the base class.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    private DataAdapter mDataAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is cleared together with the view, so onReattach does nothing until a new
        // view creates a new adapter.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        // When an adapter exists, this jumps to the top without animation and reloads page 0.
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            // Scrolling is done only when the list has items, but loadFirstPage below still runs
            // when the list is empty.
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView rv = mDataAdapter.getRecyclerView();
                // The item animator is removed so the jump and the reload that follows are not
                // animated; a fresh animator is put back afterwards.
                rv.setItemAnimator(null);
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // scrollToPositionWithOffset(0, 0) puts the top of item 0 at the top of the list,
                // while scrollToPosition(0) only makes item 0 visible.
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, 0);
                } else {
                    rv.scrollToPosition(0);
                }
                // Restoring the animator is posted and then pushed to the next animation frame
                // with postOnAnimation, so it happens after the scroll instead of during it.
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        rv.postOnAnimation(new Runnable() {
                            @Override
                            public void run() {
                                rv.setItemAnimator(new DefaultItemAnimator());
                            }
                        });
                    }
                });
            }
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, @NonNull DynamicViewData dynamicViewData) {
        // The cast holds because UserFansViewProxy.onInitBackground is what produces this
        // ViewData.
        return new Content(activity, layoutInflater, parent, (UserFansViewProxy.ViewData) dynamicViewData);
    }

    /**
     * SelfViewHolderData items choose their own view type and holder, and anything else falls back
     * to the base adapter. Reload requests are sent back to the fragment's page loaders.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int position, int groupPosition, int itemPosition) {
            Object data = getGroupItem(groupPosition, itemPosition);
            if (data instanceof SelfViewHolderData) {
                // The item's holderType becomes the view type, and onCreateViewHolder later passes
                // that value to SelfViewHolderData.createViewHolder.
                return ((SelfViewHolderData) data).holderType;
            }
            return super.getGroupItemViewType(position, groupPosition, itemPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, UserFansViewFragment.this, this, mLayoutInflater, parent);
            // A null holder means SelfViewHolderData does not build this view type, so the base
            // adapter creates the holder.
            if (holder != null) {
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 restarts the list. Any other number loads the next page rather than that
            // exact page; for example, reloadPageData(3) calls loadNextPage.
            if (pageNo == 0) {
                UserFansViewFragment.this.loadFirstPage();
            } else {
                UserFansViewFragment.this.loadNextPage();
            }
        }
    }


    /**
     * Content view inflated from the fans layout; the back button on its title bar finishes the
     * activity.
     */
    private class Content extends CompareViewDataPageContentViewHelper<UserFansViewProxy.ViewData> {

        private TitleBar mTitleBar;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, UserFansViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_userfans_view, viewData);
            mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));
            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    UserFansViewFragment.this.requestFinishActivity();
                }
            });
        }

        @Override
        protected void onViewDataChanged() {
            // Any change in view data restarts paging from the first page.
            UserFansViewFragment.this.loadFirstPage();
        }
    }
}
