/*
 * Moves a view vertically while an animation runs. On each ValueAnimator update it reads the
 * animated value and, when that value is a Float, sets it as the view's Y position.
 */
package app.community.animation;

import android.animation.ValueAnimator;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewTranslateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public ViewTranslateListener(View view) {this.view = view;}

    @Override
    public final void onAnimationUpdate(ValueAnimator a) {
        View view = this.view;
        Intrinsics.checkNotNullParameter(view, "$it");
        Intrinsics.checkNotNullParameter(a, "a");
        Object animatedValue = a.getAnimatedValue();
        // Any other value type, such as the Integer that an int animator produces, is skipped, so
        // Y stays where it was.
        if (animatedValue instanceof Float) {
            view.setY(((Number) animatedValue).floatValue());
        }
    }
}
