// Stands in for MagicIndicator (net.lucode.hackware.magicindicator, JitPack only, not served):
// the line drawn under the selected title (MODE_EXACTLY: lineWidth wide, centred).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode;
    private float mYOffset;
    private float mLineHeight = 3;
    private float mXOffset;
    private float mLineWidth;
    private float mRoundRadius;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mLineRect = new RectF();
    private List<PositionData> mPositionDataList = new ArrayList<>();
    private int mSelected;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i = Math.min(mSelected, mPositionDataList.size() - 1);
        if (i < 0) {
            return;
        }
        PositionData data = mPositionDataList.get(i);
        float left;
        float right;
        if (mMode == MODE_EXACTLY) {
            left = data.mLeft + (data.width() - mLineWidth) / 2;
            right = left + mLineWidth;
        } else {
            left = data.mLeft + mXOffset;
            right = data.mRight - mXOffset;
        }
        if (i + 1 < mPositionDataList.size() && mOffset > 0) {
            PositionData next = mPositionDataList.get(i + 1);
            float shift = (next.horizontalCenter() - data.horizontalCenter()) * mOffset;
            left += shift;
            right += shift;
        }
        mLineRect.set(left, getHeight() - mLineHeight - mYOffset, right, getHeight() - mYOffset);
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mSelected = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
        invalidate();
    }

    public Paint getPaint() {
        return mPaint;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            mPaint.setColor(colors[0]);
        }
        invalidate();
    }
}
