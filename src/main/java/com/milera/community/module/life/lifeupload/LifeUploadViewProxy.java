/*
 * Prepares the life-upload screen. In the background it requires a session and creates a fresh
 * upload editor; when ready, it tells the view to open the image picker.
 */
package com.milera.community.module.life.lifeupload;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;

import timber.log.Timber;

public class LifeUploadViewProxy extends BaseViewProxy<LifeUploadView> {

    public LifeUploadViewProxy(LifeUploadView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        if (!SessionManager.getInstance().hasSession()) {
            // Without a session no editor is created and the ViewData is null.
            return null;
        }
        LifeUploadEditorManager.getInstance().newLifeUploadEditor();
        return new ViewData();
    }

    @Override
    public void onReady() {
        LifeUploadView view = getView();
        if (view == null) {
            Timber.e("view not found");
            return;
        }
        view.startImagePicker();
    }

    /**
     * Adds nothing to SessionCompareViewData, so only its type and inherited session comparison
     * matter.
     */
    class ViewData extends SessionCompareViewData {

        private ViewData() {
        }
    }
}
