/*
 * Contract the proxy uses to get a picker policy from the screen and to end selection.
 */
package com.milera.community.module.ext.editor.session.profile.images.imagepicker;

import com.milera.community.app.BaseView;
import com.milera.community.module.ext.imagepicker.ImagePicker;

public interface ImagePickerView extends BaseView {
    ImagePicker createImagePickerInstance();

    void finishImageSelect();
}
