package app.chat.action;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.im.imui.R;
import com.im.imui.ui.IMBaseChatActivity;
import com.renvozo.modularimframework.IMHelper;

import app.misc.util.AppUtils3;
import app.base.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the connecting tip. The observed Boolean itself is never read.
 */
public final class ConnectingStateObserver implements Observer<Boolean> {
    public final IMBaseChatActivity activity;

    public ConnectingStateObserver(IMBaseChatActivity iMBaseChatActivity) {
        this.activity = iMBaseChatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Boolean value) {
        IMBaseChatActivity activity = this.activity;
        Boolean it = (Boolean) value;
        int defaultValue = IMBaseChatActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Acts only when the IM link is down while the device still has network. In every other
        // case the tip is left as it is, not hidden.
        if (IMHelper.isConnected2() || !AppUtils3.isNetworkAvailable(activity)) {
            return;
        }
        ViewUtils.setVisibilitySafely(activity.networkTipsView, 0);
        TextView networkTipsView = activity.networkTipsView;
        if (networkTipsView != null) {
            networkTipsView.setText(AppUtils3.getString2(R.string.im_connecting));
        }
    }
}
