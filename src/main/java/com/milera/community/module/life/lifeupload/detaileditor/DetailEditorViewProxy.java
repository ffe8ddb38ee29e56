/*
 * Builds the view data for the detail editor screen. Each snapshot records the current
 * LifeUploadEditor's lastModify and folds it into the compare id, so a change to the editor's
 * timestamp changes the id. onInitBackground calls LocalManagersInitHelper.touch() before it
 * builds the snapshot, and onReady does nothing.
 */
package com.milera.community.module.life.lifeupload.detaileditor;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;

public class DetailEditorViewProxy extends BaseViewProxy<DetailEditorView> {

    public DetailEditorViewProxy(DetailEditorView view) {
        super(view);
    }

    class ViewData extends SessionCompareViewData {

        /**
         * Stays 0 when the manager is not initialised or there is no current editor.
         */
        long editorLastModify;

        private ViewData() {
            if (LifeUploadEditorManager.isInit()) {
                LifeUploadEditorManager.LifeUploadEditor lifeUploadEditor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
                if (lifeUploadEditor != null) {
                    this.editorLastModify = lifeUploadEditor.lastModify;
                }
            }
        }

        @Override
        public long getCompareId() {
            // Example: a base id of 5 and a lastModify of 1000 give 1005, so an edit that bumps
            // lastModify shifts the id.
            return super.getCompareId() + editorLastModify;
        }

        @Override
        public void trySyncContentFast() {
            // Re-reads lastModify under the same guards as the constructor, so a fast sync picks
            // up the editor's newest timestamp.
            super.trySyncContentFast();
            if (LifeUploadEditorManager.isInit()) {
                LifeUploadEditorManager.LifeUploadEditor lifeUploadEditor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
                if (lifeUploadEditor != null) {
                    this.editorLastModify = lifeUploadEditor.lastModify;
                }
            }
        }

    }

    @Override
    protected ViewData onInitBackground() {
        // touch() runs before the ViewData constructor, which reads LifeUploadEditorManager only
        // when isInit() is true.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
        // noop
    }

}
