/*
 * Lets the link proxy close the editor screen after a successful save.
 */
package com.milera.community.module.ext.editor.session.link;

import com.milera.community.app.BaseView;

public interface LinkEditorView extends BaseView {

    boolean requestFinishActivity();
}
