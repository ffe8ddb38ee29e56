/*
 * Binds order cards in a horizontal list. For each OrderBean it sets the title, a trimmed
 * description, a cropped and rounded cover, the close button's visibility, the action button's
 * state and a styled price line. The three callbacks given to the constructor are kept in public
 * fields. The click listeners built in convert receive the adapter and the holder, so they connect
 * a tap back to those callbacks. Card width is fixed only when the list holds more than one item.
 */
package com.im.imui.ui.desgin;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.utils.SdkUtilsKt;
import app.im.ui.order.click.BannerClickListener;
import app.im.ui.order.click.OrderCardStatusLambda;
import app.im.ui.order.click.OrderIdClickListener;
import app.im.ui.order.click.OrderItemClickListener;
import display.metrics.DisplayUtil;
import app.outline.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.im.imui.R;
import com.im.imui.ui.bean.OrderBean;
import com.blankj.utilcode.util.SpanUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImHorizontalAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    public final FragmentActivity activity;
    public final int cardStyle;
    public String extraText;

    /**
     * Called with a position and the tapped order; the constructor rejects a null value.
     */
    public final Function2<Integer,OrderBean,Unit> itemClickListener;
    public final Function0<Unit> updateItemListener;
    public final Function2<Integer, String, Unit> deleteItemListener;

    /**
     *
     * @param activity Activity
     * @param cardStyle 卡片样式
     * @param cardLayoutId 卡片布局ID
     * @param itemClick 点击监听
     * @param updateItem 更新监听
     * @param deleteItemListener 删除监听
     */
    public ImHorizontalAdapter(FragmentActivity activity, int cardStyle, int cardLayoutId, String extraText,
                               Function2<? super Integer, ? super OrderBean, Unit> itemClick,
                               Function0<Unit> updateItem,
                               Function2<? super Integer, ? super String, Unit> deleteItemListener
                               ) {
        // BaseQuickAdapter inflates cardLayoutId for every item view, so all cards share one
        // layout. extraText is the only reference argument that is not checked for null.
        super(cardLayoutId);
        Intrinsics.checkNotNullParameter(activity,"activity");
        Intrinsics.checkNotNullParameter(itemClick,"itemClick");
        Intrinsics.checkNotNullParameter(updateItem,"updateItem");
        Intrinsics.checkNotNullParameter(deleteItemListener,"deleteItemListener");
        this.activity = activity;
        this.cardStyle = cardStyle;
        this.extraText = extraText;
        // The wildcard-typed callbacks are narrowed by unchecked casts. A function that accepts a
        // supertype of Integer and OrderBean can be invoked with exactly those types.
        this.itemClickListener = (Function2<Integer, OrderBean, Unit>) itemClick;
        this.updateItemListener = updateItem;
        this.deleteItemListener = (Function2<Integer, String, Unit>) deleteItemListener;
        DisplayUtil.getScreenShortSide();
        SdkUtilsKt.dpToPx(32);
    }

    @Override
    public void convert(BaseViewHolder holder, OrderBean item) {
        Intrinsics.checkNotNullParameter(holder,"helper");
        Intrinsics.checkNotNullParameter(item,"item");
        int headWidthPx;

        // With two or more items, each card is pinned to 284 dp so neighbours stay visible. With
        // one item, the width from the layout is left as it is.
        if(getData().size() > 1){
            //多个卡片时，固定卡片宽度
            headWidthPx = SdkUtilsKt.dpToPx(284);
            ViewUtils.setLayoutWidth(holder.itemView, headWidthPx);
        }
        // The close button is hidden only for type 1 orders whose status is not 100. For example,
        // a type 1 order with status 100, or an order of any other type, shows it. The view is
        // optional in the layout, hence the null checks.
        if (item.getType() == 1 && item.getStatus()!= 100) {
            // 不显示关闭按钮
            AppCompatImageView mIvClose = holder.getView (R.id.mIvClose);
            if (mIvClose != null) ViewUtils.setVisibilitySafely(mIvClose, View.GONE);
        } else {
            // 显示关闭按钮
            AppCompatImageView mIvClose = holder.getView (R.id.mIvClose);
            if (mIvClose != null) ViewUtils.setVisibilitySafely(mIvClose, View.VISIBLE);
        }

        TextView tvCardTitle = holder.getView(R.id.cardTitle);
        tvCardTitle.setText(item.getName());

        TextView tvCardDesc = holder.getView(R.id.cardDesc);
        tvCardDesc.setText(StringsKt.trim(item.getDemandText()).toString());

        AppCompatImageView tvCardCover = holder.getView(R.id.cardCover);
        // The cover view is optional in the card layout, so loading is skipped when it is absent.
        if (tvCardCover != null) {
            // 封面居中裁剪并加圆角
            Glide
                    .with(tvCardCover)
                    .load(item.getCoverPic())
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(SdkUtilsKt.dpToPx(8))))
                    .into(tvCardCover);
        }

        // A tap on the whole card goes to OrderItemClickListener, which gets the item, the adapter
        // and the holder.
        holder.itemView.setOnClickListener(new OrderItemClickListener(item, this, holder));

        ImageView mIvClose = (AppCompatImageView) holder.getView(R.id.mIvClose);
        if (mIvClose != null) mIvClose.setOnClickListener(new OrderIdClickListener(this, holder, item));

        TextView tvCardOkTv = (TextView) holder.getView(R.id.cardOkTv);
        if (tvCardOkTv != null){
            // One status renderer is built per bind. It runs once now with the button text, the
            // status text and whether btnDisplay equals 1, and the same instance is then handed to
            // BannerClickListener.
            Function3<String, String, Boolean, Unit> statusAction = new OrderCardStatusLambda(tvCardOkTv, holder);

            statusAction.invoke(item.getBtnText(), item.getStatusText(), item.getBtnDisplay() == 1);

            tvCardOkTv.setOnClickListener(new BannerClickListener(item, this, holder, statusAction));
        }


        String price = SdkUtilsKt.formatPrice((double)item.getRealPrice(), false, null, 6);
        // The price block runs only when the formatted real price is non-empty. The text set here
        // on cardPriceTv is then rebuilt by the span below.
        if (price.length() > 0) {
            TextView tvCardPriceTv = holder.getView(R.id.cardPriceTv);
            if (tvCardPriceTv != null) {
                tvCardPriceTv.setText(price);
            }

            TextView tv = (TextView) holder.getView(R.id.cardPriceTv);
            if (tv != null) {
                Typeface typeface = null;
                // If the font cannot be loaded, typeface stays null and the price is appended in
                // the view's current font.
                try {
                    typeface = ResourcesCompat.getFont(tv.getContext(), R.font.futura_figure);
                } catch (Exception e) {
                }
                SpanUtils spanUtils = SpanUtils.with(tv);

                // 追加人民币符号
                spanUtils.append("￥");

                // The span shows the list price from getPrice, formatted the same way as the real
                // price above.
                String priceText = SdkUtilsKt.formatPrice((double)item.getPrice(), false, null, 6);

                // 追加价格，使用数字字体
                spanUtils.append(priceText);
                if (typeface != null) {
                    // SpanUtils applies the typeface to the segment appended last, so only the
                    // digits use the font, not the ￥ sign.
                    spanUtils.setTypeface(typeface);
                }

                // 追加空白
                spanUtils.appendSpace(10, 0);

                // 生成文本并设置到 TextView
                spanUtils.create();
            }
        }
    }
}
