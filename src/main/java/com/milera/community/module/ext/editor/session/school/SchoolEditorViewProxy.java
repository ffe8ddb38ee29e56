/*
 * Loads school search results for the editor and saves the chosen school. A first-page load reads
 * the trimmed search word from ViewData, which trySyncContentFast fills from the view; with a word
 * and no selection it queries getSearchSchools and wraps each school as a row whose click hands
 * the school back to the view, otherwise it reports an empty page. Results and errors reach the
 * page machinery through notifyPageLoadingEnd. requestServerUpdateSchool posts the new school id,
 * updates the session user on success and closes the screen, and the first-page word is saved and
 * restored with the page state.
 */
package com.milera.community.module.ext.editor.session.school;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSchool;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfOnItemClickListener;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.SimpleToastUtil;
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

public class SchoolEditorViewProxy extends BasePageViewProxy<SchoolEditorView> {

    public SchoolEditorViewProxy(SchoolEditorView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return newViewData();
    }

    protected ViewData newViewData(){
        return new ViewData();
    }

    private static final String SAVED_KEY_SEARCH_WORD = "saved.key.searchWord";

    /**
     * Word the current list was loaded for; set on page 0, reused by later pages, and kept across
     * save and restore.
     */
    protected String mFirstPageSearchWord;

    @Override
    protected void onSaveDataObject(@NonNull Map savedData) {
        super.onSaveDataObject(savedData);
        savedData.put(SAVED_KEY_SEARCH_WORD, mFirstPageSearchWord);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map savedData) {
        super.onRestoreDataObject(savedData);
        mFirstPageSearchWord = (String) savedData.get(SAVED_KEY_SEARCH_WORD);
        ViewData viewData = (ViewData) getDynamicViewData();
        if(viewData != null) {
            viewData.searchWord = mFirstPageSearchWord;
        }
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        SchoolEditorView view = getView();
        // Without a view the load ends at once with no items and no extra message.
        if(view == null){
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        // Only page 0 refreshes the word from view data; later pages reuse the word the first page
        // used.
        if(pageNo == 0){
            // firstPage
            ViewData viewData = (ViewData) getDynamicViewData();
            mFirstPageSearchWord = viewData != null ? viewData.searchWord : null;
            if(viewData == null){
                Timber.e("view data not found");
            }
        }
        // The local copy shadows the field; trimming writes back to both, e.g. " art " becomes
        // "art".
        String mFirstPageSearchWord = this.mFirstPageSearchWord;
        if(mFirstPageSearchWord != null){
            this.mFirstPageSearchWord = mFirstPageSearchWord = mFirstPageSearchWord.trim();
        }
        // Searches only when there is a word and no school is chosen; e.g. "art" with no selection
        // queries the server, while "art" with a chosen school falls through to the empty page.
        if(!TextUtils.isEmpty(mFirstPageSearchWord)
                && view.getLastSelectedSchool() == null) {
            return createPageLoadingRequestOfSearch(pageNo, mFirstPageSearchWord);
        }
        // just empty
        view.showPageContent(true, null);
        // The empty result is flagged tinyEmpty and finished with an empty list; null is returned
        // since no request is running.
        DefaultExtraPageMessage extra = new DefaultExtraPageMessage();
        extra.tinyEmpty = true;
        notifyPageLoadingEnd(pageNo, Collections.EMPTY_LIST, extra);
        return null;
    }

    /**
     * Success handler for one page: drops the result if the view is gone, passes items and
     * totalPages on code 0, and marks any other code as a server error carrying the server message
     * with no items.
     */
    protected Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>> defaultPageRequestSuccessConsumer(final int pageNo){
        return new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
            @Override
            public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> result) throws Exception {

                if(getView() == null){
                    return;
                }

                final PageViewProxy.ExtraPageMessage extra = new PageViewProxy.ExtraPageMessage();
                List<SelfViewHolderData> items;
                if(result.code == 0){
                    extra.totalPage = result.data.totalPages;
                    items = result.data.info;
                }else{
                    extra.serverError = true;
                    extra.detailMessage = result.message;
                    items = null;
                }

                notifyPageLoadingEnd(pageNo, items, extra);
            }
        };
    }

    /**
     * Failure handler: tells a missing network apart from a server fault by checking connectivity
     * when the error arrives, gives each its own message, and ends the page with no items.
     */
    protected Consumer<Throwable> defaultPageRequestFailConsumer(final int pageNo){
        return new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();

                if(getView() == null){
                    return;
                }

                final PageViewProxy.ExtraPageMessage extra = new PageViewProxy.ExtraPageMessage();
                if(!NetworkUtil.hasActiveNetwork()){
                    extra.networkError = true;
                    extra.detailMessage = "网络不给力";
                }else{
                    extra.serverError = true;
                    extra.detailMessage = "服务器忙, 请稍后再试";
                }

                notifyPageLoadingEnd(pageNo, null, extra);
            }
        };
    }

    protected Disposable createPageLoadingRequestOfSearch(int pageNo, @NonNull String word) {
        // Search answers in a single page, so any page but 0 ends at once with no items and no
        // request.
        if(pageNo != 0){
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        // Holder type given to every search row; the fragment's adapter reads it back from
        // SelfViewHolderData to create the row.
        final int DEFAULT_VIEW_HOLDER_TYPE = -2019;
        return ApiManager.getInstance().getApi()
                .getSearchSchools(word)
                .map(new Function<TrustedResponse<List<TrustedSchool>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<List<TrustedSchool>> response) throws Exception {
                        // The converter turns the flat list into one page; e.g. three schools give
                        // totalCount 3, three rows and totalPages 1, while a null list gives an
                        // empty page with totalCount 0.
                        return response.transform(new Converter<List<TrustedSchool>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(List<TrustedSchool> list) {
                                TrustedPage<SelfViewHolderData> trustedPage = new TrustedPage<>();
                                trustedPage.pageSize = Integer.MAX_VALUE;
                                trustedPage.pageNo = 0;
                                trustedPage.totalPages = 1;
                                trustedPage.totalCount = 0;
                                trustedPage.info = new ArrayList<>();
                                if(list != null){
                                    trustedPage.totalCount = list.size();
                                    for(TrustedSchool searchGoods : list){
                                        SelfViewHolderData holderData = new SelfViewHolderData(DEFAULT_VIEW_HOLDER_TYPE, searchGoods);
                                        // Each row carries a click listener that casts the
                                        // holder's fragment to SchoolEditorView and calls
                                        // appendSelectedSchool, so a tap fills the box and enables
                                        // save; a row without a school only logs.
                                        holderData.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener() {
                                            @Override
                                            public void onItemClick(@NonNull SelfViewHolderData data, RenderSelfViewHolder holder) {
                                                if(holder.fragment instanceof SchoolEditorView){
                                                    SchoolEditorView view = (SchoolEditorView) holder.fragment;
                                                    TrustedSchool selectedSchool = (TrustedSchool) data.getData();
                                                    if(selectedSchool != null) {
                                                        view.appendSelectedSchool(selectedSchool);
                                                    }else{
                                                        Timber.e("selectedSchool is null");
                                                    }
                                                }
                                            }
                                        });
                                        trustedPage.info.add(holderData);
                                    }
                                }
                                return trustedPage;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        defaultPageRequestSuccessConsumer(pageNo),
                        defaultPageRequestFailConsumer(pageNo));
    }

    /**
     * Sends only the school id; on code 0 it copies the id and name into the session user,
     * refreshes the session and closes the screen, while a nonzero code shows the server's code
     * and message.
     */
    public void requestServerUpdateSchool(final TrustedSchool itemSchool) {
        Disposable d = ApiManager.getInstance().getApi()
                .sessionUpdateSchool(itemSchool.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> response) throws Exception {
                        SchoolEditorView view = getView();
                        if(view == null){
                            return;
                        }
                        if(response.code != 0){
                            SimpleToastUtil.showServerError(response.code, response.message);
                            return;
                        }
                        // The user comes from SessionManager rather than from the view data and is
                        // changed in place before the session is refreshed.
                        TrustedUser user = SessionManager.getInstance().getSession().user;
                        if(user == null){
                            Timber.e("user is null");
                            return;
                        }
                        user.schoolId = itemSchool.id;
                        user.schoolName = itemSchool.name;
                        SessionManager.getInstance().refreshSessionLastModify(user, true);
                        view.requestFinishActivity();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        SchoolEditorView view = getView();
                        if(view == null){
                            return;
                        }
                        if(!NetworkUtil.hasActiveNetwork()){
                            SimpleToastUtil.showNetworkError();
                        }else{
                            SimpleToastUtil.showServerError();
                        }
                    }
                });

        // The subscription is handed to the base proxy through replaceDefaultRequestHolder rather
        // than returned.
        replaceDefaultRequestHolder(d);
    }

    /**
     * Snapshot of the screen compared by id: trySyncContentFast copies the word and the selection
     * from the view, and getCompareId folds both into the base id.
     */
    protected class ViewData extends SessionCompareViewData {

        public String searchWord;

        /**
         * Used only so that a new selection changes the compare id; the load path asks the view
         * for the selection directly.
         */
        private TrustedSchool lastSelectedSchool;

        @Override
        public long getCompareId() {
            // Example: base id 100, a word hashing to 7 and school id 42 give 149; a null word or
            // selection adds nothing.
            long id = super.getCompareId();
            if(searchWord != null){
                id += searchWord.hashCode();
            }
            if(lastSelectedSchool != null){
                id += lastSelectedSchool.id;
            }
            return id;
        }

        @Override
        public void trySyncContentFast() {
            super.trySyncContentFast();  // first
            // After the base sync, pulls the trimmed word and the current selection from the view;
            // with no view, the previous values stay.
            SchoolEditorView view = getView();
            if(view != null){
                searchWord = view.getSearchWord();
                if(searchWord != null){
                    searchWord = searchWord.trim();
                }
                lastSelectedSchool = view.getLastSelectedSchool();
            }
        }
    }

}
