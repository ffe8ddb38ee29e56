package com.milera.community.module.life.lifeupload.detaileditor;

import com.milera.community.app.BaseView;

/**
 * Actions the detail editor proxy can ask its view to perform.
 */
public interface DetailEditorView extends BaseView {

    void startImagePicker();

    /**
     * @param imageItemIndex The Item Index, not filter Index
     */
    void startImageFilterEditor(int imageItemIndex);

}
