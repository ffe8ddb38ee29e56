/*
 * Loads the cover picker's data off the main thread and turns a completed selection into a cover
 * path for the view. Background init returns null when there is no session, no attached view or no
 * current work upload editor. Otherwise it returns ViewData holding the picker and, when images
 * were found, the wrapped images.
 */
package com.milera.community.module.workupload.coverpicker;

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

public class CoverPickerViewProxy extends BaseViewProxy<CoverPickerView> {

    public CoverPickerViewProxy(CoverPickerView view) {
        super(view);
    }

    /**
     * Result of background init; images stays null when the query yields no images.
     */
    class ViewData extends SessionCompareViewData {
        public ImagePicker imagePicker;
        public Images images;
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        if (!SessionManager.getInstance().hasSession()) {
            Timber.e("session not found");
            return null;
        }

        CoverPickerView view = getView();
        if (null == view) {
            Timber.e("view not found");
            return null;
        }

        if (null == WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor()) {
            Timber.e("work upload editor not found");
            return null;
        }

        ViewData vd = new ViewData();
        vd.imagePicker = view.createImagePickerInstance();
        // Queries through the application context's content resolver with the picker's own cursor;
        // parse also receives this proxy.
        Cursor cursor = vd.imagePicker.createQueryCursor(ContextUtil.getContext().getContentResolver());
        List<ImageInfo> list = vd.imagePicker.parse(cursor, this);
        // A null or empty parse result leaves images null, which the fragment reads as "show no
        // picker view".
        if (null != list && list.size() > 0) {
            vd.images = vd.imagePicker.createImages(list);
        }
        return vd;
    }

    @Override
    public void onReady() {
    }

    /**
     * Takes the filePath of the first selected image. This needs at least one selection, since
     * get(0) on an empty list throws, and under CoverPickerImpl that image is the only one.
     */
    public void onImageSelectComplete(Images images) {
        CoverPickerView view = getView();
        if (null == view) {
            Timber.e("view not found");
            return;
        }

        view.finishCoverPicker(images.getSelectedImages().get(0).filePath);
    }
}
