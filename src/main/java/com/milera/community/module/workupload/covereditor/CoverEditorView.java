/*
 * Callback the proxy uses to close the screen once a cover has been applied.
 */
package com.milera.community.module.workupload.covereditor;

import com.milera.community.app.BaseView;

public interface CoverEditorView extends BaseView {

    void closeSelf();

}
