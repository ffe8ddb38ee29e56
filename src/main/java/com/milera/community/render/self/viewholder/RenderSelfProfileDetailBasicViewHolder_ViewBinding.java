/*
 * Looks up the views of the basic profile-detail holder by resource ID and stores them in that
 * holder's fields, then clears the same fields again on unbind. The constructor fills all fields
 * from the given source view in one pass, so the layout must contain every listed ID or binding
 * fails. unbind() nulls those fields and drops the target reference, so a binding can be released
 * only once.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfProfileDetailBasicViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled; unbind() sets this to null, which is how a second unbind is
   * detected.
   */
  private RenderSelfProfileDetailBasicViewHolder target;

  /**
   * Must be called on the UI thread. Each lookup is a required one: if an ID is absent from
   * source, ButterKnife's Utils throws an exception naming the quoted field instead of storing
   * null.
   */
  @UiThread
  public RenderSelfProfileDetailBasicViewHolder_ViewBinding(
      RenderSelfProfileDetailBasicViewHolder target, View source) {
    this.target = target;

    // Pan and label views are fetched as plain View. The value views go through
    // findRequiredViewAsType, which also fails if the view under that ID is not of the requested
    // class.
    target.mItemUserSexPan = Utils.findRequiredView(source, R.id.item_user_sex_pan, "field 'mItemUserSexPan'");
    target.mItemUserSexLabel = Utils.findRequiredView(source, R.id.item_user_sex_label, "field 'mItemUserSexLabel'");
    target.mItemUserSex = Utils.findRequiredViewAsType(source, R.id.item_user_sex, "field 'mItemUserSex'", TextView.class);
    target.mItemUserHomeCityPan = Utils.findRequiredView(source, R.id.item_user_home_city_pan, "field 'mItemUserHomeCityPan'");
    target.mItemUserHomeCityLabel = Utils.findRequiredView(source, R.id.item_user_home_city_label, "field 'mItemUserHomeCityLabel'");
    target.mItemUserHomeCity = Utils.findRequiredViewAsType(source, R.id.item_user_home_city, "field 'mItemUserHomeCity'", TextView.class);
    target.mItemUserCityPan = Utils.findRequiredView(source, R.id.item_user_city_pan, "field 'mItemUserCityPan'");
    target.mItemUserCityLabel = Utils.findRequiredView(source, R.id.item_user_city_label, "field 'mItemUserCityLabel'");
    target.mItemUserCity = Utils.findRequiredViewAsType(source, R.id.item_user_city, "field 'mItemUserCity'", TextView.class);
    target.mItemUserProfessionPan = Utils.findRequiredView(source, R.id.item_user_profession_pan, "field 'mItemUserProfessionPan'");
    target.mItemUserProfessionLabel = Utils.findRequiredView(source, R.id.item_user_profession_label, "field 'mItemUserProfessionLabel'");
    target.mItemUserProfession = Utils.findRequiredViewAsType(source, R.id.item_user_profession, "field 'mItemUserProfession'", TextView.class);
    target.mItemFieldPan = Utils.findRequiredView(source, R.id.item_field_pan, "field 'mItemFieldPan'");
    target.mItemField = Utils.findRequiredViewAsType(source, R.id.item_field, "field 'mItemField'", TextView.class);
    target.mItemAddrPan = Utils.findRequiredView(source, R.id.item_addr_pan, "field 'mItemAddrPan'");
    target.mItemAddr = Utils.findRequiredViewAsType(source, R.id.item_addr, "field 'mItemAddr'", TextView.class);
    target.mItemUserZcoolAgeLabel = Utils.findRequiredView(source, R.id.item_user_zcool_age_label, "field 'mItemUserZcoolAgeLabel'");
    target.mItemUserZcoolAge = Utils.findRequiredViewAsType(source, R.id.item_user_zcool_age, "field 'mItemUserZcoolAge'", TextView.class);
    target.mItemUserSignLabel = Utils.findRequiredView(source, R.id.item_user_sign_label, "field 'mItemUserSignLabel'");
    target.mItemUserSign = Utils.findRequiredViewAsType(source, R.id.item_user_sign, "field 'mItemUserSign'", TextView.class);
    target.mItemUserDescriptionLabel = Utils.findRequiredView(source, R.id.item_user_description_label, "field 'mItemUserDescriptionLabel'");
    target.mItemUserDescription = Utils.findRequiredViewAsType(source, R.id.item_user_description, "field 'mItemUserDescription'", TextView.class);
    target.mItemImagesPan = Utils.findRequiredView(source, R.id.item_images_pan, "field 'mItemImagesPan'");
    // The image pager is the one field checked as a ViewPager rather than a TextView.
    target.mItemImagesPager = Utils.findRequiredViewAsType(source, R.id.item_images_pager, "field 'mItemImagesPager'", ViewPager.class);
    // The school and contact labels use IDs without the item_ prefix, so these two lookups depend
    // on those exact layout IDs.
    target.mSchoolLabel = Utils.findRequiredView(source, R.id.school_label, "field 'mSchoolLabel'");
    target.mItemUserSchoolPan = Utils.findRequiredView(source, R.id.item_user_school_pan, "field 'mItemUserSchoolPan'");
    target.mItemUserSchool = Utils.findRequiredViewAsType(source, R.id.item_user_school, "field 'mItemUserSchool'", TextView.class);
    target.mContactLabel = Utils.findRequiredView(source, R.id.contact_label, "field 'mContactLabel'");
    target.mItemUserWechatPan = Utils.findRequiredView(source, R.id.item_user_wechat_pan, "field 'mItemUserWechatPan'");
    target.mItemUserWechat = Utils.findRequiredViewAsType(source, R.id.item_user_wechat, "field 'mItemUserWechat'", TextView.class);
    target.mItemUserQQPan = Utils.findRequiredView(source, R.id.item_user_qq_pan, "field 'mItemUserQQPan'");
    target.mItemUserQQ = Utils.findRequiredViewAsType(source, R.id.item_user_qq, "field 'mItemUserQQ'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the null check and all the clearing below act on one reference after
    // this.target is reset.
    RenderSelfProfileDetailBasicViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Reset before the fields are cleared, so this binding stops referencing the holder even
    // though the holder object itself is still reachable through the local.
    this.target = null;

    // Nulls every field that the constructor set, in the same order, so the holder keeps no
    // references to the inflated views once unbound.
    target.mItemUserSexPan = null;
    target.mItemUserSexLabel = null;
    target.mItemUserSex = null;
    target.mItemUserHomeCityPan = null;
    target.mItemUserHomeCityLabel = null;
    target.mItemUserHomeCity = null;
    target.mItemUserCityPan = null;
    target.mItemUserCityLabel = null;
    target.mItemUserCity = null;
    target.mItemUserProfessionPan = null;
    target.mItemUserProfessionLabel = null;
    target.mItemUserProfession = null;
    target.mItemFieldPan = null;
    target.mItemField = null;
    target.mItemAddrPan = null;
    target.mItemAddr = null;
    target.mItemUserZcoolAgeLabel = null;
    target.mItemUserZcoolAge = null;
    target.mItemUserSignLabel = null;
    target.mItemUserSign = null;
    target.mItemUserDescriptionLabel = null;
    target.mItemUserDescription = null;
    target.mItemImagesPan = null;
    target.mItemImagesPager = null;
    target.mSchoolLabel = null;
    target.mItemUserSchoolPan = null;
    target.mItemUserSchool = null;
    target.mContactLabel = null;
    target.mItemUserWechatPan = null;
    target.mItemUserWechat = null;
    target.mItemUserQQPan = null;
    target.mItemUserQQ = null;
  }
}
