/*
 * The contract the mark folder view offers: the id of the folder it shows.
 */
package com.milera.community.module.profilemark;

import com.milera.community.app.BaseView;

public interface ProfileMarkView extends BaseView {
    int getMarkFolderId();
}
