/*
 * Drives the device search list of the session device editor and sends device add and delete
 * changes to the server. A load of page 0 takes the trimmed search word from ViewData, which
 * trySyncContentFast fills from the view. An empty word shows an empty list without a request;
 * otherwise one search call is turned into a single complete page of clickable items. Clicking an
 * item adds that device to the editor view's selection. Add and delete requests run one at a time
 * through mSingleActionQueue, and any change the server does not store is rolled back in the
 * session user's device list on the main thread.
 */
package com.milera.community.module.ext.editor.session.device;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedDevice;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfOnItemClickListener;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 设备编辑
 */
public class DeviceEditorViewProxy extends BasePageViewProxy<DeviceEditorView> {

    /**
     * Key under which mFirstPageSearchWord is saved with the page state and read back on restore.
     */
    private static final String SAVED_KEY_SEARCH_WORD = "saved.key.searchWord";

    // 大部分都是一次性提交, 难以合并请求/聚合请求, 所以串行/插队 处理, 防并发即可
    protected final TaskQueue mSingleActionQueue = new TaskQueue(1);

    /**
     * Search word fixed when page 0 is requested; later pages reuse it, so every page of one load
     * belongs to the same query, and onSaveDataObject persists this value.
     */
    protected String mFirstPageSearchWord;

    public DeviceEditorViewProxy(DeviceEditorView view) {
        super(view);
    }

    @Override // called in background thread
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return newViewData();
    }

    /**
     * Factory used by onInitBackground; subclasses can return a ViewData subclass.
     */
    protected ViewData newViewData() {
        return new ViewData();
    }

    @Override
    protected void onSaveDataObject(@NonNull Map map) {
        super.onSaveDataObject(map);
        map.put(SAVED_KEY_SEARCH_WORD, mFirstPageSearchWord);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map map) {
        super.onRestoreDataObject(map);
        // The restored word goes into both the field and the current view data, because the next
        // page-0 load reads it from the view data; if there is no view data yet, only the field is
        // set.
        mFirstPageSearchWord = (String) map.get(SAVED_KEY_SEARCH_WORD);
        ViewData viewData = (ViewData) getDynamicViewData();
        if(viewData != null){
            viewData.searchWord = mFirstPageSearchWord;
        }
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        DeviceEditorView view = getView();
        // With no view, the load is ended with no data and no request is made.
        if(view == null){
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // Only page 0 rereads the word; later pages keep the one captured here.
        if(pageNo == 0){
            // 在请求第一页,获取最新的搜索文字
            ViewData viewData = (ViewData) getDynamicViewData();
            if(viewData != null){
                mFirstPageSearchWord = viewData.searchWord;
            } else {
                Timber.e("view data not found");
                // Missing view data clears the word, so the empty-word branch below ends the load.
                mFirstPageSearchWord = null;
            }
        }

        // Example: "  phone " becomes "phone"; a word made only of spaces becomes empty and takes
        // the branch below.
        if(mFirstPageSearchWord != null){
            mFirstPageSearchWord = mFirstPageSearchWord.trim();
        }
        // No query means no request: the content is shown with an empty list, and null is returned
        // because there is nothing to dispose.
        if(TextUtils.isEmpty(mFirstPageSearchWord)){
            view.showPageContent(true, null);
            notifyPageLoadingEnd(pageNo, Collections.emptyList(), null);
            return null;
        }

        Disposable disposable = createPageLoadingRequestOfSearch(pageNo, mFirstPageSearchWord);
        return disposable;
    }

    /**
     * Builds the main-thread handler that turns a server answer into a page-loading result for
     * pageNo.
     */
    protected Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>> defaultPageRequestSuccessConsumer(final int pageNo){
        return new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> listTrustedResponse) throws Exception {
                DeviceEditorView view = getView();
                // When the view is gone, notifyPageLoadingEnd is not called at all.
                if(view == null){
                    return;
                }

                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                List<SelfViewHolderData> data = null;
                // Code 0 passes the page count and items on; any other code reports a server error
                // with the server's message and null data.
                if(listTrustedResponse.code == 0){
                    // 服务器数据
                    extraPageMessage.totalPage = listTrustedResponse.data.totalPages;
                    data = listTrustedResponse.data.info;
                } else {
                    // 业务错误
                    extraPageMessage.serverError = true;
                    extraPageMessage.detailMessage = listTrustedResponse.message;
                }
                notifyPageLoadingEnd(pageNo, data, extraPageMessage);
            }
        };
    }

    /**
     * Builds the handler for a failed request, such as a thrown network or parse error.
     */
    protected Consumer<Throwable> defaultPageRequestFailConsumer(final int pageNo){
        return new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();

                DeviceEditorView view = getView();
                if(view == null){
                    return;
                }

                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                // 异常
                if(!NetworkUtil.hasActiveNetwork()){
                    extraPageMessage.networkError = true;
                    extraPageMessage.detailMessage = "网络不给力";
                } else {
                    extraPageMessage.serverError = true;
                    extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
                }
                notifyPageLoadingEnd(pageNo, null, extraPageMessage);
            }
        };
    }

    protected Disposable createPageLoadingRequestOfSearch(int pageNo, @NonNull String searchKey) {
        // The search answer is always converted into one page holding every result, so any page
        // after 0 ends at once with no data.
        if(pageNo != 0){
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        Disposable disposable = ApiManager.getInstance().getApi()
                .getSearchDevices(searchKey)
                .map(new Function<TrustedResponse<List<TrustedDevice>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@io.reactivex.annotations.NonNull TrustedResponse<List<TrustedDevice>> listTrustedResponse) throws Exception {
                        return listTrustedResponse.transform(new Converter<List<TrustedDevice>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(List<TrustedDevice> from) {
                                TrustedPage<SelfViewHolderData> page = new TrustedPage<>();
                                // One page of unlimited size, so paging stops after it; for
                                // example, 3 devices give totalCount 3, 3 items in info and
                                // totalPages 1, and a null list gives an empty page with
                                // totalCount 0.
                                page.pageSize = Integer.MAX_VALUE;
                                page.pageNo = 0;
                                page.totalPages = 1;
                                page.totalCount = 0;
                                page.info = new ArrayList<>();

                                if(from != null){
                                    page.totalCount = from.size();
                                    for(TrustedDevice itemDevice : from){
                                        SelfViewHolderData itemViewHolderData = new SelfViewHolderData(-2018, itemDevice);
                                        // The click listener travels with the item as extra data
                                        // under "selfOnItemClickListener"; it acts only when the
                                        // holder's fragment is a DeviceEditorView and ignores the
                                        // click otherwise.
                                        itemViewHolderData.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener() {
                                            @Override
                                            public void onItemClick(@NonNull SelfViewHolderData viewHolderData, RenderSelfViewHolder holder) {
                                                if(holder.fragment instanceof DeviceEditorView){
                                                    DeviceEditorView fragment = (DeviceEditorView) holder.fragment;
                                                    TrustedDevice itemDevice = viewHolderData.getData();
                                                    if(itemDevice != null){
                                                        fragment.appendSelectedDevice(itemDevice);
                                                    } else {
                                                        Timber.e("selectedDevice is null");
                                                    }
                                                }
                                            }
                                        });
                                        page.info.add(itemViewHolderData);
                                    }
                                }

                                return page;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(defaultPageRequestSuccessConsumer(pageNo), defaultPageRequestFailConsumer(pageNo));
        return disposable;
    }

    /**
     * Add and delete go through a queue of size 1, so they run one at a time. blockingGet makes
     * each call finish before the next task starts. A change the server did not store is taken
     * back, with no retry.
     */
    public void requestServerAddDevice(final TrustedDevice itemDevice){
        mSingleActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                TrustedResponse<Object> response = null;
                try {
                    response = ApiManager.getInstance().getApi()
                            .sessionAddDevice(itemDevice.id)
                            .blockingGet();
                } catch (Throwable throwable){
                    // no answer: taken back below
                }
                // A thrown call leaves response null, which is handled as not stored; false means
                // a failed add removes the device again.
                takeBackIfNotStored(response, itemDevice, false);
            }
        });
    }

    public void requestServerDeleteDevice(final TrustedDevice itemDevice){
        mSingleActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                TrustedResponse<Object> response = null;
                try {
                    response = ApiManager.getInstance().getApi()
                            .sessionDeleteDevice(itemDevice.id)
                            .blockingGet();
                } catch (Throwable throwable){
                    // no answer: taken back below
                }
                // true means a failed delete puts the device back into the session user's list.
                takeBackIfNotStored(response, itemDevice, true);
            }
        });
    }

    /**
     * A change the server did not store (no answer, or a code other than 0) is taken back on the
     * main thread: the session user gets the device back (kept true) or loses it again, the
     * editor shows the session's devices, and the user is told why.
     */
    private void takeBackIfNotStored(final TrustedResponse<Object> response, final TrustedDevice itemDevice, final boolean kept){
        // Code 0 means the server stored the change, so nothing is undone; the rollback itself is
        // posted to the UI thread.
        if(response != null && response.code == 0){
            return;
        }
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                TrustedUser user = SessionManager.getInstance().getSession().user;
                // Without a user or a device list, only the view refresh and the message below
                // happen.
                if(user != null && user.devices != null){
                    // Removing first and then adding for a failed delete places the device at the
                    // end of the list.
                    user.devices.remove(itemDevice);
                    if(kept){
                        user.devices.add(itemDevice);
                    }
                    SessionManager.getInstance().refreshSessionLastModify(user, true);
                }
                DeviceEditorView view = getView();
                if(view != null){
                    view.showSessionDevices();
                }
                // If the server answered, its code and message are shown; with no answer, the
                // message depends on whether a network is active.
                if(response != null){
                    SimpleToastUtil.showServerError(response.code, response.message);
                } else if(!NetworkUtil.hasActiveNetwork()){
                    SimpleToastUtil.showNetworkError();
                } else {
                    SimpleToastUtil.showServerError();
                }
            }
        });
    }

    /**
     * View data for the page: session compare data plus the search word.
     */
    protected class ViewData extends SessionCompareViewData {

        public String searchWord;

        @Override
        public long getCompareId() {
            // The word's hashCode is added to the base id, so changing the word usually changes
            // the id. The hash is an int and may be negative, so the sum can fall below the base
            // id, and two words with equal hashes give the same id.
            long id = super.getCompareId();
            if(searchWord != null){
                id += searchWord.hashCode();
            }
            return id;
        }

        @Override
        public void trySyncContentFast() {
            super.trySyncContentFast();
            DeviceEditorView view = DeviceEditorViewProxy.this.getView();
            if(view != null){
                // Copies the word currently typed in the view, trimmed, so the next page-0 load
                // uses it.
                searchWord = view.getSearchWord();
                if(searchWord != null){
                    searchWord = searchWord.trim();
                }
            }
        }
    }

}
