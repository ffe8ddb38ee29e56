/*
 * Prepares a cover image for a publish: it decodes a file scaled down toward a screen-based target
 * size, turns it upright from its EXIF orientation, can crop it to a centred 4:3 frame and writes
 * it out as JPEG. getPerfectBitmap chains getPerfectSize, getSmallBitmap, calculateInSampleSize,
 * getExif, exifToDegrees and rotate. The crop and save steps are separate public calls left for
 * the caller to order.
 */
package com.milera.community.ui2.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import androidx.annotation.CheckResult;

import com.milera.androidxx.util.DisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PublishCoverBitmapUtil {
    private static final int MIN_SIZE = 500;
    private static final int MAX_SIZE = 800;

    @CheckResult
    public static Bitmap getPerfectBitmap(final String coverNewPath) {
        Bitmap coverBitmap = null;
        try {
            final int size = getPerfectSize();
            coverBitmap = getSmallBitmap(coverNewPath, size, size);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return coverBitmap;
    }

    private static int getPerfectSize() {
        // The screen's real width is clamped into 500..800. A width of 1080 gives 800, and 480
        // gives 500. The result is used as both target width and height.
        return Math.min(Math.max(DisplayUtil.getScreenRealSize().x, MIN_SIZE), MAX_SIZE);
    }

    private static Bitmap getSmallBitmap(final String filePath, final int w, final int h) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass fills outWidth and outHeight without decoding pixels, so the sample
        // size can be chosen before any memory is spent.
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, w, h);
        options.inJustDecodeBounds = false;

        // RGB_565 takes two bytes per pixel and drops alpha, which halves memory against
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeFile(filePath, options);

        // decodeFile does not apply EXIF orientation, so the rotation is done by hand after
        // decoding. If the EXIF cannot be read, the bitmap stays as decoded.
        final ExifInterface exifInterface = getExif(filePath);
        if (exifInterface != null) {
            final int exifAttributeOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            final int rotationInDegrees = exifToDegrees(exifAttributeOrientation);
            bitmap = rotate(bitmap, rotationInDegrees);
        }

        return bitmap;
    }

    /**
     * Only the three plain rotation tags give a nonzero angle. Flips, transposes and unknown
     * values give 0, so no rotation is applied.
     */
    private static int exifToDegrees(final int exifOrientation) {
        int rotationDegrees = 0;

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationDegrees = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationDegrees = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationDegrees = 270;
        }

        return rotationDegrees;
    }

    private static ExifInterface getExif(final String filePath) {
        ExifInterface exifInterface = null;

        try {
            exifInterface = new ExifInterface(filePath);
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return exifInterface;
    }

    /**
     * When it does rotate, the input bitmap is recycled and a new one is returned, so callers must
     * use only the returned value. A null bitmap or 0 degrees returns the input unchanged, and so
     * does an out-of-memory error.
     */
    public static Bitmap rotate(final Bitmap bitmap, final int degrees) {
        if (degrees != 0 && bitmap != null) {
            final Matrix m = new Matrix();
            m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            try {
                final Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
                // createBitmap can hand back the same instance, which must not be recycled.
                if (bitmap != b2) {
                    bitmap.recycle();
                    return b2;
                }
            } catch (final OutOfMemoryError e) {
            }
        }

        return bitmap;
    }

    private static int calculateInSampleSize(
        final BitmapFactory.Options options,
        final int reqWidth,
        final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Takes the smaller of the two rounded ratios so the shorter side stays near the target.
        // For a 4000x3000 image and an 800 target, heightRatio is round(3.75) = 4 and widthRatio
        // is 5, so the sample size is 4.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float)height / reqHeight);
            final int widthRatio = Math.round((float)width / reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**裁剪
     */
    public static Bitmap cropAsMax4_3(final Bitmap bitmap) {
        // Crops a centred region of width:height 4:3, keeping the full width or the full height.
        // For 1000x1000, height becomes 750 at y = 125. For 1000x500, it becomes 666x500 at x =
        // 167. An exact 4:3 input is returned as is, and any failure, including a null bitmap,
        // gives null.
        Bitmap result = null;
        try {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            int newWidth = width;
            int newHeight = (int)(width * 3f / 4f);
            result = bitmap;
            if (newHeight < height) {
                result = Bitmap.createBitmap(bitmap, 0, (int)((height - newHeight) / 2f),
                        newWidth, newHeight);
            } else if (newHeight > height) {
                newHeight = height;
                newWidth = (int)(height * 4f / 3f);
                result = Bitmap.createBitmap(bitmap, (int)((width - newWidth) / 2f), 0,
                        newWidth, newHeight);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**保存Bitmap
     * @return 是否保存成功
     */
    public static boolean saveBitmap(final Bitmap bitmap, final File destFile) {
        // Writes JPEG at quality 90. isOk turns true once compress and flush run without throwing.
        // A null bitmap returns false without creating the file, and the stream is closed in every
        // case.
        boolean isOk = false;
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(destFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                isOk = true;
            } catch (final Throwable e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isOk;
    }
}
