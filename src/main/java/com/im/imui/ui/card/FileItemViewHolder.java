/*
 * Binds a file message row on top of the send-state handling it inherits from
 * MePrivateChatItemViewHolder. It shows the file name, a type badge in capitals taken from the
 * name, and either a readable size or a fixed notice that the file is not compliant. The isInvalid
 * flag chooses between the size and the notice on every bind. The three text views are looked up
 * once in the constructor and reused for each message this holder is bound to.
 */
package com.im.imui.ui.card;

import android.view.View;
import android.widget.TextView;

import app.pug.config.Logger2;
import app.base.util.ViewUtils;

import com.im.imui.R;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.modularimframework.messagebody.FileBean;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class FileItemViewHolder extends MePrivateChatItemViewHolder {

   /**
    * When true, bindContent shows the non-compliance notice in place of the size. The flag is
    * public and not final, and it is read on every bind, not only at construction.
    */
   public boolean isInvalid;
   public final TextView fileNameView;
   public final TextView fileDescView;
   public final TextView fileTypeView;

   public FileItemViewHolder(View itemView, boolean invi) {
      super(itemView, false);
      this.isInvalid = invi;
      View view = itemView.findViewById(R.id.fileName);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.fileName)");
      this.fileNameView = (TextView)view;
      view = itemView.findViewById(R.id.fileDesc);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.fileDesc)");
      this.fileDescView = (TextView)view;
      view = itemView.findViewById(R.id.filetype);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.filetype)");
      this.fileTypeView = (TextView)view;
   }

   @Override
   public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
      Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
      // The parent call runs first, so the sending spinner and fail icon are updated before the
      // file fields. A missing payload or file leaves name null.
      super.bindContent(messageEntity, position, payloads);
      IMPayload payload = messageEntity.getPayload();
      String name = null;
      if (payload != null) {
         FileBean file = payload.getFile();
         if (file != null) {
            name = file.getName();
         }
      }

      // Text after the last dot, or the whole name when there is no dot
      String fileType = null;
      if (name != null) {
         String delimiter = ".";
         Intrinsics.checkNotNullParameter(name, "<this>");
         Intrinsics.checkNotNullParameter(delimiter, "delimiter");
         Intrinsics.checkNotNullParameter(name, "missingDelimiterValue");
         // lastIndexOf finds the final dot, so "a.tar.gz" gives "gz" and "notes" gives "notes". A
         // trailing dot, as in "draft.", gives an empty string.
         int dotIndex = name.lastIndexOf(".");
         if (dotIndex == -1) {
            fileType = name;
         } else {
            String extension = name.substring(dotIndex + 1, name.length());
            Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String…ing(startIndex, endIndex)");
            fileType = extension;
         }
      }

      Logger2.info("IMModular", Intrinsics.stringPlus("name=", name));
      // A null name clears the name view.
      this.fileNameView.setText((CharSequence)name);
      TextView typeView = this.fileTypeView;
      char typeMissing;
      // A null or empty type falls back to the PDF label, for example with "draft.". Otherwise
      // "report.docx" shows DOCX.
      if (fileType != null && fileType.length() != 0) {
         typeMissing = 0;
      } else {
         typeMissing = 1;
      }

      String typeText;
      if (typeMissing != 0) {
         typeText = "PDF";
      } else {
         // Upper-casing uses the device's default locale, unlike the size formatting below, which
         // fixes Locale.US.
         typeText = fileType.toUpperCase();
         Intrinsics.checkNotNullExpressionValue(typeText, "this as java.lang.String).toUpperCase()");
      }

      typeView.setText((CharSequence)typeText);
      String sizeText;
      // The notice and the size use different text colours, so both branches set the colour each
      // time and a reused holder does not carry over the last row's colour.
      if (this.isInvalid) {
         this.fileDescView.setText((CharSequence)"本文件不合规");
         this.fileDescView.setTextColor(ViewUtils.getColor(R.color.color_2c2e47));
      } else {
         TextView descView = this.fileDescView;
         int size;
         // A missing payload or file is treated as size 0.
         if (payload != null) {
            FileBean file = payload.getFile();
            if (file != null) {
               size = file.getSize();
            } else {
               size = 0;
            }
         } else {
            size = 0;
         }

         // A zero or negative size shows "0 kb".
         if (size <= 0) {
            sizeText = "0 kb";
         } else if (size < 1024 * 1024) {
            Locale locale = Locale.US;
            Object[] args = new Object[]{1.0f * (float)size / 1024.0F};
            // Locale.US keeps a dot as the decimal separator whatever the device language is.
            sizeText = String.format(locale, "%.0f", Arrays.copyOf(args, 1));
            Intrinsics.checkNotNullExpressionValue(sizeText, "format(locale, format, *args)");
            sizeText = Intrinsics.stringPlus(sizeText, " kb");
         } else if (size < 1024 * 1024 * 1024) {
            Locale locale = Locale.US;
            Object[] args = new Object[]{1.0f * (float)size / (1024 * 1024)};
            sizeText = String.format(locale, "%.2f", Arrays.copyOf(args, 1));
            Intrinsics.checkNotNullExpressionValue(sizeText, "format(locale, format, *args)");
            sizeText = Intrinsics.stringPlus(sizeText, " MB");
         } else {
            Locale locale = Locale.US;
            Object[] args = new Object[]{1.0f * (float)size / (1024 * 1024 * 1024)};
            sizeText = String.format(locale, "%.2f", Arrays.copyOf(args, 1));
            Intrinsics.checkNotNullExpressionValue(sizeText, "format(locale, format, *args)");
            sizeText = Intrinsics.stringPlus(sizeText, " GB");
         }

         descView.setText((CharSequence)sizeText);
         this.fileDescView.setTextColor(ViewUtils.getColor(R.color.color_7a7e85));
      }
   }

}
