/*
 * View contract for the image pager editor, adding nothing to BaseView.
 */
package com.milera.community.module.workupload.imagepagereditor;

import com.milera.community.app.BaseView;

public interface ImagePagerEditorView extends BaseView {
}
