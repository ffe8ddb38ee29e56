/*
 * Base data-binding class for the media preview screen, keeping typed references to its close
 * button, root layout, text views and vpImages; it declares no binding variables, and a subclass
 * hands the views in through the constructor.
 */
package com.milera.community.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityMediaPreviewBinding extends ViewDataBinding {
  public static final int DEFAULT_FLAGS;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvBottomDes;

  @NonNull
  public final TextView tvGoChangePhoto;

  @NonNull
  public final ImageView vpImages;

  static {
    DEFAULT_FLAGS = 0;
  }

  /**
   * Parameters follow alphabetical field-name order, which the Impl mirrors when it casts slots
   * from its bindings array; the base class is initialised before the fields are set.
   */
  public ActivityMediaPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivClose, ConstraintLayout rootLayout, TextView tvBottomDes,
      TextView tvBottomTitle, TextView tvGoChangePhoto, ImageView vpImages) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.rootLayout = rootLayout;
    this.tvBottomDes = tvBottomDes;
    this.tvGoChangePhoto = tvGoChangePhoto;
    this.vpImages = vpImages;
  }
}
