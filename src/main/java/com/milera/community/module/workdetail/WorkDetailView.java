/*
 * Contract for the work-detail page view: it reports which work it shows, moves between the top
 * and the comment area, reloads extra info, and reacts to comment taps and newly posted comments.
 */
package com.milera.community.module.workdetail;

import com.milera.community.app.BasePageView;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.render.self.RenderSelfViewHolder;

public interface WorkDetailView extends BasePageView {

    int getObjectId();

    void scrollToTopArea();

    void scrollToCommentArea();

    void notifyWorkDetailExtraInfoReload();

    void onCommentClick(TrustedComment data, RenderSelfViewHolder holder);

    void onCommentLongClick(TrustedComment data, RenderSelfViewHolder holder);

    void insertNewComments(TrustedComment data);

}
