/*
 * Fills and clears ImagePickerDialog's bound container: the constructor looks up
 * image_picker_content in the source view as a FrameLayout, and unbind sets the field back to
 * null.
 */
package com.milera.community.module.ext.feedback.imagepicker;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class ImagePickerDialog_ViewBinding implements Unbinder {
  private ImagePickerDialog target;

  @UiThread
  public ImagePickerDialog_ViewBinding(ImagePickerDialog target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a FrameLayout, so the dialog layout must
    // contain it.
    target.mImagePickerContent = Utils.findRequiredViewAsType(source, R.id.image_picker_content, "field 'mImagePickerContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePickerDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImagePickerContent = null;
  }
}
