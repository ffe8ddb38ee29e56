/*
 * Binds DiscoveryTypeBean category titles with one selected position: the selected title is drawn
 * dark and bold, the others grey and normal. A separator line appears before every title except
 * the first. selectedPosition is state shared across all binds; setSelectedPosition changes it and
 * asks the adapter to rebind the old and new rows, so both restyle. Each title's click listener
 * gets the holder, this binder and the item, while onItemClickedAction stores a callback taking an
 * item and an integer.
 */
package com.milera.community.ui.home.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import community.attention.SecondTypeClickListener;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.bean.DiscoveryTypeBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 第二种分类的ViewHolder
 */
public final class SecondTypeViewHolder extends ItemViewBinder {

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final View lineView;
        public final AppCompatTextView titleView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            lineView = (View) itemView.findViewById(R.id.space_line_view);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.tv_type_title);
        }
    }

    public final Context context;
    /**
     * Layout position of the highlighted title; it starts at the first row.
     */
    public int selectedPosition = 0;

    public final Function2<DiscoveryTypeBean, Integer, Unit> onItemClickedAction;

    public SecondTypeViewHolder(@NonNull Context context
            , @NonNull Function2<? super DiscoveryTypeBean, ? super Integer, Unit> onItemClickedAction) {
        super();
        this.context = context;
        // The unchecked cast narrows the wildcard type so that callers can invoke the function
        // directly with a DiscoveryTypeBean and an Integer.
        this.onItemClickedAction = (Function2<DiscoveryTypeBean, Integer, Unit>) onItemClickedAction;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_discovery_second_type, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object data) {
        ItemHolder holder = (ItemHolder) viewHolder;
        DiscoveryTypeBean item = (DiscoveryTypeBean) data;
        // The line is hidden only on row 0, so separators fall between titles and never above the
        // first; the explicit show undoes a hide left on a recycled holder.
        if (holder.getLayoutPosition() == 0) {
            ViewUtils.hide(holder.lineView);
        } else {
            ViewUtils.show(holder.lineView);
        }
        // Selection is matched by row index, not by item, so if the items are reordered the same
        // index stays highlighted.
        if (selectedPosition == holder.getLayoutPosition()) {
            holder.titleView.setTextColor(ViewUtils.getColor(R.color.color_222222));
            holder.titleView.setTypeface(null, Typeface.BOLD);
        } else {
            holder.titleView.setTextColor(ViewUtils.getColor(R.color.color_888888));
            holder.titleView.setTypeface(null, Typeface.NORMAL);
        }
        holder.titleView.setText(item.getName());
        // Rebuilt on each bind so the listener holds this row's holder and item.
        holder.titleView.setOnClickListener(new SecondTypeClickListener(holder.titleView, 1000, holder, this, item));
    }

    public final void setSelectedPosition(int position) {
        // Out-of-range positions and reselecting the current row are ignored; moving from 0 to 3
        // in a list of 5 rebinds only rows 0 and 3 instead of refreshing the whole list.
        if (position >= 0 && position < getAdapter().items.size() && selectedPosition != position) {
            int oldSelectedPosition = selectedPosition;
            // The old value is saved before it is overwritten so that the row losing the highlight
            // is also notified.
            this.selectedPosition = position;
            getAdapter().notifyItemChanged(oldSelectedPosition);
            getAdapter().notifyItemChanged(selectedPosition);
        }
    }
}
