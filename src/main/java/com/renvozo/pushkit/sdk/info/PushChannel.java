/*
 * Maps each push channel to a fixed integer id and offers lookup by id plus helpers that classify
 * channels and token infos.
 */
package com.renvozo.pushkit.sdk.info;

/**
 * 推送渠道id
 */
public enum PushChannel {
    NONE(0), GE_TUI(1), XIAO_MI(2), APNS(3), FCM(4), MT_PUSH(5), HUA_WEI(6), MEI_ZU(7), OPPO(8), VIVO(9), HONOR(10);

    public final int channelId;

    PushChannel(int channelId) {
        this.channelId = channelId;
    }

    public int getPushChannelId() {
        return channelId;
    }

    /**
     * Linear search over all constants; an unknown id such as 42 returns NONE, never null.
     */
    public static PushChannel getPushChannel(int id) {
        for (PushChannel pushChannel : PushChannel.values()) {
            if (pushChannel.channelId == id) {
                return pushChannel;
            }
        }

        return NONE;
    }

    private static boolean isManufacturer(PushChannel pushChannel) {
        if (pushChannel == null) {
            return false;
        }
        int id = pushChannel.getPushChannelId();
        // Manufacturer channels are exactly XIAO_MI, HUA_WEI, MEI_ZU, OPPO, HONOR and VIVO; NONE,
        // GE_TUI, APNS, FCM and MT_PUSH are not.
        return id == XIAO_MI.getPushChannelId()
                || id == HUA_WEI.getPushChannelId()
                || id == MEI_ZU.getPushChannelId()
                || id == OPPO.getPushChannelId()
                || id == HONOR.getPushChannelId()
                || id == VIVO.getPushChannelId();
    }

    public static boolean isManufacturer(TokenInfo tokenInfo) {
        return tokenInfo != null && tokenInfo.pushChannel != null && isManufacturer(tokenInfo.pushChannel);
    }

    public static boolean isMeitu(TokenInfo tokenInfo) {
        return tokenInfo != null && tokenInfo.pushChannel != null && tokenInfo.pushChannel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId();
    }

    public static boolean isValid(int channelId) {
        int pushChannelId = APNS.getPushChannelId();
        // Accepts ids 1 through 10 except APNS (3): 0 gives false, 3 false, 4 true, 11 false. The
        // upper bound relies on HONOR having the largest id.
        return channelId > NONE.getPushChannelId() && channelId <= HONOR.getPushChannelId() && channelId != pushChannelId;
    }
}
