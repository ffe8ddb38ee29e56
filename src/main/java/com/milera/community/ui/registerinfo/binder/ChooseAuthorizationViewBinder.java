/*
 * Binds PublishAuthorizationEntity items to rows inflated from item_choose_city_layout, showing
 * each entity's name and a tick only while it is checked. onCreateViewHolder inflates a row, and
 * ItemBinder looks up its name and status views once. onBindViewHolder then writes the current
 * entity's state into those views and attaches a fresh click listener on every bind.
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
import app.register.click.ChooseAuthorizationClickListener;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.publish.bean.PublishAuthorizationEntity;

import kotlin.jvm.internal.Intrinsics;

public final class ChooseAuthorizationViewBinder extends ItemViewBinder
{
    /**
     * Public and reassignable. The constructor rejects null, and each click listener is given this
     * binder.
     */
    public AdapterRangeListener listener;

    public ChooseAuthorizationViewBinder(Context context, AdapterRangeListener listener)
    {
        // context is only checked for null here; it is not stored.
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
        // Both casts run before the null checks, so a holder of another class or an item that is
        // not a PublishAuthorizationEntity fails with ClassCastException, while a null item passes
        // the cast and fails at checkNotNullParameter.
        ItemBinder itemBinder = (ItemBinder) holder;
        PublishAuthorizationEntity authorizationEntity = (PublishAuthorizationEntity) item;
        Intrinsics.checkNotNullParameter(itemBinder, "holder");
        Intrinsics.checkNotNullParameter(authorizationEntity, "item");
        itemBinder.nameView.setText(authorizationEntity.getName());
        View itemView = itemBinder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // Replacing the click listener on every bind keeps a recycled row from acting on the
        // entity it showed before; the listener gets the row view, this binder, the holder and the
        // entity.
        itemView.setOnClickListener(new ChooseAuthorizationClickListener(itemView, 1000, this, itemBinder, authorizationEntity));
        if (authorizationEntity.isChecked())
        {
            ImageView checkView = itemBinder.checkView;
            ViewUtils.show(checkView);
            checkView.setImageResource(R.drawable.ic_svg_item_checked);
        } else
        {
            // Both branches set the image and the visibility because holders are recycled; without
            // clearing the drawable with resource 0 and hiding the view, an unchecked row could
            // keep the tick from its previous item.
            itemBinder.checkView.setImageResource(0);
            ViewUtils.hide(itemBinder.checkView);
        }
    }

    /**
     * Looks up the name and status views once per row so binding skips findViewById;
     * checkNotNullExpressionValue throws if the layout lacks either id.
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
