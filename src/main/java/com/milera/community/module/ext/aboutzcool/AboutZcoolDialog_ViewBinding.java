/*
 * Connects AboutZcoolDialog's annotated fields to views in a given layout and clears them again on
 * unbind. The constructor writes each field directly, so those fields must not be private.
 */
package com.milera.community.module.ext.aboutzcool;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class AboutZcoolDialog_ViewBinding implements Unbinder {
  private AboutZcoolDialog target;

  @UiThread
  public AboutZcoolDialog_ViewBinding(AboutZcoolDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing, naming the field in the message. The two TextView
    // lookups also fail if the view found has another type.
    target.mTitleBarView = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mItemLikeUs = Utils.findRequiredView(source, R.id.item_like_us, "field 'mItemLikeUs'");
    target.mItemAbout = Utils.findRequiredView(source, R.id.item_about, "field 'mItemAbout'");
    target.mItemPrivacy = Utils.findRequiredView(source, R.id.item_privacy, "field 'mItemPrivacy'");
    target.mItemVersion = Utils.findRequiredViewAsType(source, R.id.item_version, "field 'mItemVersion'", TextView.class);
    target.mItemCountryReportWebsite = Utils.findRequiredViewAsType(source, R.id.item_country_report_website, "field 'mItemCountryReportWebsite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutZcoolDialog target = this.target;
    // A second unbind call throws, because the target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarView = null;
    target.mItemLikeUs = null;
    target.mItemAbout = null;
    target.mItemPrivacy = null;
    target.mItemVersion = null;
    target.mItemCountryReportWebsite = null;
  }
}
