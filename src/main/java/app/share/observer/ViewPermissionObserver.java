/*
 * Applies a confirmed visibility choice once the server accepts it. On success it dismisses the
 * dialog, passes the dialog's checkedStatus to the optional clickActionListener, and logs a
 * view_permission_click tracking event with the range type and button type. An unsuccessful
 * response does nothing at all, not even a toast.
 */
package app.share.observer;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.milera.community.ui.share.view.SettingVisibleDialogFragment;
import com.milera.core.net.WrapResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ViewPermissionObserver
    implements Observer
{
    public final SettingVisibleDialogFragment dialog;

    public ViewPermissionObserver(SettingVisibleDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Object value)
    {
        SettingVisibleDialogFragment dialog = this.dialog;
        WrapResponse resp = (WrapResponse) value;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        if (resp.isSuccessful())
        {
            dialog.dismiss();
            // clickActionListener may be unset, in which case only the dismissal and tracking
            // happen.
            Function1<? super Integer, Unit> listener = dialog.clickActionListener;
            if (listener != null)
            {
                listener.invoke(dialog.checkedStatus);
            }
            HashMap<String, Object> pointH = new HashMap<>();
            // maps the selected visibility to its tracking value
            String rangeType = "public";
            // Statuses 1, 2 and 3 map to fans, personal and code; 0 and any value outside 0 to 3
            // keep public, so a status of 5 is tracked as public.
            switch (dialog.checkedStatus)
            {
                case 0:
                    break;
                case 1:
                    rangeType = "fans";
                    break;
                case 2:
                    rangeType = "personal";
                    break;
                case 3:
                    rangeType = "code";
                    break;
            }
            pointH.put("range_type", rangeType);
            pointH.put("button_type", "confirm");
            ViewUtils.trackEvent("view_permission_click", pointH);
        }
    }
}
