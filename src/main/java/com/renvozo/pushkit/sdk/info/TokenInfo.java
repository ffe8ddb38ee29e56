/*
 * Immutable pair of push channel and device token with value equality and a helper that detects
 * when a newly received token should replace the old one.
 */
package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

/**
 * 推送渠道和设备token信息
 */
public class TokenInfo {
    public final PushChannel pushChannel;
    public final String deviceToken;

    public TokenInfo(PushChannel pushChannel, String deviceToken) {
        this.pushChannel = pushChannel;
        this.deviceToken = deviceToken;
    }

    /**
     * Returns false when the new info is unusable: null, a channel that fails PushChannel.isValid,
     * or an empty token. Otherwise it returns true when the old info is null or its token differs.
     * Channels are not compared, so the same token on another channel gives false.
     */
    public static boolean isDiff(TokenInfo oldTokenInfo, TokenInfo newTokenInfo) {
        boolean isNewValid = newTokenInfo != null
                && newTokenInfo.pushChannel != null
                && PushChannel.isValid(newTokenInfo.pushChannel.getPushChannelId())
                && !TextUtils.isEmpty(newTokenInfo.deviceToken);
        if (!isNewValid) {
            return false;
        }
        return oldTokenInfo == null || !newTokenInfo.deviceToken.equals(oldTokenInfo.deviceToken); //老的token为空或者有变化
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TokenInfo tokenInfo = (TokenInfo) o;

        // Enum constants are singletons, so identity comparison is enough here.
        if (pushChannel != tokenInfo.pushChannel) return false;
        return deviceToken != null ? deviceToken.equals(tokenInfo.deviceToken) : tokenInfo.deviceToken == null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals uses, so equal objects always get equal hashes.
        int result = pushChannel != null ? pushChannel.hashCode() : 0;
        result = 31 * result + (deviceToken != null ? deviceToken.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TokenInfo{" +
                "pushChannel=" + pushChannel +
                ", deviceToken='" + deviceToken + '\'' +
                '}';
    }
}
