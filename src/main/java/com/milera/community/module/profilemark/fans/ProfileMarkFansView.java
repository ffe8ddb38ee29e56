/*
 * View contract for a paged list of a mark folder's followers.
 */
package com.milera.community.module.profilemark.fans;

import com.milera.community.app.BasePageView;

public interface ProfileMarkFansView extends BasePageView {

    int getMarkFolderId();

}
