package com.milera.community.module.workupload.detailmoreeditor;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.entity.trusted.TrustedTeam;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.util.ToastUtil;

import java.util.List;

import timber.log.Timber;

public class DetailMoreEditorViewProxy extends BaseViewProxy<DetailMoreEditorView> {

    /**
     * The fields keep their defaults when no editor is available: canSave true, ids 0, names and
     * lists null.
     */
    class ViewData extends SessionCompareViewData {
        public List<WorkUploadEditorManager.WorkUploadEditor.Tag> tags;

        public boolean canSave = true;

        public int copyrightId;
        
        public String copyrightName;

        public int groupId;

        public String groupName;

        public List<TrustedTeam> teamInfo;

        private ViewData() {
            if (WorkUploadEditorManager.isInit()) {
                WorkUploadEditorManager.WorkUploadEditor workUploadEditor
                        = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                if (workUploadEditor != null) {
                    this.tags = workUploadEditor.getTags();
                    this.copyrightId = workUploadEditor.copyrightId;
                    this.copyrightName = workUploadEditor.copyrightName;
                    this.canSave = workUploadEditor.canSave;
                    this.groupId = workUploadEditor.groupId;
                    this.groupName = workUploadEditor.groupName;
                    this.teamInfo = workUploadEditor.getTeamInfo();
                }
            }
        }

        /**
         * Writes back every field except teamInfo, which the constructor reads but this method
         * leaves on the editor as it was.
         */
        public void applyToEditor(@NonNull WorkUploadEditorManager.WorkUploadEditor editor) {
            editor.setTags(tags);
            editor.copyrightId = copyrightId;
            editor.copyrightName = copyrightName;
            editor.canSave = canSave;
            editor.groupId = groupId;
            editor.groupName = groupName;
        }
    }

    public DetailMoreEditorViewProxy(DetailMoreEditorView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Runs before the snapshot is built, so it always comes before the
        // WorkUploadEditorManager.isInit() check in the ViewData constructor.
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
        DetailMoreEditorView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }
        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            Timber.e("view data is null");
            return;
        }
        WorkUploadEditorManager.WorkUploadEditor workUploadEditor
                = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
        if (workUploadEditor == null) {
            Timber.e("editor is null");
            return;
        }

        if (viewData.copyrightId <= 0) {
            ToastUtil.show("请选择版权");
            return;
        }

        // The data is applied before closing, so the editor already holds the new values when the
        // view goes away.
        viewData.applyToEditor(workUploadEditor);
        view.closeSelf();
    }

}
