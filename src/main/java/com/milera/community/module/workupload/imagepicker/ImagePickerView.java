/*
 * Callbacks the proxy uses to create the picker rules and to open the image editor.
 */
package com.milera.community.module.workupload.imagepicker;

import com.milera.community.app.BaseView;
import com.milera.community.module.ext.imagepicker.ImagePicker;

public interface ImagePickerView extends BaseView {

    ImagePicker createImagePickerInstance();

    void startImageEditor();
}
