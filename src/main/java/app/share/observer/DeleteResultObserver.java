/*
 * Handles the result of a delete request made from the share dialog. A successful response with
 * data finishes the hosting activity, posts the deletion over EventBus and dismisses the dialog.
 * Every path ends in exactly one toast, taking its text from a string resource on success or from
 * the response message on failure.
 */
package app.share.observer;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import app.common.ToastUtil;

import com.milera.community.R;
import com.milera.community.ui.share.bean.ShareActionResultEntity;
import com.milera.community.ui.share.bean.ShareActionResultEvent;
import com.milera.community.ui.share.view.ShareDialogFragment;
import com.milera.core.net.WrapResponse;

import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;

public final class DeleteResultObserver
    implements Observer
{
    public final ShareDialogFragment dialog;
    public DeleteResultObserver(ShareDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Object value)
    {
        ShareDialogFragment dialog = this.dialog;
        WrapResponse wrapResp = (WrapResponse) value;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        String msg;
        if (wrapResp.isSuccessful())
        {
            int msgRes;
            // A successful response with no data is reported as a network error, and nothing is
            // finished, posted or dismissed.
            if (wrapResp.getData() != null)
            {
                dialog.requireActivity().finish();
                // The event carries the id of the returned ShareActionResultEntity, so subscribers
                // can tell which item was deleted.
                EventBus.getDefault()
                        .post(new ShareActionResultEvent(((ShareActionResultEntity) wrapResp.getData()).getId(), 1, 0, 4, null));
                dialog.dismiss();
                msgRes = R.string.text_delete_success;
            }
            else
            {
                msgRes = R.string.text_net_error;
            }
            msg = ViewUtils.getString(msgRes);
        }
        else
        {
            msg = wrapResp.getMsg();
        }
        ToastUtil.showToast(msg);
    }
}
