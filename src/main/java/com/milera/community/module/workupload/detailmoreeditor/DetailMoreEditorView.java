/*
 * Lets the proxy ask the more-settings screen to close itself.
 */
package com.milera.community.module.workupload.detailmoreeditor;

import com.milera.community.app.BaseView;

public interface DetailMoreEditorView extends BaseView {
    void closeSelf();
}
