/*
 * Gson-mapped token reply with an error code and message, an access token, two ids and a lifetime;
 * getters exist only for the error code, the lifetime and unionId. It has value semantics: equals,
 * hashCode and toString all cover the same six fields, so two parsed replies with equal content
 * compare equal and hash alike.
 */
package app.account.api;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class WechatAccessToken {

    @SerializedName("errcode")
    private int errCode;

    @SerializedName("errmsg")
    private String errMsg;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("openid")
    private String openId;

    @SerializedName("unionid")
    private String unionId;

    @SerializedName("expires_in")
    private long expiresIn;

    public final int getErrCode() {
        return this.errCode;
    }

    public final long getExpiresIn() {
        return this.expiresIn;
    }

    public final String getUnionId() {
        return this.unionId;
    }

    /**
     * Fields are compared in order, and the method returns false at the first mismatch; areEqual
     * treats two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WechatAccessToken)) {
            return false;
        }
        WechatAccessToken token = (WechatAccessToken) other;
        if (errCode != token.errCode) {
            return false;
        }
        if (!Intrinsics.areEqual(errMsg, token.errMsg)) {
            return false;
        }
        if (!Intrinsics.areEqual(accessToken, token.accessToken)) {
            return false;
        }
        if (!Intrinsics.areEqual(openId, token.openId)) {
            return false;
        }
        if (!Intrinsics.areEqual(unionId, token.unionId)) {
            return false;
        }
        return expiresIn == token.expiresIn;
    }

    @Override
    public int hashCode() {
        // Each step adds one field's hash and multiplies by 31, with null counting as 0. For
        // errCode 1 and every other field null or zero: 1*31=31, then 961, 29791, 923521 and
        // 28629151; adding Long.hashCode(0)=0 gives 28629151.
        int result = Integer.hashCode(errCode) * 31;
        result = (result + (errMsg == null ? 0 : errMsg.hashCode())) * 31;
        result = (result + (accessToken == null ? 0 : accessToken.hashCode())) * 31;
        result = (result + (openId == null ? 0 : openId.hashCode())) * 31;
        result = (result + (unionId != null ? unionId.hashCode() : 0)) * 31;
        return Long.hashCode(expiresIn) + result;
    }

    @Override
    public String toString() {
        return "WechatAccessToken(errCode=" + errCode + ", errMsg=" + errMsg
                + ", accessToken=" + accessToken + ", openId=" + openId
                + ", unionId=" + unionId + ", expiresIn=" + expiresIn + ')';
    }
}
