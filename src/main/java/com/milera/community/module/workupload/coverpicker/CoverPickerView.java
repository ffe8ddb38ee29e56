/*
 * Calls that the proxy makes on the fragment: supply a picker, and return the chosen cover path.
 */
package com.milera.community.module.workupload.coverpicker;

import com.milera.community.app.BaseView;
import com.milera.community.module.ext.imagepicker.ImagePicker;

public interface CoverPickerView extends BaseView {

    ImagePicker createImagePickerInstance();

    void finishCoverPicker(String coverPath);
}
