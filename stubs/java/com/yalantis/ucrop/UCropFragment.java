// Stand-in for uCrop's UCropFragment (com.github.yalantis:ucrop, JitPack only, not served): the
// called members over the served edmodo cropper view. It reads uCrop's argument keys (input and
// output Uri, aspect ratio, grid, background colour), shows the input image with a crop frame and,
// on cropAndSaveImage, writes the framed part to the output Uri and reports it as uCrop does.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {

    public static final String TAG = "UCropFragment";
    /** uCrop's result code for a crop that failed. */
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    private static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    private static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    private static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    private static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    private static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    private static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    private static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
    private static final String EXTRA_GRID_ROW_COUNT = EXTRA_PREFIX + ".CropGridRowCount";
    private static final String EXTRA_BACKGROUND_COLOR = EXTRA_PREFIX + ".UcropRootViewBackgroundColor";
    /** Longest side the input is decoded at, so a large photo does not exhaust memory. */
    private static final int MAX_DECODE_SIZE = 2048;

    private UCropFragmentCallback callback;
    private CropImageView cropImageView;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    public void setCallback(UCropFragmentCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        cropImageView = new CropImageView(inflater.getContext());
        cropImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (args.containsKey(EXTRA_BACKGROUND_COLOR)) {
            cropImageView.setBackgroundColor(args.getInt(EXTRA_BACKGROUND_COLOR));
        }
        // A grid of 0 rows means no guidelines; otherwise they show while the frame is touched.
        cropImageView.setGuidelines(args.getInt(EXTRA_GRID_ROW_COUNT, 2) == 0 ? 0 : 1);
        int ratioX = Math.round(args.getFloat(EXTRA_ASPECT_RATIO_X, 0f));
        int ratioY = Math.round(args.getFloat(EXTRA_ASPECT_RATIO_Y, 0f));
        if (ratioX > 0 && ratioY > 0) {
            cropImageView.setFixedAspectRatio(true);
            cropImageView.setAspectRatio(ratioX, ratioY);
        }
        Uri input = args.getParcelable(EXTRA_INPUT_URI);
        Bitmap bitmap = input == null ? null : decode(input.getPath());
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        } else if (callback != null) {
            callback.onCropFinish(error(new IllegalArgumentException("Can not read input " + input)));
        }
        return cropImageView;
    }

    /** Writes the framed part of the image to the output Uri and reports the result. */
    public void cropAndSaveImage() {
        if (callback == null) {
            return;
        }
        callback.loadingProgress(true);
        UCropResult result;
        try {
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            Uri output = args.getParcelable(EXTRA_OUTPUT_URI);
            Bitmap cropped = cropImageView == null ? null : cropImageView.getCroppedImage();
            if (output == null || output.getPath() == null || cropped == null) {
                throw new IllegalStateException("Nothing to crop or no output Uri");
            }
            File file = new File(output.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(format, 90, out);
            }
            Intent data = new Intent()
                    .putExtra(EXTRA_OUTPUT_URI, output)
                    .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, cropped.getWidth())
                    .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, cropped.getHeight());
            result = new UCropResult(Activity.RESULT_OK, data);
        } catch (Exception e) {
            result = error(e);
        }
        callback.loadingProgress(false);
        callback.onCropFinish(result);
    }

    private static UCropResult error(Throwable throwable) {
        return new UCropResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, throwable));
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A crop's outcome, as uCrop hands it to onCropFinish. */
    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            this.mResultCode = resultCode;
            this.mResultData = data;
        }
    }
}
