/*
 * Moves a view along its Y axis during an animation. Each update frame's Float value becomes the
 * view's new Y coordinate.
 */
package app.community.animation;

import android.animation.ValueAnimator;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewYAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public ViewYAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Intrinsics.checkNotNullParameter(view, "$it");
        Intrinsics.checkNotNullParameter(animator, "a");
        Object animatedValue = animator.getAnimatedValue();
        // Non-Float values, such as the Integers of an int animator, are ignored and leave the
        // view's position unchanged.
        if (animatedValue instanceof Float) {
            view.setY(((Number) animatedValue).floatValue());
        }
    }
}
