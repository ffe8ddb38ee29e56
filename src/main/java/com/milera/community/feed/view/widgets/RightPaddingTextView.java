/*
 * A text view that reads a right-padding dimension from its styled attributes and records the
 * width its parent last offered it during measure. Setting text is handed off to a runnable posted
 * on the parent view. Content is posted only when it is non-empty and the view has a ViewGroup
 * parent, so the work runs on the UI thread after the current pass.
 */
package com.milera.community.feed.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

import com.core.community.feed.view.widgets.TextContentRunnable;

import com.milera.community.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class RightPaddingTextView extends AppCompatTextView {

    /**
     * Read in pixels from attribute index 0 of the RightPaddingTextView styleable. It is 0 when
     * the attribute is absent.
     */
    public float rightPadding;

    public int measuredWidth;

    public static final int DEFAULT_PADDING = 0;

    public RightPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        new LinkedHashMap<>();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RightPaddingTextView);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…ble.RightPaddingTextView)");
        // getDimension converts dp or sp values to pixels.
        this.rightPadding = obtainStyledAttributes.getDimension(0, (float) 0);
        // After recycle the TypedArray must not be read again, so the value is copied out first.
        obtainStyledAttributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the size from the spec, not the measured result. With AT_MOST 720 this holds 720
        // even if the text needs only 200.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public final void setTextContent(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        // Empty content returns without posting, so the current text stays.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ViewParent viewParent = getParent();
        // Without a ViewGroup parent, for example before the view is attached, nothing is posted
        // and the text is left unchanged.
        if (!(viewParent instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) viewParent).post(new TextContentRunnable(this, viewParent, content));
    }
}
