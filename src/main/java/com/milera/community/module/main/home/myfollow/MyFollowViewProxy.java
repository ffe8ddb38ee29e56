/*
 * Loads the pages of the follow list. Page 0 runs a chain of blocking server calls on an io thread
 * to find out whether there is a session, whether the user follows anyone and whether followed
 * objects exist. It then builds the header items and picks either the first page of followed
 * objects or the first guess-liked page. The result of that chain is kept in mInitLoadDataHelper,
 * and later pages read it to choose between the followed-objects API and the guess-liked API. The
 * followed-objects API uses the action type captured at page 0. Results are reported through
 * notifyPageLoadingEnd on the main thread, with an ExtraPageMessage carrying the total pages or
 * error flags.
 */
package com.milera.community.module.main.home.myfollow;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.entity.Session;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class MyFollowViewProxy extends BasePageViewProxy<MyFollowView> {
    public MyFollowViewProxy(MyFollowView view) {
        super(view);
    }

    /**
     * Key for saving the page-0 helper, so later pages can still choose their source after a state
     * restore.
     */
    private static final String KEY_INIT_LOAD_DATA_HELPER = "key.InitLoadDataHelper";

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        // actionType starts at 0 here, until trySyncContentFast copies it from the view.
        ViewData data = new ViewData();
        return data;
    }

    @Override
    protected void onSaveDataObject(@NonNull Map out) {
        super.onSaveDataObject(out);
        out.put(KEY_INIT_LOAD_DATA_HELPER, mInitLoadDataHelper);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map data) {
        super.onRestoreDataObject(data);
        // This is null when nothing was saved under the key; later-page requests then log an error
        // and end with no items.
        mInitLoadDataHelper = (LoadDataHelper) data.get(KEY_INIT_LOAD_DATA_HELPER);
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        // Without a view, the request ends at once with no items and no message, and no Disposable
        // is returned.
        @SuppressWarnings("rawtypes") MyFollowView view = getView();
        if(view == null){
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // The action type is read once, for page 0; later pages use the copy stored in the helper.
        final int actionType = view.getActionType();
        if(pageNo == 0){
            return createPageLoadingRequestForInitPage(pageNo, actionType);
        }else{
            // Every page after 0 depends on the helper stored by the last successful page-0 load.
            LoadDataHelper loadDataHelper = mInitLoadDataHelper;
            if(loadDataHelper == null){
                Timber.e("init load data helper is null");
                notifyPageLoadingEnd(pageNo, null, null);
                return null;
            }
            return createPageLoadingRequestForNextPage(pageNo, loadDataHelper);
        }
    }

    private Disposable createPageLoadingRequestForNextPage(final int pageNo, final LoadDataHelper loadDataHelper) {
        Timber.v("createPageLoadingRequestForNextPage, pageNo:%s", pageNo);
        // hasFollowObjects was settled by the page-0 load, so later pages stay on the same source
        // that page 0 chose.
        if(loadDataHelper.hasFollowObjects){
            return createPageLoadingRequestForNextPageOfFollow(pageNo, loadDataHelper);
        }else{
            return createPageLoadingRequestForNextPageOfGuess(pageNo, loadDataHelper);
        }
    }

    private Disposable createPageLoadingRequestForNextPageOfFollow(final int pageNo, final LoadDataHelper loadDataHelper) {
        Timber.v("createPageLoadingRequestForNextPageOfFollow, pageNo:%s", pageNo);
        // This uses the action type stored at page 0, so a type change only takes effect after
        // page 0 is reloaded.
        return ApiManager.getInstance().getApi()
                .getMyFollowObjects(pageNo, loadDataHelper.actionType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        @SuppressWarnings("rawtypes") MyFollowView view = getView();
                        if(view == null){
                            return;
                        }
                        PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> items = null;
                        // Code 0 counts as success and supplies totalPage and the items. Any other
                        // code reports a server error with the server's message and null items.
                        if(response.code == 0){
                            extraMessage.totalPage = response.data.totalPages;
                            items = response.data.info;
                        }else{
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, items, extraMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                        // Request failures are split by connectivity: with no active network
                        // networkError is set, otherwise serverError is set, each with a fixed
                        // message.
                        if(!NetworkUtil.hasActiveNetwork()){
                            extraMessage.networkError = true;
                            extraMessage.detailMessage = "网络不给力";
                        }else{
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, extraMessage);
                    }
                });
    }

    private Disposable createPageLoadingRequestForNextPageOfGuess(final int pageNo, LoadDataHelper loadDataHelper) {
        Timber.v("createPageLoadingRequestForNextPageOfGuess, pageNo:%s", pageNo);
        // Guess-liked pages are requested by page number only; the action type plays no part in
        // them.
        return ApiManager.getInstance().getApi()
                .getGuessLikedObjectList(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        @SuppressWarnings("rawtypes") MyFollowView view = getView();
                        if(view == null){
                            return;
                        }
                        PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> items = null;
                        // Success and failure are handled the same way as in the followed-objects
                        // request above.
                        if(response.code == 0){
                            extraMessage.totalPage = response.data.totalPages;
                            items = response.data.info;
                        }else{
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, items, extraMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                        if(!NetworkUtil.hasActiveNetwork()){
                            extraMessage.networkError = true;
                            extraMessage.detailMessage = "网络不给力";
                        }else{
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, extraMessage);
                    }
                });
    }


    /**
     * State gathered by the page-0 chain, filled in step by step by the map functions and then
     * read on the main thread. After a successful load it stays in mInitLoadDataHelper for later
     * pages.
     */
    private static class LoadDataHelper {
        int actionType = 0;

        boolean hasSession;
        boolean hasFollowUsers;
        /**
         * True only when the request for page 0 with action type 0 returned code 0 and a
         * totalCount above zero.
         */
        boolean hasFollowObjects;
        boolean hasRecommendUserObjects;
        boolean hasGuessObjects;

        /**
         * Each response stays null when its step was skipped; a non-null response may still carry
         * a non-zero error code.
         */
        TrustedResponse<TrustedPage<SelfViewHolderData>> myFollowObjectFirstPageResponse;
        TrustedResponse<TrustedPage<SelfViewHolderData>> recommendUserResponse;
        TrustedResponse<TrustedPage<SelfViewHolderData>> guessObjectFirstPageResponse;

        /**
         * Header items in display order, filled by the header step.
         */
        List<SelfViewHolderData> headers = new ArrayList<>();
    }

    /**
     * Replaced only when a page-0 load succeeds while a view is still attached.
     */
    private LoadDataHelper mInitLoadDataHelper;

    private Disposable createPageLoadingRequestForInitPage(final int pageNo, final int actionType) {
        Timber.v("createPageLoadingRequestForInitPage, pageNo:%s", pageNo);
        // Session state from before the refresh, held in a one-element array so the anonymous
        // consumer can read it. It is compared after the chain to detect a login or logout.
        final Boolean[] oldsHasSession = {SessionManager.getInstance().hasSession()};

        //step 1.1
        Single<LoadDataHelper> singleInitLoadDataHelper = Single.fromCallable(new Callable<LoadDataHelper>() {
            @Override
            public LoadDataHelper call() throws Exception {
                LoadDataHelper loadDataHelper = new LoadDataHelper();
                loadDataHelper.actionType = actionType;

                // Blocks the io thread until the refresh call returns, so hasSession is read after
                // the refresh.
                SessionManager.getInstance().refreshSessionFromServerWithBlock();
                loadDataHelper.hasSession = SessionManager.getInstance().hasSession();

                return loadDataHelper;
            }
        });

        //step 1.2
        Function<LoadDataHelper, LoadDataHelper> mapHasFollowUsers = new Function<LoadDataHelper, LoadDataHelper>() {
            @Override
            public LoadDataHelper apply(@io.reactivex.annotations.NonNull LoadDataHelper loadDataHelper) throws Exception {
                if(loadDataHelper.hasSession){
                    // A user counts as following someone when followCount is above zero. This
                    // relies on getSession().user being present whenever hasSession is true.
                    loadDataHelper.hasFollowUsers = SessionManager.getInstance().getSession().user.followCount > 0;
                }
                return loadDataHelper;
            }
        };

        //step 1.3
        Function<LoadDataHelper, LoadDataHelper> mapHasFollowObjects = new Function<LoadDataHelper, LoadDataHelper>() {
            @Override
            public LoadDataHelper apply(@io.reactivex.annotations.NonNull LoadDataHelper loadDataHelper) throws Exception {
                if(loadDataHelper.hasSession && loadDataHelper.hasFollowUsers){
                    // Two requests are made. The first fetches page 0 with the chosen action type,
                    // for display. The second fetches page 0 with type 0 and only decides whether
                    // any followed objects exist. Example: if the filtered type has 0 items but
                    // type 0 totals 5, hasFollowObjects is true and the list shows an empty
                    // followed page instead of the guess list.
                    loadDataHelper.myFollowObjectFirstPageResponse = ApiManager.getInstance().getApi().getMyFollowObjects(pageNo, loadDataHelper.actionType).blockingGet();

                    TrustedResponse<TrustedPage<SelfViewHolderData>> response2 = ApiManager.getInstance().getApi().
                            getMyFollowObjects(0, 0).blockingGet();

                    loadDataHelper.hasFollowObjects = (response2.code == 0 && response2.data.totalCount > 0);
                }
                return loadDataHelper;
            }
        };

        //step 1.4
        Function<LoadDataHelper, LoadDataHelper> mapGuessLikedObjectList = new Function<LoadDataHelper, LoadDataHelper>() {

            @Override
            public LoadDataHelper apply(@io.reactivex.annotations.NonNull LoadDataHelper loadDataHelper) throws Exception {

                // Fallback data is fetched only when there are no followed objects and a session
                // exists. Without a session, both responses stay null.
                if(!loadDataHelper.hasFollowObjects){
                    if(loadDataHelper.hasSession){
                        loadDataHelper.recommendUserResponse = ApiManager.getInstance().getApi()
                                .getGuessUlikeUserListHeader().blockingGet();

                        // A non-zero code or a totalCount of 0 leaves the flag false; the same
                        // rule applies to hasGuessObjects below.
                        loadDataHelper.hasRecommendUserObjects = loadDataHelper.recommendUserResponse.code == 0 &&
                                loadDataHelper.recommendUserResponse.data.totalCount > 0;

                        loadDataHelper.guessObjectFirstPageResponse = ApiManager.getInstance().getApi()
                                .getGuessLikedObjectList(0).blockingGet();

                        loadDataHelper.hasGuessObjects = loadDataHelper.guessObjectFirstPageResponse.code == 0 &&
                                loadDataHelper.guessObjectFirstPageResponse.data.totalCount > 0;
                    }
                }

                return loadDataHelper;
            }

        };


        //step 2
        Function<LoadDataHelper, LoadDataHelper> mapHeaders = new Function<LoadDataHelper, LoadDataHelper>() {

            @Override
            public LoadDataHelper apply(@io.reactivex.annotations.NonNull LoadDataHelper loadDataHelper) throws Exception {

                // With followed objects, the only header is one carrying the action type.
                // Otherwise headers are added in this order: the no-session item, the recommended
                // users, then the guess label. A logged-out user therefore gets only the
                // no-session header, because the fallback step skipped both fetches.
                if(loadDataHelper.hasFollowObjects){
                    //show header current type
                    SelfViewHolderData item = new SelfViewHolderData(-2023, loadDataHelper.actionType);
                    loadDataHelper.headers.add(item);
                }else {
                    if(!loadDataHelper.hasSession){
                        SelfViewHolderData item = new SelfViewHolderData(-2022, "empty");
                        loadDataHelper.headers.add(item);
                    }

                    if(loadDataHelper.hasRecommendUserObjects){
                        List<SelfViewHolderData> items = loadDataHelper.recommendUserResponse.data.info;
                        SelfViewHolderData item = new SelfViewHolderData(-2081, items);
                        loadDataHelper.headers.add(item);
                    }

                    if(loadDataHelper.hasGuessObjects){
                        SelfViewHolderData item = new SelfViewHolderData(-2080, "你可能喜欢");
                        loadDataHelper.headers.add(item);
                    }
                }

                return loadDataHelper;
            }
        };

        // The maps run in this order because each step reads flags set by the earlier ones.
        // subscribeOn puts the whole blocking chain on the io scheduler, and observeOn delivers
        // the result on the main thread.
        return singleInitLoadDataHelper
                .map(mapHasFollowUsers)
                .map(mapHasFollowObjects)
                .map(mapGuessLikedObjectList)
                .map(mapHeaders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .doOnSuccess(new Consumer<LoadDataHelper>() {
                    @Override
                    public void accept(LoadDataHelper loadDataHelper) throws Exception {
                        // When the refresh changed the login state, the content view is asked to
                        // update, because ViewData's compare id is built from the session uid.
                        if(loadDataHelper.hasSession != oldsHasSession[0]){
                            @SuppressWarnings("rawtypes") MyFollowView view = getView();
                            if(view == null){
                                return;
                            }
                            requestUpdateContentViewIfChanged();
                        }
                    }
                })
                .subscribe(new Consumer<LoadDataHelper>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull LoadDataHelper loadDataHelper) throws Exception {
                        @SuppressWarnings("rawtypes") MyFollowView view = getView();
                        if(view == null){
                            return;
                        }

                        // The helper is stored before the result is reported, so later pages pick
                        // their source from this load.
                        mInitLoadDataHelper = loadDataHelper;

                        DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();

                        if(!loadDataHelper.hasSession){
                            // This is set for every logged-out load, whichever branch below is
                            // taken.
                            extraMessage.forceRemoveNoMoreData = true;
                        }
                        
                        List<SelfViewHolderData> items = null;

                        // The branches are checked in priority order: followed-objects page,
                        // guess-liked page, an error in either response, and finally an empty
                        // single page. Example: when logged out, both responses are null, so the
                        // last branch gives totalPage 1, no items, and tinyEmpty because the
                        // no-session header exists.
                        if(loadDataHelper.hasFollowObjects && loadDataHelper.myFollowObjectFirstPageResponse != null && loadDataHelper.myFollowObjectFirstPageResponse.code == 0){
                            //有关注的 web object
                            extraMessage.totalPage = loadDataHelper.myFollowObjectFirstPageResponse.data.totalPages;
                            items = loadDataHelper.myFollowObjectFirstPageResponse.data.info;

                        }else if(loadDataHelper.hasGuessObjects){
                            //显示猜你喜欢
                            extraMessage.totalPage = loadDataHelper.guessObjectFirstPageResponse.data.totalPages;
                            items = loadDataHelper.guessObjectFirstPageResponse.data.info;

                        }else if( (loadDataHelper.myFollowObjectFirstPageResponse != null && loadDataHelper.myFollowObjectFirstPageResponse.code != 0 )){
                            //错误
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = loadDataHelper.myFollowObjectFirstPageResponse.message;

                        }else if((loadDataHelper.guessObjectFirstPageResponse != null && loadDataHelper.guessObjectFirstPageResponse.code != 0)){
                            //错误2
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = loadDataHelper.guessObjectFirstPageResponse.message;

                        }else {
                            // With no data and no error, the result is a single empty page;
                            // tinyEmpty is set only when some header is shown.
                            extraMessage.totalPage = 1;
                            items = new ArrayList<>();
                            if(!loadDataHelper.headers.isEmpty()){
                                extraMessage.tinyEmpty = true;
                            }
                        }


                        // Headers are shown before the page is reported; Content.showHeaders
                        // replaces any headers left from an earlier load.
                        view.showHeaderData(loadDataHelper.headers);
                        notifyPageLoadingEnd(pageNo, items, extraMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Any exception thrown inside the chain ends here, and mInitLoadDataHelper
                        // is left as it was.
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                        if(!NetworkUtil.hasActiveNetwork()){
                            extraMessage.networkError = true;
                            extraMessage.detailMessage = "网络不给力";
                        }else{
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, extraMessage);
                    }
                });
    }

    /**
     * View data for the page; its compare id changes when the session uid or the action type
     * changes.
     */
    class ViewData extends SessionCompareViewData {
        int actionType;

        @Override
        public long getCompareId() {
            // The compare id is the uid plus the action type; for example, uid 100 with type 2
            // gives 102.
            return (long) Session.getUid(session) + actionType;
        }

        @Override
        public void trySyncContentFast() {
            super.trySyncContentFast();

            @SuppressWarnings("rawtypes") MyFollowView view = getView();
            if(view != null){
                // Copies the view's current action type so getCompareId sees the latest selection;
                // with no view attached, the old value is kept.
                actionType = view.getActionType();
            }

        }
    }
}
