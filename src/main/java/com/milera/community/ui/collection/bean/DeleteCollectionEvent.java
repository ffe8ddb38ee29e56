/*
 * Immutable event carrying a single isRefresh flag, fixed at construction and exposed through a
 * getter.
 */
package com.milera.community.ui.collection.bean;

import androidx.annotation.Keep;

@Keep
public final class DeleteCollectionEvent {
    private final boolean isRefresh;

    public DeleteCollectionEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public final boolean isRefresh() {
        return this.isRefresh;
    }
}
