/*
 * Contract that lets callers ask the filter editor screen to open the image picker.
 */
package com.milera.community.module.life.lifeupload.filtereditor;

import com.milera.community.app.BaseView;

public interface FilterEditorView extends BaseView {

    void startImagePicker();

}
