/*
 * Shows one user's paged list as the view side of ProfileLifeViewProxy, with an extra header group
 * above the loaded pages. The user id flows from newInstance through the arguments to getUserId,
 * where the proxy reads it on each request. After a first-page response the proxy calls
 * showHeaderData, which replaces the rows stored under GROUP_HEADER in the adapter and notifies
 * the removed and inserted ranges. DataAdapter saves and restores that header group alongside the
 * base page data, and onReattach scrolls to the top and reloads page 0 while a view exists.
 */
package com.milera.community.module.profile.life;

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
import com.milera.inkstone.thread.Threads;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ProfileLifeViewFragment extends BasePageViewFragment<ProfileLifeViewProxy>
        implements ProfileLifeView, ReattachFragment {

    public static ProfileLifeViewFragment newInstance(@NonNull TrustedUser user) {
        Bundle args = new Bundle();
        // Only the user id is stored, under the key onCreate reads back.
        args.putInt("extra.userId", user.id);

        ProfileLifeViewFragment fragment = new ProfileLifeViewFragment();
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
            // Missing arguments leave mUserId at 0, which is then sent as the profile user id.
            mUserId = args.getInt("extra.userId");
        }
    }

    @Override
    public int getUserId() {
        return mUserId;
    }

    @Override
    protected ProfileLifeViewProxy newDefaultViewProxy() {
        return new ProfileLifeViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Kept so onReattach and the header code can reach the adapter; cleared in onDestroyView.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, onReattach does nothing until a new adapter is created.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            // The scroll runs only when rows exist; page 0 is reloaded regardless.
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // item animations are off while jumping to the top and restored on the next frame
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Row 0 is pinned at offset 0 with a linear manager; other managers only bring it
                // into view.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The restore waits for a UI post and then the next animation frame, so the jump
                // is laid out before a new DefaultItemAnimator is set.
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
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                    @NonNull LayoutInflater layoutInflater,
                                                    @NonNull ViewGroup containerView,
                                                    @NonNull DynamicViewData viewData) {
        return new Content(activity, layoutInflater, containerView, (ProfileLifeViewProxy.ViewData) viewData);
    }

    @Override
    public void showHeaderData(List<SelfViewHolderData> data) {
        // Headers are dropped when no page content exists yet; the cast relies on the content
        // coming from createPageContentView, which returns Content.
        if (mPageContentView != null) {
            Content c = (Content) mPageContentView;
            c.showHeaders(data);
        }
    }

    private class Content extends CompareViewDataPageContentViewHelper<ProfileLifeViewProxy.ViewData> {

        /**
         * Key of the header group in the adapter's data map; DataAdapter saves and restores under
         * this same key.
         */
        private static final int GROUP_HEADER = 200;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup containerView, ProfileLifeViewProxy.ViewData viewData) {
            super(activity, layoutInflater, containerView, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            ProfileLifeViewFragment.this.loadFirstPage();
        }

        /**
         * Replaces the header group by clearing first and then appending. Each returned range is
         * start and count, as the notify calls take them, and a null range skips its notification.
         * Removal is announced before the insert so the adapter's positions match at each step.
         */
        public void showHeaders(Collection headers) {
            int[] clearedRange = ProfileLifeViewFragment.this.mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (clearedRange != null) {
                ProfileLifeViewFragment.this.mDataAdapter.notifyItemRangeRemoved(clearedRange[0], clearedRange[1]);
            }
            int[] insertedRange = ProfileLifeViewFragment.this.mDataAdapter.appendGroupItems(GROUP_HEADER, headers);
            if (insertedRange != null) {
                ProfileLifeViewFragment.this.mDataAdapter.notifyItemRangeInserted(insertedRange[0], insertedRange[1]);
            }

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
        public int getGroupItemViewType(int totalPosition, int groupIndex, int itemIndexInGroup) {
            // Header and page rows that are SelfViewHolderData pick their type through holderType;
            // other items keep the base type.
            Object item = getGroupItem(groupIndex, itemIndexInGroup);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(totalPosition, groupIndex, itemIndexInGroup);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // A null holder means createViewHolder does not handle this type, so the base adapter
            // builds it.
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, ProfileLifeViewFragment.this,
                    this, mLayoutInflater, viewGroup);
            if (holder != null) {
                return holder;
            }
            return super.onCreateViewHolder(viewGroup, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 restarts loading; any other number goes to loadNextPage without the number
            // itself.
            if (pageNo == 0) {
                ProfileLifeViewFragment.this.loadFirstPage();
            } else {
                ProfileLifeViewFragment.this.loadNextPage();
            }
        }

        @Override
        public void onSaveDataObject(@NonNull Map state) {
            super.onSaveDataObject(state);
            state.put(SAVE_KEY_GROUP_HEADER, getData().get(Content.GROUP_HEADER));
        }

        @Override
        public void onRestoreDataObject(@NonNull Map state) {
            super.onRestoreDataObject(state);
            Object headers = state.get(SAVE_KEY_GROUP_HEADER);
            // A state without headers leaves the current header entry untouched instead of putting
            // null into the map.
            if (headers != null) {
                getData().put(Content.GROUP_HEADER, headers);
            }
        }
    }
}
