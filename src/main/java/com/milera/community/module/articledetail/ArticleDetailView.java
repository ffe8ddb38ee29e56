/*
 * View contract for the article detail page: it gives the article id, scrolls to the top or the
 * comment area, handles comment taps and long presses, inserts new comments and reloads extra
 * info.
 */
package com.milera.community.module.articledetail;

import com.milera.community.app.BasePageView;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.render.self.RenderSelfViewHolder;

public interface ArticleDetailView extends BasePageView {

    int getObjectId();

    void scrollToCommentArea();
    void scrollToTopArea();

    void onCommentClick(TrustedComment comment, RenderSelfViewHolder selfViewHolder);
    void onCommentLongClick(TrustedComment comment, RenderSelfViewHolder selfViewHolder);
    void insertNewComments(TrustedComment comment);
    void notifyArticleDetailExtraInfoReload();
}
