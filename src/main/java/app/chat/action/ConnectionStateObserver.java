/*
 * Maps each IM connection state onto the activity's network tips view. Connected hides it,
 * Disconnect or ConnectFailed shows it with a bad-network message, and any other state shows it
 * with a connecting message. Each change is logged before the view is touched, and a null state
 * changes nothing.
 */
package app.chat.action;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.im.imui.R;
import com.im.imui.ui.IMBaseChatActivity;
import com.renvozo.modularimframework.listener.AppIMStateListener;

import app.misc.util.AppUtils3;
import app.base.util.ViewUtils;
import app.pug.config.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionStateObserver implements Observer {
    public final IMBaseChatActivity activity;

    public ConnectionStateObserver(IMBaseChatActivity iMBaseChatActivity) {
        this.activity = iMBaseChatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        IMBaseChatActivity activity = this.activity;
        AppIMStateListener.ConnectionStateEnum connectionStateEnum = (AppIMStateListener.ConnectionStateEnum) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Logger2.info("IMModular", Intrinsics.stringPlus("Connect State=", connectionStateEnum));
        // Branch index of the state; -1 when there is no state
        int branch;
        if (connectionStateEnum == null) {
            branch = -1;
        } else {
            switch (connectionStateEnum) {
                case Connected: branch = 1; break;
                case Disconnect: branch = 2; break;
                case ConnectFailed: branch = 3; break;
                // Any constant not listed above lands here and is shown as connecting.
                default: branch = 4; break; // Connecting
            }
        }
        // Branch -1 matches none of the cases below, so a null state leaves the tips view
        // untouched.
        if (branch == 1) {
            // Visibility 8 is GONE, so the tips view also gives up its layout space.
            ViewUtils.setVisibilitySafely(activity.getNetworkTipsView(), 8);
        } else if (branch == 2 || branch == 3) {
            // Disconnect and ConnectFailed share one message; visibility 0 is VISIBLE, and the
            // text is set only if the view exists.
            ViewUtils.setVisibilitySafely(activity.getNetworkTipsView(), 0);
            TextView networkTipsView = activity.getNetworkTipsView();
            if (networkTipsView != null) {
                networkTipsView.setText(AppUtils3.getString2(R.string.im_bad_network));
            }
        } else if (branch == 4) {
            ViewUtils.setVisibilitySafely(activity.getNetworkTipsView(), 0);
            TextView networkTipsView2 = activity.getNetworkTipsView();
            if (networkTipsView2 != null) {
                networkTipsView2.setText(AppUtils3.getString2(R.string.im_connecting));
            }
        }
    }
}
