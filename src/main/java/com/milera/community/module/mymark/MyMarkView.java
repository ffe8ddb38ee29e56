/*
 * Contract the mark-list proxy uses to ask its host to close.
 */
package com.milera.community.module.mymark;

import com.milera.community.app.BaseView;

public interface MyMarkView extends BaseView {

    boolean requestFinishActivity();

}
