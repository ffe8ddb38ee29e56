package com.milera.community.module.ext.editor.session.tag;

import com.milera.community.app.BaseView;

public interface TagEditorView extends BaseView {
    /**
     * Adds a tag from outside the editor. Ignored while no content view exists.
     */
    void appendTag(String tag);

    /**
     * Lists the session user's tags again, after a change the server did not store. Ignored while
     * no content view exists.
     */
    void showSessionTags();
}
