package com.milera.community.module.life.lifeupload.filtereditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.edmodo.cropper.CropImageView;

/**
 * Bitmaps of the photo editor: a photo file decoded upright and no larger than the editor needs,
 * rotated, mirrored, or cut to the crop view's frame.
 */
public class GPUBitmapUtil {

    /** Longest side of a decoded photo. */
    public static final int MAX_SIZE = 2048;

    private GPUBitmapUtil() {
    }

    /** The photo at path, scaled down to at most MAX_SIZE and turned as its EXIF says; null if unreadable. */
    public static Bitmap getPerfectBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max > MAX_SIZE) {
            float scale = MAX_SIZE / (float) max;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return degrees == 0 ? bitmap : getRotationBitmap(bitmap, degrees);
    }

    public static Bitmap getRotationBitmap(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap getMirrorBitmapHorizontal(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap getMirrorBitmapVertical(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /** The part of src inside the crop frame (the frame is in the coordinates of the bitmap the crop view shows, i.e. src). */
    public static Bitmap getCroppedBitmap(Bitmap src, CropImageView cropImageView) {
        RectF rect = cropImageView.getActualCropRect();
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int width = Math.min(src.getWidth() - left, Math.round(rect.width()));
        int height = Math.min(src.getHeight() - top, Math.round(rect.height()));
        if (width <= 0 || height <= 0) {
            return src;
        }
        return Bitmap.createBitmap(src, left, top, width, height);
    }
}
