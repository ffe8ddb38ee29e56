/*
 * Turns the block-state response for a report dialog into the dialog's isBlocked flag and the
 * label on its block view, which offers to cancel the block or to block.
 */
package app.community.dialog.callback;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.dialog.view.ImReportDialogFragment;
import com.milera.core.net.WrapResponse;

import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ImBlockStateObserver implements Observer {

    public final /* synthetic */ ImReportDialogFragment dialog;

    public ImBlockStateObserver(ImReportDialogFragment imReportDialogFragment) {
        this.dialog = imReportDialogFragment;
    }

    @Override
    public final void onChanged(Object response) {
        ImReportDialogFragment imReportDialogFragment = this.dialog;
        WrapResponse wrapResponse = (WrapResponse) response;
        Intrinsics.checkNotNullParameter(imReportDialogFragment, "this$0");
        boolean isBlocked = false;
        if (wrapResponse.isSuccessful()) {
            Object data = wrapResponse.getData();
            // Only a successful response whose data is Boolean.TRUE counts as blocked. A failure,
            // null data or data of another type all give false, so the view then offers blocking.
            if (Intrinsics.areEqual(data instanceof Boolean ? (Boolean) data : null, Boolean.TRUE)) {
                isBlocked = true;
            }
        }
        // The flag is stored even when blockView is null, so it stays current while the view is
        // absent.
        imReportDialogFragment.isBlocked = isBlocked;
        TextView textView = imReportDialogFragment.blockView;
        if (isBlocked) {
            if (textView == null) {
                return;
            }
            textView.setText(ViewUtils.getString(R.string.text_cancel_block));
            return;
        }
        if (textView == null) {
            return;
        }
        textView.setText(ViewUtils.getString(R.string.text_block));
    }
}
