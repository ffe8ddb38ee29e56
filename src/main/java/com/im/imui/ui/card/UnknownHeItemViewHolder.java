/*
 * Binds a row for a message type the UI does not render. Whatever the message holds, the content
 * view shows the fixed unsupported-type string resource. The base constructor receives false, and
 * the base bindContent is not called.
 */
package com.im.imui.ui.card;

import android.view.View;

import app.misc.util.AppUtils3;

import com.im.imui.R;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UnknownHeItemViewHolder extends PrivateChatItemViewHolder {

    public UnknownHeItemViewHolder(View view ) {
        super(view,false );
        Intrinsics.checkNotNullParameter(view, "itemView");
    }

    @Override
    public void bindContent(final IIMMessageBean messageEntity,final int position ,final List<? extends Object> payloads ) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        if (contentView != null) {
            // The message is only null-checked. Its payload and type are not read, so every
            // message bound here shows the same text.
            contentView.setText(AppUtils3.getString2(R.string.im_text_un_support_message_type));
        }
    }
}
