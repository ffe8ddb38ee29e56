/*
 * Shows MineServiceItemEntity rows in the imui_item_choose_product layout through
 * BaseQuickAdapter. convert loads the first picture, fills price, details and name, then sets up
 * the two buttons from the item's button list, with sendMode changing the labels when there are
 * several buttons. Both button ids are registered as child clicks, so taps reach the adapter's
 * item-child click listener rather than being handled here.
 */
package com.milera.community.ui.chatroom.binder;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.milera.community.R;
import com.milera.community.ui.mine.bean.Button;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;
import com.milera.community.ui.mine.bean.Pic;

import app.utils.SdkUtilsKt;

import app.base.util.ViewUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProductAdapter extends BaseQuickAdapter {
    /**
     * With several buttons, mode 0 shows the first button's text and the second button's own text.
     * Any other value hides the first button and labels the second with the im_send_demand string.
     */
    public final int sendMode;

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder helper, Object o) {
        MineServiceItemEntity item = (MineServiceItemEntity) o;
        Intrinsics.checkNotNullParameter(helper, "helper");
        // A null item skips every step, including click registration, so a recycled view keeps
        // whatever it showed before.
        if (item != null) {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_product);
            RequestManager requests = Glide.with(imageView);
            // Uses the first picture's image, or null when the list is empty.
            Pic pic = CollectionsKt.firstOrNull(item.getPic());
            // CenterCrop runs before RoundedCorners in the MultiTransformation, so the 8 dp
            // corners, turned into pixels by dpToPx, are cut on the already cropped bitmap.
            RequestBuilder request = (RequestBuilder) requests
                    .load(pic == null ? null : pic.getImage())
                    .transform(new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(SdkUtilsKt.dpToPx(8))));

            ((RequestBuilder) request.placeholder(R.drawable.community_bg_chat_image)).into(imageView);

            double price = item.getPrice();
            TextView priceView = (TextView) helper.getView(R.id.productPriceTv);
            // Each getView lookup is null-guarded, so a layout without that id simply skips the
            // field.
            if (priceView != null) {
                // The formatPrice text is passed through formatPriceHtml before it is shown.
                priceView.setText(SdkUtilsKt.formatPriceHtml(SdkUtilsKt.formatPrice(Double.valueOf(price), false, null, 6)));
            }
            TextView contentView = (TextView) helper.getView(R.id.productContentTv);
            if (contentView != null) {
                contentView.setText(item.getDetails());
            }
            TextView nameView = (TextView) helper.getView(R.id.productNameTv);
            if (nameView != null) {
                nameView.setText(item.getName());
            }
            Button it;
            TextView sendView;
            // One button: the product button is hidden, and the price button takes that button's
            // text and colour. More than one: the first button feeds the product button and the
            // second feeds the price button. An empty list leaves both buttons unchanged.
            if (item.getButtons().size() == 1) {
                TextView sendProductView = (TextView) helper.getView(R.id.sendProductTv);
                if (sendProductView != null) {
                    ViewUtils.hide(sendProductView);
                }
                it = CollectionsKt.firstOrNull(item.getButtons());
                if (it != null) {
                    TextView sendPriceView = (TextView) helper.getView(R.id.sendPriceTv);
                    if (sendPriceView != null) {
                        sendPriceView.setText(it.getText());
                        // An empty colour string keeps the current text colour. A non-empty one
                        // must be in a form Color.parseColor accepts, such as #FF5500, or it
                        // throws IllegalArgumentException.
                        if (it.getColor().length() > 0) {
                            sendPriceView.setTextColor(Color.parseColor(it.getColor()));
                        }
                    }
                }
            } else if (item.getButtons().size() > 1) {
                Button it2 = CollectionsKt.firstOrNull(item.getButtons());
                if (it2 != null) {
                    TextView sendProductView2 = (TextView) helper.getView(R.id.sendProductTv);
                    if (sendProductView2 != null) {
                        // The first button's colour is applied even when sendMode hides the
                        // button.
                        if (this.sendMode == 0) {
                            ViewUtils.show(sendProductView2);
                            sendProductView2.setText(it2.getText());
                        } else {
                            ViewUtils.hide(sendProductView2);
                        }
                        if (it2.getColor().length() > 0) {
                            sendProductView2.setTextColor(Color.parseColor(it2.getColor()));
                        }
                    }
                }
                // get(1) is in range because this branch needs at least two buttons. A third or
                // later button is ignored.
                Button it3 = item.getButtons().get(1);
                if (it3 != null) {
                    sendView = (TextView) helper.getView(R.id.sendPriceTv);
                    if (sendView != null) {
                       // For example, with sendMode 1 the label comes from im_send_demand, while
                       // the colour below still comes from the second button.
                       sendView.setText(this.sendMode == 0 ? it3.getText() : ViewUtils.getString(R.string.im_send_demand));
                        if (it3.getColor().length() > 0) {
                            sendView .setTextColor(Color.parseColor(it3.getColor()));
                        }
                    }
                }
            }
            // Both ids are registered on each convert, so taps on either button are passed on to
            // the item-child click listener with this row's position.
            helper.addOnClickListener(R.id.sendProductTv);
            helper.addOnClickListener(R.id.sendPriceTv);
        }
    }

    /**
     * Every row uses imui_item_choose_product, and sendMode stays fixed for the adapter's
     * lifetime.
     */
    public ProductAdapter(int sendMode2) {

        super(R.layout.imui_item_choose_product);
        this.sendMode = sendMode2;
    }
}
