/*
 * View contract the description proxy uses to close the editor after a successful save.
 */
package com.milera.community.module.ext.editor.session.description;

import com.milera.community.app.BaseView;

public interface DescriptionEditorView extends BaseView {
    boolean requestFinishActivity();
}
