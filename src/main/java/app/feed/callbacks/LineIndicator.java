package app.feed.callbacks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * The feed tabs' underline: a line indicator whose line is filled with a horizontal gradient from
 * the start colour to the end colour.
 */
public final class LineIndicator extends LinePagerIndicator {
    private int startColor;
    private int endColor;
    private boolean gradient;

    public LineIndicator(Context context) {
        super(context);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.gradient = true;
        getPaint().setColor(startColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradient && mLineRect.width() > 0) {
            getPaint().setShader(new LinearGradient(mLineRect.left, 0, mLineRect.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }
}
