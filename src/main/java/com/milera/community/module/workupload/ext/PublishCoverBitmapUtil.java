/*
 * Prepares images for a publish cover. It decodes a file into a downsampled bitmap turned upright
 * by its EXIF orientation, crops bitmaps to a centred 4:3 region, and saves bitmaps as JPEG.
 * getPerfectBitmap takes a target edge from getPerfectSize, then getSmallBitmap reads the image
 * bounds, picks a sample size with calculateInSampleSize, decodes in RGB_565 and passes the result
 * to rotate. Errors are caught and turned into a null or false result instead of being thrown.
 */
package com.milera.community.module.workupload.ext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidx.annotation.CheckResult;

import com.milera.androidxx.util.DimenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PublishCoverBitmapUtil {

    /**
     * MIN_SIZE and MAX_SIZE are the pixel bounds that getPerfectSize clamps the target edge into.
     */
    private static final int MIN_SIZE = 500;

    private static final int MAX_SIZE = 800;

    /**
     * 获取一个完美的Bitmap
     * <p>
     * 不要在主线程调用
     */
    @CheckResult
    public static Bitmap getPerfectBitmap(String fileStart) {
        // Catching Throwable also covers OutOfMemoryError during decoding; the caller gets null in
        // that case.
        try {
            int perfectSize = getPerfectSize();
            return getSmallBitmap(fileStart, perfectSize, perfectSize);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the largest centred 4:3 region. A 1000x1000 bitmap gives idealHeight 750 and is cut
     * from y=125. An 800x500 bitmap gives idealHeight 600, which is over 500, so idealWidth is
     * (int)666.67=666 and the cut starts at x=67. An input already at 4:3 comes back as the same
     * instance, and a null input ends in the catch and returns null.
     */
    public static Bitmap cropAsMax4_3(Bitmap bitmap) {
        try {
            int originWidth = bitmap.getWidth();
            int originHeight = bitmap.getHeight();
            int idealHeight = (int) (originWidth * 3f / 4f);
            if (idealHeight == originHeight) {
                return bitmap;
            } else if (idealHeight < originHeight) {
                return Bitmap.createBitmap(bitmap, 0, (int) ((originHeight - idealHeight) / 2f),
                        originWidth, idealHeight);
            } else {
                int idealWidth = (int) (originHeight * 4f / 3f);
                return Bitmap.createBitmap(bitmap, (int) ((originWidth - idealWidth) / 2f), 0, idealWidth, originHeight);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false for a null bitmap or any exception. The stream is closed in the finally block
     * whether writing succeeded or not, and an existing file is overwritten. The JPEG quality is
     * 90.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Converts 300dp to pixels and clamps the result to 500..800. At density 2 that is 600 and is
     * kept; at density 1 it is 300 and becomes 500; at density 3 it is 900 and becomes 800.
     */
    private static int getPerfectSize() {
        int minSize = DimenUtil.dp2px(300f);
        minSize = Math.max(minSize, MIN_SIZE);
        minSize = Math.min(minSize, MAX_SIZE);
        return minSize;
    }

    /**
     * 根据宽高的最大限制，从文件中解码出图片(带方向信息)
     */
    private static Bitmap getSmallBitmap(String filePath, int maxWidth, int maxHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // 先解析出图片的宽高
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth and
        // outHeight. If the file cannot be read, these stay non-positive, and the sample size
        // stays 1.
        BitmapFactory.decodeFile(filePath, options);

        // 设置图片的缩放比
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

        // 对原始图片进行缩放解析，并根据成像质量降低色彩质量
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and has no alpha, which halves the memory of ARGB_8888
        // but drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        // 获取图片的方向信息
        ExifInterface exif = getExif(filePath);
        // If the EXIF data cannot be read, the decoded bitmap is returned unrotated.
        if (exif == null) {
            return bitmap;
        }
        // A missing orientation tag defaults to normal, which maps to 0 degrees, and rotate then
        // returns the bitmap unchanged.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = exifToDegrees(orientation);
        return rotate(bitmap, degrees);
    }

    /**
     * 获取图片的{@link ExifInterface}
     */
    private static ExifInterface getExif(String filePath) {
        try {
            return new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据给定的角度旋转图片
     */
    public static Bitmap rotate(Bitmap bitmap, int angle) {
        // Returns the input unchanged for a zero angle or a null bitmap. Once a distinct rotated
        // copy exists, the source is recycled, so callers must use only the returned bitmap. On
        // OutOfMemoryError the original comes back unrotated.
        if (angle != 0 && bitmap != null) {
            Matrix mtx = new Matrix();
            mtx.setRotate(angle, (float) bitmap.getWidth() / 2.0F, (float) bitmap.getHeight() / 2.0F);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch (OutOfMemoryError e) {
                // 内存不足时返回未旋转的原图
            }
        }
        return bitmap;
    }

    /**
     * 获取图片的缩放值
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // Uses the smaller of the two rounded ratios, so the decoded image stays at least about
        // the target size on one side. For example, 4000x3000 with a 600 limit gives sh=5 and
        // sw=7, so 5 is chosen. BitmapFactory rounds that down to 4, which decodes at 1000x750.
        // Images already within the limits keep a sample size of 1.
        int sampleSize = 1;
        int h = options.outHeight;
        int w = options.outWidth;
        if (h > maxHeight || w > maxWidth) {
            final int sh = Math.round((float) h / (float) maxHeight);
            final int sw = Math.round((float) w / (float) maxWidth);
            sampleSize = sh < sw ? sh : sw;
        }
        return sampleSize;
    }

    /**
     * Only the plain 90, 180 and 270 rotations are mapped. Mirrored or transposed orientations,
     * and unknown values, give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else {
            return exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        }
    }

}
