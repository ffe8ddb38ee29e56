/*
 * Marker view contract for the major tabs editor, adding nothing to BaseView.
 */
package com.milera.community.module.majortabseditor;

import com.milera.community.app.BaseView;

public interface MajorTabsEditorView extends BaseView {
}
