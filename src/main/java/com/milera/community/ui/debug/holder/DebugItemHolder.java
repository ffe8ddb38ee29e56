/*
 * Binds a BaseMenuItem as one cell of the debug menu grid. The binder inflates holder_debug_item,
 * and ItemHolder finds its title and icon views once. Each bind shows the item's icon resource and
 * name, then attaches a fresh click listener that carries the cell view, this binder and the item.
 * The callback passed in is kept as onItemClickAction.
 */
package com.milera.community.ui.debug.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import app.cache.kit.BaseMenuItem;
import app.community.debug.item.DebugItemClickListener;

import com.milera.community.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DebugItemHolder extends ItemViewBinder<BaseMenuItem, DebugItemHolder.ItemHolder> {

    public final Context context;
    public final Function1<BaseMenuItem, Unit> onItemClickAction;

    public DebugItemHolder(Context context, Function1<? super BaseMenuItem, Unit> onClickedExtendAction) {
        this.context = context;
        // The constructor parameter is named onClickedExtendAction but is stored as
        // onItemClickAction. The cast narrows its wildcard type to the field's type.
        this.onItemClickAction = (Function1<BaseMenuItem, Unit>) onClickedExtendAction;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_debug_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull BaseMenuItem item) {
        holder.iconView.setImageResource(item.getIcon());
        holder.titleView.setText(item.getName());

        View itemView = holder.itemView;
        // A new listener on each bind keeps a recycled cell from holding on to the item it showed
        // before.
        itemView.setOnClickListener(new DebugItemClickListener(itemView, 1000, this, item));
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final ImageView iconView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }
}
