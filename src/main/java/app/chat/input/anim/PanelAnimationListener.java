/*
 * Animator listener that, at the end of an animation, asks the manager's RecyclerView and more
 * panel to measure and lay out again.
 */
package app.chat.input.anim;

import android.animation.Animator;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

/**
 * 面板动画监听
 */
public final class PanelAnimationListener implements Animator.AnimatorListener {
    public final KeyboardStateManager manager;

    /**
     * Cancel, repeat and start do no work beyond throwing on a null animator.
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

    /**
     * Only the manager is kept, and its fields are read when the animation ends, so later changes
     * to them take effect.
     */
    public PanelAnimationListener(KeyboardStateManager keyboardStateManager) {
        this.manager = keyboardStateManager;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        RecyclerView recyclerView = this.manager.recyclerView;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
        PanelView panelView = this.manager.morePanel;
        // Requires the more panel to be a ViewGroup, because another PanelView type throws
        // ClassCastException here; a null view is skipped.
        if (panelView != null) {
            ((ViewGroup) panelView).requestLayout();
        }
        Objects.requireNonNull(this.manager);
    }
}
