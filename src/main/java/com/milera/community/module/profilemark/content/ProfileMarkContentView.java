/*
 * View contract for a paged mark folder content list, exposing the folder id.
 */
package com.milera.community.module.profilemark.content;

import com.milera.community.app.BasePageView;

public interface ProfileMarkContentView extends BasePageView {

    int getMarkFolderId();

}
