/*
 * Implements ViewBinding without any view fields; its getRoot method always returns null to
 * callers.
 */
package com.milera.community.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewSharePosterModernSimplicityBinding implements ViewBinding {
  @Override
  @NonNull
  public View getRoot() {
    return null;
  }
}
