/*
 * Lets the page proxy read the category id that this tab lists.
 */
package com.milera.community.module.articlelist.tab;

import androidx.annotation.MainThread;

import com.milera.community.app.BasePageView;

public interface ArticleListTabView extends BasePageView {

    @MainThread
    int getTargetId();

}
