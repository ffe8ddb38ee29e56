/*
 * An image view that passes its width measure spec as both dimensions to the normal measuring.
 * Height and width are therefore measured under the same constraint, and the row's column width
 * fixes the cell size.
 */
package com.milera.community.ui.album.config.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PhotoImageView extends AppCompatImageView {
    private final Map<Integer, View> cacheViews = new LinkedHashMap<>();

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Square: the height follows the width spec.
        super.onMeasure(widthSpec, widthSpec);
    }

    /**
     * This is the only constructor, the two-argument form used for XML inflation, with a default
     * style attribute of 0.
     */
    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
