/*
 * Attaches the QR image and scan button views of a QrcodeViewFragment.Content to its fields and
 * detaches them again. The constructor looks each view up by id in the given root and fails if one
 * is absent. unbind nulls both fields and may be called only once; a second call throws because
 * the target is already cleared.
 */
package com.milera.community.module.qrcode;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class QrcodeViewFragment$Content_ViewBinding implements Unbinder {

  private QrcodeViewFragment.Content target;

  @UiThread
  public QrcodeViewFragment$Content_ViewBinding(QrcodeViewFragment.Content target, View source) {
    this.target = target;

    target.mItemQrImage = Utils.findRequiredView(source, R.id.qr_image, "field 'mItemQrImage'");
    target.mItemActionScan = Utils.findRequiredView(source, R.id.scan, "field 'mItemActionScan'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QrcodeViewFragment.Content target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemQrImage = null;
    target.mItemActionScan = null;
  }
}
