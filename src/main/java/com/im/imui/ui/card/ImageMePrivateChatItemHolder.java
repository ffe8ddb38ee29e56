/*
 * Binds a single-image message row on top of the send-state handling of
 * MePrivateChatItemViewHolder, which always runs first. Spoiled-media messages show a fixed 140dp
 * drawable loaded with Glide. Other messages pick one payload image by type priority, size the
 * ScaleRoundImageView from its stored dimensions with the height clamped, and load its URL. The
 * chosen image is rebound only on a full bind, that is with a null or empty payload list, so a
 * partial refresh can update at most the send-state views.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import app.utils.SdkUtilsKt;

import com.im.imui.R;
import com.im.imui.widget.ScaleRoundImageView;
import com.renvozo.modularimframework.IMNormalMessageTypeEnum;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public class ImageMePrivateChatItemHolder extends MePrivateChatItemViewHolder {

   /**
    * Holds either the spoiled-media drawable or the chosen payload image, sized on each full bind.
    */
   public ScaleRoundImageView imageView;
   public View contentLayout;

   @Override
   public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
      IMImageInfo img;
      Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
      // super runs before any branch, the spoiled-media one included, so send state is refreshed
      // for every message type.
      super.bindContent(messageEntity, position, payloads);
      // Spoiled media is checked before the payload list is looked at, so it is redrawn even on
      // partial refreshes.
      if (messageEntity.getMessageType() == IMNormalMessageTypeEnum.SpoilMedia.getType()) {
         // Spoiled media always shows the same fixed-size drawable
         imageView.setVisibility(View.VISIBLE);
         // Width and height are both 140dp in pixels, so the box is square whatever images the
         // message carries.
         imageView.setImageWidth(SdkUtilsKt.dpToPx(140));
         imageView.setImageHeight(SdkUtilsKt.dpToPx(140));
         imageView.requestLayout();
         // community_bg_chat_image shows while the drawable loads, and the target draws straight
         // into imageView.
         RequestBuilder request = (RequestBuilder) Glide.with(this.itemView.getContext()).load(R.drawable.icon_private_chat_spoil_media)
                 .placeholder(R.drawable.community_bg_chat_image);
         request.into(new DrawableImageViewTarget(this.imageView));
      } else {
         boolean noPayloads;
         // Unlike the parent, here a null payload list also counts as a full bind.
         if (payloads != null && !payloads.isEmpty()) {
            noPayloads = false;
         } else {
            noPayloads = true;
         }
         if (noPayloads) {
            Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
            IMPayload payload = messageEntity.getPayload();
            // Prefer an image of type 1, then type 2, then type 0
            if (payload != null) {
               Iterable<IMImageInfo> images = payload.getImg();
               // Each pass is a find-first loop; continue returns to the always-true condition.
               // With types [2, 0], the first pass finds nothing and the type-2 pass below wins.
               if (images != null) {
                  Iterator iterator = images.iterator();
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

                        img = (IMImageInfo)element;
                        break;
                     }

                     img = null;
                     break;
                  } while(true);
               } else {
                  img = null;
               }
            } else {
               img = null;
            }

            // Reached only when no type-1 image exists. The payload is read again.
            if (img == null) {
               IMPayload payload1 = messageEntity.getPayload();
               if (payload1 != null) {
                  Iterable<IMImageInfo> img1 = payload1.getImg();
                  if (img1 != null) {
                     Iterator iterator = img1.iterator();
                     Object element;
                     do {
                        if (iterator.hasNext()) {
                           element = iterator.next();
                           IMImageInfo it = (IMImageInfo) element;
                           boolean matches;
                           if (it.getImgType() == 2) {
                              matches = true;
                           } else {
                              matches = false;
                           }

                           if (!matches) {
                              continue;
                           }

                           img = (IMImageInfo) element;
                           break;
                        }

                        img = null;
                        break;
                     } while(true);
                  } else {
                     img = null;
                  }
               } else {
                  img = null;
               }
            }

            // Last fallback. If this also finds nothing, img is null and the view is hidden below.
            if (img == null) {
               IMPayload payload1 = messageEntity.getPayload();
               if (payload1 != null) {
                  Iterable<IMImageInfo> img1 = payload1.getImg();
                  if (img1 != null) {
                     Iterator iterator = img1.iterator();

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

                           img = (IMImageInfo)element;
                           break;
                        }

                        img = null;
                        break;
                     } while(true);
                  } else {
                     img = null;
                  }
               } else {
                  img = null;
               }
            }

            String url = null;
            CharSequence imageUrl = img == null ? null : img.getUrl();
            // A missing image or empty URL hides the view and skips both sizing and loading.
            if (TextUtils.isEmpty(imageUrl)) {
               this.imageView.setVisibility(View.GONE);
            } else {
               this.imageView.setVisibility(View.VISIBLE);
               int imageHeight = SdkUtilsKt.getIntOrDefault(img == null ? null : img.getHeight(), 0, 1);
               int imageWidth = SdkUtilsKt.getIntOrDefault(img == null ? null : img.getWidth(), 0, 1);
               float v = (float)imageWidth;
               // A 400×1000 image has ratio 2.5, above 4/3, so its height is cut to 533, which is
               // 400 × 4/3 truncated. A 400×300 image has ratio 0.75 and gets height 400.
               float imgScale = (float)imageHeight * 1.0F / v;
               // Height is kept between the width and 4/3 of it
               if (imgScale < 1.0F) {
                  imageHeight = imageWidth;
               } else if (imgScale > 4.0F / 3) {
                  imageHeight = (int)(v * 4.0F / 3);
               }
               this.imageView.setImageWidth(imageWidth);
               this.imageView.setImageHeight(imageHeight);
               // The view is measured again with the new size before the image is loaded.
               this.imageView.requestLayout();
               Context context = this.itemView.getContext();
               Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
               // In this branch img is non-null, because the emptiness check above needed a URL
               // from it.
               if (img != null) {
                  url = img.getUrl();
               }
               SdkUtilsKt.bindImageView(context, url, this.imageView);
            }
         }
      }
   }

   /**
    * Always passes false as isMe to the parent, unlike the image holder that takes isMe as an
    * argument.
    */
   public ImageMePrivateChatItemHolder(View itemView) {
      super(itemView, false);
      View view = itemView.findViewById(R.id.iv_media);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_media)");
      this.imageView = (ScaleRoundImageView)view;
      view = itemView.findViewById(R.id.ll_content);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ll_content)");
      this.contentLayout = view;
   }

}
