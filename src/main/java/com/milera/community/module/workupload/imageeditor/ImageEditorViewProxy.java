/*
 * Prepares the image editor's data off the main thread. onInitBackground touches the local
 * managers and then builds a ViewData that records the current editor's lastModify time.
 * getCompareId adds that time to the base id, so editing the draft changes the id used for
 * comparison. trySyncContentFast refreshes the recorded time.
 */
package com.milera.community.module.workupload.imageeditor;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.module.workupload.data.WorkUploadEditorManager.WorkUploadEditor;

public class ImageEditorViewProxy extends BaseViewProxy<ImageEditorView> {

    public ImageEditorViewProxy(ImageEditorView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // This runs before ViewData is built, whose constructor only reads the manager when isInit
        // reports true.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
    }

    class ViewData extends SessionCompareViewData {

        /**
         * Stays 0 when the manager is not initialized or there is no current editor, leaving the
         * compare id equal to the base id.
         */
        long editorLastModify;

        private ViewData() {
            if (WorkUploadEditorManager.isInit()) {
                WorkUploadEditorManager manager = WorkUploadEditorManager.getInstance();
                WorkUploadEditor editor = manager.getCurrentWorkUploadEditor();
                if (editor != null) {
                    editorLastModify = editor.lastModify;
                }
            }
        }

        @Override
        public long getCompareId() {
            // For example, a base id of 5 and a lastModify of 1000 give 1005, and any later edit
            // that moves lastModify changes the sum.
            return super.getCompareId() + editorLastModify;
        }

        @Override
        public void trySyncContentFast() {
            super.trySyncContentFast();

            // The same guards as the constructor apply, so a missing manager or editor keeps the
            // previous time.
            if (WorkUploadEditorManager.isInit()) {
                WorkUploadEditorManager manager = WorkUploadEditorManager.getInstance();
                WorkUploadEditor editor = manager.getCurrentWorkUploadEditor();
                if (editor != null) {
                    editorLastModify = editor.lastModify;
                }
            }
        }
    }
}
