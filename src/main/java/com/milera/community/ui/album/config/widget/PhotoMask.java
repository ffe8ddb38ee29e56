/*
 * A bare View with no drawing of its own. It measures itself under the width spec in both
 * dimensions, so it takes the same square constraint as the image cell it sits with.
 */
package com.milera.community.ui.album.config.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PhotoMask extends View {
    private final Map<Integer, View> cacheViews = new LinkedHashMap<>();

    @Override // android.view.View
    public void onMeasure(int widthSpec, int heightSpec) {
        // Square: the height follows the width spec.
        super.onMeasure(widthSpec, widthSpec);
    }

    /**
     * Inflation from layout XML goes through this constructor, and the default style attribute is
     * 0.
     */
    public PhotoMask(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
