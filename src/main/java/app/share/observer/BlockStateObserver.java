/*
 * Turns a block-state response into the share dialog's block toggle. The dialog, icon entity and
 * adapter position are fixed at construction. Each emitted response sets the dialog's shared
 * loaded flag, retitles that one icon and redraws only its row.
 */
package app.share.observer;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.share.bean.ShareIconEntity;
import com.milera.community.ui.share.view.ShareDialogFragment;
import com.milera.core.net.WrapResponse;

import kotlin.jvm.internal.Intrinsics;

public final class BlockStateObserver
  implements Observer
{
  public final ShareDialogFragment dialog;
  public final ShareIconEntity entity;
  public final int position;

  public BlockStateObserver(ShareDialogFragment dialog, ShareIconEntity entity, int position)
  {
    this.dialog = dialog;
    this.entity = entity;
    this.position = position;
  }

  @Override
  public final void onChanged(Object value)
  {
    boolean isLoaded;
    ShareDialogFragment dialog = this.dialog;
    ShareIconEntity iconEntity = this.entity;
    int position = this.position;
    WrapResponse wrapResp = (WrapResponse) value;
    Intrinsics.checkNotNullParameter(dialog, "this$0");
    Intrinsics.checkNotNullParameter(iconEntity, "$entity");
    Object data = wrapResp.isSuccessful() ? wrapResp.getData() : null;
    // The flag is true only for a successful response whose data is the Boolean TRUE; a failure,
    // null data or a non-Boolean payload all yield false.
    if (wrapResp.isSuccessful() && Intrinsics.areEqual(data instanceof Boolean ? (Boolean) data : null, Boolean.TRUE))
    {
      isLoaded = true;
    }
    else
    {
      isLoaded = false;
    }
    dialog.loaded = isLoaded;
    // The title follows the flag just written: when the flag is true the icon offers cancel-block,
    // and when it is false it offers block.
    iconEntity
        .setTitle(ViewUtils.getString(dialog.loaded ? R.string.text_cancel_block : R.string.text_block));
    dialog.adapter.notifyItemChanged(position);
  }
}
