/*
 * Pairs an Animation with a View as an immutable value. equals treats two wrappers as equal when
 * both fields are equal, and hashCode combines both fields' hashes with a multiplier of 31, so it
 * agrees with equals.
 */
package app.ui2;

import android.view.View;
import android.view.animation.Animation;

import kotlin.jvm.internal.Intrinsics;

public final class AnimatorViewWrapper {
  public final Animation animator;
  public final View view;

  public AnimatorViewWrapper(Animation animation, View view) {
    this.animator = animation;
    this.view = view;
  }

  @Override
  public String toString() {
    return "WrapAnimator(animator=" + animator + ", view=" + view + ')';
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof AnimatorViewWrapper)) return false;
    AnimatorViewWrapper that = (AnimatorViewWrapper) other;
    if (!Intrinsics.areEqual(animator, that.animator)) return false;
    return Intrinsics.areEqual(view, that.view);
  }

  @Override
  public int hashCode() {
    int result = animator.hashCode();
    result = 31 * result + view.hashCode();
    return result;
  }

}
