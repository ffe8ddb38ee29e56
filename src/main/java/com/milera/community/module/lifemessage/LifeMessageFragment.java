/*
 * Fragment that shows a paged, session-dependent message list with a clear-all action. The base
 * class asks it for the proxy, the adapter and the content view. The content view wires the title
 * bar, syncs the session overlay, reloads page 0 on view-data changes and enables the "more"
 * button only after a refresh returns items. Choosing delete in the bottom sheet calls the proxy's
 * requestServerRemoveAllMessages, which empties the page once the server call returns. onReattach
 * scrolls to the top and reloads through mDataAdapter, which exists only between
 * createPageDataAdapter and onDestroyView.
 */
package com.milera.community.module.lifemessage;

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
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogClearAllMessages;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.widget.SessionRequiredOverlay;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.Collection;

import timber.log.Timber;

public class LifeMessageFragment extends BasePageViewFragment<LifeMessageViewProxy> implements LifeMessageView, ReattachFragment{

    /**
     * Non-null only while the view exists, and onReattach returns early when it is null.
     */
    private DataAdapter mDataAdapter;

    /**
     * The arguments stay empty because this screen takes no input.
     */
    public static LifeMessageFragment newInstance(){
        Bundle args = new Bundle();
        LifeMessageFragment fragment = new LifeMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LifeMessageViewProxy newDefaultViewProxy(){
        return new LifeMessageViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView){
        // Kept so that onReattach can reach the RecyclerView.
        mDataAdapter = new DataAdapter(this,recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clearing it together with the view keeps onReattach away from a destroyed RecyclerView.
        mDataAdapter = null;
    }

    @Override
    public void onReattach(){
        Timber.v("onReattach");
        if(mDataAdapter == null){
            return;
        }
        // An empty list skips the scroll, and only the reload runs.
        if(mDataAdapter.getItemCount() > 0){
            RecyclerView recyclerView = mDataAdapter.getRecyclerView();
            // The animator stays off during the jump to the top. The UI-thread post followed by
            // the next animation frame puts a new one back.
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Linear layout managers get offset 0 so that item 0 sits flush at the top. Other
            // managers only guarantee that item 0 is visible.
            if(layoutManager instanceof LinearLayoutManager){
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0,0);
            }else{
                recyclerView.scrollToPosition(0);
            }
            Threads.postUi(new Runnable(){
                @Override
                public void run(){ // restore the item animator once the scroll has been applied
                    recyclerView.postOnAnimation(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                        }
                    });
                }
            });

        }
        // Reloads from page 0 on every reattach that has a view.
        loadFirstPage();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup containerView, @NonNull DynamicViewData viewData){
        // The cast assumes the view data is the ViewData type that the proxy's onInitBackground
        // returns.
        return new Content(activity, layoutInflater, containerView, (LifeMessageViewProxy.ViewData) viewData);
    }

    private class Content extends CompareViewDataPageContentViewHelper<LifeMessageViewProxy.ViewData> {
        /**
         * Runs after the super constructor call, so the lookup uses mRootView as that constructor
         * left it.
         */
        private TitleBar mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView,R.id.title_bar));
        private final SessionRequiredOverlay mSessionRequiredOverlay;
        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup containerView, LifeMessageViewProxy.ViewData viewData){
            super(activity, layoutInflater, containerView, R.layout.zcool_module_lifemessage_view,viewData);
            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LifeMessageFragment.this.requestFinishActivity();
                }
            });
            // The "more" button opens the clear-all sheet behind two guards. With no activity it
            // only logs; with no active network it shows a toast. In both cases it returns without
            // a dialog.
            ViewUtil.onClick(mTitleBar.more, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FragmentActivity activity = LifeMessageFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    if(!NetworkUtil.hasActiveNetwork()){
                        SimpleToastUtil.showNetworkError();
                        return;
                    }
                    new BottomSheetDialogClearAllMessages(activity){
                        @Override
                        public void onActionDeleteClick() {
                            // Only the delete action starts the removal; the cancel handler below
                            // runs no code.
                            Content.this.startDelAllLifeMessages();
                        }

                        @Override
                        public void onActionCancelClick() {

                        }
                    }.getViewDialog().show();
                }
            });
            // Starts disabled, and showPageContent enables it once a refresh returns items.
            mTitleBar.more.setEnabled(false);
            mSessionRequiredOverlay = (SessionRequiredOverlay) ViewUtil.findViewById(mRootView,R.id.session_required_overlay);

        }

        /**
         * Delegates to the proxy, which calls the server off the UI thread and empties the list
         * only if the call returns without throwing.
         */
        private void startDelAllLifeMessages() {
            LifeMessageFragment.this.getDefaultViewProxy().requestServerRemoveAllMessages();
        }

        @Override
        protected void onViewDataChanged(){
            // The overlay sync runs first on every view-data change, before the button check and
            // the reload.
            mSessionRequiredOverlay.sync();
            // Signed out disables "more". Signed in leaves it as it is, so the next refresh result
            // decides its state.
            if(!SessionManager.getInstance().hasSession()){
                mTitleBar.more.setEnabled(false);
            }
            LifeMessageFragment.this.loadFirstPage();
        }

        @Override
        protected void showPageContent(boolean isRefreshData, Collection data) {
            // The base display runs first, and the button state then follows the data just shown.
            super.showPageContent(isRefreshData, data);
            // Only refresh results change the button. For example, a refresh with 0 items disables
            // it and a refresh with 5 items enables it, while a later page changes nothing.
            if (isRefreshData) {
                if (data == null || data.isEmpty()) {
                    mTitleBar.more.setEnabled(false);
                } else {
                    mTitleBar.more.setEnabled(true);
                }
            }
        }
    }

    private class DataAdapter extends DefaultPageDataAdapter {
        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int groupViewType, int groupIndex, int localPosition) {
            // A SelfViewHolderData item picks its view type through holderType. Other items use
            // the default mapping.
            Object item = getGroupItem(groupIndex,localPosition);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(groupViewType, groupIndex, localPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null result means SelfViewHolderData has no holder for this type, and the default
            // adapter creates one.
            RenderViewHolder renderViewHolder = SelfViewHolderData.createViewHolder(viewType, LifeMessageFragment.this, this, mLayoutInflater,parent);
            if (renderViewHolder != null) {
                return renderViewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 triggers a full refresh. Any other number calls loadNextPage without passing
            // the number on.
            if (pageNo == 0) {
                LifeMessageFragment.this.loadFirstPage();
            } else {
                LifeMessageFragment.this.loadNextPage();
            }
        }
    }
}
