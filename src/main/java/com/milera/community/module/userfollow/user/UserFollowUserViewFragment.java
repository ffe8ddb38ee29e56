/*
 * Shows, in a paged list, the users a given user follows. The user id is stored in the fragment
 * arguments by newInstance and read in onCreate. The fragment serves as the view of a
 * UserFollowUserViewProxy, which calls getUserId for each page request. The DataAdapter from
 * createPageDataAdapter renders each SelfViewHolderData item by its own holder type and maps
 * reloads to the first-page or next-page load. Both onReattach and a view-data change in Content
 * reload from page 0, and onReattach also scrolls back to the top first.
 */
package com.milera.community.module.userfollow.user;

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
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import timber.log.Timber;

public class UserFollowUserViewFragment extends BasePageViewFragment<UserFollowUserViewProxy> implements UserFollowUserView, ReattachFragment {

    /**
     * Stores the user id under EXTRA_USER_ID, where onCreate expects to find it, so instances are
     * expected to come from here.
     */
    public static UserFollowUserViewFragment newInstance(int userId) {
        final Bundle args = new Bundle();
        args.putInt(EXTRA_USER_ID, userId);

        final UserFollowUserViewFragment fragment = new UserFollowUserViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Key that newInstance writes and onCreate reads; the two must match.
     */
    private static final String EXTRA_USER_ID = "extra.userId";

    /**
     * Assigned only in onCreate and read by the proxy for every page request.
     */
    private int mUserId;
    /**
     * Adapter of the live view; it is null outside the span from createPageDataAdapter to
     * onDestroyView, and onReattach does nothing while it is null.
     */
    private DataAdapter mDataAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 if the key is missing.
        mUserId = getArguments().getInt(EXTRA_USER_ID);
    }

    @Override
    public int getUserId() {
        return mUserId;
    }

    @Override
    protected UserFollowUserViewProxy newDefaultViewProxy() {
        // Passing this fragment as the view is how getUserId reaches the proxy's requests.
        return new UserFollowUserViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view so a later onReattach does not reach a destroyed RecyclerView.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");

        if (mDataAdapter != null) {
            // Scrolling back is needed only when rows exist; the reload below runs either way.
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // Animations are disabled so the return to the top happens as a plain jump.
                recyclerView.setItemAnimator(null);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // A LinearLayoutManager puts item 0 exactly at the top edge; other managers just
                // make position 0 visible.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }

                // The animator is restored after a UI post plus the next animation frame, so the
                // scroll's layout runs without animation first.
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

            // Page 0 is reloaded even when the list had no rows.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container, @NonNull DynamicViewData dynamicViewData) {
        // Casts to UserFollowUserViewProxy.ViewData, the type the proxy's onInitBackground
        // returns.
        return new Content(activity, layoutInflater, container, (UserFollowUserViewProxy.ViewData) dynamicViewData);
    }

    private class Content extends CompareViewDataPageContentViewHelper<UserFollowUserViewProxy.ViewData> {

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup container, UserFollowUserViewProxy.ViewData viewData) {
            // Uses the shared page layout and keeps the view data so a later change can be
            // detected.
            super(activity, layoutInflater, container, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override protected void onViewDataChanged() {
            // A changed view data restarts the list from page 0.
            loadFirstPage();
        }
    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);

            // One inflater from the list's context serves every view holder this adapter creates.
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int groupPosition, int groupCount, int groupItemPosition) {
            Object object = getGroupItem(groupCount, groupItemPosition);
            // A SelfViewHolderData item selects its own view type, so the header row and the user
            // rows can differ.
            if (object instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) object).holderType;
            }
            return super.getGroupItemViewType(groupPosition, groupCount, groupItemPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder renderViewHolder = SelfViewHolderData.createViewHolder(viewType, UserFollowUserViewFragment.this, this, mLayoutInflater, parent);
            // When SelfViewHolderData has no holder for this type, creation falls back to the base
            // adapter.
            if (renderViewHolder != null) {
                return renderViewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 reloads by number; every other page is reloaded through loadNextPage.
            if (pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }
}
