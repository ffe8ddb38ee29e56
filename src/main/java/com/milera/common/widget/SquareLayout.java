/*
 * A RelativeLayout whose height is derived from its width: the constructor reads a height ratio
 * from XML attributes once, and onMeasure rewrites the height spec from the width spec before
 * handing both to RelativeLayout.
 */
package com.milera.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.milera.common.R;

/*
正方形布局，可以设置高度比
 */
public final class SquareLayout extends RelativeLayout {

    public AttributeSet attributes;
    public float heightRatio = 1.0f;

    public SquareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributes = attrs;
        final TypedArray typedArray = getContext().obtainStyledAttributes(attributes,
                R.styleable.Zcool_SquareLayout);
        // Defaults to 1 when the attribute is unset, which sends onMeasure down its equal-spec
        // branch.
        heightRatio = typedArray.getFloat(R.styleable.Zcool_SquareLayout_cool_square_height_ratio, 1f);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //计算宽高
        if (!(heightRatio == 1f)) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // Truncated toward zero: width 333 with ratio 0.5 gives 166.
            final int height = (int) (width * heightRatio);
            // Reuses the width's mode, so an exact width also yields an exact height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, widthMode);
        } else {
            // 比例为1时高度与宽度一致
            heightMeasureSpec = widthMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
