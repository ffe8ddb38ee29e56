/*
 * Fragment that shows the paged list for one target id. onCreate reads the id from the host
 * activity's intent, and the proxy reads it back through getLifeId whenever it builds a page
 * request. The base class asks this fragment for its proxy, its RecyclerView adapter and its
 * content view. The content view reloads page 0 whenever its view data changes, and onReattach
 * scrolls back to the top and then reloads. mDataAdapter is shared by createPageDataAdapter,
 * onDestroyView and onReattach, and it is null whenever no view exists.
 */
package com.milera.community.module.lifelikeduser;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class LifeLikedUserViewFragment extends BasePageViewFragment<LifeLikedUserViewProxy> implements LifeLikedUserView, ReattachFragment {

    /**
     * Target id from the launching intent, or 0 when the intent has no "extra.targetId" extra.
     */
    private int mLifeId;
    /**
     * Set when the base class builds the list and cleared in onDestroyView. onReattach treats null
     * as "no view".
     */
    private DataAdapter mDataAdapter;

    /**
     * The arguments bundle stays empty because the target id comes from the activity intent, not
     * from the fragment's arguments.
     */
    public static LifeLikedUserViewFragment newInstance(){
        Bundle args = new Bundle();
        LifeLikedUserViewFragment fragment = new LifeLikedUserViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The fragment is attached before onCreate runs, so getActivity is available here.
        mLifeId = activity.getIntent().getIntExtra("extra.targetId",0);
    }

    @Override
    public int getLifeId(){
        return mLifeId;
    }

    @Override
    protected LifeLikedUserViewProxy newDefaultViewProxy(){
        return new LifeLikedUserViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView){
        // The reference is kept so that onReattach can reach the RecyclerView later.
        mDataAdapter = new DataAdapter(this,recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Dropping the adapter together with the view keeps onReattach from touching a destroyed
        // RecyclerView.
        mDataAdapter = null;
    }

    @Override
    public void onReattach(){
        Timber.v("onReattach");
        // Without a view there is nothing to scroll or refill, so the reload is skipped as well.
        if(mDataAdapter == null){
            return;
        }
        // An empty list needs no scrolling, so only the reload at the end runs.
        if(mDataAdapter.getItemCount() > 0){
            RecyclerView recyclerView = mDataAdapter.getRecyclerView();
            // The animator is removed so that the jump to the top happens without item animations.
            // The nested post below puts a fresh DefaultItemAnimator back.
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // scrollToPositionWithOffset(0,0) puts the top edge of item 0 flush with the top of
            // the list, whereas scrollToPosition only guarantees that item 0 is visible.
            if(layoutManager instanceof LinearLayoutManager){
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0,0);
            }else{
                recyclerView.scrollToPosition(0);
            }
            // The restore is deferred twice, first by a UI-thread post and then by waiting for the
            // next animation frame.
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
        // Runs whether or not the list was empty, so every reattach that has a view refreshes from
        // page 0.
        loadFirstPage();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup containerView, @NonNull DynamicViewData viewData){
        // The cast relies on the view data being the ViewData type that the proxy's
        // onInitBackground returns.
        return new Content(activity, layoutInflater, containerView, (LifeLikedUserViewProxy.ViewData) viewData);
    }

    /**
     * Content view for the page layout. It wires the title bar and turns view-data changes into a
     * reload.
     */
    private class Content extends CompareViewDataPageContentViewHelper<LifeLikedUserViewProxy.ViewData>{
        /**
         * Field initializers run after the super constructor call, so this lookup sees mRootView
         * as that constructor left it.
         */
        private TitleBar mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView,R.id.title_bar));

        public Content(Activity activity,LayoutInflater layoutInflater, ViewGroup containerView, LifeLikedUserViewProxy.ViewData viewData){
            super(activity, layoutInflater, containerView, R.layout.zcool_module_lifelikeduser_view, viewData);
            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The back button in the title bar finishes the host activity.
                    LifeLikedUserViewFragment.this.requestFinishActivity();
                }
            });
        }

        @Override
        protected void onViewDataChanged(){
            // Any change in view data refetches from the first page.
            LifeLikedUserViewFragment.this.loadFirstPage();
        }
    }

    /**
     * Adapter that renders items which carry their own holder type, and that routes page reload
     * requests back to the fragment.
     */
    private class DataAdapter extends DefaultPageDataAdapter{
        private final LayoutInflater mLayoutInflater;
        public DataAdapter(Fragment fragment, RecyclerView recyclerView){
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int groupViewType, int groupIndex, int localPosition){
            // A SelfViewHolderData item picks its view type through holderType. Any other item
            // falls back to the default mapping.
            Object item = getGroupItem(groupIndex,localPosition);
            if(item instanceof SelfViewHolderData){
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(groupViewType, groupIndex, localPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
            // A null result means SelfViewHolderData has no holder for this type, so the default
            // adapter creates one.
            RenderViewHolder renderViewHolder = SelfViewHolderData.createViewHolder(viewType,LifeLikedUserViewFragment.this,this,mLayoutInflater,parent);
            if(renderViewHolder != null){
                return renderViewHolder;
            }
            return super.onCreateViewHolder(parent,viewType);
        }

        @Override
        protected void reloadPageData(int pageNo){
            // Page 0 triggers a full refresh. Any other number calls loadNextPage, and the number
            // itself is not passed on.
            if (pageNo == 0) {
                LifeLikedUserViewFragment.this.loadFirstPage();
            } else {
                LifeLikedUserViewFragment.this.loadNextPage();
            }
        }
    }
}
