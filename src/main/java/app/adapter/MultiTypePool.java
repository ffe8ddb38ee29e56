/*
 * Holds three public lists of item classes, binders and type providers. getItemBinder uses the
 * view type directly as an index into the binder list.
 */
package app.adapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MultiTypePool {
   @NonNull
   public final List<Class<?>> itemClasses = new ArrayList<>();
   @NonNull
   public final List<ItemViewBinder<?, ?>> itemBinders = new ArrayList<>();
   @NonNull
   public final List<ItemTypeProvider<?>> itemTypeProviders = new ArrayList<>();

   public MultiTypePool() {
   }

   @NonNull
   public ItemViewBinder<?, ?> getItemBinder(int viewType) {
      return itemBinders.get(viewType);
   }
}
