/*
 * Shows a paged list of albums under a title bar. The back button closes the activity, and a
 * player indicator opens the album player while an album is playing. The fragment creates
 * AlbumListViewProxy as its view proxy and builds a DataAdapter, which sends retry requests back
 * to loadFirstPage or loadNextPage. The Content view reloads page 0 whenever its compared view
 * data changes, and onReattach jumps back to the top and reloads. mDataAdapter is only set between
 * createPageDataAdapter and onDestroyView.
 */
package com.milera.community.module.albumlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.milera.community.manager.AlbumPlayerManager;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.module.albumplayer.AlbumPlayerActivity;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.widget.AlbumPlayerIndicator;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class AlbumListViewFragment extends BasePageViewFragment<AlbumListViewProxy> implements AlbumListView, ReattachFragment {

    /**
     * Set when the base class asks for the list adapter and cleared in onDestroyView; while it is
     * null, onReattach does nothing.
     */
    private DataAdapter mDataAdapter;

    /**
     * Attaches an empty argument Bundle, so getArguments is non-null but holds no keys.
     */
    public static AlbumListViewFragment newInstance() {
        AlbumListViewFragment fragment = new AlbumListViewFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected AlbumListViewProxy newDefaultViewProxy() {
        return new AlbumListViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Kept so onReattach can reach the RecyclerView and the current item count.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter once the view is destroyed stops onReattach from scrolling a
        // RecyclerView that no longer belongs to a live view.
        mDataAdapter = null;
    }

    /**
     * When the fragment is shown again, a non-empty list is jumped to the top without animation
     * and then page 0 is reloaded; an empty list is only reloaded.
     */
    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The animator is removed so the jump and the refreshed items appear without item
                // animations; a new DefaultItemAnimator is put back later.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // With a LinearLayoutManager, offset 0 puts the first item's top edge at the
                // list's top, instead of merely bringing it into view.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // Restoring the animator is delayed twice, first by a UI post and then by a frame
                // callback, so the scroll is laid out before animations come back on.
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
            // The reload runs whether or not the list had items.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container,
                                                    @NonNull DynamicViewData dataBackground) {
        // Expects the ViewData that AlbumListViewProxy.onInitBackground returns; any other data
        // type would fail this cast.
        return new Content(activity, layoutInflater, container, (AlbumListViewProxy.ViewData) dataBackground);
    }

    /**
     * Inflates the album list layout, wires the title bar buttons, and listens to
     * AlbumPlayerManager so the indicator tracks the play state.
     */
    private class Content extends CompareViewDataPageContentViewHelper<AlbumListViewProxy.ViewData> implements AlbumPlayerManager.Callback {

        private final TitleBar mTitleBar;
        private final AlbumPlayerIndicator mAlbumPlayerIndicator;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup container, AlbumListViewProxy.ViewData dataBackground) {
            super(activity, layoutInflater, container, R.layout.zcool_module_albumlist_view, dataBackground);

            mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));

            // The indicator is looked up inside the title bar's own view, not the whole root.
            mAlbumPlayerIndicator = ViewUtil.findViewById(mTitleBar.itemView, R.id.album_player_indicator);

            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AlbumListViewFragment.this.requestFinishActivity();
                }
            });

            ViewUtil.onClick(mAlbumPlayerIndicator, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The fragment can be detached when the click arrives; then getActivity is
                    // null and the click is only logged.
                    FragmentActivity activity = AlbumListViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    AlbumPlayerActivity.startIfHasPlayerContent(activity);
                }
            });
            // Sets the indicator's starting visibility before registering, so it is right even if
            // no change is ever reported.
            onAlbumPlayerChanged();
            AlbumPlayerManager.getInstance().addCallback(this);
        }

        /**
         * Any change in the compared view data reloads the list from page 0.
         */
        @Override
        protected void onViewDataChanged() {
            AlbumListViewFragment.this.loadFirstPage();
        }

        /**
         * Visibility is set inside Threads.runOnUi, so the view is only touched on the UI thread
         * whatever thread reports the change.
         */
        @Override
        public void onAlbumPlayerChanged() {
            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Shown only while the manager returns a playing album; null hides it with
                    // GONE, so it takes no space in the title bar.
                    if (AlbumPlayerManager.getInstance().getPlayTrustedAlbum() != null) {
                        mAlbumPlayerIndicator.setVisibility(View.VISIBLE);
                    } else {
                        mAlbumPlayerIndicator.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * List adapter whose retry requests for a page are sent back to the fragment's page loaders.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter {

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
        }

        @Override
        public Fragment getHostFragment() {
            return AlbumListViewFragment.this;
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 means a full reload; every other number continues with the next page, so a
            // retry of page 3 calls loadNextPage.
            if (pageNo == 0) {
                AlbumListViewFragment.this.loadFirstPage();
            } else {
                AlbumListViewFragment.this.loadNextPage();
            }
        }

    }
}
