/*
 * Implements ViewBinding with no view fields or constructor logic; its getRoot returns null
 * instead of a view.
 */
package com.im.imui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImuiDialogSpinningBallsWaitDialogGrayLayoutBinding implements ViewBinding {

  @Override
  @NonNull public View getRoot() {
    return null;
  }
}
