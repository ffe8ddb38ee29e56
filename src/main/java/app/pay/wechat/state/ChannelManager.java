package app.pay.wechat.state;

import app.pay.PayCallback;

/**
 * Process-wide slots of the cashier: the sales channel the wallet is asked for ("mtpay" for the
 * in-app cashier), the distribution channel id sent with every wallet request, the pay callback
 * the next wallet request finishes, the listener of the running pay flow, and the request or
 * state a wallet setup clears.
 */
public final class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();

    public volatile String channel;
    public volatile String channelId;
    public volatile PayCallback payCallback;
    public volatile PayCallback requestListener;
    public volatile Object pendingRequest;
    public volatile Object state;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }
}
