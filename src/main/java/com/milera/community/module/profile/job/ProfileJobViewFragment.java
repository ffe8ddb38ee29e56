/*
 * Shows one user's paged list in a RecyclerView as the view side of ProfileJobViewProxy, which
 * fetches the job pages. The user id goes from newInstance through the fragment arguments into
 * mUserId, and the proxy reads it back through getUserId on each page request. DataAdapter turns
 * each returned SelfViewHolderData into a view type and holder, and maps retry requests onto the
 * first or next page load. mDataAdapter exists only between createPageDataAdapter and
 * onDestroyView, so onReattach, which scrolls to the top and reloads page 0, does nothing outside
 * that window.
 */
package com.milera.community.module.profile.job;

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
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.DimenUtil;

import timber.log.Timber;

public class ProfileJobViewFragment extends BasePageViewFragment<ProfileJobViewProxy>
        implements ProfileJobView, ReattachFragment {

    /**
     * Only the user id is kept, under "extra.userId", and onCreate must read the same key; the
     * user passed in must not be null because its id is read here.
     */
    public static ProfileJobViewFragment newInstance(@NonNull TrustedUser user) {
        Bundle args = new Bundle();
        args.putInt("extra.userId", user.id);

        ProfileJobViewFragment fragment = new ProfileJobViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private DataAdapter mDataAdapter;
    private int mUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mUserId stays 0, and pages are then requested for user id 0.
            mUserId = args.getInt("extra.userId");
        }
    }

    @Override
    public int getUserId() {
        return mUserId;
    }

    @Override
    protected ProfileJobViewProxy newDefaultViewProxy() {
        return new ProfileJobViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Kept in a field so onReattach can reach the list; it is cleared again in onDestroyView.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter with the view, so a later onReattach skips both scrolling and
        // reloading until a new view and adapter exist.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            // Scrolling is only attempted when the list holds rows; the first page is reloaded
            // either way.
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // item animations are off while jumping to the top and restored on the next frame
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // A linear layout manager can pin row 0 with offset 0 to the very top; other
                // managers fall back to scrollToPosition, which only brings row 0 into view.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // Two hops, a UI post and then postOnAnimation, put the animator restore after the
                // jump has been laid out; restoring it in the same pass could animate the jump.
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
            // Reloads from page 0 whenever the adapter exists, even when the list was empty.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                    @NonNull LayoutInflater layoutInflater,
                                                    @NonNull ViewGroup containerView,
                                                    @NonNull DynamicViewData viewData) {
        return new Content(activity, layoutInflater, containerView, (ProfileJobViewProxy.ViewData) viewData);
    }

    /**
     * Page content built from the shared page layout; it restarts the list from page 0 whenever
     * the helper reports changed view data.
     */
    private class Content extends CompareViewDataPageContentViewHelper<ProfileJobViewProxy.ViewData> {

        public Content(Activity activity,
                       LayoutInflater layoutInflater,
                       ViewGroup containerView,
                       ProfileJobViewProxy.ViewData viewData) {
            super(activity, layoutInflater, containerView, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            ProfileJobViewFragment.this.loadFirstPage();
        }

    }

    /**
     * Adapter for the job rows; building one also adds a divider decoration to its RecyclerView.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
            recyclerView.addItemDecoration(new SpaceDividerItemDecoration(1, 0, 0, DimenUtil.dp2px(0.5f), 0xffe6e6eb));
        }

        @Override
        public int getGroupItemViewType(int totalPosition, int groupIndex, int itemIndexInGroup) {
            // Rows that are SelfViewHolderData choose their own view type through holderType; any
            // other item keeps the base adapter's type.
            Object item = getGroupItem(groupIndex, itemIndexInGroup);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(totalPosition, groupIndex, itemIndexInGroup);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // createViewHolder gives null for types it does not build, and those fall through to
            // the base adapter.
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, ProfileJobViewFragment.this, this,
                    mLayoutInflater, viewGroup);
            if (holder != null) {
                return holder;
            }
            return super.onCreateViewHolder(viewGroup, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 restarts the list; any other number calls loadNextPage, so the requested page
            // number itself is not passed on.
            if (pageNo == 0) {
                ProfileJobViewFragment.this.loadFirstPage();
            } else {
                ProfileJobViewFragment.this.loadNextPage();
            }
        }
    }

}
