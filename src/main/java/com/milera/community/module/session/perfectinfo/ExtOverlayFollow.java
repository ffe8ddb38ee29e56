/*
 * Shows a dialog that slides in from the bottom with a paged, pull-to-refresh list of users to
 * follow, loaded through getGuessLikedUserList. Page state lives in four counters: the last page
 * that loaded, the page now in flight, the first page number and the total page count, with -1
 * meaning none or unknown. loadFirstPage and loadNextPage go through tryLoadPage, which screens
 * the page number and starts the request. Responses end in notifyPageLoadingEnd, which drops stale
 * pages, updates the counters and pushes status and data to the adapter. Loading stops whenever
 * the dialog is not shown, as isAbort reports.
 */
package com.milera.community.module.session.perfectinfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.app.compat.widget.ptr.PtrLayout;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class ExtOverlayFollow extends ExtOverlay implements AbortSignal {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.item_skip)
    View mItemSkip;
    @BindView(R.id.item_submit)
    View mItemSubmit;
    @BindView(R.id.ptr_layout)
    PtrLayout mPtrLayout;

    /**
     * Created in init and used for every status and content update, so init must run before any
     * load.
     */
    protected PageDataAdapter mPageDataAdapter;

    private final ViewDialog mViewDialog;
    /**
     * Holds the page request that tryLoadPage last started; each new load replaces it.
     */
    private final DisposableHolder mRequestHolder = new DisposableHolder();
    /**
     * Page number of the last successful load, -1 before any. loadNextPage asks for the one after
     * it, so with no success yet it asks for page 0.
     */
    protected int mLastLoadSuccessPageNo = -1;
    /**
     * Page currently being requested, or -1 when idle. It blocks duplicate loads and lets
     * notifyPageLoadingEnd ignore responses for any other page.
     */
    protected int mCurrentLoadingPageNo = -1;
    protected final int mFirstPageNo = 0;
    /**
     * Total page count, -1 while unknown. It comes from the server response or, failing that, from
     * the first empty successful page.
     */
    protected int mTotalPage = -1;
    private Fragment mFragment;

    /**
     * Builds the dialog, binds the views from its decor view, wires both buttons and then calls
     * init. The binding and mFragment must be set before init, because init uses the list views
     * and passes mFragment to the adapter.
     */
    public ExtOverlayFollow(Activity activity, ViewGroup parentView, Fragment fragment) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(R.layout.zcool_module_session_perfectinfo_ext_overlay_follow)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnShowListener(new ViewBackLayer.OnShowListener() {
                    @Override
                    public void onShow() {
                        // Showing and hiding the dialog call the addToParent and removeFromParent
                        // hooks, which do nothing in this class.
                        addToParent();
                    }
                })
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animated) {
                        removeFromParent();
                    }
                })
                .create();

        mFragment = fragment;
        ButterKnife.bind(this, mViewDialog.getDecorView());

        // Skip and submit both only hide the dialog. Once it is no longer shown, isAbort stops any
        // further paging.
        ViewUtil.onClick(mItemSkip, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });

        ViewUtil.onClick(mItemSubmit, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });

        init();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Sets up the vertical list, the adapter with its load-more hook and the optional
     * pull-to-refresh, then defers the first load to a later UI-thread turn. If the dialog is not
     * shown at that point, loadFirstPage returns without loading.
     */
    protected  void init(){
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mViewDialog.getActivity(), RecyclerView.VERTICAL, false));

        mPageDataAdapter = new DataAdapter(mFragment, mRecyclerView);
        mPageDataAdapter.setOnMoreLoadListener(new PageDataAdapter.OnMoreLoadListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        mRecyclerView.setAdapter(mPageDataAdapter);

        if(mPtrLayout != null) {
            mPtrLayout.setOnRefreshListener(new PtrLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadFirstPage();
                }
            });
        }

        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                loadFirstPage();
            }
        });
    }

    public void replaceDefaultRequest(Disposable request){
        mRequestHolder.set(request);
    }

    @Override
    public boolean isAbort(){
        // A hidden dialog counts as aborted, so no page is started and late responses are
        // discarded.
        if(!mViewDialog.isShown()){
            return true;
        }

        return false;
    }

    public void loadFirstPage(){
        if(isAbort()) {
            return;
        }

        tryLoadPage(mFirstPageNo);
    }

    public void loadNextPage(){
        if(isAbort()) {
            return;
        }

        // The next page follows the last successful one, not the last requested one, so a failed
        // page is asked for again. With nothing loaded yet, this is page 0.
        int preLoadPageNo = mLastLoadSuccessPageNo;
        int nextLoadPageNo = preLoadPageNo + 1;
        tryLoadPage(nextLoadPageNo);
    }

    /**
     * Rejects negative numbers, then rejects pages at or beyond a known total unless this is the
     * first page and alwaysAllowLoadFirstPage holds. With mTotalPage 3, page 3 is refused, and
     * page 2 loads as the last page since 2 + 1 >= 3.
     */
    protected void tryLoadPage(int pageNo) {
        if(pageNo < 0) {
            Timber.d("tryLoadPage with invalid page [%s/%s]", pageNo, mTotalPage);
            return;
        }

        if(!alwaysAllowLoadFirstPage() || pageNo != mFirstPageNo) {
            if(mTotalPage >= 0) {
                if(pageNo >= mTotalPage) { //当前要加载的页码不能超过总页数
                    Timber.d("tryLoadPage with no more page [%s/%s] mCurrentLoadingPageNo:%s", pageNo, mTotalPage, mCurrentLoadingPageNo);
                    return;
                }
            }
        }

        //当前正在加载相同的页，则直接忽略
        if(mCurrentLoadingPageNo == pageNo) {
            Timber.d("tryLoadPage ignored, equals with current loading page no:%s ", pageNo);
            return;
        }
        // Recording the page before the request starts lets notifyPageLoadingEnd drop results for
        // any other page, including a slower earlier request.
        mCurrentLoadingPageNo = pageNo;

        replaceDefaultRequest(null);

        boolean isFirstPage = pageNo == mFirstPageNo;
        boolean isLastPage = false;
        if(mTotalPage >= 0 && (pageNo + 1) >= mTotalPage) {
            isLastPage = true;
        }
        //显示加载中的状态
        showPageLoadingStatus(new PageDataAdapter.PageLoadingStatus.Builder()
                .setFirstPage(isFirstPage)
                .setLastPage(isLastPage)

                .setLoading(true)
                .setLoadSuccess(false)
                .setLoadFail(false)

                .build());

        //开始加载
        Disposable request = createPageLoadingRequest(pageNo);
        // createPageLoadingRequest returns null when the dialog is hidden, so the holder may be
        // left holding null.
        replaceDefaultRequest(request);
    }

    /**
     * Returns null without requesting when the dialog is hidden. Both callbacks check isAbort
     * again; if the dialog was hidden meanwhile, they reset mCurrentLoadingPageNo, but only while
     * it still names this page, so a later load of the same page is not refused as a duplicate.
     */
    protected Disposable createPageLoadingRequest(final int pageNo){
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        final AbortSignal abortSignal = this;
        if(abortSignal.isAbort()){
            return null;
        }

        Disposable request = ApiManager.getInstance().getApi().getGuessLikedUserList(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                               @Override
                               public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                                   if(abortSignal.isAbort()){
                                       if (mCurrentLoadingPageNo == pageNo) {
                                           mCurrentLoadingPageNo = -1;
                                       }
                                       return;
                                   }

                                   List<SelfViewHolderData> pageData = null;

                                   PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                   // Code 0 gives the server's page count and items. Any other
                                   // code leaves pageData null, which notifyPageLoadingEnd treats
                                   // as a failed load.
                                   if (response.code == 0) {
                                       extraPageMessage.totalPage = response.data.totalPages;
                                       pageData = response.data.info;
                                   } else {
                                       extraPageMessage.serverError = true;
                                       extraPageMessage.detailMessage = response.message;
                                   }

                                   notifyPageLoadingEnd(pageNo, pageData, extraPageMessage);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if(abortSignal.isAbort()){
                                    if (mCurrentLoadingPageNo == pageNo) {
                                        mCurrentLoadingPageNo = -1;
                                    }
                                    return;
                                }

                                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                // Transport errors are split into a network error when no network
                                // is active and a server error otherwise; pageData stays null
                                // either way.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    extraPageMessage.networkError = true;
                                    extraPageMessage.detailMessage ="网络不给力";
                                } else {
                                    extraPageMessage.serverError = true;
                                    extraPageMessage.detailMessage ="服务器忙, 请稍后再试";
                                }

                                notifyPageLoadingEnd(pageNo, null, extraPageMessage);
                            }
                        });
        return request;
    }

    /**
     * Only the response for the page in mCurrentLoadingPageNo is applied. It clears that marker
     * before the abort check, so a hidden dialog still leaves paging idle.
     */
    public void notifyPageLoadingEnd(int pageNo, Collection pageData, PageViewProxy.ExtraPageMessage extraPageMessage) {
        if (mCurrentLoadingPageNo != pageNo) {
            return;
        }

        mCurrentLoadingPageNo = -1; //清除正在加载的记录

        if (isAbort()) {
            return;
        }

        // A response without a usable non-negative total keeps the previous mTotalPage.
        if (extraPageMessage != null && extraPageMessage.totalPage >= 0) {
            mTotalPage = extraPageMessage.totalPage;
        }

        // Success means a non-null list, even an empty one; a code-0 response with no info list
        // counts as a failure.
        final boolean loadSuccess = pageData != null;
        if (loadSuccess) {
            mLastLoadSuccessPageNo = pageNo;
        }

        boolean isEmptyContent = pageData == null || pageData.isEmpty();
        //没有总页数且加载成功, 但是内容为空, 那么直接认为页码越界, 说明最近一页就是最后一页
        if (mTotalPage < 0 && loadSuccess && isEmptyContent) {
            // Example: with no total known, an empty page 2 sets mTotalPage to 2. Page 2 is then
            // shown as the last page (2 + 1 >= 2), and tryLoadPage refuses page 2 and beyond
            // unless it is the first page.
            mTotalPage = pageNo;
        }

        if (extraPageMessage == null) {
            extraPageMessage = new PageViewProxy.ExtraPageMessage();
        }

        // The message always leaves with this page number, the current total and the empty flag,
        // whatever the response had set.
        extraPageMessage.pageNo = pageNo;
        extraPageMessage.totalPage = mTotalPage;
        extraPageMessage.emptyContent = isEmptyContent;

        boolean isFirstPage = pageNo == mFirstPageNo;
        boolean isLastPage = false;
        if (mTotalPage >= 0 && (pageNo + 1) >= mTotalPage) {
            isLastPage = true;
        }

        showPageLoadingStatus(new PageDataAdapter.PageLoadingStatus.Builder()
                .setFirstPage(isFirstPage)
                .setLastPage(isLastPage)

                .setExtraMessage(extraPageMessage)

                .setLoading(false)
                .setLoadSuccess(loadSuccess)
                .setLoadFail(!loadSuccess)

                .build());

        // Data is shown only on success, and isFirstPage is passed so the adapter can tell the
        // first page from later ones.
        if (loadSuccess) {
            showPageContent(isFirstPage, pageData);
        }
    }

    /**
     * Disables the adapter's no-more-data display and reloads a page on request. Page 0 goes
     * through loadFirstPage. Any other page goes through loadNextPage, which asks for the page
     * after the last success rather than the pageNo passed in.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter{

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);

            setShowNoMoreData(false);
        }

        @Override
        public Fragment getHostFragment() {
            return mFragment;
        }

        @Override
        protected void reloadPageData(int pageNo) {
            if (pageNo == mFirstPageNo) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }

    /**
     * The adapter decides through these callbacks when to show or enable pull-to-refresh; each one
     * does nothing when the layout has no ptr_layout view.
     */
    protected void showPageLoadingStatus(PageDataAdapter.PageLoadingStatus pageLoadingStatus){
        mPageDataAdapter.showPageLoadingStatus(pageLoadingStatus, new PageDataAdapter.ExtraPageLoadingStatusCallback() {
            @Override
            public void showSwipeRefreshing() {
                if (mPtrLayout != null) {
                    mPtrLayout.setRefreshing(true);
                }
            }

            @Override
            public void hideSwipeRefreshing() {
                if (mPtrLayout != null) {
                    mPtrLayout.setRefreshing(false);
                }
            }

            @Override
            public void enableSwipeRefreshing() {
                if (mPtrLayout != null) {
                    mPtrLayout.setEnabled(true);
                }
            }

            @Override
            public void disableSwipeRefreshing() {
                if (mPtrLayout != null) {
                    mPtrLayout.setEnabled(false);
                }
            }
        });
    }

    protected void showPageContent(boolean isFirstPage, Collection pageData){
        mPageDataAdapter.showPageData(isFirstPage, pageData);
    }

    protected void addToParent() {

    }

    /**
     * Returning true lets the first page load even at or beyond a known total. For example, an
     * empty page 0 sets mTotalPage to 0, and a later refresh of page 0 would otherwise be refused
     * because 0 >= 0.
     */
    protected boolean alwaysAllowLoadFirstPage(){
        return true;
    }

    protected void removeFromParent(){

    }

}
