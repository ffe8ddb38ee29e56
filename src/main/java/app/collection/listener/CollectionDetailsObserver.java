/*
 * Turns a details WrapResponse into screen state. Whatever the outcome, it first hides the loader
 * and ends both the refresh and the load-more animation on the SmartRefreshLayout. A failed
 * response shows a toast or a full default view and posts the error code to the view model's title
 * LiveData, and a successful response without data shows the default view. Otherwise TopInfo's
 * status, open flag and member id decide between bindDetails and showError with a message.
 */
package app.collection.listener;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.mvvm.view.BaseActivity;
import com.milera.community.R;
import com.milera.community.ui.collection.bean.CollectionDetailsEntity;
import com.milera.community.ui.collection.bean.TopInfo;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;
import com.milera.community.ui.collection.vm.CollectionDetailsViewModel;
import com.milera.core.net.WrapResponse;

import app.common.ToastUtil;
import app.config.AppConfig;
import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CollectionDetailsObserver implements Observer {
  public final CollectionDetailsActivity activity;

  public CollectionDetailsObserver(CollectionDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChanged(Object it) {

    final CollectionDetailsActivity activity = this.activity;
    final WrapResponse wrapResponse = (WrapResponse) it;

    Intrinsics.checkNotNullParameter(activity, "this$0");

    activity.hideLoading();
    // Both lookups are null-checked, so a layout without mSrlCollectionDetails skips ending the
    // animations instead of crashing.
    SmartRefreshLayout refreshLayout = (SmartRefreshLayout) activity.findViewCached(R.id.mSrlCollectionDetails);
    if (refreshLayout != null) {
      refreshLayout.finishRefresh();
    }
    refreshLayout = (SmartRefreshLayout) activity.findViewCached(R.id.mSrlCollectionDetails);
    if (refreshLayout != null) {
      refreshLayout.finishLoadMore();
    }

    if (!wrapResponse.isSuccessful()) {
      // When content has already been loaded, the failure is only a toast over it; on a first load
      // there is nothing to keep, so the no-net view with its retry text replaces the screen. In
      // both cases the error code then goes to getTitleLiveData through postValue, which delivers
      // it to observers later on the main thread.
      if (((CollectionDetailsViewModel) activity.getViewModel()).loaded) {
        ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
      } else {
        activity.showDefaultView(
            com.milera.common.R.mipmap.common_no_net,
            ViewUtils.getString(R.string.common_text_no_net),
            ViewUtils.getString(R.string.common_text_error_view_retry));
      }
      ((CollectionDetailsViewModel) activity.getViewModel()).getTitleLiveData()
          .postValue(wrapResponse.getErrorCode());

    } else if (wrapResponse.getData() == null) {
      // A success with null data is handled like a network failure, always with the full default
      // view, even if content was loaded before.
      activity.showDefaultView(
          com.milera.common.R.mipmap.common_no_net,
          ViewUtils.getString(R.string.common_text_no_net),
          ViewUtils.getString(R.string.common_text_error_view_retry));
    } else {
      // Worked cases: status 0 always gets the not-exist message, and status 1 with open 1 binds
      // for everyone. Status 1 with open 0, and statuses 2 and 3, bind only when getMemberId()
      // equals AppConfig.buildType; otherwise they show the hidden, auditing or refused message
      // respectively.
      final TopInfo topInfo = ((CollectionDetailsEntity) wrapResponse.getData()).getTopInfo();
      final int res;

      // private, auditing or refused collections are only shown to their owner
      if (topInfo.getStatusId() == 0) {
        res = R.string.text_collection_is_not_exist;

      } else if (topInfo.getStatusId() == 1) {

        if (topInfo.getOpen() == 0) {
          if (topInfo.getMemberId() == AppConfig.buildType) {
            activity.bindDetails((CollectionDetailsEntity) wrapResponse.getData());
            return;
          }
          res = R.string.text_collection_is_hide;

        } else if (topInfo.getOpen() == 1) {
          activity.bindDetails((CollectionDetailsEntity) wrapResponse.getData());
          return;
        } else {
          // An open value other than 0 or 1 leaves the screen as it is, with loading already
          // hidden and neither content nor an error shown.
          return;
        }
      } else if (topInfo.getStatusId() == 2) {

        if (topInfo.getMemberId() == AppConfig.buildType) {
          activity.bindDetails((CollectionDetailsEntity) wrapResponse.getData());
          return;
        }
        res = R.string.text_collection_is_auditing;
      } else if (topInfo.getStatusId() == 3) {

        if (topInfo.getMemberId() == AppConfig.buildType) {
          activity.bindDetails((CollectionDetailsEntity) wrapResponse.getData());
          return;
        }
        res = R.string.text_collection_auditing_refuse;
      } else {
        // A status outside 0 to 3 ends the same way, with nothing shown.
        return;
      }
      // This is the shared exit for the four message cases; every binding case returns before it,
      // so res is always assigned here.
      activity.showError(ViewUtils.getString(res));
    }
  }
}
