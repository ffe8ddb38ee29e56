/*
 * Binds PublishOnlineActivitiesEntity items to rows from item_choose_online_activities_layout,
 * each showing the entity's name and a status icon that shows a tick while the entity is checked
 * and is hidden otherwise. ItemBinder caches both views when the row is created. onBindViewHolder
 * reuses them, writing the name, a freshly built click listener and the checked state, so the rows
 * rely on their own reset logic when recycled.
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
import app.register.click.ChooseOnlineActivitiesClickListener;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.publish.bean.PublishOnlineActivitiesEntity;

import kotlin.jvm.internal.Intrinsics;

public final class ChooseOnlineActivitiesViewBinder extends ItemViewBinder
{
    /**
     * Kept as a public mutable field after the constructor's null check; the click listener
     * receives this binder.
     */
    public AdapterRangeListener listener;

    public ChooseOnlineActivitiesViewBinder(Context context, AdapterRangeListener listener)
    {
        // context must be non-null but is not kept after construction.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = inflater.inflate(R.layout.item_choose_online_activities_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026es_layout, parent, false)");
        return new ItemBinder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item)
    {
        // Casting before the null checks means a wrong holder class or a
        // non-PublishOnlineActivitiesEntity item throws ClassCastException, and a null item is
        // rejected only afterwards by checkNotNullParameter.
        ItemBinder itemBinder = (ItemBinder) holder;
        PublishOnlineActivitiesEntity activitiesEntity = (PublishOnlineActivitiesEntity) item;
        Intrinsics.checkNotNullParameter(itemBinder, "holder");
        Intrinsics.checkNotNullParameter(activitiesEntity, "item");
        itemBinder.nameView.setText(activitiesEntity.getName());
        View itemView = itemBinder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // The listener is rebuilt on each bind with the row view, this binder, the holder and the
        // entity, so a recycled row never acts on the entity it showed before.
        itemView.setOnClickListener(new ChooseOnlineActivitiesClickListener(itemView, 1000, this, itemBinder, activitiesEntity));
        if (activitiesEntity.isChecked())
        {
            android.widget.ImageView checkView = itemBinder.checkView;
            ViewUtils.show(checkView);
            checkView.setImageResource(R.drawable.ic_svg_item_checked);
        }
        else
        {
            // Resource 0 removes the tick and the view is hidden, undoing the checked look a
            // recycled holder may still carry from an earlier entity.
            itemBinder.checkView.setImageResource(0);
            ViewUtils.hide(itemBinder.checkView);
        }
    }

    /**
     * Resolves the name and status views once per row; checkNotNullExpressionValue throws if
     * either view is missing from the inflated layout.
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
