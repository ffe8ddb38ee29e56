/*
 * Stores the create-collection dialog's switch state on its view model as categoryId: 1 when
 * checked and 0 when not.
 */
package app.collection.listener;

import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment;
import com.milera.community.ui.collection.vm.CreateCollectionViewModel;
import com.milera.community.widgets.SwitchView;

import kotlin.jvm.internal.Intrinsics;

public final class CreateCollectionSwitchListener implements SwitchView.OnCheckedChangeListener {
  public final CreateCollectionDialogFragment dialog;

  public CreateCollectionSwitchListener(CreateCollectionDialogFragment dialog) {
    this.dialog = dialog;
  }

  /**
   * Each toggle overwrites the previous value, so only the state last set before categoryId is
   * read counts. The dialog is held as a BaseDialogFragment, so getViewModel() needs the cast to
   * CreateCollectionViewModel.
   */
  @Override public final void onCheckedChanged(SwitchView view, boolean isChecked) {
    final BaseDialogFragment dialog = this.dialog;
    final boolean isChecked1 = isChecked;
    final CreateCollectionDialogFragment.Companion companion = CreateCollectionDialogFragment.Companion;
    Intrinsics.checkNotNullParameter(dialog, "this$0");
    ((CreateCollectionViewModel) dialog.getViewModel()).categoryId = isChecked1 ? 1 : 0;
  }

}
