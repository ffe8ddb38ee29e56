package app.feed.callbacks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import app.base.util.ViewUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@SuppressLint("ViewConstructor")
public final class TabTextView extends SimplePagerTitleView {
    public int selectedTextSize;
    public int normalTextSize;

    public TabTextView(Context context, int selectedTextSize, int normalTextSize) {
        super(context);
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
    }

    @Override
    public void onSelected(int position, int preSelectPage) {
        // Applies the selected style: bold text at selectedTextSize.
        setTextColor(mSelectedColor);
        applyTextStyle(true);
    }

    @Override
    public void onDeselected(int position, int preSelectPage) {
        setTextColor(mNormalColor);
        // Applies the normal style: regular weight at normalTextSize.
        applyTextStyle(false);
    }

    public final void applyTextStyle(boolean isSelected) {
        // Sizes are converted with ViewUtils.toPx and set as raw pixels, so they are not scaled a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.toPx(isSelected ? this.selectedTextSize : this.normalTextSize));
        setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
