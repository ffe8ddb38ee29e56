/*
 * Mutable account profile filled from JSON by Gson, whose SerializedName annotations map each JSON
 * property onto a field. Every String field starts as an empty string, so a key missing from the
 * JSON leaves "" rather than null, while registered and statusId start at false and 0. String
 * setters reject null through the Kotlin runtime check, so values written after parsing stay
 * non-null.
 */
package account.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfo {

    /**
     * The token fields default to "" so callers can test for emptiness rather than null after
     * parsing.
     */
    @SerializedName("appToken")
    private String appToken = "";

    @SerializedName("meituAccessToken")
    private String meituAccessToken = "";

    @SerializedName("meituWebviewToken")
    private String meituWebviewToken = "";

    @SerializedName("meituUid")
    private String meituUid = "";

    @SerializedName("loginMethod")
    private String loginMethod = "";

    @SerializedName("loginPlatform")
    private String loginPlatform = "";

    /**
     * The JSON key register maps onto the boolean registered, which is read through isRegistered.
     */
    @SerializedName("register")
    private boolean registered;

    /**
     * statusId stays 0 when the JSON omits it, so a 0 cannot be told apart from an absent status.
     */
    @SerializedName("statusId")
    private int statusId;

    @SerializedName("username")
    private String username = "";

    @SerializedName("avatar")
    private String avatar = "";

    /**
     * Parsing depends only on the annotation value, so the Java field can be renamed while the key
     * must keep matching what the JSON carries.
     */
    @SerializedName("zcoolUid")
    private String communityUid = "";

    @SerializedName("phone")
    private String phone = "";

    @SerializedName("countryCode")
    private String countryCode = "";

    public final String getAppToken() {
        return appToken;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final String getLoginPlatform() {
        return loginPlatform;
    }

    public final String getMeituAccessToken() {
        return meituAccessToken;
    }

    public final String getMeituUid() {
        return meituUid;
    }

    public final String getMeituWebviewToken() {
        return meituWebviewToken;
    }

    public final String getPhone() {
        return phone;
    }

    public final boolean isRegistered() {
        return registered;
    }

    public final int getStatusId() {
        return statusId;
    }

    public final String getUsername() {
        return username;
    }

    public final String getCommunityUid() {
        return communityUid;
    }

    public final void setAppToken(String appToken) {
        // The "<set-?>" label is the parameter name the Kotlin null check reports when a caller
        // passes null; each String setter fails this way instead of storing null.
        Intrinsics.checkNotNullParameter(appToken, "<set-?>");
        this.appToken = appToken;
    }

    public final void setAvatar(String avatar) {
        Intrinsics.checkNotNullParameter(avatar, "<set-?>");
        this.avatar = avatar;
    }

    public final void setCountryCode(String countryCode) {
        Intrinsics.checkNotNullParameter(countryCode, "<set-?>");
        this.countryCode = countryCode;
    }

    public final void setLoginMethod(String loginMethod) {
        Intrinsics.checkNotNullParameter(loginMethod, "<set-?>");
        this.loginMethod = loginMethod;
    }

    public final void setLoginPlatform(String loginPlatform) {
        Intrinsics.checkNotNullParameter(loginPlatform, "<set-?>");
        this.loginPlatform = loginPlatform;
    }

    public final void setMeituAccessToken(String meituAccessToken) {
        Intrinsics.checkNotNullParameter(meituAccessToken, "<set-?>");
        this.meituAccessToken = meituAccessToken;
    }

    public final void setMeituUid(String meituUid) {
        Intrinsics.checkNotNullParameter(meituUid, "<set-?>");
        this.meituUid = meituUid;
    }

    public final void setMeituWebviewToken(String meituWebviewToken) {
        Intrinsics.checkNotNullParameter(meituWebviewToken, "<set-?>");
        this.meituWebviewToken = meituWebviewToken;
    }

    public final void setPhone(String phone) {
        Intrinsics.checkNotNullParameter(phone, "<set-?>");
        this.phone = phone;
    }

    /**
     * Primitive setters need no null check, and statusId accepts any int with no range kept here.
     */
    public final void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public final void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public final void setUsername(String username) {
        Intrinsics.checkNotNullParameter(username, "<set-?>");
        this.username = username;
    }

    public final void setCommunityUid(String communityUid) {
        Intrinsics.checkNotNullParameter(communityUid, "<set-?>");
        this.communityUid = communityUid;
    }
}
