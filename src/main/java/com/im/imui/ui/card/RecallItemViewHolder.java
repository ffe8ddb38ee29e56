/*
 * Binds a recalled-message notice row: a relative timestamp plus a line saying who recalled the
 * message. onItemsInserted and onItemsRemoved update the row with identical logic, and only when
 * the item is an IMMessageDBView; any other object leaves the views unchanged. A recall is the
 * user's own when the sender id equals IMHelper's user key, and such recalls get fixed
 * first-person text. Other recalls go through showRecallText to resolve a display name.
 */
package com.im.imui.ui.card;

import android.view.View;
import android.widget.TextView;

import app.im.util.TimeFormatter;

import com.im.imui.R;
import com.im.imui.ui.db.IMMessageDBView;
import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.messagebody.MsgUserInfoPayload;
import com.renvozo.modularimframework.rvfactory.viewholder.AbstractRecyclerViewViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RecallItemViewHolder extends AbstractRecyclerViewViewHolder {

   public TextView contentView;
   public TextView timeView;

   @Override
   public void onItemsInserted(Object messageEntity, int position, List<? extends Object> payloads) {
      // payloads must be non-null but is not otherwise read.
      Intrinsics.checkNotNullParameter(payloads, "payloads");
      IMMessageDBView message;
      if (messageEntity instanceof IMMessageDBView) {
         message = (IMMessageDBView)messageEntity;
      } else {
         message = null;
      }

      if (message != null) {
         TextView timeText = this.timeView;
         timeText.setText(TimeFormatter.formatRelativeTime(((IMMessageDBView) messageEntity).getSendTime() / 1000));
         // areEqual tolerates null, so a null sender id matches only a null user key.
         if (Intrinsics.areEqual(message.getSenderId(), IMHelper.INSTANCE.getUserKey())) {
            // Fixed text meaning "You recalled a message".
            this.contentView.setText((CharSequence)"你撤回了一条消息");
         } else {
            this.showRecallText(message);
         }
      }

   }

   @Override
   public void onItemsRemoved(Object messageEntity, int position) {
      IMMessageDBView message;
      if (messageEntity instanceof IMMessageDBView) {
         message = (IMMessageDBView)messageEntity;
      } else {
         message = null;
      }

      if (message != null) {
         TextView timeText = this.timeView;
         // The removal callback redraws the row in the same way as the insert path rather than
         // clearing it.
         timeText.setText(TimeFormatter.formatRelativeTime(((IMMessageDBView) messageEntity).getSendTime() / 1000));
         if (Intrinsics.areEqual(message.getSenderId(), IMHelper.INSTANCE.getUserKey())) {
            this.contentView.setText((CharSequence)"你撤回了一条消息");
         } else {
            this.showRecallText(message);
         }
      }

   }

   public RecallItemViewHolder(View itemView) {
      super(itemView);
      View view = itemView.findViewById(R.id.tv_content);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tv_content)");
      this.contentView = (TextView)view;
      view = itemView.findViewById(R.id.tv_chat_item_time);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tv_chat_item_time)");
      this.timeView = (TextView)view;
   }

   /**
    * Builds the name followed by "recalled a message", preferring screen_name and then the
    * payload's sender screen name. For example, an empty screen_name with sender name "abc" gives
    * "abc撤回了一条消息".
    */
   public final void showRecallText(IMMessageDBView messageEntity) {
      String name;
      // A null entity is accepted and yields the recall text with no name in front.
      if (messageEntity == null) {
         name = null;
      } else {
         name = messageEntity.getScreen_name();
      }

      // Fall back to the sender info carried in the payload
      if (name == null || name.length() == 0) {
         String screenName = null;
         if (messageEntity != null) {
            IMPayload payload = messageEntity.getPayload();
            if (payload != null) {
               MsgUserInfoPayload senderInfo = payload.getSenderInfo();
               if (senderInfo != null) {
                  screenName = senderInfo.getScreenName();
               }
            }
         }
         // The payload name may still be null or empty; a null name is shown as no name.
         name = screenName == null ? "" : screenName;
      }

      this.contentView.setText((CharSequence)Intrinsics.stringPlus(name, "撤回了一条消息"));
   }

}
