/*
 * Turns bracketed emoticon codes into inline image spans, and edits a TextView so that codes
 * behave as whole units. getEmotionSpannable finds "[...]" runs, resolves each one through
 * EmotionManager and attaches an ImageSpan whose bitmap is read through EmotionProvider.
 * listenTextChanged reapplies this after each change. add and backspace work at the cursor, and
 * backspace removes a trailing code in one step.
 */
package com.milera.community.data.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

@Deprecated
public class EmotionTextUtil {

    public static void listenTextChanged(TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            // setText below fires onTextChanged again with the same text; this comparison stops
            // that from recursing.
            private String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Timber.v("onTextChanged %s", s);
                String newText = s.toString();
                if (!newText.equals(lastText)) {
                    lastText = newText;
                    // setText moves the cursor, so it is saved first and restored afterwards; a
                    // negative value means no cursor, and the restore is skipped.
                    int selectionEnd = textView.getSelectionStart();

                    textView.setText(getEmotionSpannable(newText));

                    if (selectionEnd >= 0) {
                        Selection.setSelection((Spannable) textView.getText(), selectionEnd);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Timber.v("afterTextChanged %s", s);
            }
        });
    }

    public static void add(TextView textView, String text) {
        int selectionEnd = textView.getSelectionStart();
        int selectionStart = textView.getSelectionEnd();
        // A non-empty selection is replaced; with no cursor the text is appended; otherwise it is
        // inserted at the cursor.
        if (selectionEnd >= 0 && selectionStart >= 0 && selectionStart > selectionEnd) {
            textView.getEditableText().replace(selectionEnd, selectionStart, text);
        } else if (selectionEnd < 0) {
            textView.append(text);
        } else {
            textView.getEditableText().insert(selectionEnd, text);
        }
    }

    public static void backspace(TextView textView) {
        int selectionEnd = textView.getSelectionStart();
        int selectionStart = textView.getSelectionEnd();
        if (selectionEnd >= 0 && selectionStart >= 0 && selectionStart > selectionEnd) {
            textView.getEditableText().delete(selectionEnd, selectionStart);
        } else if (selectionEnd <= 0) {
            // DO NOTHING
        } else {
            String oldText = textView.getText().toString();
            // A ']' before the cursor deletes back to the nearest '[', whether or not the code is
            // known. With "hi[smile]" and the cursor at 9, '[' is found at 2 and "[smile]" is
            // removed. With no '[', one character is deleted.
            if (oldText.charAt(selectionEnd - 1) == ']') {
                int lastEnter = oldText.lastIndexOf('[', selectionEnd - 1);
                if (lastEnter != -1) {
                    textView.getEditableText().delete(lastEnter, selectionEnd);
                    return;
                }
            }
            textView.getEditableText().delete(selectionEnd - 1, selectionEnd);
        }
    }

    private static ImageSpan getEmotionImageSpan(Context context, EmotionManager.EmotionEntity entity) {
        String assetsPath = entity.emotion.getAssetsPath(entity);
        Uri uri = Uri.withAppendedPath(EmotionProvider.CONTENT_URI, assetsPath);
        ImageSpan span;
        try {
            // The bitmap is read through the content resolver at CONTENT_URI plus the pack's asset
            // path; the URI string becomes the span's source.
            InputStream is = context.getContentResolver().openInputStream(uri);

            Bitmap bitmap = BitmapFactory.decodeStream(is);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Each emoticon is drawn as a SIZE-pixel square (18dp), whatever the bitmap's own
            // size.
            drawable.setBounds(0, 0, SIZE, SIZE);
            span = new ImageSpan(drawable, uri.toString(), ImageSpan.ALIGN_BASELINE);

            is.close();
        } catch (Exception e) {
            // An open or decode failure turns unchecked, so one broken image aborts the whole
            // spannable.
            throw new RuntimeException("Failed to loaded content " + uri, e);
        }

        return span;
    }

    private static final int SIZE = DimenUtil.dp2px(18);

    public static Spannable getEmotionSpannable(String text) {
        Context context = ContextUtil.getContext();
        if (text == null) {
            text = "";
        }
        Spannable ss = Spannable.Factory.getInstance().newSpannable(text);
        // The match is non-greedy and allows no whitespace, so "[a][b]" gives two matches and "[a
        // b]" gives none. The whole match, brackets included, is the lookup key.
        Pattern pattern = Pattern.compile("\\[\\S+?\\]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String emotionCode = matcher.group();
            EmotionManager.EmotionEntity emotion = EmotionManager.getInstance().getEmotion(emotionCode);
            // Unknown codes stay as plain text.
            if (emotion != null) {
                ImageSpan span = getEmotionImageSpan(context, emotion);
                ss.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return ss;
    }
}
