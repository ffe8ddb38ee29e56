/*
 * Mutable holder pairing a type string with an arbitrary data object, implementing the UnProguard
 * marker interface.
 */
package com.milera.common.mvvm.view.webcommand;

import com.renvozo.webview.utils.UnProguard;

public final class BaseScript$DataModel implements UnProguard {
    private Object data;
    /**
     * Starts as an empty string rather than null, while data starts as null; the setters accept
     * any value.
     */
    private String type = "";

    public final Object getData() {
        return this.data;
    }

    public final String getType() {
        return this.type;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
