/*
 * Carries a permission type name and a status parsed from a page request; status is a nullable
 * Boolean, so an absent key stays null rather than becoming false, while type defaults to an empty
 * string.
 */
package com.renvozo.webview.protocol.permission;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.utils.UnProguard;

public final class PermissionRequestParams implements UnProguard {
    @SerializedName("status")
    private Boolean status;
    @SerializedName("type")
    private String type = "";

    public final Boolean getStatus() {
        return this.status;
    }

    public final String getType() {
        return this.type;
    }

    public final void setStatus(Boolean status) {
        this.status = status;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
