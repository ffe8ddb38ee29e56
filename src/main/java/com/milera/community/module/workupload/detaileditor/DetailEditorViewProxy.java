/*
 * Checks the current work-upload editor before submission, hands it to the upload queue, and
 * supplies view data whose comparison id follows the editor's last modification. onInitBackground
 * touches the local managers and then builds a ViewData snapshot. trySubmit runs on user action
 * and checks readiness, the view, and then the editor's images, title, categories and cover in
 * that order, stopping at the first failure with a log or a toast. On success the editor is
 * enqueued and removed as the current editor, and the view is redirected. ViewData adds
 * editor.lastModify to the base compare id, so a different lastModify gives a different id.
 */
package com.milera.community.module.workupload.detaileditor;

import android.text.TextUtils;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.module.workupload.data.WorkUploadEditorManager.WorkUploadEditor;
import com.milera.community.module.workupload.data.WorkUploadManager;
import com.milera.community.util.ToastUtil;

import timber.log.Timber;

public class DetailEditorViewProxy extends BaseViewProxy<DetailEditorView> {
    public DetailEditorViewProxy(DetailEditorView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Runs before ViewData is built; the ViewData constructor reads the editor only when
        // WorkUploadEditorManager.isInit() reports true.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
    }

    public void trySubmit() {
        if (!checkPrepared()) {
            return;
        }
        DetailEditorView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }
        WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
        if (editor == null) {
            Timber.e("editor is null");
            return;
        }
        if (editor.images == null || editor.images.isEmpty()) {
            ToastUtil.show("至少需要选择一张图片");
            return;
        }
        if (TextUtils.isEmpty(editor.title)) {
            ToastUtil.show("需要输入标题信息");
            return;
        }
        // Both ids must be positive; 0 or a negative value on either level counts as no category
        // chosen.
        if (editor.parentCategoryId <= 0 || editor.childCategoryId <= 0) {
            ToastUtil.show("需要选择分类信息");
            return;
        }
        // tryFixCover runs before the cover check, so the check sees whatever it sets; a cover
        // that is still null blocks submission.
        editor.tryFixCover();
        if (editor.getCover() == null) {
            ToastUtil.show("需要设置封面");
            return;
        }
        WorkUploadManager.getInstance().enqueueNewUpload(editor);
        // The local editor reference stays usable after it is removed from the manager and still
        // supplies the update flag for the redirect.
        WorkUploadEditorManager.getInstance().removeCurrentWorkUploadEditor();
        view.startSubmitUploadRedirect(editor.update);
    }

    /**
     * If the manager is not initialized or has no current editor, editorLastModify stays 0 and the
     * compare id equals the base id.
     */
    class ViewData extends SessionCompareViewData {
        long editorLastModify;

        private ViewData() {
            if (WorkUploadEditorManager.isInit()) {
                WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                if (editor != null) {
                    editorLastModify = editor.lastModify;
                }
            }
        }

        @Override
        public long getCompareId() {
            // Example: a base id of 10 and a lastModify of 1000 give 1010; a later lastModify of
            // 1005 gives 1015, so the comparison sees a change.
            return super.getCompareId() + editorLastModify;
        }

        @Override
        public void trySyncContentFast() {
            // Refreshes the stored lastModify after the base sync, with the same isInit and null
            // guards as the constructor; if either guard fails, the old value is kept.
            super.trySyncContentFast();
            if (WorkUploadEditorManager.isInit()) {
                WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                if (editor != null) {
                    editorLastModify = editor.lastModify;
                }
            }
        }
    }

}
