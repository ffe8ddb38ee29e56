/*
 * Animator listener that, when an animation ends, asks the manager's RecyclerView and more panel
 * to lay out again so they measure after the animation has finished.
 */
package app.chat.input.anim;

import android.animation.Animator;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

/**
 * 面板动画结束
 */
public final class PanelAnimationEndListener implements Animator.AnimatorListener {
    public final KeyboardStateManager manager;

    /**
     * The cancel, repeat and start callbacks only check that the animator is not null.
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
     * The manager is read when the animation ends, so views set on it after construction are still
     * used.
     */
    public PanelAnimationEndListener(KeyboardStateManager keyboardStateManager) {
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
        // Assumes the more panel is a ViewGroup, since any other PanelView here throws
        // ClassCastException; either view may be null and is then skipped.
        if (panelView != null) {
            ((ViewGroup) panelView).requestLayout();
        }
        Objects.requireNonNull(this.manager);
    }
}
