package lib.components.wallet.core.util;

import app.pay.wechat.state.ChannelManager;
import app.pay.wechat.state.PaymentState;

/**
 * Wallet state kept across one payment. restorePurchases (MTOwnSubLogic) starts over from it.
 */
public final class WalletUtils {

    private WalletUtils() {
    }

    /** Forgets the payment in progress: no pending channel request, no pay state. */
    public static void reset() {
        ChannelManager manager = ChannelManager.getInstance();
        manager.pendingRequest = null;
        manager.state = null;
        PaymentState.state = -1;
    }
}
