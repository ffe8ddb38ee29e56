/*
 * Gives a view a rounded-rectangle outline that extends beyond its bounds by four per-side
 * offsets. The corner radius is the largest of those four values, capped at half the view's
 * shorter side.
 */
package app.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.collections.CollectionsKt;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {

    public final int right;
    public final int bottom;
    public final int left;
    public final int top;
    
    public RoundRectOutlineProvider(int cornerRadius, int radiusRatio, int radiusRatio2, int radiusRatio3) {
        this.right = cornerRadius;
        this.bottom = radiusRatio;
        this.left = radiusRatio2;
        this.top = radiusRatio3;
    }
    
    @Override
    public void getOutline(View view, Outline outline) {
        float minSize;
        float finalRadius;
        
        int width = view.getWidth();
        int height = view.getHeight();
        
        if (width > height) {
            // width now holds the shorter side, so the cap below uses min(width, height).
            width = height;
        }

        // Takes the maximum of the four offsets; the list always has four entries, so this is null
        // only in form.
        Object cornerRadiusInfo = CollectionsKt.maxOrNull(CollectionsKt.listOf(new Integer[]{Integer.valueOf(this.right), Integer.valueOf(this.bottom), Integer.valueOf(this.left), Integer.valueOf(this.top)}));
        if (cornerRadiusInfo != null) {
            int cornerRadius = ((Integer) cornerRadiusInfo).intValue();
            minSize = width / 2.0F;
            // For a 100x60 view with offsets 8, 4, 0, 0 the cap is 30 and the radius is 8; with a
            // largest offset of 40 the radius becomes 30.
            if (minSize > cornerRadius) {
                finalRadius = cornerRadius; 
            } else {
                finalRadius = minSize;
            }
            if (outline != null) {
                // Offsets widen the rectangle outward on each side; negative offsets would shrink
                // it inside the view.
                outline.setRoundRect(0 - this.left, 0 - this.top, view.getWidth() + this.right, view.getHeight() + this.bottom, finalRadius);
            }
        }
    }
}
