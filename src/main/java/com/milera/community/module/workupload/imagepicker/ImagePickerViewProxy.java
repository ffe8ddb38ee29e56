/*
 * Builds the picker data and applies the finished selection. onInitBackground checks the session,
 * the view and the current editor, returning null if any is missing. It then gets the picker from
 * the view, queries images through the content resolver, and wraps them with the editor's
 * selection. onImageSelectComplete writes the selection to the current editor and then asks the
 * view to open the editor.
 */
package com.milera.community.module.workupload.imagepicker;

import android.database.Cursor;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.androidxx.util.ContextUtil;

import java.util.List;

import timber.log.Timber;

public class ImagePickerViewProxy extends BaseViewProxy<ImagePickerView> {

    public ImagePickerViewProxy(ImagePickerView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        if(!SessionManager.getInstance().hasSession()){
            Timber.e("session not found");
            return null;
        }
        ImagePickerView view = getView();
        if(view == null){
            Timber.e("view not found");
            return null;
        }
        WorkUploadEditorManager.WorkUploadEditor workUploadEditor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
        if(workUploadEditor == null){
            Timber.e("work upload editor not found");
            return null;
        }
        ViewData vd = new ViewData();
        vd.imagePicker = view.createImagePickerInstance();
        Cursor cursor = vd.imagePicker.createQueryCursor(ContextUtil.getContext().getContentResolver());
        List<ImageInfo> images = vd.imagePicker.parse(cursor, this);
        // A null or empty parse result leaves vd.images null, which makes the fragment's Content
        // show its empty view.
        if(images != null && images.size() > 0){
            vd.images = vd.imagePicker.createImages(images);
        }
        return vd;
    }

    @Override
    public void onReady() {
    }

    public void onImageSelectComplete(Images selectedImages){
        ImagePickerView view = getView();
        if(view == null){
            Timber.e("view not found");
            return;
        }
        List<ImageInfo> selectedImageInfo = selectedImages.getSelectedImages();
        // The selection is stored before startImageEditor, so the editor opens with the new
        // images.
        WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor().setSelectedImages(selectedImageInfo);
        view.startImageEditor();
    }

    // 数据类
    class ViewData extends SessionCompareViewData {
        public ImagePicker imagePicker;
        public Images images;
    }
}
