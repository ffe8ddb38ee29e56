/*
 * Binds CardCommonBean cards into RecyclerView rows inflated from the chat service layout that the
 * material and service binders also use. onCreateViewHolder inflates a row, and ItemBinder looks
 * its views up once. onBindViewHolder then fills cover, title and description from the card's
 * content, hides the price block and the product button, sets a hot badge by recommend level, and
 * turns the price button into a send button. That button gets a click listener holding this
 * binder, the holder and the card.
 */
package com.milera.community.ui.chatroom.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterRangeListener;
import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.chat.click.CompositionItemClickListener;
import app.base.util.ViewUtils;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.CardCommonBean;

import kotlin.jvm.internal.Intrinsics;

public final class ChatCompositionItemViewBinder extends ItemViewBinder {
    /**
     * The owner's callback, given at construction. It is public, so code handed this binder, such
     * as its click listener, can reach it.
     */
    public AdapterRangeListener listener;

    public ChatCompositionItemViewBinder(AdapterRangeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.listener = listener;
    }

    @Override // app.adapter.ItemViewBinder
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts run before the null checks, so a holder or item of another type fails with
        // ClassCastException first.
        ItemBinder itemBinder = (ItemBinder) holder;
        CardCommonBean cardCommonBean = (CardCommonBean) item;
        Intrinsics.checkNotNullParameter(itemBinder, "holder");
        Intrinsics.checkNotNullParameter(cardCommonBean, "item");
        // The cover comes from the content's 3x URL, with the color_ededed resource used both as
        // placeholder and as error image.
        GlideOptions fromUrl = GlideLoaderKt.fromUrl(itemBinder.coverView, cardCommonBean.getContent().getCover3x());
        GlideLoaderKt.placeholder(fromUrl, R.color.color_ededed);
        GlideLoaderKt.error(fromUrl, R.color.color_ededed);
        GlideLoaderKt.load(fromUrl);
        itemBinder.titleView.setText(cardCommonBean.getContent().getTitle());
        // The two-line limit is set on every bind, so it holds on recycled views as well.
        itemBinder.titleView.setMaxLines(2);
        // The price block is hidden for cards. The hot layout is shown here, but the recommend
        // check below settles whether it stays visible.
        ViewUtils.hide(itemBinder.priceLayout);
        ViewUtils.show(itemBinder.hotStatusLayout);
        itemBinder.contentView.setText(cardCommonBean.getContent().getDescription());
        ViewUtils.hide(itemBinder.sendProductView);
        // The price button is reused as this row's only send button and given a fixed label.
        itemBinder.sendPriceView.setText("发送内容");
        int recommend = cardCommonBean.getContent().getRecommend();
        // Recommend 1, 2 or 3 picks svg_hot_1, svg_hot_2 or svg_hot_3. Any other value, such as 0
        // or 4, gives 0, which means no badge.
        int audioHotStatusIcon = recommend != 1 ? recommend != 2 ? recommend != 3 ? 0 : R.drawable.svg_hot_3 : R.drawable.svg_hot_2 : R.drawable.svg_hot_1;
        // With no icon, the hot layout is hidden again, undoing the show above. A recycled row
        // would otherwise keep the previous card's badge.
        if (audioHotStatusIcon == 0) {
            ViewUtils.hide(itemBinder.hotStatusLayout);
        } else {
            ViewUtils.show(itemBinder.hotStatusLayout);
            itemBinder.hotStatusIcon.setImageResource(audioHotStatusIcon);
        }
        // A new listener is set on every bind, taking the button, the value 1000, this binder, the
        // holder and the current card. Taps on a recycled row therefore act on the card shown now,
        // not the one it held before.
        itemBinder.sendPriceView.setOnClickListener(new CompositionItemClickListener(itemBinder.sendPriceView, 1000, this, itemBinder, cardCommonBean));
    }

    @Override // app.adapter.ItemViewBinder
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The same row layout as the material and service binders. attachToRoot is false because
        // RecyclerView adds the row itself.
        View inflate = inflater.inflate(R.layout.item_chat_service_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…ce_layout, parent, false)");
        return new ItemBinder(inflate);
    }

    /**
     * Holds the row's views, found once per holder so that binding does no lookups. Unlike the
     * other chat holders, it also keeps the price layout and the hot badge views.
     */
    public static final class ItemBinder extends RecyclerView.ViewHolder {
        public ImageLoaderView coverView;
        public TextView contentView;
        public ImageView hotStatusIcon;
        public RelativeLayout hotStatusLayout;
        public LinearLayout priceLayout;
        public TextView sendPriceView;
        public TextView sendProductView;
        public TextView titleView;

        /**
         * Every lookup is null-checked, so a layout missing any of these ids throws when the
         * holder is created rather than during binding. mLlPrice is resolved through the
         * com.im.imui resource class, not this module's R.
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
            TextView textView = (TextView) findViewById3;
            View findViewById4 = view.findViewById(com.im.imui.R.id.mLlPrice);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.mLlPrice)");
            this.priceLayout = (LinearLayout) findViewById4;
            View findViewById5 = view.findViewById(R.id.productContentTv);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.productContentTv)");
            this.contentView = (TextView) findViewById5;
            View findViewById6 = view.findViewById(R.id.sendProductTv);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.sendProductTv)");
            this.sendProductView = (TextView) findViewById6;
            View findViewById7 = view.findViewById(R.id.sendPriceTv);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.sendPriceTv)");
            this.sendPriceView = (TextView) findViewById7;
            View findViewById8 = view.findViewById(R.id.mRlHotStatus);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "itemView.findViewById(R.id.mRlHotStatus)");
            this.hotStatusLayout = (RelativeLayout) findViewById8;
            View findViewById9 = view.findViewById(R.id.mIvHotStatus);
            Intrinsics.checkNotNullExpressionValue(findViewById9, "itemView.findViewById(R.id.mIvHotStatus)");
            this.hotStatusIcon = (ImageView) findViewById9;
        }
    }
}
