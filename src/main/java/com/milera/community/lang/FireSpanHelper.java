package com.milera.community.lang;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.milera.community.R;

/**
 * The "hot" mark appended to a title: one flame per fire level (1 to 3), sized to the title's
 * text.
 */
public class FireSpanHelper {

    private static final int MAX_FIRE_SIZE = 3;

    private FireSpanHelper() {
    }

    /**
     * @return the span to append, or null when fireSize is below 1
     */
    @Nullable
    public static CharSequence getFireSpan(int fireSize, TextView textView) {
        if (fireSize <= 0 || textView == null) {
            return null;
        }
        int level = Math.min(fireSize, MAX_FIRE_SIZE);
        int res = level == 1 ? R.drawable.svg_hot_1 : (level == 2 ? R.drawable.svg_hot_2 : R.drawable.svg_hot_3);
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), res);
        if (drawable == null) {
            return null;
        }
        int size = (int) textView.getTextSize();
        int width = drawable.getIntrinsicHeight() > 0
                ? Math.max(1, size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight())
                : size;
        drawable.setBounds(0, 0, width, size);
        SpannableString span = new SpannableString(" fire");
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
