/*
 * Wires the views of a MineViewFragment.Content layout into its fields by resource id, and clears
 * them again on unbind. The constructor looks up each id under the given root view and casts the
 * lookups whose field has a narrower type than View. unbind sets those same fields back to null so
 * the Content no longer points at the view tree. The constructor must run before unbind, and
 * unbind can succeed only once per binding object.
 */
package com.milera.community.module.main.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;
import com.milera.community.widget.SessionRequiredOverlay;

public class MineViewFragment$Content_ViewBinding implements Unbinder {
  /**
   * Holds the Content between construction and unbind; it is set to null by unbind, which is how a
   * second unbind is detected.
   */
  private MineViewFragment.Content target;

  /**
   * Every lookup searches under source, so each field ends up pointing at a view inside that one
   * tree; the fields are set independently, so their order does not matter.
   */
  @UiThread
  public MineViewFragment$Content_ViewBinding(MineViewFragment.Content target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with this field description in the message, if the id is
    // absent under source or the view found is not a SessionRequiredOverlay.
    target.mSessionRequiredOverlay = Utils.findRequiredViewAsType(source, R.id.session_required_overlay, "field 'mSessionRequiredOverlay'", SessionRequiredOverlay.class);
    // Fields declared as plain View need no cast, so the untyped lookup is enough.
    target.mUserProfile = Utils.findRequiredView(source, R.id.user_profile, "field 'mUserProfile'");
    target.mUserExtraInfo = Utils.findRequiredView(source, R.id.user_extra_info, "field 'mUserExtraInfo'");
    // Cast to ViewGroup to match the field's declared type in Content.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ViewGroup.class);
    target.mItemCompanyUserFlag = Utils.findRequiredView(source, R.id.item_company_user_flag, "field 'mItemCompanyUserFlag'");
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mHonors = Utils.findRequiredViewAsType(source, R.id.honors, "field 'mHonors'", ViewGroup.class);
    target.mNoneHonorsSpace = Utils.findRequiredView(source, R.id.none_honors_space, "field 'mNoneHonorsSpace'");
    target.mCityProfession = Utils.findRequiredViewAsType(source, R.id.city_profession, "field 'mCityProfession'", TextView.class);
    target.mItemPopularityPan = Utils.findRequiredView(source, R.id.item_popularity_pan, "field 'mItemPopularityPan'");
    target.mPopularityCount = Utils.findRequiredViewAsType(source, R.id.popularity_count, "field 'mPopularityCount'", TextView.class);
    target.mItemScorePan = Utils.findRequiredView(source, R.id.item_score_pan, "field 'mItemScorePan'");
    target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
    target.mItemFansPan = Utils.findRequiredView(source, R.id.item_fans_pan, "field 'mItemFansPan'");
    target.mFansCount = Utils.findRequiredViewAsType(source, R.id.fans_count, "field 'mFansCount'", TextView.class);
    target.mItemFollowPan = Utils.findRequiredView(source, R.id.item_follow_pan, "field 'mItemFollowPan'");
    target.mFollowCount = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'mFollowCount'", TextView.class);
    target.mMyProduct = Utils.findRequiredView(source, R.id.my_product, "field 'mMyProduct'");
    target.mMyMark = Utils.findRequiredView(source, R.id.my_mark, "field 'mMyMark'");
    target.mMyLiked = Utils.findRequiredView(source, R.id.my_liked, "field 'mMyLiked'");
    target.mMyTeam = Utils.findRequiredView(source, R.id.my_team, "field 'mMyTeam'");
    target.mMyAudio = Utils.findRequiredView(source, R.id.my_audio, "field 'mMyAudio'");
    target.mMyAudioTip = Utils.findRequiredView(source, R.id.my_audio_tip, "field 'mMyAudioTip'");
    target.mMyPurse = Utils.findRequiredView(source, R.id.my_purse, "field 'mMyPurse'");
    target.mMyQrcode = Utils.findRequiredView(source, R.id.my_qrcode, "field 'mMyQrcode'");
    target.mHelpMore = Utils.findRequiredView(source, R.id.help_more, "field 'mHelpMore'");
    target.mSetting = Utils.findRequiredView(source, R.id.setting, "field 'mSetting'");
  }

  /**
   * Must only be called after the constructor has set target.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared first while the views are still reachable through the
    // copy.
    MineViewFragment.Content target = this.target;
    // A second call fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field of the Content is null, so any handler that touches one would
    // throw NullPointerException.
    target.mSessionRequiredOverlay = null;
    target.mUserProfile = null;
    target.mUserExtraInfo = null;
    target.mAvatar = null;
    target.mItemCompanyUserFlag = null;
    target.mName = null;
    target.mHonors = null;
    target.mNoneHonorsSpace = null;
    target.mCityProfession = null;
    target.mItemPopularityPan = null;
    target.mPopularityCount = null;
    target.mItemScorePan = null;
    target.mScore = null;
    target.mItemFansPan = null;
    target.mFansCount = null;
    target.mItemFollowPan = null;
    target.mFollowCount = null;
    target.mMyProduct = null;
    target.mMyMark = null;
    target.mMyLiked = null;
    target.mMyTeam = null;
    target.mMyAudio = null;
    target.mMyAudioTip = null;
    target.mMyPurse = null;
    target.mMyQrcode = null;
    target.mHelpMore = null;
    target.mSetting = null;
  }
}
