/*
 * Binds a message row that shows four images in the RecyclerView found at ll_content. bindContent
 * keeps only the payload images whose type is 1. Only when exactly four remain does it round the
 * list's corners and install a new ImageMessageAdapter, with click and long-click handlers tied to
 * this holder and message. Any other count is logged as an error and leaves the list as it was.
 */
package com.im.imui.ui.card;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pug.config.Logger2;
import app.base.util.ViewUtils;
import app.chat.ui.item.ImageFourPrivateChatLongClickListener;
import app.chat.ui.item.ImageItemClickListener;
import app.chat.ui.item.ImageMessageAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.im.imui.R;
import com.im.imui.ui.IMChatAdapter;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageFourPrivateChatItemHolder extends PrivateChatItemViewHolder {

   public static final int TYPE_NONE = 0;

   public final IMChatAdapter.ChatActionListener listener;
   public RecyclerView recyclerView;

   public ImageFourPrivateChatItemHolder(View itemView, boolean isMe, IMChatAdapter.ChatActionListener listener) {
      super(itemView, isMe);
      this.listener = listener;
      View view = itemView.findViewById(R.id.ll_content);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ll_content)");
      this.recyclerView = (RecyclerView)view;
   }

   @Override
   public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
      Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
      IMPayload payload = messageEntity.getPayload();
      List imageList = null;
      if (payload != null) {
         imageList = payload.getImg();
      }

      // A missing payload or image list binds nothing.
      if (imageList != null) {
         Iterable images = (Iterable)imageList;
         ArrayList destination = new ArrayList();

         for (Iterator iterator = images.iterator(); iterator.hasNext(); ) {
            Object element = iterator.next();
            IMImageInfo info = (IMImageInfo)element;
            boolean matches;
            // Only type-1 images count. A message with five images, four of them type 1, passes
            // the check below with those four.
            if (info.getImgType() == 1) {
               matches = true;
            } else {
               matches = false;
            }

            if (matches) {
               destination.add(element);
            }
         }

         imageList = destination;
         // Any count other than four, zero included, only logs an error. The adapter and corners
         // already on the list stay as they were.
         if (imageList.size() != 4) {
            Logger2.error("ImageFourPrivateChatItemHolder", "The number of images is not 4");
         } else {
            // 8dp is converted to pixels with the system display metrics, not the item's context.
            ViewUtils.setRoundCorners(recyclerView, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, Resources.getSystem().getDisplayMetrics()));
            RecyclerView list = recyclerView;
            // A new adapter is built on every successful bind, over the filtered list.
            BaseQuickAdapter<IMImageInfo, BaseViewHolder> imageMessageAdapter = new ImageMessageAdapter(destination);
            // Child-view clicks receive this holder and the bound message; long clicks receive
            // only the holder.
            imageMessageAdapter.setOnItemChildClickListener(new ImageItemClickListener(this, messageEntity));
            imageMessageAdapter.setOnItemChildLongClickListener(new ImageFourPrivateChatLongClickListener(this));
            list.setAdapter(imageMessageAdapter);
         }
      }
   }
}
