/*
 * Declares no methods; the article fragment implements it for its proxy.
 */
package com.milera.community.module.myobjects.article;

import com.milera.community.app.BasePageView;

public interface MyObjectsArticleView extends BasePageView {

}
