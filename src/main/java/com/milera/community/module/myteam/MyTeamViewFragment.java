/*
 * Shows the paged team list: MyTeamViewProxy loads each page and DataAdapter renders the items in
 * a RecyclerView. Content inflates the page layout, wires the back button to finish the activity,
 * and, whenever the view data changes, syncs the session overlay and reloads the first page. On
 * reattach, the fragment jumps back to the top without animation and reloads the first page. The
 * adapter reference lives only from createPageDataAdapter until onDestroyView, and onReattach
 * checks it before doing anything.
 */
package com.milera.community.module.myteam;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.milera.community.widget.SessionRequiredOverlay;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class MyTeamViewFragment extends BasePageViewFragment<MyTeamViewProxy> implements MyTeamView, ReattachFragment {
    /**
     * Set in createPageDataAdapter and cleared in onDestroyView; null means there is no live
     * RecyclerView to act on.
     */
    private DataAdapter mDataAdapter;
    /**
     * The arguments bundle is empty, but it is set so that getArguments returns a bundle rather
     * than null.
     */
    public static MyTeamViewFragment newInstance() {
        Bundle args = new Bundle();

        MyTeamViewFragment fragment = new MyTeamViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected MyTeamViewProxy newDefaultViewProxy() {
        return new MyTeamViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // The adapter is kept as well as returned, so that onReattach can reach its RecyclerView.
        return mDataAdapter = new DataAdapter(this, recyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is torn down, so a later onReattach skips all work instead of
        // touching a detached list.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        // Scroll handling runs only when the list has items; the first-page reload below still
        // runs whenever the adapter exists.
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The item animator is removed so that the jump to the top and the reload that
                // follows do not animate item changes.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // With a LinearLayoutManager, offset 0 puts the first item's top flush with the
                // list top; other managers only bring position 0 into view.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator is restored two hops later, first posted to the UI thread and then
                // to the next animation frame, so the scroll and layout queued now finish without
                // animation.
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

            // Reattaching always refreshes the first page, even when the list was empty.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, container, (MyTeamViewProxy.ViewData) viewData);
    }

    /**
     * Page body built from the team layout; its view data type is MyTeamViewProxy.ViewData.
     */
    private class Content extends CompareViewDataPageContentViewHelper<MyTeamViewProxy.ViewData> {
        /**
         * Field initializers run after the superclass constructor, so mRootView is already
         * available for this lookup.
         */
        private TitleBar mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));
        private final SessionRequiredOverlay mSessionRequiredOverlay;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, MyTeamViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_myteam_view, viewData);

            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MyTeamViewFragment.this.requestFinishActivity();
                }
            });

            mSessionRequiredOverlay = (SessionRequiredOverlay) ViewUtil.findViewById(mRootView, R.id.session_required_overlay);
        }

        @Override
        protected void onViewDataChanged() {
            // The overlay is synced before reloading, so its state matches the current view data
            // when the new page arrives.
            mSessionRequiredOverlay.sync();

            // Any change in view data, such as a different session, refetches the list from page
            // 0.
            MyTeamViewFragment.this.loadFirstPage();
        }
    }

   /**
    * Adapter that lets SelfViewHolderData items choose and build their own view holders, and maps
    * retries to page loads.
    */
   private class DataAdapter extends DefaultPageDataAdapter {
        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);

            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
       }

       @Override
       public int getGroupItemViewType(int globalPosition, int groupIndex, int itemIndex) {
           // A SelfViewHolderData item supplies its own holderType; for example, the -2040 count
           // title that the proxy inserts gets its own view type.
           Object item = getGroupItem(groupIndex, itemIndex);
           if (item instanceof SelfViewHolderData) {
               return ((SelfViewHolderData) item).holderType;
           }
           return super.getGroupItemViewType(globalPosition, groupIndex, itemIndex);
       }

       @Override
       public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           // A null result means SelfViewHolderData has no holder for this type, so creation falls
           // back to the base adapter.
           RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType, MyTeamViewFragment.this, this, mLayoutInflater, parent);
           if (viewHolder != null) {
               return viewHolder;
           }
           return super.onCreateViewHolder(parent, viewType);
       }

       @Override
       protected void reloadPageData(int groupIndex) {
           // A retry on group 0 reloads the first page; a retry on any other group loads the next
           // page.
           if (groupIndex == 0) {
               MyTeamViewFragment.this.loadFirstPage();
           } else {
               MyTeamViewFragment.this.loadNextPage();
           }
       }
   }
}
