/*
 * Declares the public surface of a camera component: an abstract camera with lifecycle, surface,
 * flash, mirroring and metering-area operations, plus the listener, callback, value and option
 * types that callers and subclasses pass to and from it. A Builder collects the host container,
 * camera id, listeners, a ParamsFactory and a de-duplicated list of plugins. As each plugin is
 * added it receives that shared list and the container's context. ParamsFactory is the hook for
 * choosing preview layout, sizes, flash mode and facing, and its base versions make no choice.
 * SecurityProgram is a parcelable record of a program, holding its package, version, brand,
 * manufacturer, type and launch intent, which can be launched or reduced to a short key.
 */
package com.milera.account.camera.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

import app.camera.preview.CameraContainer;
import app.camera.preview.CameraPlugin;

public abstract class MTCamera {

    /**
     * Has no methods; Builder only stores an instance of it in cameraListener.
     */
    public static abstract class CameraListener {
    }

    /**
     * Annotated for the main thread, so implementations may touch views directly when a session
     * starts or stops.
     */
    @MainThread
    public static abstract class SessionListener {
        public abstract void onStarted(@NonNull MTCamera camera, @NonNull CameraSession session);
        public abstract void onStopped(@NonNull MTCamera camera, @NonNull CameraSession session);
    }

    /**
     * Main-thread callbacks; onPictureCaptured hands over a PictureInfo describing the picture's
     * orientation, crop and mirroring.
     */
    @MainThread
    public static abstract class CaptureListener {
        public abstract void onOpened(@NonNull MTCamera camera, @NonNull CameraSession session);
        public abstract void onClosed(@NonNull MTCamera camera, @NonNull CameraSession session);
        public abstract void onPictureCaptured(@NonNull MTCamera camera, @NonNull CameraSession session, @NonNull PictureInfo info);
    }

    /**
     * Six of the seven methods return a boolean; onSwipe returns nothing and only reports whether
     * the swipe was vertical.
     */
    public static abstract class GestureListener {
        public abstract boolean onDown(MotionEvent e);
        public abstract boolean onShowPress(MotionEvent e);
        public abstract boolean onSingleTapUp(MotionEvent e);
        public abstract boolean onDoubleTap(MotionEvent e1, MotionEvent e2);
        public abstract boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        public abstract boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        public abstract void onSwipe(MotionEvent e1, MotionEvent e2, boolean isVerticalSwipe);
    }

    public static abstract class PictureCallback {
        /**
         * Annotated for a worker thread, so any view updates made from here must be posted to the
         * main thread.
         */
        @WorkerThread
        public abstract void onPictureTaken(@NonNull MTCamera camera, @NonNull CameraSession session, byte data[]);
    }

    /**
     * Immutable width and height pair, used as a value: equality and hash depend only on the two
     * ints.
     */
    public static class Size {
        public final int width;
        public final int height;
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
        @Override
        public String toString() {
            return width + " x " + height;
        }
        @Override
        public boolean equals(Object o) {
            // Uses instanceof rather than a class check, so a PreviewSize and a PictureSize with
            // the same dimensions compare equal.
            if (!(o instanceof Size)) {
                return false;
            }
            Size size = (Size)o;
            return width == size.width && height == size.height;
        }
        @Override
        public int hashCode() {
            // Example: 1920 x 1080 gives 1920 * 32713 + 1080 = 62,810,040. Larger products wrap
            // around in int arithmetic, which still gives equal sizes equal hashes.
            return width * 32713 + height;
        }
    }

    /**
     * Adds no state; the subtype only marks which role a size plays in the ParamsFactory
     * signatures.
     */
    public static class PreviewSize extends Size {
        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    public static class PictureSize extends Size {
        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    public static class ParamsFactory {
        /**
         * Returns the argument itself, so the base factory keeps whatever layout it is given.
         */
        public PreviewParams adjustPreviewParams(@NonNull PreviewParams current) {
            return current;
        }
        /**
         * Base choices are empty: both size methods return null, flash is OFF, and chooseFacing
         * returns null whichever sides are available.
         */
        public PreviewSize choosePreviewSize(@NonNull CameraSession session, @Nullable PictureSize pictureSize) { return null; }
        public PictureSize choosePictureSize(@NonNull CameraSession session) { return null; }
        public FlashMode chooseFlashMode(@NonNull CameraSession session) { return FlashMode.OFF; }
        public Facing chooseFacing(boolean backOK, boolean frontOK) {
            return null;
        }
    }

    /**
     * Mutable record for a captured picture; fields start at Java's zero, false and null until
     * filled in.
     */
    public static class PictureInfo {
        public int deviceOrientation;
        public int rotation;
        public int exifRotation;
        public int exif;
        public boolean needMirror;
        public AspectRatio aspectRatio;
        public RectF cropRect;
        public byte[] pictureData;

        @Override
        public String toString() {
            // Leaves out pictureData, so printing this never dumps the image bytes.
            return "PictureInfo{" +
                    "aspectRatio=" + aspectRatio +
                    ", cropRect=" + cropRect +
                    ", exif=" + exif +
                    ", exifRotation=" + exifRotation +
                    ", rotation=" + rotation +
                    ", deviceOrientation=" + deviceOrientation +
                    ", needMirror=" + needMirror +
                    '}';
        }
    }

    public static class SecurityProgram implements Parcelable {

        /// PRIVATE
        @Nullable
        private String mPackageName;
        private Intent mIntent;
        @Nullable
        private String mName;
        @Nullable
        private String mVersionName;
        private int mVersionCode;
        @Nullable
        private String mType;
        @Nullable
        private String mBrand;
        @Nullable
        private String mManufacturer;

        @Nullable
        private String mValue;
        /**
         * Parameter order differs from the parcel order: packageName, brand, manufacturer, type
         * and value follow versionName here.
         */
        public SecurityProgram(@Nullable String name, Intent intent, int versionCode, @Nullable String versionName, @Nullable String packageName,@Nullable String brand,@Nullable String manufacturer,@Nullable String type, @Nullable String value) {
            mName = name;
            mIntent = intent;
            mVersionCode = versionCode;
            mVersionName = versionName;
            mPackageName = packageName;
            mBrand = brand;
            mType = type;
            mManufacturer = manufacturer;
            mValue = value;
        }


        /**
         * Does nothing when either the activity or the stored intent is null; otherwise starts the
         * intent from the given activity.
         */
        public void launch(Activity activity) {
            if (activity != null && mIntent != null) {
                activity.startActivity(mIntent);
            }
        }

        @Nullable
        public String getPackageName() {
            return mPackageName;
        }

        @Nullable
        public String getName() {
            return mName;
        }

        @Nullable
        public String getType() {
            return mType;
        }

        @Nullable
        public String getBrand() {
            return mBrand;
        }

        @Nullable
        public String getManufacturer() {
            return mManufacturer;
        }

        @Nullable
        public String getValue() {
            return mValue;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        @Nullable
        public String getVersionName() {
            return mVersionName;
        }

        // Short key of the manufacturer, or else of the security app's package
        @Nullable
        public String getShortPackageName() {
            // Manufacturer takes precedence. When it is non-empty it is lowercased and matched,
            // and an unmatched manufacturer yields null without the package name being checked.
            if (!TextUtils.isEmpty(mManufacturer)) {
                switch (mManufacturer.toLowerCase()) {
                    case "xiaomi": return "xiaomi";
                    case "huawei": return "huawei";
                    case "meitu": return "meitu";
                    case "htc": return "htc";
                    case "samsung": return "samsung";
                    case "meizu": return "meizu";
                }
            } else if (!TextUtils.isEmpty(mPackageName)) {
                // Package names match exactly and case-sensitively; several packages share one
                // key, and any unlisted package gives null.
                switch (mPackageName) {
                    case "com.iqoo.secure": return "igj";
                    case "com.yulong.android.seccenter": return "kgj";
                    case "com.lbe.security": return "lbe";
                    case "com.lenovo.safecenter": return "laq";
                    case "com.coloros.safecenter": return "oppo";
                    case "com.yulong.android.security": return "kgj";
                    case "com.tencent.qqpimsecure": return "sjgj";
                    case "com.zte.heartyservice": return "zxgj";
                    case "com.kingroot.master": return "jhds";
                    case "com.qihoo360.mobilesafe": return "qihoo";
                    case "com.qihoo.antivirus": return "qihoo";
                    default: return null;
                }
            }
            // Reached when manufacturer and package name are both null or empty, or when the
            // manufacturer matched no case.
            return null;
        }

        @Override
        public String toString() {
            // Prints only the package, intent, name and version fields; type, brand, manufacturer
            // and value are left out.
            return "SecurityProgram{" +
                    "mPackageName='" + mPackageName + '\'' +
                    ", mIntent=" + mIntent +
                    ", mName='" + mName + '\'' +
                    ", mVersionName='" + mVersionName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SecurityProgram that = (SecurityProgram) o;

            // Equal when any one of package name, brand or manufacturer is non-null on both sides
            // and matches. For example, two records with different packages but the same brand are
            // equal.
            return ((mPackageName != null && that.mPackageName != null && mPackageName.equals(that.mPackageName)) ||
                    (mBrand != null && that.mBrand != null && mBrand.equals(that.mBrand)) ||
                    (mManufacturer != null && that.mManufacturer != null && mManufacturer.equals(that.mManufacturer)));
        }

        @Override
        public int hashCode() {
            // Equality can rest on any one of three fields, so only a constant hash agrees with equals.
            return 0;
        }
        
        /// PARCELABLE
        public static final Parcelable.Creator<SecurityProgram> CREATOR = new Parcelable.Creator<SecurityProgram>() {
            @Override
            public SecurityProgram createFromParcel(Parcel source) {
                // Delegates to the Parcel constructor, which reads the fields back in the order
                // writeToParcel wrote them.
                return new SecurityProgram(source);
            }

            @Override
            public SecurityProgram[] newArray(int size) {
                return new SecurityProgram[size];
            }
        };

        /**
         * Read order must stay exactly name, packageName, versionName, versionCode, intent, type,
         * brand, manufacturer, value to match writeToParcel. Any reordering shifts every later
         * field.
         */
        public SecurityProgram(Parcel source) {
            mName = source.readString();
            mPackageName = source.readString();
            mVersionName = source.readString();
            mVersionCode = source.readInt();
            // Rebuilds the stored intent with Intent's class loader; an intent written as null
            // comes back as null.
            mIntent = source.readParcelable(Intent.class.getClassLoader());
            mType = source.readString();
            mBrand = source.readString();
            mManufacturer = source.readString();
            mValue = source.readString();

        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(mName);
            dest.writeString(mPackageName);
            dest.writeString(mVersionName);
            dest.writeInt(mVersionCode);
            // Flags of 0 write the intent as a plain value, without the return-value flag.
            dest.writeParcelable(mIntent, 0);
            dest.writeString(mType);
            dest.writeString(mBrand);
            dest.writeString(mManufacturer);
            dest.writeString(mValue);
        }
    }

    /**
     * Layout settings for the preview and its surface. Every field is public and mutable, so a
     * shared instance changes for every holder of it.
     */
    public static class PreviewParams {

        /**
         * Int fields default to 0 and aspectRatio defaults to FULL_SCREEN.
         */
        public int surfaceAlign = 0;
        public int surfaceOffsetY = 0;

        public int previewMarginLeft = 0;
        public int previewMarginTop = 0;
        public int previewMarginRight = 0;
        public int previewMarginBottom = 0;
        public int previewOffsetY = 0;
        public int previewAlign = 0;
        public AspectRatio aspectRatio = AspectRatio.FULL_SCREEN;

        /**
         * Restricted to library scope, which leaves the copy constructor as the public way to
         * create an instance.
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        public PreviewParams() {
        }

        /**
         * Copies all nine fields one by one, so params must be non-null. The aspect ratio is
         * shared rather than copied, since enum constants are singletons.
         */
        public PreviewParams(PreviewParams params) {
            this.previewMarginLeft = params.previewMarginLeft;
            this.previewMarginTop = params.previewMarginTop;
            this.previewMarginRight = params.previewMarginRight;
            this.previewMarginBottom = params.previewMarginBottom;
            this.surfaceAlign = params.surfaceAlign;
            this.surfaceOffsetY = params.surfaceOffsetY;
            this.aspectRatio = params.aspectRatio;
            this.previewOffsetY = params.previewOffsetY;
            this.previewAlign = params.previewAlign;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || !(o instanceof PreviewParams)) return false;

            PreviewParams that = (PreviewParams) o;

            // Compares all nine fields; aspectRatio is compared by reference, which suffices for
            // enum constants.
            return previewOffsetY == that.previewOffsetY
                    && previewAlign == that.previewAlign
                    && surfaceAlign == that.surfaceAlign
                    && surfaceOffsetY == that.surfaceOffsetY
                    && previewMarginLeft == that.previewMarginLeft
                    && previewMarginTop == that.previewMarginTop
                    && previewMarginRight == that.previewMarginRight
                    && previewMarginBottom == that.previewMarginBottom
                    && aspectRatio == that.aspectRatio;
        }

        @Override
        public int hashCode() {
            // Uses a 31-multiplier fold over the same nine fields that equals compares, so equal
            // params hash equally; a null aspectRatio contributes 0.
            int result = surfaceAlign;
            result = 31 * result + surfaceOffsetY;
            result = 31 * result + previewMarginLeft;
            result = 31 * result + previewMarginTop;
            result = 31 * result + previewMarginRight;
            result = 31 * result + previewMarginBottom;
            result = 31 * result + previewOffsetY;
            result = 31 * result + previewAlign;
            result = 31 * result + (aspectRatio != null ? aspectRatio.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "PreviewParams{" +
                    "surfaceAlign=" + surfaceAlign +
                    ", surfaceOffsetY=" + surfaceOffsetY +
                    ", previewMarginLeft=" + previewMarginLeft +
                    ", previewMarginTop=" + previewMarginTop +
                    ", previewMarginRight=" + previewMarginRight +
                    ", previewMarginBottom=" + previewMarginBottom +
                    ", previewOffsetY=" + previewOffsetY +
                    ", previewAlign=" + previewAlign +
                    ", aspectRatio=" + aspectRatio +
                    '}';
        }
    }

    /**
     * Restricted to library scope.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static class MeteringArea {
        public final int weight;
        public final Rect bounds;
        public MeteringArea(int w, Rect r) {
            weight = w;
            // Copies the rectangle, so later changes to the caller's Rect do not alter this area's
            // bounds.
            bounds = new Rect(r);
        }
    }

    public enum Facing {
        FRONT("FRONT_FACING"),
        BACK("BACK_FACING"),
        EXTERNAL("EXTERNAL");
        private final String value;
        Facing(String value) {
            this.value = value;
        }
        /**
         * Returns the label passed to the constructor, so FRONT prints as FRONT_FACING rather than
         * as its enum name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    public enum FlashMode {
        OFF("OFF"),
        AUTO("AUTO"),
        ON("ON"),
        RED_EYE("RED_EYE"),
        TORCH("TORCH"),
        ;
        private final String value;
        FlashMode(String value) {
            this.value = value;
        }
        /**
         * Each flash mode's label equals its constant name, so toString and name() agree here.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    public enum FocusMode {
        AUTO("AUTO"),
        EDOF("EDOF"),
        FIXED("FIXED"),
        INFINITY("INFINITY"),
        MACRO("MACRO"),
        CONTINUOUS_PICTURE("CONTINUOUS_PICTURE"),
        CONTINUOUS_VIDEO("CONTINUOUS_VIDEO"),
        OFF("OFF"),
        ;
        private final String value;

        FocusMode(String value) {
            this.value = value;
        }

        /**
         * Each focus mode's label also equals its constant name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Error kinds only; no codes or messages are attached to the constants.
     */
    public enum CameraError {
        UNKNOWN,
        OPEN_CAMERA_ERROR,
        CAMERA_PERMISSION_DENIED,
        CAMERA_IN_USE,
        CAMERA_DISABLED,
        FAILED_TO_GET_CAMERA_INFO,
        OPEN_CAMERA_TIMEOUT,
        CLOSE_CAMERA_ERROR,
        START_PREVIEW_ERROR,
        STOP_PREVIEW_ERROR,
        SET_SURFACE_ERROR,
        SET_FLASH_MODE_ERROR,
        SET_FOCUS_MODE_ERROR,
        SET_PREVIEW_SIZE_ERROR,
        SET_PICTURE_SIZE_ERROR,
        TRIGGER_AUTO_FOCUS_ERROR,
        INIT_CAMERA_PARAMETERS_ERROR,
    }

    public enum AspectRatio {
        /**
         * 全屏 -- [0, 1]
         */
        FULL_SCREEN("[Full Screen]", 0, 1),
        /**
         * 4:3 -- [4, 3]
         */
        RATIO_4_3("[Ratio 4:3]", 4, 3),
        /**
         * 1:1 -- [1, 1]
         */
        RATIO_1_1("[Ratio 1:1]", 1, 1),
        ;
        private final String mMsg;
        /**
         * Not final: the setters below change state on a shared enum constant, and every user of
         * that constant then sees the change.
         */
        private float mHeight;
        private float mWidth;

        public void setHeight(float height) {
            mHeight = height;
        }

        public void setWidth(float width) {
            mWidth = width;
        }

        /**
         * Arguments are message, height, width in that order, so RATIO_4_3 stores height 4 and
         * width 3.
         */
        AspectRatio(String msg, float height, float width) {
            mMsg = msg;
            mHeight = height;
            mWidth = width;
        }
        @Override
        public String toString() {
            return mMsg;
        }

        /**
         * Height divided by width: FULL_SCREEN gives 0 / 1 = 0, RATIO_4_3 gives 4 / 3 ≈ 1.333 and
         * RATIO_1_1 gives 1. If width is set to 0, this float division returns infinity, or NaN
         * when height is also 0.
         */
        public float value() {
            return mHeight / mWidth;
        }
    }

    /**
     * Holds public configuration fields. Defaults are a base ParamsFactory and an empty plugin
     * list, with continuous focus and auto exposure both on.
     */
    public static class Builder {
        public CameraContainer handle;
        public int cameraId;
        public CameraListener cameraListener;
        public SessionListener sessionListener;
        public CaptureListener captureListener;
        public GestureListener gestureListener;
        public MTCamera.ParamsFactory paramsFactory = new MTCamera.ParamsFactory();
        public PictureCallback pictureCallback;
        public List<CameraPlugin> sessions = new ArrayList<>();
        public boolean continuousFocus = true;
        public boolean autoExposure = true;

        public Builder addSession(CameraPlugin session) {
            // Skips a plugin that is already in the list by its equals. A new plugin gets the
            // shared list itself, not a copy, so every plugin sees later additions.
            if (!sessions.contains(session)) {
                session.plugins = sessions;
                // Relies on handle, which the constructor sets; replacing handle after plugins are
                // added leaves the earlier plugins with the context taken before.
                session.context = handle.getContext2();
                sessions.add(session);
            }
            return this;
        }

        /**
         * Wraps host in a new CameraContainer and stores the camera id.
         */
        public Builder(Object host, Class clazz, int cameraId) {
            this.handle = new CameraContainer(host);
            this.cameraId = cameraId;
        }
    }

    /**
     * Session
     */
    public interface CameraSession { }

    /**
     * Takes a non-null bundle, whereas restoreState accepts a null one.
     */
    public abstract void onCreate2(@NonNull Bundle savedInstanceState);

    public abstract void attachSurface(SurfaceHolder holder);
    public abstract void detachSurface(SurfaceHolder holder);
    public abstract void start();
    public abstract void stop();
    /**
     * setFlashMode reports its outcome as a boolean, unlike the void setters around it.
     */
    public abstract boolean setFlashMode(FlashMode mode);
    public abstract void setMirrored(boolean mirror);
    public abstract void setAreas(List<MeteringArea> focusArea, List<MeteringArea> meteringArea);
    public abstract boolean isOpened();
    public abstract boolean isReady();
    public abstract void pause();
    public abstract void restoreState(@Nullable Bundle saveInstance);
    public abstract void release2();
    public abstract void close();
    /**
     * Its signature matches the platform's permission-result callback, so a host can pass its own
     * result straight through.
     */
    public abstract void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
