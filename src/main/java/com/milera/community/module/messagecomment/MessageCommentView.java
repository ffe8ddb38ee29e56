/*
 * Page-view contract for the comment-message screen, adding nothing to the base page view.
 */
package com.milera.community.module.messagecomment;

import com.milera.community.app.BasePageView;

public interface MessageCommentView extends BasePageView {

}
