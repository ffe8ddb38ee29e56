/*
 * Base for message rows that show a send-state indicator: a progress spinner while sending and a
 * fail icon after failure. bindContent maps the message's send state onto those two views. It is
 * marked CallSuper, so subclasses run it through super before binding their own content. Both
 * views are looked up without a null check, and every use guards against null. A message still in
 * a sending state after a minute is set to Failed on the bean and passed to launchBindState.
 */
package com.im.imui.ui.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;

import app.im.helper.ImCoroutineScope;
import app.chat.ui.item.BindStateCoroutineKt;

import com.im.imui.R;
import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.IMMessageSendStateEnum;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class MePrivateChatItemViewHolder extends PrivateChatItemViewHolder {

   /**
    * Null when the layout has no progressbar_chat_item_sending view.
    */
   public ProgressBar sendingProgress;
   public ImageView sendFailIcon;

   @Override
   @CallSuper
   public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
      Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
      boolean emptyPayloads;
      // A null list is not treated as empty. It falls into the check below, finds no first
      // payload, and returns without touching the views.
      if (payloads != null && payloads.isEmpty()) {
         emptyPayloads = true;
      } else {
         emptyPayloads = false;
      }

      // Unless the payload list is empty, the send state is only refreshed when the first payload is a list containing 1
      if (!emptyPayloads) {
         Object firstPayload;
         if (payloads == null) {
            firstPayload = null;
         } else {
            // Only the first payload is examined. A partial refresh whose first payload is a list
            // such as [1, 3] goes on, while [2] or a non-list object returns.
            firstPayload = CollectionsKt.getOrNull(payloads, 0);
         }

         List changes;
         if (firstPayload instanceof List) {
            changes = (List)firstPayload;
         } else {
            changes = null;
         }

         if (changes == null || !CollectionsKt.contains(changes, Integer.valueOf(1))) {
            return;
         }
      }

      // Every branch below sets both views, so a recycled holder does not keep the previous row's
      // indicator.
      int sendState = messageEntity.getSendState();
      if (sendState == IMMessageSendStateEnum.Failed.getType()) {
         if (this.sendFailIcon != null) {
            this.sendFailIcon.setVisibility(View.VISIBLE);
         }

         if (this.sendingProgress != null) {
            this.sendingProgress.setVisibility(View.GONE);
         }
      } else if (sendState == IMMessageSendStateEnum.Sending.getType() || sendState == IMMessageSendStateEnum.ReSending.getType()) {
         // A message still sending after one minute is marked as failed
         if (IMHelper.INSTANCE.getCurrentTimeMillis() - messageEntity.getSendTime() > 60000L) {
            // For a send time 90000 ms before now, the gap exceeds 60000 and the fail icon shows
            // in this same bind. At 30000 ms, the spinner branch below runs instead.
            if (this.sendFailIcon != null) {
               this.sendFailIcon.setVisibility(View.VISIBLE);
            }

            if (this.sendingProgress != null) {
               this.sendingProgress.setVisibility(View.GONE);
            }

            // The Failed state is written onto the bean here, so later binds take the Failed
            // branch. The launchBindState call next gets the same bean.
            messageEntity.setSendState(IMMessageSendStateEnum.Failed.getType());
            BindStateCoroutineKt.launchBindState(messageEntity);
         } else {
            if (this.sendFailIcon != null) {
               this.sendFailIcon.setVisibility(View.GONE);
            }

            if (this.sendingProgress != null) {
               this.sendingProgress.setVisibility(View.VISIBLE);
            }
         }
      } else if (sendState == IMMessageSendStateEnum.Success.getType() || sendState == IMMessageSendStateEnum.Zombie.getType()) {
         // Success and Zombie show neither indicator, the same as any unrecognised state in the
         // final branch.
         if (this.sendFailIcon != null) {
            this.sendFailIcon.setVisibility(View.GONE);
         }

         if (this.sendingProgress != null) {
            this.sendingProgress.setVisibility(View.GONE);
         }
      } else {
         if (this.sendFailIcon != null) {
            this.sendFailIcon.setVisibility(View.GONE);
         }

         if (this.sendingProgress != null) {
            this.sendingProgress.setVisibility(View.GONE);
         }
      }

   }

   public MePrivateChatItemViewHolder(View itemView, boolean isMe) {
      super(itemView, isMe);
      // Unlike the Kotlin-checked lookups elsewhere, a missing view here yields null rather than
      // an exception, and bindContent then skips it.
      this.sendingProgress = (ProgressBar)itemView.findViewById(R.id.progressbar_chat_item_sending);
      this.sendFailIcon = (ImageView)itemView.findViewById(R.id.iv_chat_item_send_fail);
   }

}
