/*
 * Binds InterestsCategoryEntity items to rows that show a cover image, a title, a status icon and
 * a tip view that is visible only for checked entries. ItemBinder finds the four views once per
 * row. Each bind sets the title, then loads the entity's app background image into the cover
 * through an ImageLoaderRequest built on the stored Context. It then switches the status icon
 * between the selected and unselected drawables and finally installs a new click listener. The
 * Context is kept because every bind needs it to load the image.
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
import app.imageloader.core.ImageLoaderRequest;
import app.register.click.ChooseCategoryClickListener;
import app.base.util.ViewUtils;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.registerinfo.bean.InterestsCategoryEntity;
import com.milera.community.widgets.TouchBorderView;

import kotlin.jvm.internal.Intrinsics;

public final class ChooseCategoryViewBinder extends ItemViewBinder
{
    /**
     * Stored because each bind builds a new ImageLoaderRequest from it.
     */
    public final Context context;
    public AdapterRangeListener listener;

    public ChooseCategoryViewBinder(Context context, AdapterRangeListener listener)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = inflater.inflate(R.layout.item_choose_category_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026ry_layout, parent, false)");
        return new ItemBinder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item)
    {
        // The casts come first, so a wrong holder class or a non-InterestsCategoryEntity item
        // throws ClassCastException, and a null item is caught only afterwards by
        // checkNotNullParameter.
        ItemBinder itemBinder = (ItemBinder) holder;
        InterestsCategoryEntity categoryEntity = (InterestsCategoryEntity) item;
        Intrinsics.checkNotNullParameter(itemBinder, "holder");
        Intrinsics.checkNotNullParameter(categoryEntity, "item");
        itemBinder.titleView.setText(categoryEntity.getName());
        Context context = this.context;
        // A new request is made on every bind with the entity's app background image as its url,
        // so a recycled cover view is always given a request for the current item's image.
        ImageLoaderRequest request = new ImageLoaderRequest(context);
        request.url = (categoryEntity.getAppBackgroundImage());
        request.into(itemBinder.coverView);
        // Both branches write the status drawable and the tip visibility, so a recycled row never
        // keeps the selection look of the item it showed before.
        if (categoryEntity.isChecked())
        {
            itemBinder.statusView.setImageResource(R.drawable.ic_svg_category_selected);
            ViewUtils.show(itemBinder.tipView);
        } else
        {
            itemBinder.statusView.setImageResource(R.drawable.ic_svg_category_unselect);
            ViewUtils.hide(itemBinder.tipView);
        }
        View itemView = itemBinder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // The listener is attached last, after the visuals, and replaced on every bind. It
        // receives the row view, this binder, the holder and the entity, with 200 where the other
        // choose binders pass 1000.
        itemView.setOnClickListener(new ChooseCategoryClickListener(itemView, 200, this, itemBinder, categoryEntity));
    }

    /**
     * Caches the cover, tip, title and status views found once per row;
     * checkNotNullExpressionValue throws if the layout is missing any of the four ids.
     */
    public static final class ItemBinder extends RecyclerView.ViewHolder
    {
        public ImageLoaderView coverView;
        public TouchBorderView tipView;
        public TextView titleView;
        public ImageView statusView;

        public ItemBinder(View itemView)
        {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.iv_cover);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_cover)");
            coverView = (ImageLoaderView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.bv_tip);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.bv_tip)");
            tipView = (TouchBorderView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.tv_title)");
            titleView = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.iv_status);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.iv_status)");
            statusView = (ImageView) findViewById4;
        }
    }
}
