/*
 * Handles a tap on a design-requirements card by parsing the payload's JSON ext string for an id,
 * then opening a screen through ImuiApiProvider. It mirrors the sender-side listener, but passes
 * the message's receiver id instead of the sender id. The captured holder, payload and message are
 * read on every click.
 */
package app.chat.ui.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.im.util.ImuiApiProvider;
import app.misc.util.AppUtils3;
import app.utils.SdkUtilsKt;

import com.im.imui.ui.bean.Id;
import com.im.imui.ui.card.CardMeDesignRequirementsItemHolder;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;

public final class MeDesignRequirementsClickListener implements View.OnClickListener {
    public final CardMeDesignRequirementsItemHolder holder;
    public final IMPayload payload;
    public final IIMMessageBean messageEntity;

    public MeDesignRequirementsClickListener(CardMeDesignRequirementsItemHolder cardMeDesignRequirementsItemHolder, IMPayload iMPayload, IIMMessageBean iIMMessageBean) {
        this.holder = cardMeDesignRequirementsItemHolder;
        this.payload = iMPayload;
        this.messageEntity = iIMMessageBean;
    }

    @Override
    public final void onClick(View view) {
        CardMeDesignRequirementsItemHolder holder = this.holder;
        IMPayload payload = this.payload;
        IIMMessageBean messageEntity = this.messageEntity;
        // These checks throw before any work is done if any constructor argument was null.
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(payload, "$it");
        Intrinsics.checkNotNullParameter(messageEntity, "$messageEntity");
        Context context = holder.itemView.getContext();
        // The click does nothing when the item view has no context, when the context fails
        // AppUtils3.isContextAlive, or when the ext text is empty.
        if (context != null && AppUtils3.isContextAlive(context) && !TextUtils.isEmpty(payload.getExt())) {
            try {
                Id id = AppUtils3.parseJsonLogged(payload.getExt(), Id.class);
                String demandId;
                // A parse yielding no object, or no id, falls through with an empty id rather than
                // null, so the launch still happens.
                if (id == null || (demandId = id.getId()) == null) {
                    demandId = "";
                }
                // Non-AppCompatActivity contexts skip the launch. Exceptions from parsing or
                // launching are swallowed by the catch below, leaving the tap without effect.
                if (context instanceof AppCompatActivity) {
                    ImuiApiProvider provider = ImuiApiProvider.INSTANCE;
                    ImuiApiProvider.getImuiApi().launchZallaDor((Activity) context, messageEntity.getReceivedId(), "", "", demandId);
                }
            } catch (Exception e) {
            }
        }
    }
}
