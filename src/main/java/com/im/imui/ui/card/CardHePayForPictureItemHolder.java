/*
 * Binds an incoming pay-for-picture card message into a recycled chat row. The constructor looks
 * up the child views once and keeps the label text the layout was inflated with. bindContent then
 * reads the payload one field at a time, guarding each read against null, and sets the title,
 * description, currency, price, first image, click-to-see label and divider. Each checked view is
 * written on both sides of its check, so values left by the previous message in a recycled row are
 * replaced. The form type is read once and decides both the price tail and the pay-now styling of
 * the label.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.utils.SdkUtilsKt;
import app.misc.util.AppUtils3;
import app.base2.BaseApplication;
import app.outline.ViewUtils;

import com.im.imui.R;
import com.renvozo.modularimframework.IMCardMsgFormTypeEnum;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CardHePayForPictureItemHolder extends PrivateChatItemViewHolder {
    public ImageView pictureView;
    public TextView clickToSeeView;
    public View cutLineView;
    public View contentView2;
    public TextView descView;
    public TextView currencyView;
    public TextView priceView;
    public View priceTailView;
    public TextView titleView;
    public final boolean isSelf;
    /**
     * Holds the click-to-see label as inflated. It is captured in the constructor before any bind
     * changes the view, so a recycled holder can put it back when a message has no jump text.
     */
    private final CharSequence defaultClickToSeeText;

    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        // isSelf only picks the bubble background here; the rest of the bind does not depend on
        // it.
        if (this.isSelf) {
            contentView2.setBackgroundResource(R.drawable.community_chat_group_item_bg_white);
        } else {
            contentView2.setBackgroundResource(R.drawable.community_chat_dialog_white_bg);
        }
        CharSequence message;
        IMPayload payload = messageEntity.getPayload();
        // A missing payload or text becomes "", so the length checks here and the divider check
        // further down need no null test.
        if (payload == null || (message = payload.getText()) == null) {
            message = "";
        }
        // 8 and 0 are View.GONE and View.VISIBLE; an empty title hides the view and leaves its old
        // text in place, unseen.
        if (message.length() == 0) {
            ViewUtils.setVisibilitySafely(this.titleView, 8);
        } else {
            ViewUtils.setVisibilitySafely(this.titleView, 0);
            this.titleView.setText(message);
        }
        TextView textView = this.descView;
        IMPayload payload1 = messageEntity.getPayload();
        // With no payload the description is set to null, which clears the previous message's
        // text.
        textView.setText(payload1 == null ? null : payload1.getPicDesc());
        //检查货币
        IMPayload payload2 = messageEntity.getPayload();
        String currency = payload2 == null ? null : payload2.getCurrency();
        // A null or empty currency falls back to the yuan sign. For example, "" shows "¥" and "$"
        // shows "$".
        if (currency == null || currency.length() == 0) {
            this.currencyView.setText("¥");
        } else {
            this.currencyView.setText(currency);
        }
        // 检查价格
        IMPayload payload3 = messageEntity.getPayload();
        CharSequence price = payload3 == null ? null : payload3.getPrice();
        // A missing price writes an empty string rather than skipping the call, so a recycled row
        // never shows the old price.
        if (price == null || price.length() == 0) {
            this.priceView.setText("");
        } else {
            this.priceView.setText(price);
        }
        //价格后缀只在可编辑的付费图片卡片上显示
        IMPayload payload4 = messageEntity.getPayload();
        // formType is a boxed Integer, and null means no form type. It is kept for the pay-now
        // check inside the scheme branch below.
        Integer formType = payload4 == null ? null : payload4.getFormType();
        int type = IMCardMsgFormTypeEnum.PayForPictureEdit.getType();
        if (formType != null && formType.intValue() == type) {
            ViewUtils.setVisibilitySafely(this.priceTailView, 0);
        } else {
            ViewUtils.setVisibilitySafely(this.priceTailView, 8);
        }
        //取第一张图片加载
        List<IMImageInfo> list;
        IMPayload payload5 = messageEntity.getPayload();
        IMImageInfo firstElement = null;
        // Only the first image is used; a null or empty list leaves firstElement null, and the
        // loader then gets a null URL.
        if (payload5 != null && (list = payload5.getImg()) != null) {
            firstElement = CollectionsKt.firstOrNull(list);
        }
        pictureView.setVisibility(View.VISIBLE);
        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        IMImageInfo imImageInfo = firstElement;
        SdkUtilsKt.bindImageView(context, imImageInfo == null ? null : imImageInfo.getUrl(), pictureView, 480, 8);
        //检查 点击查看的图标
        IMPayload payload6 = messageEntity.getPayload();
        // Without a scheme the label is hidden and none of its text, color or icon is touched.
        if (TextUtils.isEmpty(payload6 == null ? null : payload6.getScheme())) {
            clickToSeeView.setVisibility(View.GONE);
        } else {
            clickToSeeView.setVisibility(View.VISIBLE);
            // The gray color and plain arrow are set on every bind before the form-type-5 override
            // below, so a row that earlier showed the red pay-now style goes back to gray.
            clickToSeeView.setTextColor(AppUtils3.getColor2(R.color.color_B8B8B8));
            Drawable arrowDrawable = ContextCompat.getDrawable(clickToSeeView.getContext(), R.drawable.icon_chat_item_arrow);
            clickToSeeView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
            IMPayload payload7 = messageEntity.getPayload();
            CharSequence jumpText = payload7 == null ? null : payload7.getJumpText();
            // An empty jumpText restores the label the layout was inflated with.
            if (!(jumpText == null || jumpText.length() == 0)) {
                TextView jumpTextView = clickToSeeView;
                IMPayload payload8 = messageEntity.getPayload();
                jumpTextView.setText(payload8 == null ? null : payload8.getJumpText());
            } else {
                clickToSeeView.setText(defaultClickToSeeText);
            }
            //设置立即付款
            if (formType != null && formType.intValue() == 5) {
                clickToSeeView.setText(BaseApplication.sApplication.getString(R.string.im_text_go_to_pay_soon));
                Drawable redArrowDrawable = ContextCompat.getDrawable(clickToSeeView.getContext(), R.drawable.icon_red_chat_item_arrow);
                clickToSeeView.setCompoundDrawablesWithIntrinsicBounds(null, null, redArrowDrawable, null);
                clickToSeeView.setTextColor(AppUtils3.getColor2(R.color.color_ff5e3b));
            }
        }
        //检查分割线
        IMPayload payload9 = messageEntity.getPayload();
        String scheme = payload9 == null ? null : payload9.getScheme();
        // The divider shows only when both the title and the scheme are non-empty. For example,
        // title "A" with an empty scheme hides it.
        if (message.length() == 0 || TextUtils.isEmpty(scheme)) {
            cutLineView.setVisibility(View.GONE);
        } else {
            cutLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each view lookup is followed by a non-null check, which throws if the layout lacks that id,
     * so a wrong layout fails here and not later during bind.
     */
    public CardHePayForPictureItemHolder(View itemView, boolean isSelf) {
        super(itemView, isSelf);
        this.isSelf = isSelf;
        View media = itemView.findViewById(R.id.ivMedia);
        Intrinsics.checkNotNullExpressionValue(media, "itemView.findViewById(R.id.ivMedia)");
        this.pictureView = (ImageView) media;
        View clickToSee = itemView.findViewById(R.id.tv_click_to_see);
        Intrinsics.checkNotNullExpressionValue(clickToSee, "itemView.findViewById(R.id.tv_click_to_see)");
        this.clickToSeeView = (TextView) clickToSee;
        // Read right after the label is found and before any bind, so this is the layout's own
        // text.
        this.defaultClickToSeeText = this.clickToSeeView.getText();
        View cutLine = itemView.findViewById(R.id.cutLineView);
        Intrinsics.checkNotNullExpressionValue(cutLine, "itemView.findViewById(R.id.cutLineView)");
        this.cutLineView = cutLine;
        View content = itemView.findViewById(R.id.ll_content);
        Intrinsics.checkNotNullExpressionValue(content, "itemView.findViewById(R.id.ll_content)");
        this.contentView2 = content;
        View des = itemView.findViewById(R.id.tvDes);
        Intrinsics.checkNotNullExpressionValue(des, "itemView.findViewById(R.id.tvDes)");
        this.descView = (TextView) des;
        View currency = itemView.findViewById(R.id.tvCurrency);
        Intrinsics.checkNotNullExpressionValue(currency, "itemView.findViewById(R.id.tvCurrency)");
        this.currencyView = (TextView) currency;
        View price = itemView.findViewById(R.id.tvPrice);
        Intrinsics.checkNotNullExpressionValue(price, "itemView.findViewById(R.id.tvPrice)");
        this.priceView = (TextView) price;
        View priceTail = itemView.findViewById(R.id.priceTailTv);
        Intrinsics.checkNotNullExpressionValue(priceTail, "itemView.findViewById(R.id.priceTailTv)");
        this.priceTailView = priceTail;
        View title = itemView.findViewById(R.id.titleTv);
        Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.titleTv)");
        this.titleView = (TextView) title;
    }
}
