/*
 * Binds an outgoing design-requirements card: text, three label/value rows, a detail link label,
 * an optional tip with a clickable phrase, and a click listener on the whole content. The parent
 * bind runs first. All values come from the payload, and with a null payload nothing in this class
 * is rebound. The tip is shown unless the receiver id parses to a number equal to
 * AppConfig.APP_ID. When shown, the tip is built with SpanUtils and an exposure event is sent.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.chat.ui.item.MeDesignRequirementsClickListener;
import app.config2.AppConfig;
import app.im.util.IMClickableSpan;
import app.im.util.ImuiApiProvider;
import app.misc.util.AppUtils3;
import app.outline.ViewUtils;

import com.im.imui.R;
import com.blankj.utilcode.util.SpanUtils;
import com.im.imui.widget.SpanColorTextView;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

/**
 * 设计需求 item 卡片。
 */
public final class CardMeDesignRequirementsItemHolder extends MePrivateChatItemViewHolder {
    public static final int defaultType = 0;
    public View contentLayout;
    public TextView textView;
    public TextView relationTipView;
    public SpanColorTextView designLogoView;
    public SpanColorTextView budgetView;
    public SpanColorTextView deliverTimeView;
    public TextView seeDetailView;

    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<?> payloads) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        super.bindContent(messageEntity, position, payloads);
        IMPayload payload = messageEntity.getPayload();
        if (payload != null) {
            // text
            this.textView.setText(payload.getText());

            // logo
            SpanColorTextView designLogo = this.designLogoView;
            String designTypeLabel = AppUtils3.getString2(R.string.im_text_design_type);
            Intrinsics.checkNotNullExpressionValue(designTypeLabel, "getString(R.string.im_text_design_type)");
            // Each row pairs a string-resource label with a payload field: design type with
            // subTitle, price with price, and pay time with picDesc.
            designLogo.setTitleAndDesc(designTypeLabel, payload.getSubTitle());

            // price
            SpanColorTextView budget = this.budgetView;
            String designPriceLabel = AppUtils3.getString2(R.string.im_text_design_price);
            Intrinsics.checkNotNullExpressionValue(designPriceLabel, "getString(R.string.im_text_design_price)");
            budget.setTitleAndDesc(designPriceLabel, payload.getPrice());

            // pay time
            SpanColorTextView deliverTime = this.deliverTimeView;
            String payTimeLabel = AppUtils3.getString2(R.string.im_text_pay_time);
            Intrinsics.checkNotNullExpressionValue(payTimeLabel, "getString(R.string.im_text_pay_time)");
            deliverTime.setTitleAndDesc(payTimeLabel, payload.getPicDesc());

            // see detail link text
            TextView textView = this.seeDetailView;
            // A null or empty jump text falls back to the see-detail string resource.
            textView.setText(TextUtils.isEmpty(payload.getJumpText()) ? AppUtils3.getString2(R.string.meitu__community_see_detail) : payload.getJumpText());

            // 关联官方服务的提示控制显隐
            boolean isShowRelation;
            // toLongOrNull gives null for an empty or non-numeric id, and null shows the tip. A
            // number is compared by its text, so "007" becomes "7" before it is checked against
            // APP_ID.
            Long longOrNull = StringsKt.toLongOrNull(messageEntity.getReceivedId());
            if (longOrNull == null ? true : !Intrinsics.areEqual(AppConfig.APP_ID, longOrNull.toString())) {
                isShowRelation = true;
            } else {
                isShowRelation = false;
            }
            if (isShowRelation) {
                ViewUtils.setVisibilitySafely(relationTipView, View.VISIBLE);

                // 内容
                SpanUtils spanUtils = SpanUtils.with(relationTipView);
                spanUtils.append(AppUtils3.getString2(R.string.im_text_relation_official_service_tips_1));
                spanUtils.append(AppUtils3.getString2(R.string.im_text_click_here));
                Context context = this.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
                IMClickableSpan clickableSpan = new IMClickableSpan(context, 1, messageEntity);
                // 可点击的文字需要 LinkMovementMethod 才能响应点击（setClickSpan 在没有时设置）
                spanUtils.setClickSpan(clickableSpan);
                spanUtils.append(AppUtils3.getString2(R.string.im_text_relation_official_service_tips_2));
                // create() writes the built text into relationTipView; without it the appended
                // segments never reach the view.
                spanUtils.create();

                // 官方服务提示的曝光上报
                // This fires on every bind that shows the tip, so rebinding the same message
                // reports it again.
                ImuiApiProvider.getImuiApi().exposeEvent("imchat_design_skip_link_expose", new HashMap<>());
            } else {
                ViewUtils.setVisibilitySafely(relationTipView, View.GONE);
            }

            // click listener
            contentLayout.setOnClickListener(new MeDesignRequirementsClickListener(this, payload, messageEntity));
        }
    }

    /**
     * The one-argument form binds as isSelf false.
     */
    public CardMeDesignRequirementsItemHolder(View itemView) {
        this(itemView, false);
    }

    public CardMeDesignRequirementsItemHolder(View itemView, boolean isSelf) {
        super(itemView, isSelf);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View content = itemView.findViewById(R.id.ll_content);
        Intrinsics.checkNotNullExpressionValue(content, "itemView.findViewById(R.id.ll_content)");
        this.contentLayout = content;
        View text = itemView.findViewById(R.id.tv_chat_item_text);
        Intrinsics.checkNotNullExpressionValue(text, "itemView.findViewById(R.id.tv_chat_item_text)");
        this.textView = (TextView) text;
        View relationTip = itemView.findViewById(R.id.tv_chat_item_relation_official_service);
        Intrinsics.checkNotNullExpressionValue(relationTip, "itemView.findViewById(R.…elation_official_service)");
        this.relationTipView = (TextView) relationTip;
        View designLogo = itemView.findViewById(R.id.tv_design_logo);
        Intrinsics.checkNotNullExpressionValue(designLogo, "itemView.findViewById(R.id.tv_design_logo)");
        this.designLogoView = (SpanColorTextView) designLogo;
        View designBudget = itemView.findViewById(R.id.tv_design_budget);
        Intrinsics.checkNotNullExpressionValue(designBudget, "itemView.findViewById(R.id.tv_design_budget)");
        this.budgetView = (SpanColorTextView) designBudget;
        View deliverTime = itemView.findViewById(R.id.tv_deliver_time);
        Intrinsics.checkNotNullExpressionValue(deliverTime, "itemView.findViewById(R.id.tv_deliver_time)");
        this.deliverTimeView = (SpanColorTextView) deliverTime;
        View clickToSee = itemView.findViewById(R.id.tv_click_to_see);
        Intrinsics.checkNotNullExpressionValue(clickToSee, "itemView.findViewById(R.id.tv_click_to_see)");
        this.seeDetailView = (TextView) clickToSee;
    }
}
