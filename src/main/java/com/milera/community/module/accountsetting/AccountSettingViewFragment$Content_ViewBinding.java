/*
 * Wires the views of an AccountSettingViewFragment.Content to their layout ids and clears them
 * again. The constructor looks up each view in the inflated source and stores it on the target;
 * unbind nulls the same fields in the same order. Binding must happen once per Content. Unbind may
 * be called only once: the second call throws.
 */
package com.milera.community.module.accountsetting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class AccountSettingViewFragment$Content_ViewBinding implements Unbinder {
  /**
   * Holds the Content whose fields this binding fills; set to null by unbind, which also marks the
   * binding as cleared.
   */
  private AccountSettingViewFragment.Content target;

  /**
   * Every lookup is required: if an id is absent from source the lookup throws, and the quoted
   * field name appears in that error. The AsType variants also check that the view is a TextView.
   */
  @UiThread
  public AccountSettingViewFragment$Content_ViewBinding(AccountSettingViewFragment.Content target,
      View source) {
    this.target = target;

    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mZcoolAccountPan = Utils.findRequiredView(source, R.id.zcool_account_pan, "field 'mZcoolAccountPan'");
    target.mItemBindPhonePan = Utils.findRequiredView(source, R.id.item_bind_phone_pan, "field 'mItemBindPhonePan'");
    target.mItemBindPhoneText = Utils.findRequiredViewAsType(source, R.id.item_bind_phone_text, "field 'mItemBindPhoneText'", TextView.class);
    target.mItemBindPhoneStatus = Utils.findRequiredViewAsType(source, R.id.item_bind_phone_status, "field 'mItemBindPhoneStatus'", TextView.class);
    target.mItemVerifyEmail = Utils.findRequiredView(source, R.id.verify_email, "field 'mItemVerifyEmail'");
    target.mItemBindEmailPan = Utils.findRequiredView(source, R.id.item_bind_email_pan, "field 'mItemBindEmailPan'");
    target.mItemBindEmailText = Utils.findRequiredViewAsType(source, R.id.item_bind_email_text, "field 'mItemBindEmailText'", TextView.class);
    target.mItemBindEmailStatus = Utils.findRequiredViewAsType(source, R.id.item_bind_email_status, "field 'mItemBindEmailStatus'", TextView.class);
    target.mModifyPwdPan = Utils.findRequiredView(source, R.id.item_modify_pwd_pan, "field 'mModifyPwdPan'");
    target.mItemBindQQ = Utils.findRequiredView(source, R.id.item_third_bind_qq, "field 'mItemBindQQ'");
    target.mItemBindQQStatus = Utils.findRequiredViewAsType(source, R.id.item_third_bind_qq_status, "field 'mItemBindQQStatus'", TextView.class);
    target.mItemBindWeibo = Utils.findRequiredView(source, R.id.item_third_bind_weibo, "field 'mItemBindWeibo'");
    target.mItemBindWeiboStatus = Utils.findRequiredViewAsType(source, R.id.item_third_bind_weibo_status, "field 'mItemBindWeiboStatus'", TextView.class);
    target.mItemBindWechat = Utils.findRequiredView(source, R.id.item_third_bind_wechat, "field 'mItemBindWechat'");
    target.mItemBindWechatStatus = Utils.findRequiredViewAsType(source, R.id.item_third_bind_wechat_status, "field 'mItemBindWechatStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // second unbind sees null and throws.
    AccountSettingViewFragment.Content target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set so the Content no longer refers to views from a
    // destroyed layout.
    target.mBack = null;
    target.mZcoolAccountPan = null;
    target.mItemBindPhonePan = null;
    target.mItemBindPhoneText = null;
    target.mItemBindPhoneStatus = null;
    target.mItemVerifyEmail = null;
    target.mItemBindEmailPan = null;
    target.mItemBindEmailText = null;
    target.mItemBindEmailStatus = null;
    target.mModifyPwdPan = null;
    target.mItemBindQQ = null;
    target.mItemBindQQStatus = null;
    target.mItemBindWeibo = null;
    target.mItemBindWeiboStatus = null;
    target.mItemBindWechat = null;
    target.mItemBindWechatStatus = null;
  }
}
