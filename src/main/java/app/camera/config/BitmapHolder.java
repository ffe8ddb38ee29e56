/*
 * Shared, mutable holder for one Bitmap, reached through a static instance.
 */
package app.camera.config;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static BitmapHolder instance = new BitmapHolder();

    public Bitmap bitmap;
}
