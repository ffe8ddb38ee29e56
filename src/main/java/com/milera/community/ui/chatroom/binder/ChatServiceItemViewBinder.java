/*
 * Binds MineServiceItemEntity services into the shared chat service row. Unlike the material and
 * composition binders, it keeps both buttons visible, gives each a fixed label, and attaches a
 * separate click listener to each. The cover is the URL of the service's first picture, the price
 * is formatted, and the name and details fill the text views.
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
import app.chat.click.ServiceItemClickListener;
import app.chat.click.ServiceItemSecondClickListener;
import app.utils.SdkUtilsKt;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;
import com.milera.community.ui.mine.bean.Pic;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ChatServiceItemViewBinder extends ItemViewBinder {
    /**
     * The owner's callback, given at construction. It is public, so code handed this binder,
     * including both click listeners, can reach it.
     */
    public AdapterRangeListener listener;

    public ChatServiceItemViewBinder(AdapterRangeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.listener = listener;
    }

    @Override // app.adapter.ItemViewBinder
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts precede the null checks, so a holder or item of another type throws
        // ClassCastException first.
        ItemBinder itemBinder = (ItemBinder) holder;
        MineServiceItemEntity mineServiceItemEntity = (MineServiceItemEntity) item;
        Intrinsics.checkNotNullParameter(itemBinder, "holder");
        Intrinsics.checkNotNullParameter(mineServiceItemEntity, "item");
        ImageLoaderView coverView = itemBinder.coverView;
        // firstOrNull gives null for an empty picture list. That case and a first picture whose
        // image is null both fall back to an empty URL string instead of null.
        Pic pic = CollectionsKt.firstOrNull(mineServiceItemEntity.getPic());
        String image;
        if (pic == null || (image = pic.getImage()) == null) {
            image = "";
        }
        // color_ededed is used as both placeholder and error image, as in the other chat binders.
        GlideOptions fromUrl = GlideLoaderKt.fromUrl(coverView, image);
        GlideLoaderKt.placeholder(fromUrl, R.color.color_ededed);
        GlideLoaderKt.error(fromUrl, R.color.color_ededed);
        GlideLoaderKt.load(fromUrl);
        itemBinder.titleView.setText(mineServiceItemEntity.getName());
        // The service price is boxed and formatted by formatPrice, replacing any text left by a
        // recycled row.
        itemBinder.priceView.setText(SdkUtilsKt.formatPrice(Double.valueOf(mineServiceItemEntity.getPrice()), false, null, 6));
        itemBinder.contentView.setText(mineServiceItemEntity.getDetails());
        // Both buttons get fixed labels, and this holder never hides either one.
        itemBinder.sendProductView.setText("发送服务");
        itemBinder.sendPriceView.setText("改价发送");
        // There are two listeners, one per button, and each is built on every bind with the value
        // 1000, this binder, the holder and the current entity. Taps on a recycled row therefore
        // act on the service shown now.
        itemBinder.sendProductView.setOnClickListener(new ServiceItemClickListener(itemBinder.sendProductView, 1000, this, itemBinder, mineServiceItemEntity));
        itemBinder.sendPriceView.setOnClickListener(new ServiceItemSecondClickListener(itemBinder.sendPriceView, 1000, this, itemBinder, mineServiceItemEntity));
    }

    @Override // app.adapter.ItemViewBinder
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The same layout as the material and composition binders. attachToRoot is false because
        // RecyclerView adds the row.
        View inflate = inflater.inflate(R.layout.item_chat_service_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…ce_layout, parent, false)");
        return new ItemBinder(inflate);
    }

    /**
     * Finds the row's six views once per holder, which is the same set the material holder keeps.
     */
    public static final class ItemBinder extends RecyclerView.ViewHolder {
        public ImageLoaderView coverView;
        public TextView contentView;
        public TextView priceView;
        public TextView sendPriceView;
        public TextView sendProductView;
        public TextView titleView;

        /**
         * Every lookup is null-checked, so a layout missing one of these ids fails when the holder
         * is created.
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
