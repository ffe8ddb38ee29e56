/*
 * Binds CityEntity items to rows from item_choose_city_layout, where each row shows a name and a
 * status icon that depends on the entity's children. An entry with children shows a right arrow; a
 * leaf shows a tick when checked and nothing otherwise. ItemBinder resolves the name and status
 * views once, and each bind writes the name, installs a new click listener and then picks the
 * icon. depth and listener stay on the binder, which every click listener receives.
 */
package com.milera.community.ui.registerinfo.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterRangeListener;
import app.adapter.ItemViewBinder;
import app.register.click.ChooseCityClickListener;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.registerinfo.bean.CityEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class ChooseCityViewBinder extends ItemViewBinder
{
    /**
     * Final and set once in the constructor, so a binder keeps one depth for its whole life, while
     * listener can be reassigned.
     */
    public final int depth;
    public AdapterRangeListener listener;

    public ChooseCityViewBinder(Context context, int depth, AdapterRangeListener listener)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.depth = depth;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = inflater.inflate(R.layout.item_choose_city_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026ty_layout, parent, false)");
        return new ItemBinder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item)
    {
        // A holder or item of the wrong class throws ClassCastException here, before the null
        // checks; a null item gets through the cast and is rejected by checkNotNullParameter.
        ItemBinder itemBinder = (ItemBinder) holder;
        CityEntity cityEntity = (CityEntity) item;
        Intrinsics.checkNotNullParameter(itemBinder, "holder");
        Intrinsics.checkNotNullParameter(cityEntity, "item");
        itemBinder.nameView.setText(cityEntity.getName());
        View itemView = itemBinder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // A fresh listener on every bind ties each click to the entity the row shows now, not to
        // one a recycled holder showed earlier.
        itemView.setOnClickListener(new ChooseCityClickListener(itemView, 1000, this, itemBinder, cityEntity));
        Collection children = cityEntity.getChildren();
        // Leaf entries show their checked state, entries with children show an arrow
        if (children == null || children.isEmpty())
        {
            if (cityEntity.isChecked())
            {
                ImageView checkView = itemBinder.checkView;
                ViewUtils.show(checkView);
                checkView.setImageResource(R.drawable.ic_svg_item_checked);
            } else
            {
                // Clearing the drawable and hiding the view resets a recycled row that last showed
                // a tick or an arrow.
                itemBinder.checkView.setImageResource(0);
                ViewUtils.hide(itemBinder.checkView);
            }
        } else
        {
            itemBinder.checkView.setImageResource(R.drawable.ic_svg_arrow_right_black);
            ViewUtils.show(itemBinder.checkView);
        }
    }

    /**
     * Finds the name and status views once per row; checkNotNullExpressionValue throws if either
     * id is missing from the inflated layout.
     */
    public static final class ItemBinder extends RecyclerView.ViewHolder
    {
        public TextView nameView;
        public ImageView checkView;

        public ItemBinder(View itemView)
        {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.mTvName);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.mTvName)");
            nameView = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.mIvStatus);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.mIvStatus)");
            checkView = (ImageView) findViewById2;
        }
    }
}
