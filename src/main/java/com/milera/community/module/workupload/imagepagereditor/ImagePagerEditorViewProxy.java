/*
 * Supplies the image pager editor's ViewData, built during background init. ViewData snapshots the
 * current editor's lastModify and adds it to the session compare id. A change to the editor
 * therefore yields a different id. trySyncContentFast refreshes the snapshot from the manager.
 */
package com.milera.community.module.workupload.imagepagereditor;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;

public class ImagePagerEditorViewProxy extends BaseViewProxy<ImagePagerEditorView> {

    public ImagePagerEditorViewProxy(ImagePagerEditorView view) {
        super(view);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected ImagePagerEditorViewProxy.ViewData onInitBackground() {
        // Runs during background init, before the ViewData constructor reads
        // WorkUploadEditorManager.
        LocalManagersInitHelper.touch();
        return new ImagePagerEditorViewProxy.ViewData();
    }

    @Override
    public void onReady() {
    }

    // ---------------------------------------------------------------------------------------------

    class ViewData extends SessionCompareViewData {

        /**
         * Stays 0 when the manager is not initialised or has no current editor.
         */
        long editorLastModify;

        private ViewData() {
            if (WorkUploadEditorManager.isInit()) {
                WorkUploadEditorManager.WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                if (editor != null) {
                    editorLastModify = editor.lastModify;
                }
            }
        }

        @Override
        public long getCompareId() {
            // For example, a base id of 100 with lastModify 5 gives 105. A new lastModify changes
            // the id even when the session part does not.
            return super.getCompareId()
                    + editorLastModify;
        }

        @Override
        public void trySyncContentFast() {
            super.trySyncContentFast();
            // Mirrors the constructor; if the manager or editor is missing, the previous snapshot
            // is kept.
            if (WorkUploadEditorManager.isInit()) {
                WorkUploadEditorManager.WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                if (editor != null) {
                    editorLastModify = editor.lastModify;
                }
            }
        }
    }
}
