/*
 * Loads one user's profile and turns it into a single page of list entries, one per profile
 * section that has content. The request reads the user id from the view on the calling thread. It
 * then runs the API call blocking on the io scheduler and maps the response into page form. The
 * result reaches the main thread, where success or failure is reported through
 * notifyPageLoadingEnd. Background init touches LocalManagersInitHelper before creating the view
 * data.
 */
package com.milera.community.module.profile.detail;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class ProfileDetailViewProxy extends BasePageViewProxy<ProfileDetailView> {

  public ProfileDetailViewProxy(ProfileDetailView pageView) {
    super(pageView);
  }

  /**
   * Empty subclass; the session-based comparison comes entirely from SessionCompareViewData.
   */
  class ViewData extends SessionCompareViewData {
  }

  @Override
  protected ViewData onInitBackground() {
    LocalManagersInitHelper.touch();
    return new ViewData();
  }

  @Override
  protected Disposable createPageLoadingRequest(final int pageNo) {
    Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
    ProfileDetailView view = getView();
    // With no view attached, loading ends at once with no list and no message, and no request is
    // made.
    if (view == null) {
      notifyPageLoadingEnd(pageNo, null, null);
      return null;
    }
    // Captured before subscribing so the io thread never touches the view.
    final int userId = view.getUserId();
    return Single.fromCallable(new Callable<TrustedResponse<TrustedUser>>() {
      @Override
      public TrustedResponse<TrustedUser> call() throws Exception {
        // blockingGet is safe to call here because subscribeOn moves this callable onto the io
        // scheduler.
        return ApiManager.getInstance().getApi().getUserOtherMoreProfile(userId).blockingGet();
      }
    })
    .map(new Function<TrustedResponse<TrustedUser>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
      @Override
      public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedUser> data) throws Exception {
        TrustedResponse<TrustedPage<SelfViewHolderData>> response = new TrustedResponse<>();
        // Code and message are always copied; data is filled only when the code is 0 and a user is
        // present.
        response.code = data.code;
        response.message = data.message;
        response.data = null;
        if (data.code == 0 && data.data != null) {
          TrustedUser user = data.data;
          response.data = new TrustedPage<>();
          // Every pageNo sends the same request and gets back this single page.
          response.data.totalPages = 1;
          response.data.totalCount = 10;
          response.data.pageNo = 0;
          response.data.pageSize = 10;
          response.data.info = new ArrayList<>();
          // The head entry is always first; e.g. a user with links and tags but no devices yields
          // three entries: head, links, tags.
          SelfViewHolderData holderDataHead = new SelfViewHolderData(-2059, user);
          response.data.info.add(holderDataHead);
          if (user.linkMap != null && !user.linkMap.isEmpty()) {
            SelfViewHolderData holderDataLinks = new SelfViewHolderData(-2061, user);
            response.data.info.add(holderDataLinks);
          }
          if (user.devices != null && !user.devices.isEmpty()) {
            SelfViewHolderData holderDataDevices = new SelfViewHolderData(-2114, user);
            response.data.info.add(holderDataDevices);
          }
          if (user.tags != null && !user.tags.isEmpty()) {
            SelfViewHolderData holderDataTags = new SelfViewHolderData(-2062, user);
            response.data.info.add(holderDataTags);
          }
        }
        // A code-0 reply without data becomes Integer.MIN_VALUE with no message, so the consumer
        // reports a server error instead of dereferencing a null page.
        if (response.code == 0 && response.data == null) {
          Timber.e("data is null of code 0");
          response.code = Integer.MIN_VALUE;
          response.message = null;
        }
        return response;
      }
    })
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
      @Override
      public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> data) throws Exception {
        // A result that arrives after the view is gone is dropped.
        if (getView() == null) {
          return;
        }
        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
        List<SelfViewHolderData> list = null;
        // Code 0 is guaranteed to carry data by the mapping step above.
        if (data.code == 0) {
          extraPageMessage.totalPage = data.data.totalPages;
          list = data.data.info;
        } else {
          extraPageMessage.serverError = true;
          extraPageMessage.detailMessage = data.message;
        }
        notifyPageLoadingEnd(pageNo, list, extraPageMessage);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(@NonNull Throwable throwable) throws Exception {
        throwable.printStackTrace();
        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
        // Network state is checked when the failure arrives, which decides whether a network error
        // or a server error is reported.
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
