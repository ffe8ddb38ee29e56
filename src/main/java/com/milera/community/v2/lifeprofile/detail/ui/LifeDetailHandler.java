/*
 * Loads one life item's detail and its comments into a grouped RecyclerView, and pages in more
 * comments from a footer row. The constructor stores a Data object under KEY_DATA, and init hands
 * it to showInit on the main thread. Data.create attaches the adapter, starts the first load and
 * installs the swipe-refresh listener. Detail results flow from DataLoader through
 * notifyDetailLoadFinished into the adapter and the activity. When the footer is bound it may
 * start a CommentsLoader, whose page comes back through onMoreCommentsLoad. Data.mLoader holds the
 * one running loader, and each loader reports itself available only while it is still the one held
 * there.
 */
package com.milera.community.v2.lifeprofile.detail.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.base.ui2.Ui2ContentViewHandlerDefault;
import com.milera.base.ui2.util.Ui2ContentViewHandlerUtil;
import com.milera.community.v2.api.LifeCommentListApi;
import com.milera.community.v2.api.LifeDetailApi;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailFastRenderFactory;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailRender;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailRenderCommentItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LifeDetailHandler extends Ui2ContentViewHandlerDefault{

    private static final String TAG = "LifeDetailHandler";
    /**
     * Key for the Data object, written with setRefObject in the constructor and read back with
     * getRefObjectSafety everywhere else.
     */
    private static final String KEY_DATA = "data";

    public LifeDetailHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle argForFirst){
        super(ui2ContentView, argForFirst);
        // A non-null argForFirst is used in preference to the view's arguments; either bundle
        // supplies life_item_id.
        Data data = new Data(argForFirst == null ? ui2ContentView.getArguments() : argForFirst);
        setRefObject(KEY_DATA, data);
        init();
    }

    private void init(){
        // Clears the stored subscription first, then stores the new one once it is built.
        setSubscription(null);
        // The single value "1" is only a trigger: map reads Data on an io thread, and subscribe
        // then calls showInit on the main thread.
        Subscription subscription = Observable.just("1").map(new Func1<String, Data>() {
            @Override
            public Data call(String s) {
                Data data = getRefObjectSafety(KEY_DATA);
                return data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                showInit(data);
            }
        });
        setSubscription(subscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Data data = getRefObjectSafety(KEY_DATA);
        if(data != null){
            data.save(outState);
        }
    }

    /**
     * Runs a full reload that empties the adapter first. It must run only after Data.create has
     * built the adapter, because reloadData uses dataAdapter without a null check.
     */
    public void refresh() {
        Data data = getRefObjectSafety(KEY_DATA);
        if(data != null){
            data.reloadData(true);
        }
    }

    private void showInit(Data data) {
        // Does nothing once the handler is no longer available, so a late Rx delivery after
        // teardown changes no views.
        if(!isAvailable() || data == null){
            return;
        }
        // The init cover is hidden before the content view is checked, so it is gone even when
        // create is skipped.
        hideInitCover();
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        data.create();
    }

    /**
     * Holds the per-screen state (item id, adapter, running loader) and implements Available by
     * delegating to the handler.
     */
    private class Data implements Available {

        /**
         * Holds either a DataLoader or a CommentsLoader, or null when idle. Replacing it makes the
         * previous loader's isAvailable return false.
         */
        private Object mLoader;

        /**
         * Stays -1 when no bundle is given or the key is missing; that value is still sent to both
         * APIs.
         */
        private int mLifeItemId = -1;

        private Ui2ContentView ui2ContentView;

        private DataAdapter dataAdapter;

        private Data(Bundle argForFirst) {
            if(argForFirst != null){
                mLifeItemId = argForFirst.getInt("life_item_id", -1);
            }
        }

        private void save(Bundle outState) {
            outState.putInt("life_item_id", mLifeItemId);
        }

        /**
         * Returns early without a content view, which leaves dataAdapter null. The no-op listener
         * is in place during the first reloadData, and the reloading listener is attached only
         * afterwards.
         */
        private void create() {
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if (ui2ContentView == null) {
                return;
            }
            this.ui2ContentView = ui2ContentView;
            dataAdapter = new DataAdapter(this.ui2ContentView.getRecyclerView());
            this.ui2ContentView.getRecyclerView().setAdapter(dataAdapter);
            clearRefreshListener();
            reloadData(true);
            setRefreshListener();
        }

        private void clearRefreshListener() {
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                }
            });
        }

        private void setRefreshListener() {
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe keeps the current rows (clearAll false) until the new detail
                    // replaces them through setData.
                    reloadData(false);
                }
            });
        }

        /**
         * Always resets autoLoading to true and starts a new single-use DataLoader. Any comment
         * page still in flight is then ignored, because mLoader no longer points to it.
         */
        private void reloadData(boolean clearAll) {
            if (clearAll) {
                dataAdapter.clearAll();
                dataAdapter.notifyDataSetChanged();
            }
            dataAdapter.setAutoLoading(true);
            mLoader = new DataLoader(this);
            ((DataLoader) mLoader).loadDetail();
        }

        /**
         * Returns true only if a comment request actually started. That needs no loader running,
         * more comments reported, and a positive last comment id. For example, while the detail
         * load is still unfinished mLoader is set, so this returns false.
         */
        private boolean loadNextPage() {
            boolean loaded = false;
            if (mLoader == null && dataAdapter.hasNextPage()) {
                int lastCommentId = dataAdapter.mLifeItem.findLastCommentId();
                if (lastCommentId <= 0) {
                    AxxLog.d(TAG + " load next page ignore, last comment id invalid");
                } else {
                    mLoader = new CommentsLoader();
                    ((CommentsLoader) mLoader).load(dataAdapter.mLifeItem, lastCommentId);
                    loaded = true;
                }
            }
            return loaded;
        }

        @Override
        public boolean isAvailable() {
            return LifeDetailHandler.this.isAvailable();
        }
        
        /**
         * Called with finished false from onShowStart and with finished true from onShowEnd. Only
         * the finished call ends the refresh and clears mLoader, so paging cannot start before the
         * detail load completes.
         */
        private void notifyDetailLoadFinished(List<LifeDetailRender> renders, boolean finished, Exception exception) {
        	if(finished){
                // The finish code is derived from the renders and the exception. The builder's
                // reload action runs a full reload with the adapter cleared.
                int finishCode = Ui2ContentViewHandlerUtil.from(renders, exception);
                finishRefresh(finishCode, new Ui2ContentViewHandlerUtil.SimpleInflateBuilder() {
                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        Data.this.reloadData(true);
                    }
                });		
        	}
            if (finished) {
                mLoader = null;
            }
            if (renders != null && renders.size() > 0) {
                // The item shown is taken from the first render, and it becomes the adapter's
                // mLifeItem.
                LifeItem lifeItem = renders.get(0).lifeItem;
                dataAdapter.setData(lifeItem, renders);
                updateActivityData(lifeItem, finished);
            }else {
                // With no renders the footer switches to the tap-to-load prompt instead of loading
                // automatically, and the activity receives a null item.
                dataAdapter.setAutoLoading(false);
                updateActivityData(null, finished);
            }
            dataAdapter.notifyDataSetChanged();
        }

        /**
         * Only a LifeProfileDetailActivity is told about the item; any other host activity is just
         * logged.
         */
        private void updateActivityData(LifeItem lifeItem, boolean finished) {
            Activity activity = getActivity();
            if (activity instanceof LifeProfileDetailActivity) {
                ((LifeProfileDetailActivity) activity).onDetailFetched(lifeItem, finished);
            } else {
                AxxLog.d(TAG + " updateActivityData ignore, attached activity not LifeProfileDetailActivity");
            }
        }

        private void onMoreCommentsLoad(Page<LifeItem.CommentsEntity> commentsEntity) {
            // The loader is cleared before the outcome is examined, so the next footer bind may
            // start another page.
            mLoader = null;
            dataAdapter.mLifeItem.alreadyLoadMoreCommentPageAtOnce = true;
            // A null page means the request failed. hasMoreCommentPage stays true and auto loading
            // stops, so the footer offers a manual retry.
            if (commentsEntity == null) {
                dataAdapter.mLifeItem.hasMoreCommentPage = true;
                dataAdapter.setAutoLoading(false);
            } else if (commentsEntity.totalPages > 1) {
                dataAdapter.mLifeItem.hasMoreCommentPage = true;
                appendMoreComments(commentsEntity.info);
            } else {
                dataAdapter.mLifeItem.hasMoreCommentPage = false;
                appendMoreComments(commentsEntity.info);
            }
            dataAdapter.notifyDataSetChanged();
        }

        private void appendMoreComments(List<LifeItem.CommentsEntity> comments) {
            if (comments != null && comments.size() > 0) {
                List<LifeDetailRender> renders = covertToFastRenderComment(comments);
                dataAdapter.appendData(dataAdapter.mLifeItem, renders);
            }
        }

        /**
         * Appends the comments to the item model as well as building one comment render per
         * entity, in order, so the model and the adapter grow together.
         */
        private List<LifeDetailRender> covertToFastRenderComment(List<LifeItem.CommentsEntity> comments) {
            dataAdapter.mLifeItem.appendComments(comments);
            List<LifeDetailRender> renders = new ArrayList<>(comments.size());
            LifeDetailRenderCommentItem renderCommentItem;
            for (LifeItem.CommentsEntity commentsEntity : comments) {
                renderCommentItem = new LifeDetailRenderCommentItem(dataAdapter.mLifeItem, commentsEntity);
                renders.add(renderCommentItem);
            }
            return renders;
        }

        /**
         * Footer row. Binding it either starts the next comment page or shows why none is loading.
         */
        private class MoreDataHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

            private TextView mItemTip;

            public MoreDataHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
                super(groupAdapter, inflater, parent, com.milera.community.R.layout.feed_item_more);
                mItemTip = findViewByID(com.milera.community.R.id.item_tip);
            }

            private TextView getItemTip() {
                return mItemTip;
            }

            @Override
        protected void update(@NonNull Object bind,int groupPositionItem) {
            update();
        }

            private void update() {
                // The view is re-enabled on every bind because tryLoadMore may have disabled it on
                // an earlier bind.
                itemView.setEnabled(true);
                if (dataAdapter.isAutoLoading()) {
                    itemView.setOnClickListener(null);
                    tryLoadMore();
                } else {
                    getItemTip().setText("点击加载更多");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataAdapter.setAutoLoading(true);
                            update();
                        }
                    });
                }
            }

            /**
             * Three outcomes: a page request started; some loader (detail or comments) is already
             * running; or nothing more can be loaded, which disables the row.
             */
            private void tryLoadMore() {
                if (loadNextPage()) {
                    getItemTip().setText("正在加载更多数据");
                } else {
                    if (mLoader != null) {
                        getItemTip().setText("正在加载更多数据...");
                    } else {
                        itemView.setEnabled(false);
                        getItemTip().setText("暂时就这么多了");
                    }
                }
            }

        }

        /**
         * Two groups: GROUP_LIFE holds the detail and comment renders, and GROUP_MORE holds the
         * single footer item.
         */
        private class DataAdapter extends RecyclerViewGroupAdapter<RecyclerView.ViewHolder> {

        	private static final int GROUP_LIFE = 1;
        	private static final int GROUP_MORE = 2;
            /**
             * View type of the footer; every other view type is built by
             * LifeDetailFastRenderFactory.
             */
            private static final int TYPE_MORE = 100;

            private LifeItem mLifeItem;
            /**
             * True means binding the footer tries to load; false means it waits for a tap.
             */
            private boolean autoLoading = true;

            public DataAdapter(RecyclerView recyclerView) {
                super(recyclerView);
            }

            public boolean hasNextPage() {
                return mLifeItem != null && mLifeItem.hasMoreComment();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                RecyclerViewGroupHolder viewHolder;
                switch (viewType) {
                    case TYPE_MORE:
                        viewHolder = new MoreDataHolder(this, inflater, parent);
                        break;
                    default:
                        viewHolder = LifeDetailFastRenderFactory.getFastRenderViewHolder(this, inflater, parent, viewType);
                        break;
                }
                return viewHolder;
            }

            public void setAutoLoading(boolean autoLoading) {
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading() {
                return autoLoading;
            }

            /**
             * setData replaces the life group and appendData adds to its end. Both then make sure
             * the footer exists.
             */
            public void setData(LifeItem lifeItem, List<LifeDetailRender> data) {
                mLifeItem = lifeItem;
                setGroupItems(GROUP_LIFE, data);
                ensureMore();
            }

            public void appendData(LifeItem lifeItem, List<LifeDetailRender> data) {
                mLifeItem = lifeItem;
                appendGroupItems(GROUP_LIFE, data);
                ensureMore();
            }

            @Override
            public int getGroupItemViewType(int position, int group, int positionInGroup) {
                int viewType;
                switch (group) {
                    case GROUP_LIFE:
                        LifeDetailRender render = (LifeDetailRender) getGroupItem(group, positionInGroup);
                        viewType = render.getItemViewType();
                        break;
                    case GROUP_MORE:
                        viewType = TYPE_MORE;
                        break;
                    default:
                        // Only the two known groups are valid; any other group throws.
                        throw new IllegalArgumentException("unknown group item view type group:" + group + ", positionInGroup:" + positionInGroup);
                }
                return viewType;
            }

            private void ensureMore() {
                // The footer is added only when the life group has rows and no footer exists yet,
                // so repeated setData or appendData never duplicates it.
                if (getGroupItemCount(GROUP_LIFE) > 0 && getGroupItemCount(GROUP_MORE) <= 0) {
                    List<Object> more = new ArrayList<>();
                    more.add("more");
                    setGroupItems(GROUP_MORE, more);
                }
            }

        }

		/**
		 * Single-use loader for the detail request; reloadData creates a new one for every load.
		 */
		private class DataLoader extends SimpleResponseListener<List<LifeDetailRender>> implements Available {

            private static final String TAG = LifeDetailHandler.TAG + " DataLoader";

            private boolean execute;

            private final Data data;

            public DataLoader(Data data) {
                super(true, true, true);
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                // Available only while it is still Data's current loader and the handler is
                // available.
                return data.mLoader == this
                        && data.isAvailable();
            }

			public void loadDetail() {
				// A second call on the same instance fails this check, because execute is already
				// set.
				Objects.requireTrue(!execute, "already execute");
                execute = true;
				LifeDetailApi api = new LifeDetailApi();
                // Uses the outer Data's id, not a copy held by the loader.
                api.setLifeItemId(mLifeItemId);
                api.execute(this, this);
			}	
			
			@Override
	        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<List<LifeDetailRender>> simpleResponse) {
	            AxxLog.d(TAG + " onShowStart");
	            if(simpleResponse != null && simpleResponse.isOk()){
	            	// An ok start response is shown as unfinished, so mLoader stays set and paging
	            	// waits for onShowEnd.
	            	data.notifyDetailLoadFinished(simpleResponse.getData(), false, null);
	            }
	            finishRefresh(0);
	        }

            @Override
            public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<List<LifeDetailRender>> simpleResponse, HttpApiResponse.ApiProgress apiProgress) {
                AxxLog.d(TAG + " onShowProgress");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<List<LifeDetailRender>> simpleResponse, Exception error) {
                AxxLog.d(TAG + " onShowEnd");
                // With no response the renders stay null, which reaches the empty-data branch
                // along with the error.
                List<LifeDetailRender> renders = null;
            	if(simpleResponse != null){
            		renders = simpleResponse.getData();
            	}
            	data.notifyDetailLoadFinished(renders, true, error);
            }

        }

        /**
         * Loads one page of comments after a given comment id, for the item that was current when
         * it started.
         */
        private class CommentsLoader extends SimpleResponseListener<Page<LifeItem.CommentsEntity>> implements Available {

            private LifeItem mLifeItem;

            public CommentsLoader() {
                super(false, false, true);
            }

            private void load(LifeItem lifeItem, int commentId) {
                mLifeItem = lifeItem;
                LifeCommentListApi api = new LifeCommentListApi();
                // Always sends page 1 with size 10, together with the last comment id, and the
                // item id taken from Data.
                api.setPageInfo(10, 1);
                api.setCommentId(commentId);
                api.setLifeItemId(mLifeItemId);
                api.execute(this, this);
            }

            @Override
            public boolean isAvailable() {
                // Also requires that the adapter still shows the same item object, so a page
                // cannot attach to an item replaced by a reload.
                return dataAdapter.mLifeItem == mLifeItem
                        && mLoader == this 
                        && Data.this.isAvailable();
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<LifeItem.CommentsEntity>> simpleResponse, Exception error) {
                // Both a missing response and a non-ok response are reported as a null page.
                if (simpleResponse == null || !simpleResponse.isOk()) {
                    onMoreCommentsLoad(null);
                } else {
                    onMoreCommentsLoad(simpleResponse.getData());
                }
            }
        }

    }

}
