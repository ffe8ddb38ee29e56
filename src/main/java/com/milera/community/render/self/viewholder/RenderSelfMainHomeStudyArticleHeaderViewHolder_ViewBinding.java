/*
 * Assigns and clears the article header's single 'more' view. Construction looks it up as a
 * required view, so a missing id fails at once. Unbind nulls the field after checking that it has
 * not already run, and throws on a second call.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfMainHomeStudyArticleHeaderViewHolder_ViewBinding implements Unbinder {
  private RenderSelfMainHomeStudyArticleHeaderViewHolder target;

  @UiThread
  public RenderSelfMainHomeStudyArticleHeaderViewHolder_ViewBinding(
      RenderSelfMainHomeStudyArticleHeaderViewHolder target, View source) {
    this.target = target;

    target.mItemMoreArticle = Utils.findRequiredView(source, R.id.item_more_article, "field 'mItemMoreArticle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfMainHomeStudyArticleHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemMoreArticle = null;
  }
}
