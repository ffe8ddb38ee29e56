package com.milera.inkstone.lang;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.Charset;

/**
 * Limits a text to a length counted in GBK bytes (a Chinese character counts 2, ASCII 1), as the
 * server measures titles and descriptions. With singleLine, line breaks typed or pasted are
 * dropped.
 */
public class GBKLengthInputFilter implements InputFilter {

    private static final Charset GBK = Charset.forName("GBK");

    private final int mMaxLength;
    private final boolean mSingleLine;

    public GBKLengthInputFilter(int maxLength, boolean singleLine) {
        mMaxLength = maxLength;
        mSingleLine = singleLine;
    }

    public static int gbkLength(CharSequence text) {
        return text == null ? 0 : text.toString().getBytes(GBK).length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        boolean changed = false;
        if (mSingleLine) {
            String noBreaks = input.toString().replace("\r", "").replace("\n", "");
            if (noBreaks.length() != input.length()) {
                input = noBreaks;
                changed = true;
            }
        }
        int keep = gbkLength(dest.subSequence(0, dstart)) + gbkLength(dest.subSequence(dend, dest.length()));
        int room = mMaxLength - keep;
        if (room <= 0) {
            return "";
        }
        if (gbkLength(input) <= room) {
            return changed ? input : null;
        }
        StringBuilder builder = new StringBuilder();
        int used = 0;
        for (int i = 0; i < input.length(); i++) {
            int size = gbkLength(String.valueOf(input.charAt(i)));
            if (used + size > room) {
                break;
            }
            used += size;
            builder.append(input.charAt(i));
        }
        return builder.toString();
    }
}
