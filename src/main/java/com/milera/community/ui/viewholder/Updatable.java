/*
 * Single callback that binds a view holder to an item, or clears it with null.
 */
package com.milera.community.ui.viewholder;

import androidx.annotation.Nullable;

public interface Updatable<T> {
    void update(@Nullable T t);
}
