/*
 * Closes the create-collection dialog once the view model delivers the new collection's TopInfo,
 * and hands that TopInfo to createSuccessActionListener.
 */
package app.collection.listener;

import androidx.lifecycle.Observer;

import com.milera.community.ui.collection.bean.TopInfo;
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CreateCollectionResultObserver implements Observer {

  public final CreateCollectionDialogFragment dialog;

  public CreateCollectionResultObserver(CreateCollectionDialogFragment dialog){
    this.dialog = dialog;
  }

  @Override
  public final void onChanged(Object it) {
    final CreateCollectionDialogFragment dialog = this.dialog;
    final TopInfo topInfo = (TopInfo) it;

    final CreateCollectionDialogFragment.Companion companion = CreateCollectionDialogFragment.Companion;
    
    Intrinsics.checkNotNullParameter(dialog, "this$0");

    // A null value is ignored and the dialog stays open; otherwise the dialog is dismissed before
    // the listener is called.
    if (topInfo != null) {
      dialog.dismiss();
      dialog.createSuccessActionListener.invoke(topInfo);
    }
  }

}
