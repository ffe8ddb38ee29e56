/*
 * Loads device images off the main thread for the life-upload picker and passes the final
 * selection to the current editor. onInitBackground needs a session, a live view and a current
 * editor. It then asks the view for a picker, queries and parses the media cursor, and builds the
 * Images set. onImageSelectComplete stores the selected images in that same editor and opens the
 * detail editor.
 */
package com.milera.community.module.life.lifeupload.imagepicker;

import android.database.Cursor;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager.LifeUploadEditor;
import com.milera.androidxx.util.ContextUtil;

import java.util.List;

import timber.log.Timber;

public class ImagePickerViewProxy extends BaseViewProxy<ImagePickerView> {

    public ImagePickerViewProxy(ImagePickerView view) {
        super(view);
    }

    /**
     * Returns null when any precondition fails. Otherwise it returns ViewData whose images field
     * stays null if parsing yields null or an empty list.
     */
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        ViewData viewData = null;

        SessionManager sessionManager = SessionManager.getInstance();
        if(!sessionManager.hasSession()) {
            Timber.e("session not found");
            return null;
        }

        ImagePickerView view = getView();
        if(view == null) {
            Timber.e("view not found");
            return null;
        }

        if(LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor() == null) {
            Timber.e("life upload editor not found");
            return null;
        }

        // The do/while(false) acts as a breakable block, so an empty device gallery still returns
        // viewData with its imagePicker set.
        do {
            viewData = new ViewData();
            viewData.imagePicker = view.createImagePickerInstance();
            Cursor contentCursor = viewData.imagePicker.createQueryCursor(ContextUtil.getContext().getContentResolver());
            List<ImageInfo> contentImage = viewData.imagePicker.parse(contentCursor, this);
            if(contentImage == null) {
                break;
            }
            if(contentImage.size() <= 0) {
                break;
            }
            viewData.images = viewData.imagePicker.createImages(contentImage);
        } while(false);

        return viewData;
    }

    @Override
    public void onReady() {

    }

    /**
     * Copies the finished selection into the current editor, then asks the view to open the detail
     * editor.
     */
    public void onImageSelectComplete(Images images) {
        ImagePickerView view = getView();
        if(view == null) {
            Timber.e("view not found");
            return;
        }
        List<ImageInfo> imageInfos = images.getSelectedImages();
        LifeUploadEditor lifeUploadEditor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
        lifeUploadEditor.setSelectedImages(imageInfos);
        view.startDetailEditor();
    }

    /**
     * Holds the result of background init: the picker instance and the image set built from it.
     */
    class ViewData extends SessionCompareViewData {

        public ImagePicker imagePicker;

        public Images images;

    }

}
