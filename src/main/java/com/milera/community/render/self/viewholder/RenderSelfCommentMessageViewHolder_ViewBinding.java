/*
 * Binds the views of an inflated comment message item onto the fields of a
 * RenderSelfCommentMessageViewHolder, and later releases them. The constructor looks up each id
 * inside source and writes the found view straight into the holder's field. ButterKnife's Utils
 * helpers throw if an id is absent, and the AsType variants also throw if the view has the wrong
 * class. The same thirteen fields are set in the constructor and nulled in unbind, so a field
 * added to one list must be added to the other.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;
import com.milera.community.app.compat.widget.MaxLineViewFrameLayout;

public class RenderSelfCommentMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are written. It stays non-null from construction until unbind, and unbind
   * uses the null value to tell that it has already run.
   */
  private RenderSelfCommentMessageViewHolder target;

  @UiThread
  public RenderSelfCommentMessageViewHolder_ViewBinding(RenderSelfCommentMessageViewHolder target,
      View source) {
    this.target = target;

    // The avatar and cover are fetched as plain View with no type check; every other field is
    // checked against its declared class.
    target.mItemAvatar = Utils.findRequiredView(source, R.id.item_avatar, "field 'mItemAvatar'");
    target.mItemCover = Utils.findRequiredView(source, R.id.item_cover, "field 'mItemCover'");
    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
    target.mItemNameAppend = Utils.findRequiredViewAsType(source, R.id.item_name_append, "field 'mItemNameAppend'", TextView.class);
    // The item has two MaxLineViewFrameLayout wrappers, one around the reply text and one around
    // the quoted original comment, and each comes with its own content and switch TextViews.
    target.mCommentMaxLineView = Utils.findRequiredViewAsType(source, R.id.item_comment_content_pan_wrapper, "field 'mCommentMaxLineView'", MaxLineViewFrameLayout.class);
    target.mCommentContent = Utils.findRequiredViewAsType(source, R.id.item_comment_content, "field 'mCommentContent'", TextView.class);
    target.mCommentContentSwitch = Utils.findRequiredViewAsType(source, R.id.item_comment_content_switch, "field 'mCommentContentSwitch'", TextView.class);
    target.mOriginalCommentMaxLineView = Utils.findRequiredViewAsType(source, R.id.item_original_comment_content_pan_wrapper, "field 'mOriginalCommentMaxLineView'", MaxLineViewFrameLayout.class);
    target.mOriginalCommentTitlePrefix = Utils.findRequiredViewAsType(source, R.id.item_original_comment_title_prefix, "field 'mOriginalCommentTitlePrefix'", TextView.class);
    target.mOriginalCommentTitle = Utils.findRequiredViewAsType(source, R.id.item_original_comment_title, "field 'mOriginalCommentTitle'", TextView.class);
    target.mOriginalCommentContent = Utils.findRequiredViewAsType(source, R.id.item_original_comment_content, "field 'mOriginalCommentContent'", TextView.class);
    target.mOriginalCommentContentSwitch = Utils.findRequiredViewAsType(source, R.id.item_original_comment_content_switch, "field 'mOriginalCommentContentSwitch'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'mTime'", TextView.class);
  }

  /**
   * May run only once per binding. A second call finds target already null and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The holder is copied to a local before the field is cleared, so the nulling below still
    // reaches the holder after the binding has been marked spent.
    RenderSelfCommentMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the holder from keeping references to the views of a layout it is
    // no longer bound to.
    target.mItemAvatar = null;
    target.mItemCover = null;
    target.mItemName = null;
    target.mItemNameAppend = null;
    target.mCommentMaxLineView = null;
    target.mCommentContent = null;
    target.mCommentContentSwitch = null;
    target.mOriginalCommentMaxLineView = null;
    target.mOriginalCommentTitlePrefix = null;
    target.mOriginalCommentTitle = null;
    target.mOriginalCommentContent = null;
    target.mOriginalCommentContentSwitch = null;
    target.mTime = null;
  }
}
