/*
 * Connects the views of a profile editor layout to the fields of
 * ProfileEditorViewFragment.Content, and later lets them go. The constructor looks up each view by
 * its R.id inside the given source view and stores it in the matching field of target, so the
 * Content object must already exist and its fields must be reachable from this package. The unbind
 * method reverses this: it drops its own reference to target and sets each of those same fields
 * back to null. Binding needs an inflated layout, and unbind may run only once per instance.
 */
package com.milera.community.module.ext.editor.session.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;

/**
 * Implements the ButterKnife Unbinder interface, so the owner can keep this object and call unbind
 * when its views go away.
 */
public class ProfileEditorViewFragment$Content_ViewBinding implements Unbinder {
  /**
   * The Content whose fields were filled. It is null once unbind has run, which is how a second
   * unbind call is detected.
   */
  private ProfileEditorViewFragment.Content target;

  /**
   * Runs on the UI thread, as marked, once source holds the inflated layout. Each lookup is
   * required: if an id is absent under source, or findRequiredViewAsType finds a view that is not
   * of the given class, an IllegalStateException is thrown whose text includes the quoted
   * description, such as field 'mItemName'. Binding then stops at the first bad view, and later
   * fields stay unset.
   */
  @UiThread
  public ProfileEditorViewFragment$Content_ViewBinding(ProfileEditorViewFragment.Content target, View source) {
    // target is stored first so that unbind can later reach and clear the same Content.
    this.target = target;

    // findRequiredViewAsType casts the found view to the named class, here ViewGroup.
    // findRequiredView, used on the next line, returns a plain View with no cast.
    target.mEditorOverlayPan = Utils.findRequiredViewAsType(source, R.id.editor_overlay_pan, "field 'mEditorOverlayPan'", ViewGroup.class);
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    // The name row spans a panel, the name TextView, a day panel with its own day and suffix
    // TextViews, and an arrow. Each id is searched depth-first under source, so if an id occurs
    // twice, the first match is bound.
    target.mItemNamePan = Utils.findRequiredView(source, R.id.item_name_pan, "field 'mItemNamePan'");
    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
    target.mItemNameDayPan = Utils.findRequiredViewAsType(source, R.id.item_name_day_pan, "field 'mItemNameDayPan'", ViewGroup.class);
    target.mItemNameDay = Utils.findRequiredViewAsType(source, R.id.item_name_day, "field 'mItemNameDay'", TextView.class);
    target.mItemNameDaySuffix = Utils.findRequiredViewAsType(source, R.id.item_name_day_suffix, "field 'mItemNameDaySuffix'", TextView.class);
    target.mItemNameArrow = Utils.findRequiredView(source, R.id.item_name_arrow, "field 'mItemNameArrow'");
    // Each following row is bound the same way: a panel, a TextView for the value and, where the
    // layout has one, an arrow view.
    target.mItemSexPan = Utils.findRequiredView(source, R.id.item_sex_pan, "field 'mItemSexPan'");
    target.mItemSex = Utils.findRequiredViewAsType(source, R.id.item_sex, "field 'mItemSex'", TextView.class);
    target.mItemSexArrow = Utils.findRequiredView(source, R.id.item_sex_arrow, "field 'mItemSexArrow'");
    // The industry row binds no arrow view, unlike the rows above and below it.
    target.mItemIndustryPan = Utils.findRequiredView(source, R.id.item_industry_pan, "field 'mItemIndustryPan'");
    target.mItemIndustry = Utils.findRequiredViewAsType(source, R.id.item_industry, "field 'mItemIndustry'", TextView.class);
    // The home city, address and profession rows each also bind a separate top line view, looked
    // up apart from their panels.
    target.mItemHomeCityPanTopLine = Utils.findRequiredView(source, R.id.item_home_city_pan_top_line, "field 'mItemHomeCityPanTopLine'");
    target.mItemHomeCityPan = Utils.findRequiredView(source, R.id.item_home_city_pan, "field 'mItemHomeCityPan'");
    target.mItemHomeCity = Utils.findRequiredViewAsType(source, R.id.item_home_city, "field 'mItemHomeCity'", TextView.class);
    target.mItemHomeCityArrow = Utils.findRequiredView(source, R.id.item_home_city_arrow, "field 'mItemHomeCityArrow'");
    // The city row binds a label TextView besides its value TextView; the images row below does
    // the same.
    target.mItemCityPan = Utils.findRequiredView(source, R.id.item_city_pan, "field 'mItemCityPan'");
    target.mItemCityLabel = Utils.findRequiredViewAsType(source, R.id.item_city_label, "field 'mItemCityLabel'", TextView.class);
    target.mItemCity = Utils.findRequiredViewAsType(source, R.id.item_city, "field 'mItemCity'", TextView.class);
    target.mItemCityArrow = Utils.findRequiredView(source, R.id.item_city_arrow, "field 'mItemCityArrow'");
    target.mItemAddrPanTopLine = Utils.findRequiredView(source, R.id.item_addr_pan_top_line, "field 'mItemAddrPanTopLine'");
    target.mItemAddrPan = Utils.findRequiredView(source, R.id.item_addr_pan, "field 'mItemAddrPan'");
    target.mItemAddr = Utils.findRequiredViewAsType(source, R.id.item_addr, "field 'mItemAddr'", TextView.class);
    target.mItemProfessionPanTopLine = Utils.findRequiredView(source, R.id.item_profession_pan_top_line, "field 'mItemProfessionPanTopLine'");
    target.mItemProfessionPan = Utils.findRequiredView(source, R.id.item_profession_pan, "field 'mItemProfessionPan'");
    target.mItemProfession = Utils.findRequiredViewAsType(source, R.id.item_profession, "field 'mItemProfession'", TextView.class);
    target.mItemProfessionArrow = Utils.findRequiredView(source, R.id.item_profession_arrow, "field 'mItemProfessionArrow'");
    // The mItemZcoolAge row has only a panel and a value TextView, with no arrow.
    target.mItemZcoolAgePan = Utils.findRequiredView(source, R.id.item_zcool_age_pan, "field 'mItemZcoolAgePan'");
    target.mItemZcoolAge = Utils.findRequiredViewAsType(source, R.id.item_zcool_age, "field 'mItemZcoolAge'", TextView.class);
    // The signature and description rows add a hint view next to the value TextView. The hint is a
    // plain View, the value a TextView.
    target.mItemSignaturePan = Utils.findRequiredView(source, R.id.item_signature_pan, "field 'mItemSignaturePan'");
    target.mItemSignatureHint = Utils.findRequiredView(source, R.id.item_signature_hint, "field 'mItemSignatureHint'");
    target.mItemSignature = Utils.findRequiredViewAsType(source, R.id.item_signature, "field 'mItemSignature'", TextView.class);
    target.mItemSignatureArrow = Utils.findRequiredView(source, R.id.item_signature_arrow, "field 'mItemSignatureArrow'");
    target.mItemDescriptionPan = Utils.findRequiredView(source, R.id.item_description_pan, "field 'mItemDescriptionPan'");
    target.mItemDescriptionHint = Utils.findRequiredView(source, R.id.item_description_hint, "field 'mItemDescriptionHint'");
    target.mItemDescription = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'mItemDescription'", TextView.class);
    target.mItemDescriptionArrow = Utils.findRequiredView(source, R.id.item_description_arrow, "field 'mItemDescriptionArrow'");
    // The images row binds a submit view, a progress view and a RecyclerView. The RecyclerView is
    // only found and typed here; its layout manager and adapter are not set in this class.
    target.mItemImagesPan = Utils.findRequiredView(source, R.id.item_images_pan, "field 'mItemImagesPan'");
    target.mItemImagesLabel = Utils.findRequiredViewAsType(source, R.id.item_images_label, "field 'mItemImagesLabel'", TextView.class);
    target.mItemImagesSubmit = Utils.findRequiredView(source, R.id.item_images_submit, "field 'mItemImagesSubmit'");
    target.mItemImagesProgress = Utils.findRequiredView(source, R.id.item_images_progress, "field 'mItemImagesProgress'");
    target.mItemImagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_images_recycler_view, "field 'mItemImagesRecyclerView'", RecyclerView.class);
    target.mItemSchoolPan = Utils.findRequiredView(source, R.id.item_school_pan, "field 'mItemSchoolPan'");
    target.mItemSchool = Utils.findRequiredViewAsType(source, R.id.item_school, "field 'mItemSchool'", TextView.class);
    target.mItemSchoolArrow = Utils.findRequiredView(source, R.id.item_school_arrow, "field 'mItemSchoolArrow'");
    target.mItemWechatPan = Utils.findRequiredView(source, R.id.item_wechat_pan, "field 'mItemWechatPan'");
    target.mItemWechat = Utils.findRequiredViewAsType(source, R.id.item_wechat, "field 'mItemWechat'", TextView.class);
    target.mItemWechatArrow = Utils.findRequiredView(source, R.id.item_wechat_arrow, "field 'mItemWechatArrow'");
    target.mItemQQPan = Utils.findRequiredView(source, R.id.item_qq_pan, "field 'mItemQQPan'");
    target.mItemQQ = Utils.findRequiredViewAsType(source, R.id.item_qq, "field 'mItemQQ'", TextView.class);
    target.mItemQQArrow = Utils.findRequiredView(source, R.id.item_qq_arrow, "field 'mItemQQArrow'");
    // The mItemLink* rows share one shape of panel, hint, arrow and value TextView. Here the arrow
    // is bound before the value, unlike the other rows; the order has no effect, since each lookup
    // is independent.
    target.mItemLinkWeiboPan = Utils.findRequiredView(source, R.id.item_link_weibo_pan, "field 'mItemLinkWeiboPan'");
    target.mItemLinkWeiboHint = Utils.findRequiredView(source, R.id.item_link_weibo_hint, "field 'mItemLinkWeiboHint'");
    target.mItemLinkWeiboArrow = Utils.findRequiredView(source, R.id.item_link_weibo_arrow, "field 'mItemLinkWeiboArrow'");
    target.mItemLinkWeibo = Utils.findRequiredViewAsType(source, R.id.item_link_weibo, "field 'mItemLinkWeibo'", TextView.class);
    target.mItemLinkBehancePan = Utils.findRequiredView(source, R.id.item_link_behance_pan, "field 'mItemLinkBehancePan'");
    target.mItemLinkBehanceHint = Utils.findRequiredView(source, R.id.item_link_behance_hint, "field 'mItemLinkBehanceHint'");
    target.mItemLinkBehanceArrow = Utils.findRequiredView(source, R.id.item_link_behance_arrow, "field 'mItemLinkBehanceArrow'");
    target.mItemLinkBehance = Utils.findRequiredViewAsType(source, R.id.item_link_behance, "field 'mItemLinkBehance'", TextView.class);
    target.mItemLinkDribbblePan = Utils.findRequiredView(source, R.id.item_link_dribbble_pan, "field 'mItemLinkDribbblePan'");
    target.mItemLinkDribbbleHint = Utils.findRequiredView(source, R.id.item_link_dribbble_hint, "field 'mItemLinkDribbbleHint'");
    target.mItemLinkDribbbleArrow = Utils.findRequiredView(source, R.id.item_link_dribbble_arrow, "field 'mItemLinkDribbbleArrow'");
    target.mItemLinkDribbble = Utils.findRequiredViewAsType(source, R.id.item_link_dribbble, "field 'mItemLinkDribbble'", TextView.class);
    // mItemMoreLinkAction and mItemMoreLinkPan are two separate plain views. Both must exist in
    // the layout, even if the panel starts hidden.
    target.mItemMoreLinkAction = Utils.findRequiredView(source, R.id.item_more_link_action, "field 'mItemMoreLinkAction'");
    target.mItemMoreLinkPan = Utils.findRequiredView(source, R.id.item_more_link_pan, "field 'mItemMoreLinkPan'");
    target.mItemLinkUserWebPan = Utils.findRequiredView(source, R.id.item_link_user_web_pan, "field 'mItemLinkUserWebPan'");
    target.mItemLinkUserWebHint = Utils.findRequiredView(source, R.id.item_link_user_web_hint, "field 'mItemLinkUserWebHint'");
    target.mItemLinkUserWebArrow = Utils.findRequiredView(source, R.id.item_link_user_web_arrow, "field 'mItemLinkUserWebArrow'");
    target.mItemLinkUserWeb = Utils.findRequiredViewAsType(source, R.id.item_link_user_web, "field 'mItemLinkUserWeb'", TextView.class);
    target.mItemLinkFacebookPan = Utils.findRequiredView(source, R.id.item_link_facebook_pan, "field 'mItemLinkFacebookPan'");
    target.mItemLinkFacebookHint = Utils.findRequiredView(source, R.id.item_link_facebook_hint, "field 'mItemLinkFacebookHint'");
    target.mItemLinkFacebookArrow = Utils.findRequiredView(source, R.id.item_link_facebook_arrow, "field 'mItemLinkFacebookArrow'");
    target.mItemLinkFacebook = Utils.findRequiredViewAsType(source, R.id.item_link_facebook, "field 'mItemLinkFacebook'", TextView.class);
    target.mItemLinkTwitterPan = Utils.findRequiredView(source, R.id.item_link_twitter_pan, "field 'mItemLinkTwitterPan'");
    target.mItemLinkTwitterHint = Utils.findRequiredView(source, R.id.item_link_twitter_hint, "field 'mItemLinkTwitterHint'");
    target.mItemLinkTwitterArrow = Utils.findRequiredView(source, R.id.item_link_twitter_arrow, "field 'mItemLinkTwitterArrow'");
    target.mItemLinkTwitter = Utils.findRequiredViewAsType(source, R.id.item_link_twitter, "field 'mItemLinkTwitter'", TextView.class);
    target.mItemLinkFlickrPan = Utils.findRequiredView(source, R.id.item_link_flickr_pan, "field 'mItemLinkFlickrPan'");
    target.mItemLinkFlickrHint = Utils.findRequiredView(source, R.id.item_link_flickr_hint, "field 'mItemLinkFlickrHint'");
    target.mItemLinkFlickrArrow = Utils.findRequiredView(source, R.id.item_link_flickr_arrow, "field 'mItemLinkFlickrArrow'");
    target.mItemLinkFlickr = Utils.findRequiredViewAsType(source, R.id.item_link_flickr, "field 'mItemLinkFlickr'", TextView.class);
    target.mItemLinkDeviantartPan = Utils.findRequiredView(source, R.id.item_link_deviantart_pan, "field 'mItemLinkDeviantartPan'");
    target.mItemLinkDeviantartHint = Utils.findRequiredView(source, R.id.item_link_deviantart_hint, "field 'mItemLinkDeviantartHint'");
    target.mItemLinkDeviantartArrow = Utils.findRequiredView(source, R.id.item_link_deviantart_arrow, "field 'mItemLinkDeviantartArrow'");
    target.mItemLinkDeviantart = Utils.findRequiredViewAsType(source, R.id.item_link_deviantart, "field 'mItemLinkDeviantart'", TextView.class);
    // The devices and tags sections each bind a panel, an add-info TextView and a FlowLayout from
    // the com.nex3z.flowlayout library. Requesting FlowLayout.class means the layout must declare
    // that type, or a subclass of it, at these ids.
    target.mItemDevicesPan = Utils.findRequiredView(source, R.id.item_devices_pan, "field 'mItemDevicesPan'");
    target.mItemDevicesAddInfo = Utils.findRequiredViewAsType(source, R.id.item_devices_add_info, "field 'mItemDevicesAddInfo'", TextView.class);
    target.mItemDevicesList = Utils.findRequiredViewAsType(source, R.id.item_devices_list, "field 'mItemDevicesList'", FlowLayout.class);
    target.mItemTagsPan = Utils.findRequiredView(source, R.id.item_tags_pan, "field 'mItemTagsPan'");
    target.mItemTagsAddInfo = Utils.findRequiredViewAsType(source, R.id.item_tags_add_info, "field 'mItemTagsAddInfo'", TextView.class);
    // This is the last lookup. Reaching it means every required view above was found with the
    // right type.
    target.mItemTagsList = Utils.findRequiredViewAsType(source, R.id.item_tags_list, "field 'mItemTagsList'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets the field be cleared before the views are released through
    // the copy.
    ProfileEditorViewFragment.Content target = this.target;
    // The first call sets this.target to null just below. A second call on the same binding
    // therefore always fails here, rather than clearing a Content twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means this binding no longer holds the Content while its fields
    // are being reset.
    this.target = null;

    // Every field set in the constructor is reset here, in the same order, so the Content keeps no
    // views after unbind. A field added to the constructor needs a matching line in this list.
    target.mEditorOverlayPan = null;
    target.mBack = null;
    target.mItemNamePan = null;
    target.mItemName = null;
    target.mItemNameDayPan = null;
    target.mItemNameDay = null;
    target.mItemNameDaySuffix = null;
    target.mItemNameArrow = null;
    target.mItemSexPan = null;
    target.mItemSex = null;
    target.mItemSexArrow = null;
    target.mItemIndustryPan = null;
    target.mItemIndustry = null;
    target.mItemHomeCityPanTopLine = null;
    target.mItemHomeCityPan = null;
    target.mItemHomeCity = null;
    target.mItemHomeCityArrow = null;
    target.mItemCityPan = null;
    target.mItemCityLabel = null;
    target.mItemCity = null;
    target.mItemCityArrow = null;
    target.mItemAddrPanTopLine = null;
    target.mItemAddrPan = null;
    target.mItemAddr = null;
    target.mItemProfessionPanTopLine = null;
    target.mItemProfessionPan = null;
    target.mItemProfession = null;
    target.mItemProfessionArrow = null;
    target.mItemZcoolAgePan = null;
    target.mItemZcoolAge = null;
    target.mItemSignaturePan = null;
    target.mItemSignatureHint = null;
    target.mItemSignature = null;
    target.mItemSignatureArrow = null;
    target.mItemDescriptionPan = null;
    target.mItemDescriptionHint = null;
    target.mItemDescription = null;
    target.mItemDescriptionArrow = null;
    // The images row is cleared along with its RecyclerView. Its adapter is not detached here; it
    // is released only together with the view.
    target.mItemImagesPan = null;
    target.mItemImagesLabel = null;
    target.mItemImagesSubmit = null;
    target.mItemImagesProgress = null;
    target.mItemImagesRecyclerView = null;
    target.mItemSchoolPan = null;
    target.mItemSchool = null;
    target.mItemSchoolArrow = null;
    target.mItemWechatPan = null;
    target.mItemWechat = null;
    target.mItemWechatArrow = null;
    target.mItemQQPan = null;
    target.mItemQQ = null;
    target.mItemQQArrow = null;
    target.mItemLinkWeiboPan = null;
    target.mItemLinkWeiboHint = null;
    target.mItemLinkWeiboArrow = null;
    target.mItemLinkWeibo = null;
    target.mItemLinkBehancePan = null;
    target.mItemLinkBehanceHint = null;
    target.mItemLinkBehanceArrow = null;
    target.mItemLinkBehance = null;
    target.mItemLinkDribbblePan = null;
    target.mItemLinkDribbbleHint = null;
    target.mItemLinkDribbbleArrow = null;
    target.mItemLinkDribbble = null;
    target.mItemMoreLinkAction = null;
    target.mItemMoreLinkPan = null;
    target.mItemLinkUserWebPan = null;
    target.mItemLinkUserWebHint = null;
    target.mItemLinkUserWebArrow = null;
    target.mItemLinkUserWeb = null;
    target.mItemLinkFacebookPan = null;
    target.mItemLinkFacebookHint = null;
    target.mItemLinkFacebookArrow = null;
    target.mItemLinkFacebook = null;
    target.mItemLinkTwitterPan = null;
    target.mItemLinkTwitterHint = null;
    target.mItemLinkTwitterArrow = null;
    target.mItemLinkTwitter = null;
    target.mItemLinkFlickrPan = null;
    target.mItemLinkFlickrHint = null;
    target.mItemLinkFlickrArrow = null;
    target.mItemLinkFlickr = null;
    target.mItemLinkDeviantartPan = null;
    target.mItemLinkDeviantartHint = null;
    target.mItemLinkDeviantartArrow = null;
    target.mItemLinkDeviantart = null;
    // The devices and tags views are dropped last, matching their place at the end of the
    // constructor.
    target.mItemDevicesPan = null;
    target.mItemDevicesAddInfo = null;
    target.mItemDevicesList = null;
    target.mItemTagsPan = null;
    target.mItemTagsAddInfo = null;
    // After this line the Content has no bound views left. Code in it that reads these fields
    // after unbind sees null.
    target.mItemTagsList = null;
  }
}
