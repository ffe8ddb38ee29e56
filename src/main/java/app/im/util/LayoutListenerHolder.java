/*
 * Plain holder pairing a global layout listener with a visible-area rectangle.
 */
package app.im.util;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

public final class LayoutListenerHolder {
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public Rect visibleRect;
}
