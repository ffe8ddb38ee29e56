/*
 * Holds final references to four child views of a tab layout whose root is a LinearLayout, all set
 * once in the constructor. getRoot hands back that LinearLayout.
 */
package com.im.imui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImuiFragmentTabMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView actionIcon;

  @NonNull
  public final AppCompatImageView badgeIcon;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView tabIcon;

  /**
   * The tab and tabContent arguments are accepted but never assigned, so this object cannot give
   * them back to a caller.
   */
  public ImuiFragmentTabMessageBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView actionIcon, @NonNull AppCompatImageView badgeIcon,
      @NonNull ConstraintLayout container, @NonNull AppCompatImageView tabIcon,
      @NonNull FrameLayout tab, @NonNull TextView tabContent) {
    this.rootView = rootView;
    this.actionIcon = actionIcon;
    this.badgeIcon = badgeIcon;
    this.container = container;
    this.tabIcon = tabIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
