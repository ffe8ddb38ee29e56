/*
 * Runs a full-screen camera screen inside a ViewDialog laid over the activity content. Showing the
 * dialog opens a camera, adds a CameraPreview to the container and reveals the controls; hiding it
 * releases the preview and hides the controls. The inner CameraControl owns the chosen camera id,
 * the flash flag and the focus state, and its sync step rebinds the controls and writes preview
 * size, focus and flash into the camera parameters. A saved photo path goes to the shared upload
 * editor and moves on to the detail editor, while an empty path reopens the camera.
 */
package com.milera.community.module.life.lifeupload.imagepicker;

import com.milera.inkstone.util.CameraUtil;
import android.app.Activity;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;
import com.milera.community.module.life.lifeupload.detaileditor.DetailEditorActivity;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.inkstone.util.AbortUtil;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

import timber.log.Timber;

/**
 * Acts as its own AbortSignal: any work handed this object, such as takePicture and every focus
 * request, counts as cancelled once the dialog is no longer shown.
 */
public class CameraOverlay extends ExtOverlay implements AbortSignal {

    private final ViewDialog mViewDialog;
    /**
     * Parent size in pixels, given at construction; getMaxPreviewSize subtracts fixed margins from
     * the height to bound the preview area.
     */
    private final int mParentViewWidth;
    private final int mParentViewHeight;

    /**
     * Box whose layout params adjustPreviewSize rewrites so it matches the chosen preview aspect
     * ratio.
     */
    private final View mPreviewArea;

    private final FrameLayout mCameraPreviewContainer; // 预览
    private CameraPreview mCameraPreview;

    private final View mCameraPreviewGrid; // 九宫格
    private final View mCameraPreviewFocusIndicator; // 自动聚焦

    private final CameraControl mCameraControl; // 控制区域

    /**
     * The show and hide listeners tie the camera's lifetime to the dialog: opened in addToParent
     * and released in removeFromParent. The views are looked up after create() because they come
     * from the inflated layout, and CameraControl must be built last since its constructor reads
     * mCameraPreviewFocusIndicator and mViewDialog.
     */
    public CameraOverlay(Activity activity, int parentWidth, int parentHeight) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity) )
                .setContentView(R.layout.zcool_module_lifeupload_imagepicker_camera_overlay)
                .setOnShowListener(new ViewBackLayer.OnShowListener() {
                    @Override
                    public void onShow() {
                        addToParent();
                    }
                })
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animate) {
                        removeFromParent();
                    }
                })
                .create();
        mParentViewWidth = parentWidth;
        mParentViewHeight = parentHeight;
        mPreviewArea = mViewDialog.findViewById(R.id.preview_area);
        mCameraPreviewContainer = (FrameLayout) ViewUtil.findViewById(mPreviewArea, R.id.camera_preview_container);
        mCameraPreviewGrid = ViewUtil.findViewById(mPreviewArea, R.id.camera_preview_grid);
        mCameraPreviewFocusIndicator = ViewUtil.findViewById(mPreviewArea, R.id.camera_preview_focus_indicator);
        mCameraControl = new CameraControl();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    @Override
    public boolean isAbort() {
        return !mViewDialog.isShown();
    }

    /**
     * If no camera can be opened, createCamera has already shown a toast; the controls stay hidden
     * and no preview is added, so the screen stays empty until it is hidden and shown again.
     */
    protected void addToParent() {
        Camera camera = mCameraControl.createCamera();
        if (null != camera) {
            mCameraControl.show();

            CameraPreview.OnCameraReadySettingsListener cameraControlProxy = getCameraControlListener();
            // createCamera has already applied preview size, focus and flash to the parameters;
            // the proxy listener lets later parameter passes run CameraControl.sync again.
            mCameraPreview = new CameraPreview(cameraControlProxy, mViewDialog.getActivity(), mCameraControl.mCurrentCameraId, camera);
            mCameraPreview.enableOrientationListener();
            mCameraPreviewContainer.addView(mCameraPreview);
        }
    }

    /**
     * Release comes before removeAllViews so the preview lets go of the camera before its view
     * leaves the container.
     */
    protected void removeFromParent() {
        releaseCameraPreview();
        mCameraPreviewContainer.removeAllViews();
        mCameraControl.hide();
        mCameraPreview = null;
    }

    /**
     * Reopens the camera for the current mCurrentCameraId, used after a camera switch or a failed
     * save. Does nothing before addToParent has built a preview. If the new camera cannot be
     * opened, the controls stay hidden over a released preview.
     */
    void resetCamera() {
        if (null == mCameraPreview) {
            return;
        }

        mCameraControl.hide();
        mCameraPreview.releasePreview();
        Camera camera = mCameraControl.createCamera();
        if (null != camera) {
            mCameraControl.show();
            mCameraPreview.changeCamera(mCameraControl.mCurrentCameraId, camera);
            mCameraPreview.resetPreview();
        }
    }

    private CameraPreview.OnCameraReadySettingsListener getCameraControlListener() {
        return new CameraControlProxy();
    }

    /**
     * Lets the default settings run first, then has CameraControl apply its own focus, flash and
     * switch state to the same Parameters object; no resize happens here.
     */
    private class CameraControlProxy extends CameraPreview.DefaultCameraReadySettings {

        @Override
        public void onCameraSettings(CameraPreview cameraPreview, Activity activity, int cameraId, Camera camera, Camera.Parameters parameters) {
            super.onCameraSettings(cameraPreview, activity, cameraId, camera, parameters);

            if (null != mCameraControl) {
                mCameraControl.sync(cameraId, camera, parameters);
            }
        }
    }

    /**
     * An empty path means no photo was saved, so the camera is reopened to resume preview.
     * Otherwise the image is added and selected in the current upload editor, the detail editor
     * starts, and the hosting activity finishes.
     */
    void onPictureSaved(String path) {
        if (TextUtils.isEmpty(path)) {
            resetCamera();
        } else {
            LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor().addAndSelectCameraImage(path);

            Activity activity = mViewDialog.getActivity();
            activity.startActivity(DetailEditorActivity.startIntent(activity));

            activity.finish();
        }
    }

    /**
     * Safe to call twice: the null check and the reset to null make the second call a no-op.
     */
    void releaseCameraPreview() {
        if (null != mCameraPreview) {
            mCameraPreview.disableOrientationListener();
            mCameraPreview.releasePreview();
            mCameraPreview = null;
        }
    }

    /**
     * Holds the control bar and the camera state shared by sync, focus and switching. Click
     * listeners that depend on camera features are cleared in init and bound only once sync has
     * seen a camera's parameters.
     */
    private class CameraControl {

        private final View mView; // 控制区域

        private final ImageView mFlagFlash;
        private final View mGrid;
        private final View mSwitchCamera;
        private final View mClose;
        private final View mTakePhoto;
        private final View mSwitchPhotoPicker;

        private final FrameLayout mFocusIndicator;

        /**
         * Wanted flash state. It is read each time syncFlashMode runs, so toggling it takes effect
         * only on the next parameter pass.
         */
        private boolean mSettingsFlash = false; // 闪光灯
        /**
         * -1 means no camera chosen yet; init replaces it through nextCameraId, and the switch
         * button sets it directly before resetCamera.
         */
        private int mCurrentCameraId = -1; // 当前相机id
        private final int mCameraIdBack = CameraUtil.getFacingBackCameraId(); // 后置相机
        private final int mCameraIdFront = CameraUtil.getFacingFrontCameraId(); // 前置相机
        private boolean mAutoFocus = false; // 自动聚焦
        /**
         * Last areas the focus helper asked for; syncFocusMode writes them into the parameters on
         * each pass while auto focus is on.
         */
        private List<Camera.Area> mFocusArea; // 聚焦区域
        private String mFocusMode; // "auto"

        /**
         * init sets defaults and picks the first camera id, and hide keeps the controls invisible
         * until addToParent has a working camera.
         */
        private CameraControl() {
            mView = mViewDialog.findViewById(R.id.control_area);

            mFlagFlash = (ImageView) ViewUtil.findViewById(mView, R.id.flag_flash);
            mGrid = ViewUtil.findViewById(mView, R.id.grid);
            mSwitchCamera = ViewUtil.findViewById(mView, R.id.switch_camera);
            mClose = ViewUtil.findViewById(mView, R.id.close);
            mTakePhoto = ViewUtil.findViewById(mView, R.id.take_photo);
            mSwitchPhotoPicker = ViewUtil.findViewById(mView, R.id.view_photo_picker);

            mFocusIndicator = (FrameLayout) mCameraPreviewFocusIndicator;
            init();
            hide();
        }

        @CheckResult
        private Camera createCamera() {
            // A null camera is returned to the caller as is; callers check it before showing the
            // controls.
            Camera camera = CameraUtil.getCamera(mCurrentCameraId);
            if (null == camera) {
                ToastUtil.show("没有可用的摄像头");
            } else {
                Camera.Parameters parameters = camera.getParameters();
                // resize is true only on this first open, so preview and picture sizes and the
                // preview box layout are chosen once per opened camera, not on every later
                // settings pass.
                sync(mCurrentCameraId, camera, true, parameters);
                camera.setParameters(parameters);
            }
            return camera;
        }

        /**
         * Puts every control into its default: flash off with no click, grid hidden, focus
         * disabled, and inert take-photo and switch buttons until sync binds them.
         */
        private void init() {
            mSettingsFlash = false;
            mFlagFlash.setVisibility(View.VISIBLE);
            mFlagFlash.setImageResource(R.drawable.zcool_v2_mpp_camera_flash_off_selector);
            mFlagFlash.setOnClickListener(null);

            mCameraPreviewGrid.setVisibility(View.GONE);
            mGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mCameraPreviewGrid.getVisibility() == View.VISIBLE) {
                        mCameraPreviewGrid.setVisibility(View.GONE);
                    } else {
                        mCameraPreviewGrid.setVisibility(View.VISIBLE);
                    }
                }
            });

            // mCurrentCameraId is still -1 here, so this picks the back camera when one exists,
            // else the front one.
            mCurrentCameraId = nextCameraId();
            mSwitchCamera.setVisibility(View.VISIBLE);
            mSwitchCamera.setOnClickListener(null);

            // Close and the photo-picker button both hide the dialog without animation, which
            // leads through the hide listener to removeFromParent.
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mViewDialog.hide(false);
                }
            });

            mTakePhoto.setOnClickListener(null);
            mSwitchPhotoPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mViewDialog.hide(false);
                }
            });

            mAutoFocus = false;
            mFocusMode = null;
            mFocusIndicator.setVisibility(View.GONE);
            // The indicator is visible only while syncFocusMode finds auto focus support, so taps
            // reach this listener only then.
            mFocusIndicator.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Every event is consumed so the view keeps receiving the gesture after
                    // ACTION_DOWN; focus starts only on ACTION_UP.
                    if (MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_UP) {
                        return true;
                    }

                    startFocus(event);
                    return true;
                }
            });
        }

        /**
         * Snapshot of the conditions under which one tap-to-focus request began. isAbort turns
         * true as soon as any of them changes, so a late focus step from an older tap or another
         * camera is dropped.
         */
        private class FocusAvailable implements AbortSignal {

            private final Camera mCamera;
            private final FrameLayout mContainer;
            private final Long mTag;

            private FocusAvailable(Camera camera, FrameLayout container) {
                // The tag written on the container marks it as owned by this request; a later
                // request overwrites it.
                mTag = System.currentTimeMillis();
                mCamera = camera;
                mContainer = container;
                mContainer.setTag(R.id.camera_preview_focus_indicator, mTag);
            }

            @Override
            public boolean isAbort() {
                // A newer tap replaces mFocusAvailable, which cancels this one at once.
                if (mFocusAvailable != this) {
                    return true; // 聚焦时其他操作打断, 如果打断当前
                }
                // 检查所有可用性
                if (mView.getVisibility() != View.VISIBLE) {
                    return true;
                }
                if (!mAutoFocus) {
                    return true;
                }
                if (TextUtils.isEmpty(mFocusMode)) {
                    return true;
                }
                if (null == mCameraPreview) {
                    return true;
                }
                Camera camera = mCameraPreview.getCamera();
                if (null == camera) {
                    return true;
                }
                if (camera != mCamera) {
                    return true;
                }
                // Compares object identity, so the check passes only while the container still
                // holds this exact Long written in the constructor.
                if (mTag != mContainer.getTag(R.id.camera_preview_focus_indicator)) {
                    return true; // 容器标记已变更, 取消聚焦
                }
                return CameraOverlay.this.isAbort();
            }
        }

        /**
         * Coordinates are read before the guards. The guards repeat the FocusAvailable checks, so
         * no request starts when focus is off, the controls are hidden or there is no live camera.
         */
        private void startFocus(MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();

            if (mView.getVisibility() != View.VISIBLE) {
                return;
            }

            if (!mAutoFocus) {
                return;
            }

            if (TextUtils.isEmpty(mFocusMode)) {
                return;
            }

            if (null == mCameraPreview) {
                return;
            }

            Camera camera = mCameraPreview.getCamera();
            if (null == camera) {
                return;
            }

            // 聚焦可用性
            mFocusAvailable = new FocusAvailable(camera, mFocusIndicator);
            // The new FocusAvailable is stored in mFocusAvailable before the request starts, so it
            // outlives the WeakAbortSignal that wraps it, and the previous request is cancelled.
            // Any failure while starting focus is logged and ignored.
            try {
                startFocus(camera, mFocusIndicator, x, y, new WeakAbortSignal(mFocusAvailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * FocusHelper receives the tap point and the container and calls back autoFocus with the
         * areas to use; the abort signal is checked again in that callback because it may run
         * after the state has changed.
         */
        private void startFocus(@NonNull final Camera camera, @NonNull final FrameLayout container,
                                final float x, final float y,
                                final AbortSignal abortSignal) {

            FocusHelper.startFocus(new FocusHelper.IAutoFocusStub() {
                @Override
                public void autoFocus(List<Camera.Area> focusAreas, Camera.AutoFocusCallback autoFocusCallback) {
                    if (AbortUtil.isAbort(abortSignal)) {
                        Timber.d("IAutoFocusStub auto focus cancel, is abort");
                        return;
                    }

                    // The areas are stored before resetPreview so that any later settings pass,
                    // through syncFocusMode, writes them into the camera parameters.
                    mFocusArea = focusAreas;
                    mCameraPreview.resetPreview();
                    // Uses the preview's current camera rather than the captured one; a pending
                    // focus is cancelled before the new autoFocus call.
                    Camera previewCamera = mCameraPreview.getCamera();
                    if (null != previewCamera) {
                        Timber.d("IAutoFocusStub camera auto focus");
                        previewCamera.cancelAutoFocus(); //聚焦之前先清除之前的聚焦
                        previewCamera.autoFocus(autoFocusCallback);//开始对焦,对焦成功后会回调onAutoFocus方法
                    } else {
                        Timber.d("IAutoFocusStub camera is null, auto focus not call");
                    }
                }
            }, container, x, y, abortSignal);
        }

        /**
         * Current focus request. Only the instance stored here passes the identity check in
         * FocusAvailable.isAbort.
         */
        private FocusAvailable mFocusAvailable;

        /**
         * Returns the camera to use next. With back=0 and front=1: current -1 gives 0, current 0
         * gives 1, and current 1 gives 0. If the other facing is missing, the current id is kept,
         * and an id matching neither facing gives -1.
         */
        private int nextCameraId() {
            if (mCurrentCameraId < 0) {
                if (mCameraIdBack >= 0) {
                    return mCameraIdBack;
                } else {
                    return mCameraIdFront;
                }
            }

            if (mCurrentCameraId == mCameraIdBack) {
                if (mCameraIdFront >= 0) {
                    return mCameraIdFront;
                } else {
                    return mCurrentCameraId;
                }
            }

            if (mCurrentCameraId == mCameraIdFront) {
                if (mCameraIdBack >= 0) {
                    return mCameraIdBack;
                } else {
                    return mCurrentCameraId;
                }
            }

            return -1;
        }

        private void show() {
            mView.setVisibility(View.VISIBLE);
        }

        /**
         * INVISIBLE rather than GONE keeps the control area's space in the layout.
         */
        private void hide() {
            mView.setVisibility(View.INVISIBLE);
        }

        /**
         * Entry for later settings passes from the preview listener; it never resizes, so the
         * preview box keeps the size chosen when the camera was opened.
         */
        public void sync(int cameraId, @NonNull Camera camera, Camera.Parameters parameters) {
            sync(cameraId, camera, false, parameters);
        }

        /**
         * 同步配置
         */
        private void sync(final int cameraId, @NonNull final Camera camera, boolean resize, Camera.Parameters parameters) {
            // Rebinds take-photo on every pass, so the button stays inert until a camera's
            // parameters have been seen. Each step has its own try/catch; an exception raised here
            // is logged and stops the steps that follow it.
            try {

                mTakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (null != mCameraPreview) {
                            // Passes the overlay as the abort signal, so a capture that finishes
                            // after the dialog is hidden can be cancelled.
                            mCameraPreview.takePicture(CameraOverlay.this);
                        }
                    }
                });

                if (resize) {
                    adjustPreviewSize(parameters);
                }
                syncFocusMode(parameters);
                syncFlashMode(parameters);
                syncSwitchCamera(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A later size replaces the current pick when it is wider, or otherwise when it is taller,
         * so the result can depend on list order. For 1920x1080, 4000x3000, 3264x2448 it returns
         * 4000x3000. Returns null when the list is null or empty.
         */
        private Camera.Size getMaxPictureSize(Camera.Parameters parameters) {
            Camera.Size maxSize = null;
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            if (null != pictureSizes && !pictureSizes.isEmpty()) {
                for (Camera.Size size : pictureSizes) {
                    // 拍照最大size
                    if (null == maxSize) {
                        maxSize = size;
                    } else if (maxSize.width < size.width) {
                        maxSize = size;
                    } else if (maxSize.height < size.height) {
                        maxSize = size;
                    }
                }
            }
            return maxSize;
        }

        /**
         * Prefers the widest preview size whose width/height ratio is within 0.1 of the picture's;
         * otherwise falls back to the size picked by the wider-or-taller rule. For picture
         * 4000x3000 (1.333) and previews 1920x1080 (1.778), 1440x1080 and 640x480, it returns
         * 1440x1080. Returns null when there is no picture size or no preview sizes.
         */
        private Camera.Size getPreviewSize(Camera.Parameters parameters, Camera.Size maxPictureSize) {
            Camera.Size maxPrefectSize = null;
            Camera.Size minSize = null;

            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            if (null != maxPictureSize && null != previewSizes && !previewSizes.isEmpty()) {
                for (Camera.Size size : previewSizes) {
                    // 达到最大预览
                    if (null == minSize) {
                        minSize = size;
                    } else if (minSize.width < size.width || minSize.height < size.height) {
                        minSize = size;
                    }
                    // 与照片比例一致的最大预览
                    if (Math.abs(size.width * 1f / size.height - maxPictureSize.width * 1f / maxPictureSize.height) < 0.1f) {
                        if (null == maxPrefectSize) {
                            maxPrefectSize = size;
                        } else if (maxPrefectSize.width < size.width) {
                            maxPrefectSize = size;
                        }
                    }
                }
                if (null != maxPrefectSize) {
                    return maxPrefectSize;
                } else {
                    return minSize;
                }
            } else {
                return null;
            }
        }

        /**
         * Picks picture and preview sizes, sets them on the parameters and resizes mPreviewArea to
         * match. It returns without changing anything when either size is missing.
         */
        private void adjustPreviewSize(Camera.Parameters parameters) {
            // 预览区域
            Timber.d("adjustPreviewSize");
            int[] maxPreviewSize = getMaxPreviewSize();
            int maxWidth = maxPreviewSize[0];
            int maxHeight = maxPreviewSize[1];
            // Swapped into [height, width] because calculateLayoutSize takes its bounds in that
            // order.
            int[] maxPreviewSize2 = new int[2]; // 重新计算
            maxPreviewSize2[0] = maxHeight;
            maxPreviewSize2[1] = maxWidth;
            Timber.d("max preview size:" + maxPreviewSize2[0] + ", " + maxPreviewSize2[1]);

            // 优先满足最大照片
            Camera.Size maxPictureSize = getMaxPictureSize(parameters);
            // 预览区域
            Camera.Size maxPreviewSize3 = getPreviewSize(parameters, maxPictureSize);
            if (null == maxPictureSize || null == maxPreviewSize3) {
                Timber.e("picture size or preview size not found.");
                return;
            }

            int[] layoutSize = new int[2];
            calculateLayoutSize(maxPreviewSize3, maxPreviewSize2, layoutSize);

            // Only written to parameters here; createCamera applies them with camera.setParameters
            // after sync returns.
            parameters.setPreviewSize(maxPreviewSize3.width, maxPreviewSize3.height);
            parameters.setPictureSize(maxPictureSize.width, maxPictureSize.height);
            // layoutSize is [height, width], so index 1 becomes the box width and index 0 the box
            // height.
            if (null != mPreviewArea) {
                ViewGroup.LayoutParams previewLayoutParams = mPreviewArea.getLayoutParams();
                previewLayoutParams.width = layoutSize[1];
                previewLayoutParams.height = layoutSize[0];
                mPreviewArea.setLayoutParams(previewLayoutParams);
            }
            String maxPreviewSizeString = "\n max preview size " + maxPreviewSize2[0] + ", " + maxPreviewSize2[1];
            String maxPreviewSizeString3 = "\n preview size " + maxPreviewSize3.width + ", " + maxPreviewSize3.height;
            String layoutSizeString = "\n layout size " + layoutSize[0] + ", " + layoutSize[1];
            String maxPictureSizeString = "\n picture size " + maxPictureSize.width + ", " + maxPictureSize.height;
            Timber.d("adjust prefect size" +
                    maxPreviewSizeString +
                    maxPreviewSizeString3 +
                    layoutSizeString +
                    maxPictureSizeString);
        }

        /**
         * 限制小于或等于maxHeightAndWidth的一边(最大边)
         */
        private void calculateLayoutSize(@NonNull Camera.Size previewSize,
                                         @NonNull int[] maxHeightAndWidth,
                                         @NonNull int[] layoutHeightAndWidth) {
            // Camera sizes are landscape while the box is portrait, so the preview width maps to
            // the box height. The fit first uses the full allowed height and derives the width
            // from the preview ratio.
            int computeHeight = maxHeightAndWidth[0];
            int computeWidth = Float.valueOf(previewSize.height * 1f * computeHeight / previewSize.width).intValue();
            layoutHeightAndWidth[0] = computeHeight;
            layoutHeightAndWidth[1] = computeWidth;

            // Example with preview 1440x1080 and bounds [1600, 1080]: the width is 1080*1600/1440
            // = 1200, which exceeds 1080, so the code falls through to fit the width instead.
            if (computeWidth <= maxHeightAndWidth[1]) {
                return;
            }

            // 按宽度算预览高度
            computeWidth = maxHeightAndWidth[1];
            // Continuing the example: the width is pinned to 1080 and the height is 1440*1080/1080
            // = 1440, which fits under 1600, giving a layout of [1440, 1080].
            computeHeight = Float.valueOf(previewSize.width * 1f * computeWidth / previewSize.height).intValue();
            layoutHeightAndWidth[0] = computeHeight; // 重新赋值
            layoutHeightAndWidth[1] = computeWidth; // 重新赋值

            // Only logs the stack trace; the oversized result stays in layoutHeightAndWidth.
            if (computeHeight > maxHeightAndWidth[0]) {
                Timber.e("calculateLayoutSize error out of max preview size");
                new IllegalStateException("layout width:" + computeHeight + ", max width:" + maxHeightAndWidth[0]).printStackTrace();
            }
        }

        /**
         * @return [width, height]
         */
        private int[] getMaxPreviewSize() {
            // The height is the parent height minus 24dp, minus a further 50dp when the device has
            // no permanent menu key, minus 148dp; the width is the parent width unchanged.
            int flagTop = DimenUtil.dp2px(24f); // 上下
            // 没有实体菜单键时预留底部虚拟按键高度
            int flagBottom = ViewConfiguration.get(ContextUtil.getContext()).hasPermanentMenuKey() ? 0 : DimenUtil.dp2px(50f);
            return new int[]{mParentViewWidth, mParentViewHeight - flagTop - flagBottom - DimenUtil.dp2px(74 * 2f)};
        }

        /**
         * Auto focus is enabled only if the camera reports focus modes, supports at least one
         * focus area and lists FOCUS_MODE_AUTO. The indicator visibility follows that result,
         * which also switches tap-to-focus on or off.
         */
        private void syncFocusMode(Camera.Parameters parameters) {
            try {
                List<String> focusModes = parameters.getSupportedFocusModes();
                int maxNumFocusAreasSupported = parameters.getMaxNumFocusAreas();
                if (null == focusModes || focusModes.isEmpty() || maxNumFocusAreasSupported <= 0) {
                    // 不支持自适应
                    mAutoFocus = false;
                    mFocusMode = null;
                    mFocusIndicator.setVisibility(View.GONE);
                } else {
                    boolean autoFocusSupport = false;
                    for (String focusMode : focusModes) {
                        if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)) {
                            autoFocusSupport = true;
                        }
                    }
                    if (autoFocusSupport) {
                        mAutoFocus = true;
                        mFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                        mFocusIndicator.setVisibility(View.VISIBLE);
                    } else {
                        mAutoFocus = false;
                        mFocusMode = null;
                        mFocusIndicator.setVisibility(View.GONE);
                    }
                }

                // Stored tap areas are applied only when there are any, so the first pass keeps
                // the camera's default areas.
                if (mAutoFocus) {
                    parameters.setFocusMode(mFocusMode);
                    if (null != mFocusArea && mFocusArea.size() > 0) {
                        parameters.setFocusAreas(mFocusArea);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The flash button is hidden as INVISIBLE when no flash modes are reported or neither on
         * nor off is supported. With only one of them, it shows that state with no click and
         * leaves the flash mode unchanged. With both, it applies mSettingsFlash and binds a
         * toggle.
         */
        private void syncFlashMode(Camera.Parameters parameters) {
            try {

                List<String> flashModes = parameters.getSupportedFlashModes();
                if (null == flashModes || flashModes.isEmpty()) {
                    // 闪光灯不可用
                    mFlagFlash.setOnClickListener(null);
                    mFlagFlash.setVisibility(View.INVISIBLE);
                    return;
                }

                boolean flagFlashOnSupport = false;
                boolean flagFlashOffSupport = false;
                for (String flashMode : flashModes) {
                    if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                        flagFlashOnSupport = true;
                    } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                        flagFlashOffSupport = true;
                    }
                }
                if (!flagFlashOnSupport && !flagFlashOffSupport) {
                    // 闪光灯不可用
                    mFlagFlash.setOnClickListener(null);
                    mFlagFlash.setVisibility(View.INVISIBLE);
                    return;
                }

                mFlagFlash.setVisibility(View.VISIBLE);
                if (flagFlashOnSupport && !flagFlashOffSupport) { // 关闭不可用
                    mFlagFlash.setOnClickListener(null);
                    mFlagFlash.setVisibility(View.VISIBLE);
                    mFlagFlash.setImageResource(R.drawable.zcool_v2_mpp_camera_flash_on_selector);
                } else if (!flagFlashOnSupport && flagFlashOffSupport) { // 点亮不可用
                    mFlagFlash.setOnClickListener(null);
                    mFlagFlash.setVisibility(View.VISIBLE);
                    mFlagFlash.setImageResource(R.drawable.zcool_v2_mpp_camera_flash_off_selector);
                } else { // 都可用
                    // Each click flips mSettingsFlash and resets the preview with a new
                    // CameraControlProxy, whose onCameraSettings leads back here to apply the new
                    // mode and rebind the opposite click.
                    if (mSettingsFlash) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        mFlagFlash.setVisibility(View.VISIBLE);
                        mFlagFlash.setImageResource(R.drawable.zcool_v2_mpp_camera_flash_on_selector);
                        mFlagFlash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (null != mCameraPreview) {
                                    mSettingsFlash = false;
                                    mCameraPreview.resetPreview(getCameraControlListener());
                                }
                            }
                        });
                    } else {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mFlagFlash.setVisibility(View.VISIBLE);
                        mFlagFlash.setImageResource(R.drawable.zcool_v2_mpp_camera_flash_off_selector);
                        mFlagFlash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (null != mCameraPreview) {
                                    mSettingsFlash = true;
                                    mCameraPreview.resetPreview(getCameraControlListener());
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A negative id hides the button. When either facing is missing, the button stays visible
         * but does nothing. Otherwise a click sets the other facing's id and reopens the camera
         * through resetCamera.
         */
        private void syncSwitchCamera(int cameraId) {
            try {
                if (cameraId < 0) {
                    mSwitchCamera.setVisibility(View.INVISIBLE);
                    mSwitchCamera.setOnClickListener(null);
                    return;
                }

                if (mCameraIdBack < 0 || mCameraIdFront < 0) {
                    mSwitchCamera.setVisibility(View.VISIBLE);
                    mSwitchCamera.setOnClickListener(null);
                    return;
                }

                if (cameraId == mCameraIdBack) {// 需要切换前置
                    mSwitchCamera.setVisibility(View.VISIBLE);
                    mSwitchCamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            mCurrentCameraId = mCameraIdFront;
                            resetCamera();
                        }
                    });
                } else { // 需要切换后置
                    mSwitchCamera.setVisibility(View.VISIBLE);
                    mSwitchCamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            mCurrentCameraId = mCameraIdBack;
                            resetCamera();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
