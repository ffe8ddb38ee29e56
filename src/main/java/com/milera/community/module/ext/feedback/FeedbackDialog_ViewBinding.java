/*
 * Assigns FeedbackDialog's @BindView fields from the given root view by id; this is what
 * ButterKnife.bind(this, view) in FeedbackDialog's constructor runs. unbind nulls those fields
 * again.
 */
package com.milera.community.module.ext.feedback;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class FeedbackDialog_ViewBinding implements Unbinder {
  private FeedbackDialog target;

  @UiThread
  public FeedbackDialog_ViewBinding(FeedbackDialog target, View source) {
    this.target = target;

    // The findRequired lookups throw if an id is absent from the layout, and the error message
    // names the field that could not be bound.
    target.mTitleBarView = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mGridLayout = Utils.findRequiredViewAsType(source, R.id.grid_layout, "field 'mGridLayout'", GridLayout.class);
    target.mInputText = Utils.findRequiredViewAsType(source, R.id.input_text, "field 'mInputText'", EditText.class);
    target.mInputImage = Utils.findRequiredView(source, R.id.input_image, "field 'mInputImage'");
    target.mInputImageDelete = Utils.findRequiredView(source, R.id.input_image_delete, "field 'mInputImageDelete'");
    target.mInputImageAdd = Utils.findRequiredView(source, R.id.input_image_add, "field 'mInputImageAdd'");
    target.mInputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mInputEmail'", EditText.class);
    target.mSubmit = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackDialog target = this.target;
    // Unbinding works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarView = null;
    target.mGridLayout = null;
    target.mInputText = null;
    target.mInputImage = null;
    target.mInputImageDelete = null;
    target.mInputImageAdd = null;
    target.mInputEmail = null;
    target.mSubmit = null;
  }
}
