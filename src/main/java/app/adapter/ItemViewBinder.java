/*
 * Base for binders that create and fill one kind of view holder for a MultiTypeAdapter. Subclasses
 * supply creation and binding, and the recycle, attach and detach hooks do nothing unless
 * overridden. The public adapter field is assigned from outside, and getAdapter throws until it is
 * set.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.common.adapter.MultiTypeAdapter;

public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {
   public MultiTypeAdapter adapter;

   @NonNull
   public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

   public abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

   public void onViewRecycled(@NonNull VH holder) {
   }

   public void onViewAttachedToWindow(@NonNull VH holder) {
   }

   public void onViewDetachedFromWindow(@NonNull VH holder) {
   }

   @NonNull
   public final MultiTypeAdapter getAdapter() {
      if (adapter == null) {
         throw new IllegalStateException("ItemViewBinder " + this + " not attached to MultiTypeAdapter. You should not call the method before registering the binder.");
      } else {
         return adapter;
      }
   }
}
