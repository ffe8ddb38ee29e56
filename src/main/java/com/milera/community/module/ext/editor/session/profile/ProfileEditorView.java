/*
 * Callbacks a profile editor screen implements so its logic can report saved fields, show username
 * or portfolio upload errors, and drive an upload progress dialog.
 */
package com.milera.community.module.ext.editor.session.profile;

import com.milera.community.app.BaseView;

public interface ProfileEditorView extends BaseView {
    /**
     * 个人信息的某一项便已成功
     */
    void notifySexUpdateSuccess();

    void notifyIndustryUpdateSuccess();

    void notifyHomeCityUpdateSuccess();

    void notifyCityUpdateSuccess();

    void notifyAddrUpdateSuccess();

    void notifyProfessionUpdateSuccess();

    void notifyUsernameUpdateSuccess();

    // 修改昵称错误提示
    void showEditUsernameErrorMsg(String msg);
    // 作品集上传错误提示
    void showImagesUploadErrorMsg(String msg);

    /**
     * 显示作品上传Loading框
     *
     * @param progress 当前上传进度
     */
    void showOrUploadImagesUploadDialog(int progress);

    /**
     * Works with showOrUploadImagesUploadDialog and hideImagesUploadDialog by reporting whether
     * that dialog is currently open.
     */
    boolean isImagesUploadDialogShown();

    void hideImagesUploadDialog();
}
