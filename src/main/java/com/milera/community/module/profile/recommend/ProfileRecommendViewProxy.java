/*
 * Loads one user's recommendation list page by page, with the API call on an io thread and the
 * result delivered on the main thread. A page-zero response builds new CurrentRequestParams from
 * the total count and a header row, stores them, and sends the header to the view. Later pages
 * reuse the stored params. Every outcome, including having no view, ends in notifyPageLoadingEnd
 * with the items and an extra message carrying empty text, page total or error flags. The stored
 * params go through the save and restore map so they survive with the page state.
 */
package com.milera.community.module.profile.recommend;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ProfileRecommendViewProxy extends BasePageViewProxy<ProfileRecommendView> {

  public ProfileRecommendViewProxy(ProfileRecommendView view) {
    super(view);
  }

  /**
   * Adds no state of its own; it only gives the fragment's content helper a concrete type to cast
   * to.
   */
  class ViewData extends SessionCompareViewData {

  }

  @Override
  protected ViewData onInitBackground() {
    LocalManagersInitHelper.touch();
    return new ViewData();
  }

  class CurrentRequestParams {
    /**
     * -1 means the total is unknown. It stays -1 when the first page fails, and then no header row
     * is built.
     */
    int objectCount = -1;
    List<SelfViewHolderData> headers;
  }

  private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";
  /**
   * Null until a page-zero response arrives; later pages and saved state both use this value.
   */
  private CurrentRequestParams mCurrentRequestParams;

  @Override
  protected void onSaveDataObject(@NonNull Map map) {
    super.onSaveDataObject(map);
    map.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);
  }

  @Override
  protected void onRestoreDataObject(@NonNull Map map) {
    super.onRestoreDataObject(map);
    mCurrentRequestParams = (CurrentRequestParams) map.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);
  }

  @Override
  protected Disposable createPageLoadingRequest(final int pageNo) {
    Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
    final ProfileRecommendView view = getView();
    // With no view, the load ends at once with no data and no message, and no request is made.
    if (view == null) {
      notifyPageLoadingEnd(pageNo, null, null);
      return null;
    }
    final int userId = view.getUserId();
    // Page zero always starts with fresh params; later pages take the ones stored by the last
    // page-zero response.
    final CurrentRequestParams requestParams = pageNo == 0 ? new CurrentRequestParams() : mCurrentRequestParams;
    return ApiManager.getInstance().getApi().getUserRecommendList(pageNo, userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
          @Override
          public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
            // The view is read again because it may be gone by the time the response arrives;
            // nothing is notified then.
            final ProfileRecommendView view = getView();
            if (view == null) return;
            if (pageNo == 0) {
              if (response.code == 0 && response.data != null) {
                requestParams.objectCount = response.data.totalCount;
              }
              requestParams.headers = new ArrayList<>();
              // A header is built for any known total but shown only when the total is positive.
              // With a total of 12, one row ending in "(12)" is shown. A total of 0 stores a row
              // ending in "(0)" but clears the header group. After a failure, the list stays empty
              // and the header group is cleared too.
              if (requestParams.objectCount >= 0) {
                requestParams.headers.add(new SelfViewHolderData(-2040,
                    "推荐创作" + " (" + requestParams.objectCount + ")"));
              }
              // Stored before the view is updated, so later pages and any save already see the new
              // params.
              mCurrentRequestParams = requestParams;
              if (requestParams.objectCount > 0) {
                view.showHeaderData(requestParams.headers);
              } else {
                view.showHeaderData(null);
              }
            }
            // Holds the text the page shows when it loads no items.
            DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
            extraPageMessage.emptyDataText = "还没有推荐创作";
            List<SelfViewHolderData> data = null;
            // Code zero is success, and the page total and items are passed on. Any other code
            // sends null data, with the server's message marked as a server error.
            if (response.code == 0) {
              if (response.data != null) {
                extraPageMessage.totalPage = response.data.totalPages;
                data = response.data.info;
              }
            } else {
              extraPageMessage.serverError = true;
              extraPageMessage.detailMessage = response.message;
            }
            notifyPageLoadingEnd(pageNo, data, extraPageMessage);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(@NonNull Throwable throwable) throws Exception {
            throwable.printStackTrace();
            PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
            // A thrown failure counts as a network error when no network is active, and as a
            // server error otherwise; both cases end with null data.
            if (!NetworkUtil.hasActiveNetwork()) {
              extraPageMessage.networkError = true;
              extraPageMessage.detailMessage = "网络不给力";
            } else {
              extraPageMessage.serverError = true;
              extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
            }
            notifyPageLoadingEnd(pageNo, null, extraPageMessage);
          }
        });
  }

}
