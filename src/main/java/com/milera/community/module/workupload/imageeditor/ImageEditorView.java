/*
 * Navigation actions the image editor presenter can ask its view to perform.
 */
package com.milera.community.module.workupload.imageeditor;

import com.milera.community.app.BaseView;

public interface ImageEditorView extends BaseView {

    void startImagePicker();

    void startImagePagerEditor(int imagePosition);

    void startDetailEditor();
}
