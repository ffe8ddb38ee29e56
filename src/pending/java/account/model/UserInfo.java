package account.model;

import c.l.c.z.SerializedName;

import d.l.b.Intrinsics;

/**
 * Each field is bound to the key in its annotation, not to its Java name. String fields start as
 * empty strings and every string setter goes through Intrinsics.f first, so only the setters shown
 * here are covered by that step.
 */
public final class UserInfo {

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
     * Key "register" fills registered, which is false until set.
     */
    @SerializedName("register")
    private boolean registered;

    /**
     * Starts at 0 until a value is read or set.
     */
    @SerializedName("statusId")
    private int statusId;

    @SerializedName("username")
    private String username = "";

    @SerializedName("avatar")
    private String avatar = "";

    /**
     * The key "zcoolUid" and the field name differ. Renaming the field keeps the key; only editing
     * the annotation changes what is read and written.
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
        Intrinsics.f(appToken, "<set-?>");
        this.appToken = appToken;
    }

    public final void setAvatar(String avatar) {
        Intrinsics.f(avatar, "<set-?>");
        this.avatar = avatar;
    }

    public final void setCountryCode(String countryCode) {
        Intrinsics.f(countryCode, "<set-?>");
        this.countryCode = countryCode;
    }

    public final void setLoginMethod(String loginMethod) {
        Intrinsics.f(loginMethod, "<set-?>");
        this.loginMethod = loginMethod;
    }

    public final void setLoginPlatform(String loginPlatform) {
        Intrinsics.f(loginPlatform, "<set-?>");
        this.loginPlatform = loginPlatform;
    }

    public final void setMeituAccessToken(String meituAccessToken) {
        Intrinsics.f(meituAccessToken, "<set-?>");
        this.meituAccessToken = meituAccessToken;
    }

    public final void setMeituUid(String meituUid) {
        Intrinsics.f(meituUid, "<set-?>");
        this.meituUid = meituUid;
    }

    public final void setMeituWebviewToken(String meituWebviewToken) {
        Intrinsics.f(meituWebviewToken, "<set-?>");
        this.meituWebviewToken = meituWebviewToken;
    }

    public final void setPhone(String phone) {
        Intrinsics.f(phone, "<set-?>");
        this.phone = phone;
    }

    public final void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public final void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public final void setUsername(String username) {
        Intrinsics.f(username, "<set-?>");
        this.username = username;
    }

    public final void setCommunityUid(String communityUid) {
        Intrinsics.f(communityUid, "<set-?>");
        this.communityUid = communityUid;
    }
}
