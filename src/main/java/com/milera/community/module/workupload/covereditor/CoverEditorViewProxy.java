/*
 * Supplies the cover choices for the editor screen and writes the chosen cover into the current
 * upload draft. onInitBackground builds a ViewData from the draft's local images and existing
 * cover. trySubmit later copies its cover path into the draft and asks the view to close.
 */
package com.milera.community.module.workupload.covereditor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.module.workupload.data.WorkUploadEditorManager.WorkUploadEditor;
import com.milera.community.module.workupload.data.WorkUploadEditorManager.WorkUploadEditor.Image;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CoverEditorViewProxy extends BaseViewProxy<CoverEditorView> {

    public CoverEditorViewProxy(CoverEditorView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Runs on the background init path before ViewData is built, since ViewData reads
        // WorkUploadEditorManager.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
        // 什么都不处理
    }

    /**
     * coverItems stays empty and coverPath null when the manager isn't initialized, or when there
     * is no current draft or image list.
     */
    class ViewData extends SessionCompareViewData {

        public final List<String> coverItems = new ArrayList<>();

        @Nullable
        public String coverPath;

        private ViewData() {
            if (WorkUploadEditorManager.isInit()) {
                WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                if (editor != null && editor.images != null) {
                    for (Image image : editor.images) {
                        // Only local images are listed, because both the thumbnails and the crop
                        // view load from file paths.
                        if (!image.isLocalImage()) {
                            continue;
                        }

                        coverItems.add(image.localPath);
                    }

                    coverPath = editor.getCoverPath();
                }
            }
        }

        /**
         * A null or empty path leaves the draft's cover untouched.
         */
        public void applyToEditor(@NonNull WorkUploadEditor editor) {
            if (!TextUtils.isEmpty(coverPath)) {
                editor.setCover(coverPath);
            }
        }
    }

    public void trySubmit() {
        // Returns quietly if the proxy isn't prepared. Each null found below is logged and also
        // aborts without closing the screen.
        if (!checkPrepared()) {
            return;
        }

        CoverEditorView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }

        CoverEditorViewProxy.ViewData viewData = (CoverEditorViewProxy.ViewData) getDynamicViewData();
        if (viewData == null) {
            Timber.e("view data is null");
            return;
        }

        WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
        if (editor == null) {
            Timber.e("editor is null");
            return;
        }

        viewData.applyToEditor(editor);

        // Closes only after the cover has been applied to the draft.
        view.closeSelf();
    }

}
