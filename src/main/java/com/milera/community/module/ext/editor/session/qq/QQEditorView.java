/*
 * Lets the proxy close the editor screen after a successful save.
 */
package com.milera.community.module.ext.editor.session.qq;

import com.milera.community.app.BaseView;

public interface QQEditorView extends BaseView {
    boolean requestFinishActivity();
}
