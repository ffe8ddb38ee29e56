/*
 * Shows a horizontal, vertically centered row of square images loaded from a list of URLs; each
 * call replaces the previous row.
 */
package com.milera.community.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.base.util.ViewUtils;
import app.ui2.GlideLoaderKt;

import com.milera.community.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ImageGroupView extends LinearLayout {

    public final void populateImages(ArrayList<String> list, int width) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Clearing first lets the same view be refilled with a new list without stacking rows.
        removeAllViews();
        for (String item : list) {
            // Null or empty URLs are skipped, so the row can hold fewer images than the list has
            // entries.
            if (!TextUtils.isEmpty(item)) {
                ImageView imageView = new ImageView(getContext());
                // The wrap-content size is overwritten by width, making each image width by width
                // pixels with a dp_4 end margin, including after the last image.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.setMarginEnd((int) ViewUtils.getDimen(R.dimen.dp_4));
                layoutParams.width = width;
                layoutParams.height = width;
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(imageView, item));
                addView(imageView);
            }
        }
    }

    public ImageGroupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
