/*
 * Text view whose setCodeText passes the given character sequence unchanged to setText.
 */
package com.im.imui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashMap;

public final class EmojTextView extends AppCompatTextView {

    @NonNull
    private final LinkedHashMap cacheViews;

    public EmojTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.cacheViews = new LinkedHashMap();
    }

    /**
     * No conversion happens here, so the view shows exactly the sequence the caller passes in.
     */
    public final void setCodeText(@NonNull CharSequence code) {
        this.setText(code);
    }
}
