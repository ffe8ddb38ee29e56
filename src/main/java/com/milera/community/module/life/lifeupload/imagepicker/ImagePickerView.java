/*
 * Lets the image-picker proxy obtain a picker instance and open the detail editor afterward.
 */
package com.milera.community.module.life.lifeupload.imagepicker;

import com.milera.community.app.BaseView;
import com.milera.community.module.ext.imagepicker.ImagePicker;

public interface ImagePickerView extends BaseView {

    ImagePicker createImagePickerInstance();

    void startDetailEditor();

}
