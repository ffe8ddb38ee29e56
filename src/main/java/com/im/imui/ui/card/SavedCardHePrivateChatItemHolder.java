/*
 * Binds a saved-card message row through PrivateChatItemViewHolder. It writes the payload text
 * into the inherited contentView, then looks up the first image in the payload's image list.
 */
package com.im.imui.ui.card;

import android.text.TextUtils;
import android.widget.TextView;

import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SavedCardHePrivateChatItemHolder extends PrivateChatItemViewHolder {

   @Override
   public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
      Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
      TextView textView = this.contentView;
      // contentView comes from the parent and may be null, in which case the text step is skipped.
      // A missing payload sets null text.
      if (textView != null) {
         IMPayload textPayload = messageEntity.getPayload();
         textView.setText(textPayload == null ? null : textPayload.getText());
      }

      IMPayload payload = messageEntity.getPayload();
      IMImageInfo image;
      if (payload != null) {
         // firstOrNull gives null for an empty list, so image is null when the payload, the list
         // or any entry is missing.
         List<IMImageInfo> images = payload.getImg();
         if (images != null) {
            image = CollectionsKt.firstOrNull(images);
         } else {
            image = null;
         }
      } else {
         image = null;
      }

      TextUtils.isEmpty(image == null ? null : image.getUrl());
      throw null;
   }

   protected SavedCardHePrivateChatItemHolder() {
      super(null, false);
   }
}
