/*
 * Navigation callbacks the detail editor view exposes: the more-details editor and the submit
 * upload redirect.
 */
package com.milera.community.module.workupload.detaileditor;

import com.milera.community.app.BaseView;

public interface DetailEditorView extends BaseView {
    void startDetailMoreEditor();
    void startSubmitUploadRedirect(boolean isFromWorkUpload);
}
