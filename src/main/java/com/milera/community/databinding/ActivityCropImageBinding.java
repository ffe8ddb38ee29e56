/*
 * Base data-binding class for the crop screen, holding typed references to its five views; it
 * declares no binding variables, and a subclass supplies the views through the constructor.
 */
package com.milera.community.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.milera.common.widget.LoadingView;
import com.milera.community.ui.crop.CropImageView;

public abstract class ActivityCropImageBinding extends ViewDataBinding {
  public static final int DEFAULT_FLAGS;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final CropImageView photoView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvSure;

  static {
    DEFAULT_FLAGS = 0;
  }

  /**
   * View parameters arrive in alphabetical field order; the ViewDataBinding base is initialised
   * first, then each view is stored in its final field.
   */
  public ActivityCropImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivClose, LoadingView loadingView, CropImageView photoView,
      ConstraintLayout rootLayout, TextView tvSure) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.loadingView = loadingView;
    this.photoView = photoView;
    this.rootLayout = rootLayout;
    this.tvSure = tvSure;
  }
}
