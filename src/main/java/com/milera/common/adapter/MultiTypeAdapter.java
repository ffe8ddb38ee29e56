/*
 * Shows items of mixed classes in one RecyclerView by handing each item to the binder registered
 * for its class. register keeps a class, its binder and a type provider at the same index in three
 * parallel lists inside typePool. getItemViewType turns an item into that index plus the
 * provider's offset, and the create, bind, attach, detach and recycle callbacks use the view type
 * to find the binder again. A binder must be registered before an item of its class is shown, or
 * the type lookup throws.
 */
package com.milera.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.adapter.DefaultItemTypeProvider;
import app.adapter.ItemTypeProvider;
import app.adapter.ItemViewBinder;
import app.adapter.MultiTypePool;
import app.base.common.adapter.UnregisteredItemTypeException;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MultiTypeAdapter extends Adapter<ViewHolder> {

    /**
     * Positions from RecyclerView index straight into this list. It starts as an empty list, so
     * nothing is shown until it is replaced.
     */
    @NonNull public List<?> items;
    /**
     * A registration occupies the same index in the class, binder and provider lists.
     */
    @NonNull public MultiTypePool typePool;

    public MultiTypeAdapter() {
        List<?> items = Collections.emptyList();
        MultiTypePool typePool = new MultiTypePool();
        Objects.requireNonNull(items);
        this.items = items;
        this.typePool = typePool;
    }

    /**
     * Replaces any registration for exactly this class, then appends it at the end, so registering
     * a class again moves it behind all others in the supertype search. The binder is given this
     * adapter.
     */
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> itemViewBinder) {
        Objects.requireNonNull(itemViewBinder);
        // drop every earlier registration of this class
        while (true) {
            int index = typePool.itemClasses.indexOf(clazz);
            if (index == -1) {
                break;
            }
            // All three lists shrink together so their indexes stay aligned.
            typePool.itemClasses.remove(index);
            typePool.itemBinders.remove(index);
            typePool.itemTypeProviders.remove(index);
        }
        DefaultItemTypeProvider typeProvider = new DefaultItemTypeProvider<>();
        if (!typePool.itemClasses.contains(clazz)) {
            typePool.itemClasses.add(clazz);
            typePool.itemBinders.add(itemViewBinder);
            typePool.itemTypeProviders.add(typeProvider);
        }
        itemViewBinder.adapter = this;
    }

    /**
     * Example: with Object registered at index 0 and String at 1, a String item gets index 1 by
     * exact match, while an Integer item falls back to Object at 0.
     */
    @Override
    public final int getItemViewType(int position) {
        Object item = items.get(position);
        Class<?> clazz = item.getClass();
        int index = typePool.itemClasses.indexOf(clazz);
        if (index == -1) {
            // no exact match: take the first registered supertype
            index = 0;
            while (true) {
                if (index >= typePool.itemClasses.size()) {
                    index = -1;
                    break;
                }
                if (typePool.itemClasses.get(index).isAssignableFrom(clazz)) {
                    break;
                }
                index++;
            }
        }
        if (index == -1) {
            throw new UnregisteredItemTypeException(item.getClass());
        }
        // onCreateViewHolder reads this value directly as a binder position, so provider type plus
        // index must stay inside the binder list.
        return ((ItemTypeProvider) typePool.itemTypeProviders.get(index)).getItemType(position, item) + index;
    }

    /**
     * Forwards with an empty payload list; the payload overload does not read payloads.
     */
    @Override @Deprecated
    public final void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    /**
     * The binder is chosen by the holder's view type rather than by resolving the item's class
     * again, so the two must agree for the position.
     */
    @Override
    public final void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        Object item = items.get(position);
        ItemViewBinder typeDelegation = typePool.getItemBinder(holder.getItemViewType());
        typeDelegation.onBindViewHolder(holder, item);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemViewBinder delegate = typePool.itemBinders.get(viewType);
        ViewHolder viewHolder = delegate.onCreateViewHolder(inflater, parent);
        return viewHolder;
    }

    /**
     * Always answers false; the lookup only requires that a binder exists for the view type.
     */
    @Override
    public final boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
        ItemViewBinder<?, ?> typeDelegation = typePool.getItemBinder(holder.getItemViewType());
        Objects.requireNonNull(typeDelegation);
        return false;
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        ItemViewBinder typeDelegation = typePool.getItemBinder(holder.getItemViewType());
        typeDelegation.onViewAttachedToWindow(holder);
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        ItemViewBinder typeDelegation = typePool.getItemBinder(holder.getItemViewType());
        typeDelegation.onViewDetachedFromWindow(holder);
    }

    @Override
    public final void onViewRecycled(@NonNull ViewHolder holder) {
        ItemViewBinder typeDelegation = typePool.getItemBinder(holder.getItemViewType());
        typeDelegation.onViewRecycled(holder);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Always returns -1, but it still resolves the view type first, so an unregistered item class
     * throws here too.
     */
    @Override
    public final long getItemId(int position) {
        items.get(position);
        int itemViewType = getItemViewType(position);
        Object typeDelegation = this.typePool.getItemBinder(itemViewType);
        Objects.requireNonNull(typeDelegation);
        return -1L;
    }
}
