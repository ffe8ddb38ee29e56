/*
 * Handles the Boolean result of the collection list dialog's selection. True reports
 * collectCountDelta and addedCount to selectSuccessListener, shows the success toast and dismisses
 * the dialog; false shows the network-error toast and leaves the dialog open.
 */
package app.collection.listener;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.collection.view.CollectionListDialogFragment;

import app.common.ToastUtil;
import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CollectionListDialogObserver implements Observer {
  public final CollectionListDialogFragment dialog;

  public CollectionListDialogObserver(CollectionListDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override public final void onChanged(Object b) {
    final CollectionListDialogFragment dialog = this.dialog;
    final boolean success = (Boolean) b;

    final int DEFAULT_VALUE = CollectionListDialogFragment.DEFAULT_VALUE;

    Intrinsics.checkNotNullParameter(dialog, "this$0");
    Intrinsics.checkNotNullExpressionValue(b, "it");
    if (success) {
      // The listener runs before dismiss and receives the two counts as the dialog holds them at
      // this moment.
      dialog.selectSuccessListener.invoke(dialog.collectCountDelta, dialog.addedCount);
      ToastUtil.showToast(ViewUtils.getString(R.string.text_collection_succeed));
      dialog.dismiss();
    } else {
      ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error));
    }
  }
}
