/*
 * Loads picker data in the background and applies the finished selection to the current profile
 * images editor before asking the view to end selection.
 */
package com.milera.community.module.ext.editor.session.profile.images.imagepicker;

import android.database.Cursor;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.editor.session.profile.images.ProfileImagesEditorManager;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.androidxx.util.ContextUtil;

import java.util.List;

import timber.log.Timber;

public class ImagePickerViewProxy extends BaseViewProxy<ImagePickerView> {
    /**
     * Images stays null when the query returns no images, which makes the fragment show its empty
     * view.
     */
    class ViewData extends SessionCompareViewData {
        public ImagePicker imagePicker;
        public Images images;
    }

    public ImagePickerViewProxy(ImagePickerView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        // A missing session, view or editor each yields null view data, ending init without a
        // picker.
        if (!SessionManager.getInstance().hasSession()) {
            Timber.e("session not found");
            return null;
        }

        ImagePickerView view = getView();
        if (view == null) {
            Timber.e("view not found");
            return null;
        }

        ProfileImagesEditorManager.ImagesEditor editor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
        if (editor == null) {
            Timber.e("profile images editor not found");
            return null;
        }

        ViewData viewData = new ViewData();

        // The view supplies the picker, so the query, the parsing and the initial selection all
        // come from that one picker instance.
        viewData.imagePicker = view.createImagePickerInstance();
        Cursor cursor = viewData.imagePicker.createQueryCursor(ContextUtil.getContext().getContentResolver());
        List<ImageInfo> images = viewData.imagePicker.parse(cursor, this);
        if (images != null && images.size() > 0) {
            viewData.images = viewData.imagePicker.createImages(images);
        }
        return viewData;
    }

    public void onImageSelectComplete(Images images) {
        ImagePickerView view = getView();
        if (view == null) {
            Timber.e("view not found");
            return;
        }
        List<ImageInfo> selectedImages = images.getSelectedImages();

        ProfileImagesEditorManager.ImagesEditor imagesEditor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
        // A missing editor drops the selection with a log, but the view is still told to finish,
        // so the picker screen closes either way.
        if (imagesEditor != null) {
            imagesEditor.setSelectedImages(selectedImages);
        } else {
            Timber.e("editor is null");
        }

        view.finishImageSelect();
    }

    @Override
    public void onReady() {
    }
}
