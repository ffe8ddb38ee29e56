/*
 * Reacts to the Boolean result of deleting a collection from the details screen. True shows the
 * success toast, closes the activity and posts DeleteCollectionEvent(true) to the default
 * EventBus; false only shows the network-error toast and keeps the screen open.
 */
package app.collection.listener;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.collection.bean.DeleteCollectionEvent;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;

import app.common.ToastUtil;
import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CollectionDeleteObserver implements Observer {
  public final CollectionDetailsActivity activity;

  public CollectionDeleteObserver(CollectionDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChanged(Object b) {
    final CollectionDetailsActivity activity = this.activity;
    final boolean success = (Boolean) b;

    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullExpressionValue(b, "it");
    if (success) {
      ToastUtil.showToast(ViewUtils.getString(R.string.text_delete_success));
      activity.finish();
      // finish() only asks the activity to close, so this post still runs, and any EventBus
      // subscriber of DeleteCollectionEvent learns of the deletion.
      org.greenrobot.eventbus.EventBus.getDefault().post(new DeleteCollectionEvent(true));

    } else {
      ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error));
    }
  }
}
