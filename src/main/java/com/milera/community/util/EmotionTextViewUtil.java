/*
 * Turns bracketed codes in text into inline emotion images and offers editing helpers for text
 * fields that hold such codes. installEmotionSpannable does the core work. It drops earlier
 * EmotionSpans, then finds each bracketed run without whitespace and looks it up in
 * EmotionManager. When a bitmap can be read through the emotion content provider, it covers the
 * code with an EmotionSpan. listenTextChanged reruns this on every edit, and getAllFormatText
 * combines it with optional HTML parsing and web links. setWithAllFormatText and
 * linkClickAndLongClick put the result into a TextView and forward taps to another view.
 */
package com.milera.community.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.data.emotion.EmotionManager;
import com.milera.community.data.emotion.EmotionProvider;
import com.milera.community.widget.text.SpaceSpan;
import com.milera.community.widget.text.SquareDrawableSpan;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.IOUtil;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/** 表情帮助类 */
public class EmotionTextViewUtil {

    /**
     * Matches the shortest non-whitespace run between brackets. For example, "[a][b]" yields "[a]"
     * and "[b]", while "[a b]" yields nothing.
     */
    private static final Pattern sPattern = Pattern.compile("\\[\\S+?\\]");

    /**
     * A dedicated span class, so installEmotionSpannable can find and remove its own spans without
     * touching any other image spans.
     */
    public static class EmotionSpan extends SquareDrawableSpan {
        public EmotionSpan(@NonNull Bitmap b) {
            super(new BitmapDrawable(ContextUtil.getContext().getResources(), b));
        }
    }

    /**
     * 监听 EditText TextChanged 事件, 以便让文本里的[]代码自动显示为图片
     *
     * @param textView 编辑框
     */
    public static void listenTextChanged(@NonNull final TextView textView) {
        // The previous watcher is kept under this tag, so a repeated call replaces it instead of
        // stacking a second watcher that would rebuild the spans twice.
        TextWatcher oldListener = (TextWatcher) textView.getTag(R.id.zcool_internal_id_emotion_textview_util_listen_text_changed);
        if (oldListener != null) {
            textView.removeTextChangedListener(oldListener);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Timber.d("onTextChanged %s", s);
                // Spans are rebuilt during onTextChanged, directly on the text being edited.
                replaceEmotionSpan(textView, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Timber.d("afterTextChanged %s", s);
            }
        };
        textView.addTextChangedListener(watcher);
        textView.setTag(R.id.zcool_internal_id_emotion_textview_util_listen_text_changed, watcher);
    }


    /**
     * 为表情替换出相对应的Span
     */
    public static void replaceEmotionSpan(@NonNull TextView textView, CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        Spannable spannable;
        if (!(s instanceof Spannable)) {
            // 拼接文字的时候, 有EmotionCode了, 这时一般都是CharSequence的, 不是Spannable的, 
            // 因为原文本是CharSequence的, 这时要转换一下, 把Spannable放回textView里, 不然后面用Spannable就会抛异常了
            spannable = Spannable.Factory.getInstance().newSpannable(s);
            textView.setText(spannable);

            // setText has just replaced the view's text, so the selection start read back is
            // re-applied as a collapsed cursor on the new Spannable.
            int selection = textView.getSelectionStart();
            if (selection >= 0) {
                Selection.setSelection((Spannable) textView.getText(), selection);
            }
        } else {
            spannable = (Spannable) s;
        }
        installEmotionSpannable(spannable);
    }


    /**
     * 为某个 TextView 专门定制的方法
     * 如果有选中的文字, 则替换选中的文字, 否则插入到光标处
     */
    public static void add(TextView view, String inserted) {
        int selStartPos = view.getSelectionStart();
        int selEndPos = view.getSelectionEnd();
        // A non-empty selection is replaced. A start of -1 means there is no cursor, so the text
        // is appended at the end; otherwise it is inserted at the cursor.
        if (selStartPos >= 0 && selEndPos >= 0 && selEndPos > selStartPos) {
            view.getEditableText().replace(selStartPos, selEndPos, inserted);
        } else if (selStartPos < 0) {
            view.append(inserted);
        } else {
            view.getEditableText().insert(selStartPos, inserted);
        }
    }

    /**
     * 删除操作：如果光标前面是表情，整个删除 否则删一个字符
     */
    public static void backspace(TextView view) {
        int selStartPos = view.getSelectionStart();
        int selEndPos = view.getSelectionEnd();
        if (selStartPos >= 0 && selEndPos >= 0 && selEndPos > selStartPos) {
            view.getEditableText().delete(selStartPos, selEndPos);
            return;
        }
        // At position 0 there is nothing before the cursor to delete.
        if (selStartPos <= 0) {
            return;
        }
        String text = view.getText().toString();
        int i = selStartPos - 1;
        // lastIndexOf searches backward from the ']' itself. For example, "hi[ok]" with the cursor
        // at the end deletes "[ok]" and leaves "hi". Any bracketed text goes in one step, whether
        // or not it is a known emotion, and a ']' with no earlier '[' falls through to a
        // single-character delete.
        if (text.charAt(i) == ']') {// 表情
            i = text.lastIndexOf('[', i);
            if (i != -1) {
                view.getEditableText().delete(i, selStartPos);
                return;
            }
        }
        view.getEditableText().delete(selStartPos - 1, selStartPos);
    }

    @Nullable
    private static EmotionSpan getEmotionSpan(@NonNull EmotionManager.EmotionEntity emotion) {
        Bitmap bitmap = null;

        Context context = ContextUtil.getContext();

        Uri uri = Uri.withAppendedPath(EmotionProvider.CONTENT_URI, emotion.emotion.getAssetsPath(emotion));
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(is);
        }
        if (bitmap != null) {
            return new EmotionSpan(bitmap);
        }
        return null;
    }

    /**
     * 设置所有文字格式, 并绑定点击事件
     *
     * @param textView       要设置的TextView
     * @param text           文字
     * @param clickTargetView 点击之后回调
     */
    public static void setWithAllFormatTextWithClickAndLongClickLink(@NonNull TextView textView, CharSequence text, @NonNull View clickTargetView) {
        setWithAllFormatTextWithClickAndLongClickLink(textView, text, clickTargetView, true);
    }

    /**
     * 设置所有文字格式, 并绑定点击事件
     *
     * @param textView       要设置的TextView
     * @param text           文字
     * @param clickTargetView 点击之后回调
     */
    public static void setWithAllFormatTextWithClickAndLongClickLink(@NonNull TextView textView, CharSequence text, @NonNull View clickTargetView, boolean fromHtml) {
        EmotionTextViewUtil.setWithAllFormatText(textView, text, fromHtml);
        EmotionTextViewUtil.linkClickAndLongClick(textView, clickTargetView);
    }

    /** 设置所有文字格式 */
    public static void setWithAllFormatText(TextView textView, CharSequence text) {
        setWithAllFormatText(textView, text, true);
    }

    /** 设置所有文字格式 */
    public static void setWithAllFormatText(TextView textView, CharSequence text, boolean formatHtml) {
        // The link movement method is set even for null text. Non-null text, including an empty
        // string, always gets a SpaceSpan appended after it.
        LinkifyUtil.addLinkMovementMethod(textView);
        if (text == null) {
            textView.setText(null);
        } else {
            textView.setText(EmotionTextViewUtil.getAllFormatText(text.toString(), formatHtml));
            textView.append(SpaceSpan.createSpaceSpan());
        }
    }

    public static void linkClickAndLongClick(TextView textView, @NonNull final View clickTargetView) {
        // A view forwarding to itself would recurse forever, because its click listener would call
        // performClick on itself.
        if (textView == clickTargetView) {
            return;
        }
        // The target's state is read only now, so a target that becomes clickable or
        // long-clickable later gets no forwarding from this call.
        if (clickTargetView.isClickable()) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    clickTargetView.performClick();
                }
            });
        }
        if (clickTargetView.isLongClickable()) {
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return clickTargetView.performLongClick();
                }
            });
        }
    }

    public static CharSequence getAllFormatText(String input) {
        return getAllFormatText(input, true);
    }

    /**
     * Null or empty input comes back unchanged. Otherwise HTML is parsed first, leaving its links
     * colored but not clickable, then emotion spans are added, then web URLs are linked.
     */
    public static CharSequence getAllFormatText(String input, boolean fromHtml) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        CharSequence strHtml;
        if (fromHtml) {
            CharSequence out = HtmlTextUtil.formatHtml(input);
            strHtml = out;
        } else {
            strHtml = input;
        }
        Spannable output = Spannable.Factory.getInstance().newSpannable(strHtml);
        installEmotionSpannable(output);
        LinkifyUtil.addWebUrlLinks(output);
        return output;
    }

    /**
     * 此方法只是加上表情, 不会加Web链接
     * 将文本中的各种表情替换成对应的表情Bitmap
     */
    @Deprecated
    public static Spannable getEmotionSpannable(String input) {
        // Null is treated as empty text; no web links are added.
        if (input == null) {
            input = "";
        }
        Spannable output = Spannable.Factory.getInstance().newSpannable(input);
        installEmotionSpannable(output);
        return output;
    }

    public static void installEmotionSpannable(Spannable output) {
        if (output == null) {
            return;
        }
        // Null or empty text is left alone.
        if (output.length() == 0) {
            return;
        }
        // 先删除之前的EmotionSpan, 因为如果使用SpannableStringBuilder, 光标在别的地方修改[]里面的内容(不增加也不减少), 就会走到这里来替换[]里的EmotionSpan
        // 如果不删除原来的EmotionSpan, 就会有2个EmotionSpan, 显示的就是修改后的上一个表情
        EmotionSpan[] oldSpans = output.getSpans(0, output.length(), EmotionSpan.class);
        //noinspection ConstantConditions
        if (oldSpans != null) {
            for (EmotionSpan span : oldSpans) {
                output.removeSpan(span);
            }
        }

        Matcher matcher = sPattern.matcher(output);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String group = matcher.group();

            // Codes that EmotionManager does not know, or whose image fails to load, stay as plain
            // text.
            EmotionManager.EmotionEntity emotion = EmotionManager.getInstance().getEmotion(group);
            if (emotion == null) {
                continue;
            }
            EmotionSpan emotionSpan = getEmotionSpan(emotion);
            if (emotionSpan == null) {
                continue;
            }
            // EXCLUSIVE_EXCLUSIVE means text typed right at either edge of the code is not covered
            // by the span.
            output.setSpan(emotionSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
