package com.milera.community.module.workupload.coverpicker;

import android.content.Context;

import androidx.annotation.NonNull;

import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.ImagePickerContentView;
import com.milera.community.module.ext.imagepicker.Images;

/**
 * The picture grid of the cover picker: the image picker's grid with the picker the proxy set up
 * for one cover picture.
 */
public class CoverPickerContentView extends ImagePickerContentView {

    public CoverPickerContentView(@NonNull Context context, @NonNull ImagePicker imagePicker, @NonNull Images images) {
        super(context, imagePicker, images);
    }
}
