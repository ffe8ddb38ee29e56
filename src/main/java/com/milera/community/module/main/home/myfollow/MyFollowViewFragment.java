/*
 * Hosts a paged RecyclerView list whose header group is filled by MyFollowViewProxy, with page
 * items arriving through the base page adapter. The proxy reads the selection through
 * getActionType and hands over headers through showHeaderData, which forwards them to the Content
 * view so it can replace the adapter's header group. Selecting a new action type stores it and
 * asks the proxy to refresh the content view if its view data changed. Content.onViewDataChanged
 * then reloads page 0. onReattach jumps back to the top with item animations briefly off, then
 * reloads page 0.
 */
package com.milera.community.module.main.home.myfollow;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.lang.ActionType;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MyFollowViewFragment extends BasePageViewFragment<MyFollowViewProxy> implements MyFollowView,
                                                                                             ReattachFragment,
                                                                                             ActionType.OnActionTypeSelectedListener {

    /**
     * Creates the fragment with an empty argument bundle; no state is passed through it.
     */
    public static MyFollowViewFragment newInstance() {
        Bundle args = new Bundle();
        MyFollowViewFragment fragment = new MyFollowViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Currently selected action type, starting at 0 and changed only through setActionType. The
     * proxy reads it when starting page 0, and ViewData copies it into its compare id.
     */
    private int mActionType = 0;

    @Override
    protected MyFollowViewProxy newDefaultViewProxy() {
        return new MyFollowViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Kept in a field so onReattach and Content.showHeaders can reach the adapter.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    private DataAdapter mDataAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so onReattach returns early until a new view builds another
        // adapter.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if(mDataAdapter == null){
            return;
        }
        // The scroll to the top happens only when the list already has items; the first page is
        // reloaded in both cases.
        if(mDataAdapter.getItemCount() > 0){
            final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
            // The item animator is removed for the jump and the reload, so those changes show
            // without item animations.
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Offset 0 puts the first item's top at the list's top edge instead of only
                // bringing it into view.
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
            }else{
                recyclerView.scrollToPosition(0);
            }
            // The animator comes back two hops later, first a posted UI task and then the next
            // animation frame, so the scroll above runs without it.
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
        // Page 0 goes through the proxy's init path, which rebuilds the headers and the follow
        // state.
        loadFirstPage();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        // The cast relies on the proxy's onInitBackground producing MyFollowViewProxy.ViewData.
        return new Content(activity, inflater, container, (MyFollowViewProxy.ViewData) viewData);
    }

    /**
     * Page content that reloads the first page whenever its view data compares as changed. It also
     * owns the update of the header group.
     */
    private class Content extends CompareViewDataPageContentViewHelper<MyFollowViewProxy.ViewData> {

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, MyFollowViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_common_ext_page_view, viewData);
        }

        @Override
        protected void onViewDataChanged() {
            loadFirstPage();
        }

        public void showHeaders(Collection<SelfViewHolderData> headers) {
            // Headers are replaced as a whole: the old group is cleared, then the new list is
            // appended, each followed by a range notification. Each int array holds a start
            // position and a count, and a null result skips that notification.
            int[] removeResult = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if(removeResult != null){
                mDataAdapter.notifyItemRangeRemoved(removeResult[0], removeResult[1]);
            }
            int[] addResult = mDataAdapter.appendGroupItems(GROUP_HEADER, headers);
            if(addResult != null){
                mDataAdapter.notifyItemRangeInserted(addResult[0], addResult[1]);
            }
        }
    }

    /**
     * Adapter that renders SelfViewHolderData items by their own holder type. It also carries the
     * header group through save and restore.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";
        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int adapterPosition, int groupIndex, int groupItemIndex) {
            Object groupItem = getGroupItem(groupIndex, groupItemIndex);
            // Items carrying their own holder type choose the view type directly; any other item
            // falls back to the base mapping.
            if(groupItem instanceof SelfViewHolderData){
                SelfViewHolderData holderData = (SelfViewHolderData) groupItem;
                return holderData.holderType;
            }
            return super.getGroupItemViewType(adapterPosition, groupIndex, groupItemIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null holder means SelfViewHolderData has no holder for this view type, so the base
            // adapter creates one.
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, MyFollowViewFragment.this, DataAdapter.this, mLayoutInflater, parent);
            if(holder != null){
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // A retry of page 0 reruns the full init load with its session and follow checks; any
            // other page number calls loadNextPage.
            if(pageNo == 0){
                loadFirstPage();
            }else {
                loadNextPage();
            }
        }

        @Override
        public void onSaveDataObject(@NonNull Map out) {
            super.onSaveDataObject(out);
            // The header group is stored under its own key, next to whatever the base adapter
            // saves.
            out.put(SAVE_KEY_GROUP_HEADER, getData().get(GROUP_HEADER));
        }

        @Override
        public void onRestoreDataObject(@NonNull Map data) {
            super.onRestoreDataObject(data);
            Object groupHeader = data.get(SAVE_KEY_GROUP_HEADER);
            // The header group is put back only if it was saved; otherwise the group stays as the
            // base restore left it.
            if(groupHeader != null){
                getData().put(GROUP_HEADER, groupHeader);
            }
        }
    }

    /**
     * Group id of the header items, used both as the key into getData() and for clearing and
     * appending.
     */
    private static final int GROUP_HEADER = 200;

    @Override
    public void onActionTypeSelected(int actionType) {
        setActionType(actionType);
    }

    @Override
    public void showHeaderData(List<SelfViewHolderData> headers) {
        // Headers that arrive while no content view exists are dropped.
        if(mPageContentView != null){
            Content content = (Content) mPageContentView;
            content.showHeaders(headers);
        }
    }

    @Override
    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        // Setting the same value returns early, so no refresh is requested.
        if(mActionType == actionType){
            return;
        }
        mActionType = actionType;
        // ViewData's compare id includes the action type, so after a change the proxy is asked to
        // refresh the content view.
        MyFollowViewProxy proxy = getDefaultViewProxy();
        if(proxy != null){
            proxy.requestUpdateContentViewIfChanged();
        }
    }

}
