// Stand-in for naver's ImageCropView library (com.naver.android.helloyako:imagecropview, not
// served): the called members over the served edmodo cropper view. An aspect ratio set here is
// fixed, as ImageCropView's is.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.edmodo.cropper.CropImageView;

public class ImageCropView extends CropImageView {

    public ImageCropView(Context context) {
        super(context);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        setFixedAspectRatio(true);
        super.setAspectRatio(aspectRatioX, aspectRatioY);
    }
}
