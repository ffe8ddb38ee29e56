/*
 * Lets the proxy close the screen after a stored update.
 */
package com.milera.community.module.ext.editor.session.weixin;

import com.milera.community.app.BaseView;

public interface WeixinEditorView extends BaseView {

    boolean requestFinishActivity();

}
