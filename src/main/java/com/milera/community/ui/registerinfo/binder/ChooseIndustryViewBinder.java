/*
 * Binds PublishIndustryEntity items to rows from item_choose_city_layout, with the entity's name
 * and a status icon that shows a tick only while the entity is checked. onCreateViewHolder
 * inflates the row and wraps it in an ItemBinder, which resolves both views once. Each
 * onBindViewHolder call then sets the name, attaches a new click listener and writes the checked
 * state.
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
import app.register.click.ChooseIndustryClickListener;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.publish.bean.PublishIndustryEntity;

import kotlin.jvm.internal.Intrinsics;

public final class ChooseIndustryViewBinder extends ItemViewBinder
{
    /**
     * Public and non-final; the constructor requires it to be non-null, and the click listener is
     * handed this binder.
     */
    public AdapterRangeListener listener;

    public ChooseIndustryViewBinder(Context context, AdapterRangeListener listener)
    {
        // The context argument is null-checked and then dropped.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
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
        // The holder and item are cast before they are checked, so a mismatched holder class or an
        // item that is not a PublishIndustryEntity throws ClassCastException, and a null item then
        // fails checkNotNullParameter.
        ItemBinder itemBinder = (ItemBinder) holder;
        PublishIndustryEntity industryEntity = (PublishIndustryEntity) item;
        Intrinsics.checkNotNullParameter(itemBinder, "holder");
        Intrinsics.checkNotNullParameter(industryEntity, "item");
        itemBinder.nameView.setText(industryEntity.getName());
        View itemView = itemBinder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // Setting a new listener on each bind replaces the one a recycled holder carried, so a
        // click always refers to the entity currently bound.
        itemView.setOnClickListener(new ChooseIndustryClickListener(itemView, 1000, this, itemBinder, industryEntity));
        if (industryEntity.isChecked())
        {
            ImageView checkView = itemBinder.checkView;
            ViewUtils.show(checkView);
            checkView.setImageResource(R.drawable.ic_svg_item_checked);
        } else
        {
            // The unchecked path clears the image with resource 0 and hides the view, so a
            // recycled row that showed a tick for another entity does not keep it.
            itemBinder.checkView.setImageResource(0);
            ViewUtils.hide(itemBinder.checkView);
        }
    }

    /**
     * Holds the name and status views looked up once per row; checkNotNullExpressionValue throws
     * if the layout lacks mTvName or mIvStatus.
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
