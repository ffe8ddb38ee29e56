/*
 * Animator listener that responds to the end of an animation by laying out the manager's
 * RecyclerView again; unlike the panel listeners, it leaves the more panel alone.
 */
package app.chat.input.anim;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * 列表动画监听
 */
public final class RecyclerAnimationListener implements Animator.AnimatorListener {
    public final KeyboardStateManager manager;

    /**
     * The other three callbacks do nothing beyond throwing on a null animator.
     */
    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    public RecyclerAnimationListener(KeyboardStateManager keyboardStateManager) {
        this.manager = keyboardStateManager;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // Read when the animation ends, so a RecyclerView set on the manager after construction is
        // used; when none is set, nothing happens.
        RecyclerView recyclerView = this.manager.recyclerView;
        if (recyclerView == null) {
            return;
        }
        recyclerView.requestLayout();
    }
}
