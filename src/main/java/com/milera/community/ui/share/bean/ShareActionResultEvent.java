/*
 * Immutable record of a share action's result: an id, one of the action codes declared below, and
 * a status. The Companion carries no members.
 */
package com.milera.community.ui.share.bean;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ShareActionResultEvent {

    public static final Companion Companion = new Companion(null);
    public static final int SHARE_ACTION_DELETE = 1;
    public static final int SHARE_ACTION_TOPPING = 2;
    public static final int SHARE_ACTION_VISIBLE = 3;
    private final int actionType;
    private final String id;
    private final int status;

    // Status falls back to -1 when bit 4 of the mask is set
    public ShareActionResultEvent(String id, int actionType, int status, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 has the 4 bit set, so status becomes -1 whatever was passed, while
        // mask 2 keeps the given status. The marker argument is ignored.
        this(id, actionType, (mask & 4) != 0 ? -1 : status);
    }

    public ShareActionResultEvent(String id, int actionType, int status) {
        this.id = id;
        this.actionType = actionType;
        this.status = status;
    }

    public final int getActionType() {
        return actionType;
    }

    public final String getId() {
        return id;
    }

    public final int getStatus() {
        return status;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
