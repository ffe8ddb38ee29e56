/*
 * Maps an error-code string from the details screen to a message shown through showError: 13022
 * and 13026 mean the collection does not exist, 13025 that it is under audit, and 13027 that it is
 * hidden.
 */
package app.collection.listener;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;

import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CollectionErrorObserver implements Observer {
  public final CollectionDetailsActivity activity;

  public CollectionErrorObserver(CollectionDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChanged(Object o) {

    final CollectionDetailsActivity activity = this.activity;
    final String text = (String) o;

    Intrinsics.checkNotNullParameter(activity, "this$0");
    // Null has to be filtered out here, because a switch on a null String throws
    // NullPointerException.
    if (text != null) {
      final int res;
      switch (text) {
        case "13022":
        case "13026":
          res = R.string.text_collection_is_not_exist;
          break;
        case "13025":
          res = R.string.text_collection_is_auditing;
          break;
        case "13027":
          res = R.string.text_collection_is_hide;
          break;
        // Any other code leaves the screen untouched.
        default:
          return;
      }
      activity.showError(ViewUtils.getString(res));
    }
  }
}
