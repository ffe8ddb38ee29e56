/*
 * View contract with one call: open the image picker.
 */
package com.milera.community.module.life.lifeupload;

import com.milera.community.app.BaseView;

public interface LifeUploadView extends BaseView {
    void startImagePicker();
}
