/*
 * Binds a single-image message row through PrivateChatItemViewHolder, without the send-state
 * handling of MePrivateChatItemViewHolder. bindContent picks one payload image by type priority
 * and sizes the ScaleRoundImageView from that image's stored width and height, with the height
 * clamped to a fixed range. It then loads the URL through SdkUtilsKt.bindImageView. If the chosen
 * image has no URL, or no image is chosen, the view is hidden.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.utils.SdkUtilsKt;

import com.im.imui.R;
import com.im.imui.widget.ScaleRoundImageView;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public class ImageHePrivateChatItemHolder extends PrivateChatItemViewHolder {

   /**
    * On each bind this view receives the clamped width and height and the loaded image.
    */
   public ScaleRoundImageView imageView;
   public View contentLayout;

   @Override
   public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
      IMImageInfo target;
      Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
      IMPayload payload = messageEntity.getPayload();
      IMImageInfo picthumb = null;
      // Prefer an image of type 1, then type 2, then type 0
      if (payload != null) {
         Iterable<IMImageInfo> img = payload.getImg();
         if (img != null) {
            // The loop finds the first match. Continue jumps back to the always-true condition,
            // the first match breaks out with that element, and running out of items breaks out
            // with null. So with types [0, 2, 1] in list order, this pass picks the type-1 image.
            Iterator iterator = img.iterator();
            Object element;

            do {
               if (iterator.hasNext()) {
                  element = iterator.next();
                  IMImageInfo it = (IMImageInfo)element;
                  boolean matches;
                  if (it.getImgType() == 1) {
                     matches = true;
                  } else {
                     matches = false;
                  }
                  if (!matches) {
                     continue;
                  }

                  target = (IMImageInfo)element;
                  break;
               }

               target = null;
               break;
            } while (true);
         } else {
            target = null;
         }
      } else {
         target = null;
      }

      Iterable img;
      // Reached only when no type-1 image was found. The payload is read again rather than reusing
      // the earlier list. With types [0, 2], this pass picks the type-2 image.
      if (target == null) {
         IMPayload payload1 = messageEntity.getPayload();
         if (payload1 != null) {
            img = payload1.getImg();
            if (img != null) {
               Iterator iterator = img.iterator();
               Object element;
               do {
                  if (iterator.hasNext()) {
                     element = iterator.next();
                     IMImageInfo it = (IMImageInfo)element;
                     boolean matches;
                     if (it.getImgType() == 2) {
                        matches = true;
                     } else {
                        matches = false;
                     }
                     if (!matches) {
                        continue;
                     }

                     target = (IMImageInfo)element;
                     break;
                  }

                  target = null;
                  break;
               } while (true);
            } else {
               target = null;
            }
         } else {
            target = null;
         }
      }

      // The last fallback. If no image has type 0, 1 or 2, target stays null and the view is
      // hidden below.
      if (target == null) {
         IMPayload payload1 = messageEntity.getPayload();
         if (payload1 != null) {
            img = payload1.getImg();
            if (img != null) {
               Iterator iterator = img.iterator();
               Object element;
               do {
                  if (iterator.hasNext()) {
                     element = iterator.next();
                     IMImageInfo it = (IMImageInfo)element;
                     boolean matches;
                     if (it.getImgType() == 0) {
                        matches = true;
                     } else {
                        matches = false;
                     }
                     if (!matches) {
                        continue;
                     }

                     target = (IMImageInfo)element;
                     break;
                  }

                  target = null;
                  break;
               } while (true);
            } else {
               target = null;
            }
         } else {
            target = null;
         }
      }

      if (target != null) {
         picthumb = target;
      }

      CharSequence url = picthumb == null ? null : picthumb.getUrl();
      // A null or empty url hides the view, and no size or image is set.
      if (TextUtils.isEmpty(url)) {
         imageView.setVisibility(View.GONE);
      } else {
         imageView.setVisibility(View.VISIBLE);
         int imageHeight = SdkUtilsKt.getIntOrDefault(picthumb == null ? null : picthumb.getHeight(), 0, 1);
         int imageWidth = SdkUtilsKt.getIntOrDefault(picthumb == null ? null : picthumb.getWidth(), 0, 1);
         float v = (float)imageWidth;
         // The ratio of stored height to width decides the clamp below.
         float imgScale = (float)imageHeight * 1.0F / v;
         // Height is kept between the width and 4/3 of it
         if (imgScale < 1.0F) {
            imageHeight = imageWidth;
         } else if (imgScale > 4.0F / 3) {
            imageHeight = (int)(v * 4.0F / 3);
         }
         imageView.setImageWidth(imageWidth);
         imageView.setImageHeight(imageHeight);
         // requestLayout makes the view measure again with the new size before the image is loaded
         // into it.
         imageView.requestLayout();
         Context context = this.itemView.getContext();
         Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
         // Loads the same URL that the emptiness check above passed.
         SdkUtilsKt.bindImageView(context, picthumb != null ? picthumb.getUrl() : null, imageView);
      }
   }

   /**
    * Looks up iv_media and ll_content once. Both must exist in the layout, because the Kotlin null
    * checks throw a NullPointerException otherwise.
    */
   public ImageHePrivateChatItemHolder(View itemView, boolean isMe) {
      super(itemView, isMe);
      View view = itemView.findViewById(R.id.iv_media);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_media)");
      imageView = (ScaleRoundImageView)view;
      view = itemView.findViewById(R.id.ll_content);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ll_content)");
      contentLayout = view;
   }

}
