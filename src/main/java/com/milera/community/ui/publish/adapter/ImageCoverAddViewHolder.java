/*
 * Binds the tile that adds a cover. Creating a holder inflates a layout with one image view, and
 * each bind gives that view a click listener built from the view, the value 1000 and this binder,
 * through which the listener can reach the context and the path callback.
 */
package com.milera.community.ui.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.publish.imageholder.actions.AddCoverClickListener;

import com.milera.community.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * 封面编辑适配器
 */
public final class ImageCoverAddViewHolder extends ItemViewBinder {

    public final Context context;

    /**
     * Reached by the click listener through this binder; it takes a String.
     */
    public final Function1<String, Unit> onImageClickedAction;

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, @NotNull Object item) {

        ItemHolder itemHolder = (ItemHolder) holder;
        // The item must be a String; any other type throws ClassCastException here.
        String path = (String) item;

        // The listener is replaced on each bind, so a reused holder never keeps a listener from an
        // earlier bind.
        itemHolder.addView.setOnClickListener(new AddCoverClickListener(itemHolder.addView, 1000, this));
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_cover_add_item, parent, false);
        return new ItemHolder(view);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView addView;

        public ItemHolder(@NotNull View itemView) {
            super(itemView);
            addView = itemView.findViewById(R.id.add_view);
        }
    }

    /**
     * The cast is sound: a function that accepts any supertype of String also accepts a String.
     */
    @SuppressWarnings("unchecked")
    public ImageCoverAddViewHolder(@NotNull Context context,
                                   @NotNull Function1<? super String, Unit> onImageClickedAction) {
        this.context = context;
        this.onImageClickedAction = (Function1<String, Unit>) onImageClickedAction;
    }

}
