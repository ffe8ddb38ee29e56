/*
 * Maps an item and its position to a view type of at least 0.
 */
package app.adapter;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public interface ItemTypeProvider<T> {
   @IntRange(
           from = 0L
   )
   int getItemType(int position, @NonNull T item);
}
