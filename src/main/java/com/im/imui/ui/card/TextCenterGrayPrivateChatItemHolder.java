/*
 * Binds a chat row by copying the message payload's text into the inherited contentView, and a
 * null payload clears the text. The base constructor receives false, and the base bindContent is
 * never called, so nothing else on the row is bound here.
 */
package com.im.imui.ui.card;

import android.view.View;

import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TextCenterGrayPrivateChatItemHolder extends PrivateChatItemViewHolder {
    public TextCenterGrayPrivateChatItemHolder(final View view ) {

        super( view ,false);
        Intrinsics.checkNotNullParameter(view, "itemView");
    }

    @Override
    public void bindContent( final IIMMessageBean messageEntity, final int position ,final List<? extends Object> payloads ) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        if (contentView != null) {
            IMPayload payload = messageEntity.getPayload();
            // A null payload yields null text, so a recycled row does not keep an older message's
            // text.
            contentView.setText(payload == null ? null : payload.getText());
        }
    }
}
