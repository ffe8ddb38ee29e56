/*
 * Binds ChatMaterialEntity items into the shared chat service row. The cover, name, formatted
 * price and description all come from the entity's material. The product button is hidden, and the
 * price button becomes the send button with its own click listener. onCreateViewHolder inflates
 * the row and ItemBinder stores six views, which onBindViewHolder fills on every bind.
 */
package com.milera.community.ui.chatroom.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterRangeListener;
import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.chat.click.MaterialItemClickListener;
import app.utils.SdkUtilsKt;
import app.base.util.ViewUtils;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.chatroom.bean.ChatMaterialEntity;

import kotlin.jvm.internal.Intrinsics;

public final class ChatMaterialItemViewBinder extends ItemViewBinder {
    /**
     * The owner's callback, given at construction. It is public, so code handed this binder, such
     * as its click listener, can reach it.
     */
    public AdapterRangeListener listener;

    public ChatMaterialItemViewBinder(AdapterRangeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.listener = listener;
    }

    @Override // app.adapter.ItemViewBinder
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts come before the null checks, so a holder or item of another type throws
        // ClassCastException first.
        ItemBinder itemBinder = (ItemBinder) holder;
        ChatMaterialEntity chatMaterialEntity = (ChatMaterialEntity) item;
        Intrinsics.checkNotNullParameter(itemBinder, "holder");
        Intrinsics.checkNotNullParameter(chatMaterialEntity, "item");
        // The cover loads from the material's 3x URL, with the color_ededed resource as
        // placeholder and error image.
        GlideOptions fromUrl = GlideLoaderKt.fromUrl(itemBinder.coverView, chatMaterialEntity.getMaterial().getCover3x());
        GlideLoaderKt.placeholder(fromUrl, R.color.color_ededed);
        GlideLoaderKt.error(fromUrl, R.color.color_ededed);
        GlideLoaderKt.load(fromUrl);
        itemBinder.titleView.setText(chatMaterialEntity.getMaterial().getName());
        // The material price is boxed and formatted by formatPrice. The price text is rewritten on
        // each bind, so recycled rows never show an old price.
        itemBinder.priceView.setText(SdkUtilsKt.formatPrice(Double.valueOf(chatMaterialEntity.getMaterial().getPrice()), false, null, 6));
        itemBinder.contentView.setText(chatMaterialEntity.getMaterial().getDescription());
        // Only the price button sends here, and the product button is hidden on every bind.
        ViewUtils.hide(itemBinder.sendProductView);
        // A fixed label for the send action, set on each bind.
        itemBinder.sendPriceView.setText("发送素材");
        // A new listener per bind captures the current entity, so a tap on a recycled row acts on
        // the material shown now. It also receives the value 1000, this binder and the holder.
        itemBinder.sendPriceView.setOnClickListener(new MaterialItemClickListener(itemBinder.sendPriceView, 1000, this, itemBinder, chatMaterialEntity));
    }

    @Override // app.adapter.ItemViewBinder
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Shares item_chat_service_layout with the other chat binders. attachToRoot is false
        // because RecyclerView attaches the row.
        View inflate = inflater.inflate(R.layout.item_chat_service_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…ce_layout, parent, false)");
        return new ItemBinder(inflate);
    }

    /**
     * Finds the row's views once at creation. Unlike the composition holder, it keeps the price
     * text but neither the price layout nor the hot badge.
     */
    public static final class ItemBinder extends RecyclerView.ViewHolder {
        public ImageLoaderView coverView;
        public TextView contentView;
        public TextView priceView;
        public TextView sendPriceView;
        public TextView sendProductView;
        public TextView titleView;

        /**
         * Each lookup is null-checked, so a layout lacking one of these ids fails here at holder
         * creation, not during binding.
         */
        public ItemBinder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(R.id.productNameTv);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.productNameTv)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.iv_product);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.iv_product)");
            this.coverView = (ImageLoaderView) findViewById2;
            View findViewById3 = view.findViewById(R.id.mTvPrice);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.mTvPrice)");
            this.priceView = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.productContentTv);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.productContentTv)");
            this.contentView = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.sendProductTv);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.sendProductTv)");
            this.sendProductView = (TextView) findViewById5;
            View findViewById6 = view.findViewById(R.id.sendPriceTv);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.sendPriceTv)");
            this.sendPriceView = (TextView) findViewById6;
        }
    }
}
