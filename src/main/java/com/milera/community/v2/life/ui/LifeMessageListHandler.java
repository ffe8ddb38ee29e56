/*
 * Builds and drives the paged message list inside a Ui2ContentView. A Data object, stored under
 * KEY_DATA, owns the unread flag, the adapter and the in-flight DataLoader. init hops through an
 * io thread back to the main thread to call showInit, which has Data create the adapter and start
 * the first load. Pages are chained by the timestamp of the last shown message: a loader with
 * timestamp 0 replaces the list, any other appends. A footer row loads the next page as soon as it
 * is bound, or on tap when auto-loading is off. Only the loader currently stored in Data reports
 * itself available, so clearAll or a reload turns any older loader unavailable.
 */
package com.milera.community.v2.life.ui;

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
import com.milera.community.R;
import com.milera.community.v2.api.LifeMessageListApi;
import com.milera.community.v2.api.LifeUnreadMessageListApi;
import com.milera.community.v2.api.entity.LifeMessage;
import com.milera.community.v2.data.LifeNewTipManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LifeMessageListHandler extends Ui2ContentViewHandlerDefault{

    private static final String TAG = "LifeMessageListHandler";

    private static final String KEY_DATA = "data";

    public LifeMessageListHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);
        // Saved state wins over the fragment arguments, so an unread flag turned off by a refresh
        // stays off after recreation.
        Data data = new Data(savedInstanceState != null?savedInstanceState:ui2ContentView.getArguments());
        setRefObject(KEY_DATA, data);
        init();
    }

    private void init(){
        // Any earlier subscription is replaced before a new one is stored.
        setSubscription(null);
        // The emitted value is ignored; the chain only fetches Data on an io thread and delivers
        // it to showInit on the main thread.
        Subscription subscription = Observable.just("1")
                .map(new Func1<String, Data>() {
                    @Override
                    public Data call(String s) {
                        Data data = (Data)LifeMessageListHandler.this.getRefObjectSafety(KEY_DATA);
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Data>() {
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
        Data data = (Data)getRefObjectSafety(KEY_DATA);
        if(data != null){
            data.save(outState);
        }
    }

    /**
     * Called by the activity right after it posts the server-side delete.
     */
    public void clearAll(){
        AxxLog.d(TAG + " clearAll");
        Data data = (Data)getRefObjectSafety(KEY_DATA);
        if(data == null){
            AxxLog.d(TAG + " clearAll ignore, data is null");
            return ;
        }
        data.clearAll();
    }

    private void showInit(Data data){
        // The result arrives asynchronously, so the handler may no longer be usable by then.
        if(isAvailable()) {
            if (data == null) {
                return;
            }
            hideInitCover();
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if(ui2ContentView != null){
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                data.create();
            }
        }
    }

    private class Data implements Available{

        /**
         * True makes loaders use the unread-only API; any refresh turns it off, and save persists
         * the current value.
         */
        private boolean mUnread;
        private Ui2ContentView ui2ContentView;
        private DataAdapter dataAdapter;
        private DataLoader dataLoader;

        private Data(Bundle bundle){
            if(bundle != null) {
                mUnread = bundle.getBoolean("unread", false);
            }else{
                mUnread = false;
            }
        }

        private void save(Bundle outState){
            outState.putBoolean("unread", mUnread);
        }

        private void clearAll(){
            // Dropping the loader makes any in-flight response unavailable and lets loadNextPage
            // start again. The reload action passed with finishRefresh does a full refresh.
            dataLoader = null;
            if(dataAdapter != null){
                dataAdapter.clearAll();
                dataAdapter.notifyDataSetChanged();
                finishRefresh(2, new Ui2ContentViewHandlerUtil.SimpleInflateBuilder(){
                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        reloadData(true, true);
                    }
                });
            }
        }

        private void create(){
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if(ui2ContentView != null){
                this.ui2ContentView = ui2ContentView;
                dataAdapter = new DataAdapter(this.ui2ContentView.getRecyclerView());
                this.ui2ContentView.getRecyclerView().setAdapter(dataAdapter);
                // A no-op listener replaces any earlier one while the first load starts; the real
                // pull-to-refresh listener is attached only afterwards.
                clearRefreshListener();
                reloadData(true, false);
                setRefreshListener();
            }
        }

        private void clearRefreshListener(){
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                }
            });
        }

        private void setRefreshListener(){
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadData(false, true);
                }
            });
        }

        /**
         * Every load path resets the new-message count. A refresh switches to the full list and
         * starts from timestamp 0. Otherwise the last shown timestamp is used, which is 0 after
         * clearAll. Example: opening in unread mode gives timestamp 0, so auto-loading is off and
         * the footer waits for a tap; in full mode it is on.
         */
        private void reloadData(boolean clearAll, boolean refresh){
            LifeNewTipManager.getInstance().clearNewMessageCount();

            if(refresh){
                mUnread = false;
            }
            if(clearAll) {
                dataAdapter.clearAll();
                dataAdapter.notifyDataSetChanged();
            }
            long timestamp = 0;
            if(!refresh){
                timestamp = dataAdapter.getLastTimestamp();
            }
            dataAdapter.setAutoLoading(!mUnread || timestamp != 0);
            // Replacing dataLoader here is what makes any previous loader report itself
            // unavailable.
            dataLoader = new DataLoader(this);
            dataLoader.load(timestamp);
        }

        /**
         * Starts a page only when no load is in flight and the last response reported more pages;
         * returns whether it did.
         */
        private boolean loadNextPage(){
            boolean loaded = false;
            do {
                if(dataLoader != null){
                    break;
                }
                if(!dataAdapter.hasNextPage()){
                    break;
                }
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getLastTimestamp());
                loaded = true;
            }while(false);
            return loaded;
        }

        private void notifyLoadFinished(Page<LifeMessage> data, boolean isResponse, Exception exception){
            if(isResponse){
                int flag = Ui2ContentViewHandlerUtil.from(data, exception);
                finishRefresh(flag, new Ui2ContentViewHandlerUtil.SimpleInflateBuilder() {
                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        reloadData(true, true);
                    }
                });
                boolean append = false;
                // The append decision must read the finished loader's timestamp before dataLoader
                // is cleared below.
                if(dataLoader != null){
                    append = dataLoader.timestamp > 0;
                }
                dataLoader = null;
                if(data != null){
                    // Each request asks for page 1 after a timestamp, so totalPages counts what
                    // remains: 3 means more to load, 1 means this is the last page.
                    dataAdapter.setTotalPage(data.totalPages);
                    if(append){
                        dataAdapter.appendData(data.info);
                    }else{
                        dataAdapter.setData(data.info);
                    }
                }else{
                    // With no page data, the footer stops loading by itself and waits for a tap.
                    dataAdapter.setAutoLoading(false);
                }

                dataAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean isAvailable() {
            return LifeMessageListHandler.this.isAvailable();
        }

        private class DataLoader extends SimpleResponseListener<Page<LifeMessage>> implements Available{

            private final Data data;
            private boolean execute;
            private long timestamp;

            public DataLoader(Data owner){
                super(false, false, true);
                this.data = owner;
            }

            @Override
            public boolean isAvailable() {
                // A loader counts as available only while it is still Data's current loader and
                // the handler itself is available.
                return data.dataLoader == this && data.isAvailable();
            }

            public void load(long timestamp){
                // Each DataLoader is single-use; loadNextPage and reloadData create a fresh one
                // for every request.
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                this.timestamp = timestamp;
                // The flag is read when the request is built, so a refresh that clears it affects
                // only later loaders.
                if (mUnread) {
                    LifeUnreadMessageListApi lifeMessageListApi = new LifeUnreadMessageListApi();
                    lifeMessageListApi.setTimestamp(timestamp);
                    // Twenty items per request, always page 1; paging comes from the timestamp,
                    // not the page number.
                    lifeMessageListApi.setPageInfo(20, 1);
                    lifeMessageListApi.execute(this, this);
                } else {
                    LifeMessageListApi lifeMessageListApi = new LifeMessageListApi();
                    lifeMessageListApi.setTimestamp(timestamp);
                    lifeMessageListApi.setPageInfo(20, 1);
                    lifeMessageListApi.execute(this, this);
                }
            }

            @Override
            public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<LifeMessage>> simpleApiResponse, Exception error) {
                AxxLog.d(TAG + " onShowEnd");
                Page<LifeMessage> data = null;
                // A failed request passes null data together with the error, which
                // notifyLoadFinished handles.
                if (simpleApiResponse != null) {
                    data = simpleApiResponse.getData();
                }
                this.data.notifyLoadFinished(data, true, error);
            }
        }

        private class MoreDataHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder{

            /**
             * Field initializers run after the super constructor, so the layout is already
             * inflated when this lookup happens.
             */
            private TextView mItemTip = (TextView)findViewByID(R.id.item_tip);

            public MoreDataHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
                super(groupAdapter, inflater, parent, R.layout.feed_item_more);
            }

            private TextView getItemTip(){
                return mItemTip;
            }

            @Override
            protected void update(@NonNull Object object, int position) {
                update();
            }

            /**
             * In auto-loading mode, binding the footer starts the next page at once. Otherwise a
             * tap turns auto-loading on and re-runs this method, which then loads.
             */
            private void update(){
                itemView.setEnabled(true);
                if(dataAdapter.isAutoLoading()){
                    itemView.setOnClickListener(null);
                    tryLoadMore();
                }else{
                    getItemTip().setText("查看更多消息");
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
             * Three outcomes: a new page started; a load already in flight; or no further page, in
             * which case the footer is disabled and shows an end message.
             */
            private void tryLoadMore(){
                boolean loading = loadNextPage();
                if(loading){
                    getItemTip().setText("正在加载更多消息");
                }else{
                    if(dataLoader != null){
                        getItemTip().setText("正在加载更多消息...");
                    }else{
                        itemView.setEnabled(false);
                        getItemTip().setText("暂时就这么多了");
                    }
                }
            }
        }

        private class DataAdapter extends RecyclerViewGroupAdapter<RecyclerView.ViewHolder>{

            private static final int GROUP_MESSAGE = 1;
            private static final int GROUP_MORE = 2;

            private boolean autoLoading = true;
            /**
             * Starts true so the footer can request the page after the first one before any
             * response has set it.
             */
            private boolean mHashNextPage = true;

            public DataAdapter(RecyclerView recyclerView) {
                super(recyclerView);
            }

            public void setTotalPage(int totalPage){
                mHashNextPage = totalPage > 1;
            }

            public boolean hasNextPage(){
                return mHashNextPage;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                RecyclerViewGroupHolder recyclerViewGroupHolder;
                // Any view type other than GROUP_MORE is bound as a message row.
                switch (viewType){
                    case GROUP_MORE:
                        recyclerViewGroupHolder = new MoreDataHolder(this, layoutInflater, parent);
                        break;
                    case GROUP_MESSAGE:
                    default:
                        recyclerViewGroupHolder = new LifeMessageListViewHolder(this, layoutInflater, parent);
                        break;
                }
                return recyclerViewGroupHolder;
            }

            public void setAutoLoading(boolean autoLoading){
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading(){
                return autoLoading;
            }

            public void setData(List<LifeMessage> lifeMessages){
                setGroupItems(GROUP_MESSAGE, lifeMessages);
                ensureMore();
            }

            public void appendData(List<LifeMessage> lifeMessages){
                appendGroupItems(GROUP_MESSAGE, lifeMessages);
                ensureMore();
            }

            /**
             * Adds the footer only when at least one message is shown and no footer exists yet, so
             * repeated setData or appendData calls keep a single footer row.
             */
            private void ensureMore(){
                if(getGroupItemCount(GROUP_MESSAGE) > 0){
                    if(getGroupItemCount(GROUP_MORE) <= 0){
                        List<String> strings = new ArrayList<>();
                        strings.add("more");
                        setGroupItems(GROUP_MORE, strings);
                    }
                }
            }

            /**
             * Returns the timestamp of the last message, or 0 when there are none. With 20
             * messages, index is 20 and item 19 is read.
             */
            public long getLastTimestamp(){
                long timestamp = 0;
                do {
                    int index = getGroupItemCount(GROUP_MESSAGE);
                    if(index <= 0){
                        break;
                    }
                    timestamp = ((LifeMessage)getGroupItem(GROUP_MESSAGE, index - 1)).timestamp;
                }while(false);
                return timestamp;
            }
        }
    }
}
