/*
 * Item type provider that gives every item type 0, whatever its position or value.
 */
package app.adapter;

import androidx.annotation.NonNull;

public final class DefaultItemTypeProvider<T> implements ItemTypeProvider<T> {
    public DefaultItemTypeProvider() {
    }

    @Override
    public int getItemType(int position, @NonNull T t) {
        return 0;
    }
}
