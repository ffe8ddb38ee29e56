/*
 * Serializable snapshot of a user's display identity, copied once from an IIMUserBean when
 * constructed. Fields can then be changed through the setters. convertToJson writes it to JSON
 * through the shared Gson instance, using the snake_case keys given by @SerializedName where
 * present.
 */
package com.renvozo.modularimframework.messagebody;

import com.google.gson.annotations.SerializedName;

import com.renvozo.modularimframework.bean.PendantBean;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;
import com.renvozo.mtxx.core.gson.GsonHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class MsgUserInfoPayload implements Serializable {public static final Companion Companion;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /**
     * Copies each value at construction, so later changes to the user object are not reflected
     * here. String.valueOf turns a null screen name or avatar URL into the text "null" rather than
     * null. pendants keeps whatever list reference the user returns, with no copy made here.
     */
    public MsgUserInfoPayload(IIMUserBean user) {
        Intrinsics.checkNotNullParameter(user, "user");
        // These empty defaults are overwritten a few lines below.
        this.screenName = "";
        this.avatarUrl = "";
        this.uid = user.getUid();
        this.screenName = String.valueOf(user.getScreen_name());
        this.avatarUrl = String.valueOf(user.getAvatar_url());
        this.identityType = user.getIdentity_type();
        this.pendants = user.getPendants();
    }

    private long uid;

    /**
     * The JSON key here is screen_name, and the two annotated fields below use avatar_url and
     * identity_type. uid and pendants keep their field names as keys.
     */
    @SerializedName("screen_name")
    private String screenName;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("identity_type")
    private int identityType;

    /**
     * Has no default and no null check, so it is null whenever the user returned null.
     */
    private List<PendantBean> pendants;

    public final String convertToJson() {
        String json = GsonHolder.get().toJson(this);
        // Throws a NullPointerException if Gson returns null, so the result is never null.
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(this)");
        return json;
    }

public final long getUid() {
        return uid;
    }

public final void setUid(long uid) {
        this.uid = uid;
    }

public final String getScreenName() {
        return screenName;
    }

public final void setScreenName(String screenName) {
        Intrinsics.checkNotNullParameter(screenName, "<set-?>");
        this.screenName = screenName;
    }

public final String getAvatarUrl() {
        return avatarUrl;
    }

public final void setAvatarUrl(String avatarUrl) {
        Intrinsics.checkNotNullParameter(avatarUrl, "<set-?>");
        this.avatarUrl = avatarUrl;
    }

public final int getIdentityType() {
        return identityType;
    }

public final void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

public final List<PendantBean> getPendants() {
        return pendants;
    }

public final void setPendants(List<PendantBean> pendants) {
        this.pendants = pendants;
    }

    static {
        Companion = new Companion(null);
    }
}
