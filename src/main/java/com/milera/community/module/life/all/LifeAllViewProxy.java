/*
 * Loads pages of life items for a LifeAllView off the main thread and reports each outcome through
 * notifyPageLoadingEnd. A response with code 0 yields the items and total page count. Any other
 * code, or a thrown error, produces an ExtraPageMessage flagged as a server or network error, and
 * the items stay null.
 */
package com.milera.community.module.life.all;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class LifeAllViewProxy extends BasePageViewProxy<LifeAllView> {
  public LifeAllViewProxy(LifeAllView view) {
    super(view);
  }

  @Override
  protected ViewData onInitBackground() {
    // Background init touches the local managers before the page starts and returns a fresh, empty
    // ViewData.
    LocalManagersInitHelper.touch();
    return new ViewData();
  }

  @Override
  protected Disposable createPageLoadingRequest(int pageNo) {
    Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
    LifeAllView view = getView();
    // With no attached view there is nothing to load, so the page ends at once with no items or
    // message and no request is returned.
    if (view == null) {
      notifyPageLoadingEnd(pageNo, null, null);
      return null;
    }
    // The request runs on the io scheduler and both callbacks run on the main thread, where the
    // view is read again because it may have detached in the meantime.
    return ApiManager.getInstance().getApi().getAllLifeList(pageNo)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
              @Override
              public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> trustedPageTrustedResponse) throws Exception {
                LifeAllView view = getView();
                if (view == null) {
                  return;
                }
                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                List<SelfViewHolderData> items = null;
                // Only code 0 counts as success: code 0 with totalPages 5 sets totalPage to 5,
                // while any other code keeps items null and passes the server message on.
                if (trustedPageTrustedResponse.code == 0) {
                  extraPageMessage.totalPage = trustedPageTrustedResponse.data.totalPages;
                  items = trustedPageTrustedResponse.data.info;
                } else {
                  extraPageMessage.serverError = true;
                  extraPageMessage.detailMessage = trustedPageTrustedResponse.message;
                }
                notifyPageLoadingEnd(pageNo, items, extraPageMessage);
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                // A failure without an active network is reported as a network error and any other
                // failure as a server error, each with a fixed detail message.
                if (!NetworkUtil.hasActiveNetwork()) {
                  extraPageMessage.networkError = true;
                  extraPageMessage.detailMessage = "网络不给力";
                } else {
                  extraPageMessage.serverError = true;
                  extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
                }
                notifyPageLoadingEnd(pageNo, null, extraPageMessage);
              }
            }
        );
  }

  /**
   * Empty subclass serving as this page's view data type; the fragment's Content casts its view
   * data to it.
   */
  class ViewData extends SessionCompareViewData {
  }
}
