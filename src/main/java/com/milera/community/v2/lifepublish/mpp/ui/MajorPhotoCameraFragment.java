/*
 * Runs a camera screen for picking a photo to publish. It puts a CameraPreview view in a container
 * and drives the shutter, flash, focus, grid, camera-switch, close and gallery controls through
 * the inner CameraControl. onResume opens a camera through CameraControl.createCamera and builds
 * the preview, and onPause and onDestroyView release it again. CameraControlProxy hands each
 * settings callback from the preview to CameraControl.sync, so the controls follow the camera's
 * current parameters. A saved picture is added to TmpLifePublishManager's photos and the flow
 * returns to the detail editor; an empty path reopens the camera instead.
 */
package com.milera.community.v2.lifepublish.mpp.ui;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.milera.androidxx.Axx;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.WeakAvailable;
import com.milera.androidxx.util.AndroidUtil;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseFragment;
import com.milera.community.R;
import com.milera.community.v2.lifepublish.LifePublishUtil;
import com.milera.community.v2.lifepublish.data.TmpLifePublishManager;
import com.milera.inkstone.util.CameraUtil;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;
import com.milera.community.v2.lifepublish.mpp.data.PhotosUtil;
import com.milera.community.v2.lifepublish.ui.LifePublishDetailEditorActivity;

import java.util.List;

/**
 * The view fields must be looked up in onViewCreated before CameraControl is built, because its
 * constructor reads mCameraPreviewFocusIndicator.
 */
public class MajorPhotoCameraFragment extends BaseFragment {

    private static final String TAG = "MajorPhotoCameraFragment";

    public static MajorPhotoCameraFragment newInstance() {
        MajorPhotoCameraFragment fragment = new MajorPhotoCameraFragment();
        return fragment;
    }

    /**
     * Resized by adjustPreviewSize so the visible preview keeps the aspect ratio of the chosen
     * preview size.
     */
    private View mPreviewArea;
    private FrameLayout mCameraPreviewContainer;
    private View mCameraPreviewGrid;
    private View mCameraPreviewFocusIndicator;
    /**
     * Set only while a camera is open, between a successful onResume and releaseCameraPreview, so
     * the click and focus handlers check it for null first.
     */
    private CameraPreview mCameraPreview;
    /**
     * Created in onViewCreated and cleared in onDestroyView, which is why CameraControlProxy tests
     * it for null before syncing.
     */
    private CameraControl mCameraControl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v2_major_photo_camera_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPreviewArea = findViewByID(R.id.preview_area);
        mCameraPreviewContainer = (FrameLayout) ViewUtil.findViewByID(mPreviewArea, R.id.camera_preview_container);
        mCameraPreviewGrid = ViewUtil.findViewByID(mPreviewArea, R.id.camera_preview_grid);
        mCameraPreviewFocusIndicator = ViewUtil.findViewByID(mPreviewArea, R.id.camera_preview_focus_indicator);
        // Must come after the lookups above, since the CameraControl constructor casts
        // mCameraPreviewFocusIndicator and calls init and hide at once.
        mCameraControl = new CameraControl();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released before its view is removed, and the controls are hidden so they
        // stay invisible until onResume opens a camera again.
        releaseCameraPreview();
        mCameraPreviewContainer.removeAllViews();
        mCameraControl.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // createCamera uses mCurrentCameraId, which survives pause and resume, so the same facing
        // is reopened. If it returns null it has already shown a toast, and no preview is added
        // while the controls stay hidden.
        Camera camera = mCameraControl.createCamera();
        if (camera != null) {
            mCameraControl.show();
            // Each settings pass of the preview reaches CameraControl.sync through this proxy.
            CameraPreview.OnCameraReadySettingsListener listener = getCameraControlListener();
            mCameraPreview = new CameraPreview(listener, getActivity(), mCameraControl.mCurrentCameraId, camera);
            // Paired with disableOrientationListener in releaseCameraPreview.
            mCameraPreview.enableOrientationListener();
            mCameraPreviewContainer.addView(mCameraPreview);
        }
    }

    /**
     * Reuses the existing preview view and swaps in a newly opened camera for the current
     * mCurrentCameraId; used by the switch button and after a failed save. It does nothing when no
     * preview exists, and if no camera can be opened the old one is still released and the
     * controls stay hidden.
     */
    void resetCamera() {
        if (mCameraPreview != null) {
            mCameraControl.hide();
            mCameraPreview.releasePreview();
            Camera camera = mCameraControl.createCamera();
            if (camera != null) {
                mCameraControl.show();
                mCameraPreview.changeCamera(mCameraControl.mCurrentCameraId, camera);
                mCameraPreview.resetPreview();
            }
        }
    }

    private CameraPreview.OnCameraReadySettingsListener getCameraControlListener() {
        return new CameraControlProxy();
    }

    /**
     * A null or empty path counts as a failed capture, so the camera is reopened for another try.
     * Otherwise the photo is tagged with the app name as its bucket and added as a camera photo,
     * and the publish activities are finished with a clear-top intent to the editor.
     */
    void onPictureSaved(String pictureUrl) {
        if (TextUtils.isEmpty(pictureUrl)) {
            resetCamera();
        } else {
            PhotoItem photoItem = new PhotoItem();
            photoItem.path = pictureUrl;
            photoItem.bucket = Axx.getBuildConfigAdapter().getAppName();
            TmpLifePublishManager.getInstance().getPhotos().addCameraPhotoItem(photoItem, true);
            MajorPhotoCameraActivity activity = getParentActivity();
            // getActivity can be null once detached, so the check comes before the activities are
            // finished.
            if (AvailableUtil.isAvailable(activity)) {
                LifePublishUtil.finishAllLifePublishActivity(activity, LifePublishDetailEditorActivity.clearTopIntent(activity));
            }
        }
    }

    /**
     * The cast assumes the host is MajorPhotoCameraActivity; any other host throws
     * ClassCastException here.
     */
    private MajorPhotoCameraActivity getParentActivity() {
        return (MajorPhotoCameraActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseCameraPreview();
        // After this, handlers that reach mCameraControl or the container must not run; the
        // proxy's null check covers late settings callbacks.
        mCameraPreviewContainer.removeAllViews();
        mCameraPreviewContainer = null;
        mCameraControl = null;
    }

    /**
     * Safe to call twice, since the field is nulled after the first release; used by both onPause
     * and onDestroyView.
     */
    void releaseCameraPreview() {
        if (mCameraPreview != null) {
            mCameraPreview.disableOrientationListener();
            mCameraPreview.releasePreview();
            mCameraPreview = null;
        }
    }

    /**
     * Lets the default settings run first, then lets CameraControl edit the same Parameters object
     * and rebind its controls for the camera in use.
     */
    private class CameraControlProxy extends CameraPreview.DefaultCameraReadySettings {

        @Override
        public void onCameraSettings(CameraPreview cameraPreview, Activity activity, int cameraId, Camera camera, Camera.Parameters parameters) {
            super.onCameraSettings(cameraPreview, activity, cameraId, camera, parameters);
            if (mCameraControl != null) {
                mCameraControl.sync(cameraId, camera, parameters);
            }
        }
    }

    /**
     * Holds which camera is in use, the focus and flash state and the control-area views, and
     * rebinds the control listeners each time sync sees new camera parameters.
     */
    private class CameraControl {

        /**
         * The user's flash choice; only init and the flash button change it, so it carries over
         * camera resets and settings passes.
         */
        private boolean mSettingsFlash = false;
        /**
         * -1 means no camera has been picked yet; init replaces it through nextCameraId.
         */
        private int mCurrentCameraId = -1; //默认使用的摄像头
        /**
         * A negative id means the device has no camera of that facing, as the checks in
         * nextCameraId and syncSwitchCamera assume.
         */
        private final int mCameraIdBack = CameraUtil.getFacingBackCameraId();
        private final int mCameraIdFront = CameraUtil.getFacingFrontCameraId();

        private boolean mAutoFocus = false;
        private String mFocusMode;
        /**
         * Last tapped focus area; syncFocusMode applies it again on each sync while auto focus is
         * on.
         */
        private List<Camera.Area> mFocusArea;

        private final View mView;
        private final ImageView mFlagFlash;
        private final View mGrid;
        private final View mSwitchCamera;
        private final View mClose;
        private final View mTakePhoto;
        private final View mSwitchPhotoPicker;

        private final FrameLayout mFocusIndicator;

        /**
         * init wires the listeners and picks the first camera, and hide keeps the controls
         * invisible until a camera opens and show is called.
         */
        private CameraControl() {
            mView = findViewByID(R.id.control_area);
            mFlagFlash = (ImageView) ViewUtil.findViewByID(mView, R.id.flag_flash);
            mGrid = ViewUtil.findViewByID(mView, R.id.grid);
            mSwitchCamera = ViewUtil.findViewByID(mView, R.id.switch_camera);
            mClose = ViewUtil.findViewByID(mView, R.id.close);
            mTakePhoto = ViewUtil.findViewByID(mView, R.id.take_photo);
            mSwitchPhotoPicker = ViewUtil.findViewByID(mView, R.id.view_photo_picker);
            mFocusIndicator = (FrameLayout) mCameraPreviewFocusIndicator;
            init();
            hide();
        }

        @CheckResult
        private Camera createCamera() {
            Camera camera = CameraUtil.getCamera(mCurrentCameraId);
            if (camera == null) {
                Toast.makeText(getActivity(), "没有可用的摄像头", Toast.LENGTH_SHORT).show();
            } else {
                Camera.Parameters parameters = camera.getParameters();
                sync(mCurrentCameraId, camera, true, parameters);
                camera.setParameters(parameters);
            }
            return camera;
        }

        /**
         * The flash, switch and shutter buttons start without listeners; sync attaches them once
         * real camera parameters are known.
         */
        private void init() {
            mSettingsFlash = false;
            mFlagFlash.setVisibility(View.VISIBLE);
            mFlagFlash.setImageResource(R.drawable.zcool_v2_mpp_camera_flash_off_selector);
            mFlagFlash.setOnClickListener(null);

            mCameraPreviewGrid.setVisibility(View.GONE);
            mGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCameraPreviewGrid.getVisibility() == View.VISIBLE) {
                        mCameraPreviewGrid.setVisibility(View.GONE);
                    } else {
                        mCameraPreviewGrid.setVisibility(View.VISIBLE);
                    }
                }
            });

            // With mCurrentCameraId still -1, this returns the back camera if there is one, else
            // the front one.
            mCurrentCameraId = nextCameraId();
            mSwitchCamera.setVisibility(View.VISIBLE);
            mSwitchCamera.setOnClickListener(null);

            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (AvailableUtil.isAvailable(activity)) {
                        activity.finish();
                    }
                }
            });

            // The shutter does nothing until sync binds it.
            mTakePhoto.setOnClickListener(null);

            mSwitchPhotoPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MajorPhotoCameraActivity activity = getParentActivity();
                    if (AvailableUtil.isAvailable(activity)) {
                        activity.openPhotoPicker();
                    }
                }
            });

            mAutoFocus = false;
            mFocusMode = null;
            mFocusIndicator.setVisibility(View.GONE);
            // Every touch on the overlay is consumed, and only ACTION_UP starts focusing, so a tap
            // focuses at the point where the finger lifts.
            mFocusIndicator.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                        startFocus(event);
                    }
                    return true;
                }
            });
        }

        /**
         * Focus runs only while the controls are visible, auto focus is supported and a preview
         * exists. Each tap makes a new FocusAvailable and stores it in mFocusAvailable, and
         * because isAvailable checks identity, any focus still pending from an older tap is
         * cancelled. Any exception is printed and dropped.
         */
        private void startFocus(MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            if ((mView.getVisibility() == View.VISIBLE)
                    && mAutoFocus
                    && !TextUtils.isEmpty(mFocusMode)
                    && (mCameraPreview != null)) {
                Camera camera = mCameraPreview.getCamera();
                if (camera != null) {
                    mFocusAvailable = new FocusAvailable(camera, mFocusIndicator);
                    try {
                        startFocus(camera, mFocusIndicator, x, y, new WeakAvailable(mFocusAvailable));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * FocusHelper calls autoFocus with the computed area list; the stub checks the token
         * again, since the state may have changed in between. Any running autofocus is cancelled
         * before the new one starts with FocusHelper's callback.
         */
        private void startFocus(@NonNull Camera camera, @NonNull final FrameLayout container,
                                final float x, final float y,
                                final Available available) {
            FocusHelper.startFocus(new FocusHelper.IAutoFocusStub() {
                @Override
                public void autoFocus(List<Camera.Area> focusArea, Camera.AutoFocusCallback cb) {
                    if (!available.isAvailable()) {
                        AxxLog.d(TAG + "IAutoFocusStub auto focus cancel, not available");
                        return;
                    }
                    // Kept so that syncFocusMode sets this area on the parameters in later
                    // settings passes.
                    mFocusArea = focusArea;
                    mCameraPreview.resetPreview();
                    Camera camera = mCameraPreview.getCamera();
                    if (camera != null) {
                        AxxLog.d(TAG + "IAutoFocusStub camera auto focus");
                        camera.cancelAutoFocus();
                        camera.autoFocus(cb);
                    } else {
                        AxxLog.d(TAG + "IAutoFocusStub camera is null, auto focus not call");
                    }
                }
            }, container, x, y, available);
        }

        /**
         * With back=0 and front=1: -1 gives 0, 0 gives 1, 1 gives 0. With back=0 and front=-1: -1
         * and 0 both give 0. An id that matches neither facing gives -1.
         */
        private int nextCameraId() {
            if (mCurrentCameraId < 0) {
                return (mCameraIdBack >= 0) ? mCameraIdBack : mCameraIdFront;
            } else {
                if (mCurrentCameraId == mCameraIdBack) {
                    return (mCameraIdFront >= 0) ? mCameraIdFront : mCurrentCameraId;
                } else if (mCurrentCameraId == mCameraIdFront) {
                    return (mCameraIdBack >= 0) ? mCameraIdBack : mCurrentCameraId;
                }
                return -1;
            }
        }

        private void show() {
            mView.setVisibility(View.VISIBLE);
        }

        private void hide() {
            mView.setVisibility(View.INVISIBLE);
        }

        /**
         * The path used by CameraControlProxy: it syncs the controls but never changes preview or
         * picture sizes.
         */
        public void sync(int cameraId, @NonNull Camera camera, Camera.Parameters parameters) {
            sync(cameraId, camera, false, parameters);
        }

        /**
         * The shutter listener is rebound on every sync. It checks first whether the photo
         * selection is full and shows a toast instead of shooting. An exception while sizing skips
         * the focus, flash and switch steps, which is why each of those has its own try as well.
         */
        private void sync(int cameraId, @NonNull Camera camera, boolean adjustPreviewSize, Camera.Parameters parameters) {
            try {
                mTakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PhotosUtil.isSelectedFull(TmpLifePublishManager.getInstance().getPhotos())) {
                            PhotosUtil.showFullToast(getParentActivity());
                        } else {
                            if (mCameraPreview != null) {
                                mCameraPreview.takePicture(MajorPhotoCameraFragment.this);
                            }
                        }
                    }
                });
                if (adjustPreviewSize) {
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
         * Keeps a size when it is wider, or when it is not wider but taller, than the one held so
         * far, so the result depends on list order. For example, 4000x3000 followed by 3000x4000
         * yields 3000x4000. Returns null for a null or empty list.
         */
        private Camera.Size getMaxPictureSize(Camera.Parameters parameters) {
            Camera.Size pictureSize = null;
            List<Camera.Size> sps = parameters.getSupportedPictureSizes();
            if ((sps != null) && !sps.isEmpty()) {
                for (Camera.Size size : sps) {
                    if (pictureSize == null) {
                        pictureSize = size;
                    } else {
                        if (pictureSize.width < size.width) {
                            pictureSize = size;
                        } else if (pictureSize.height < size.height) {
                            pictureSize = size;
                        }
                    }
                }
            }
            return pictureSize;
        }

        /**
         * Picks the widest preview size whose width-to-height ratio is within 0.1 of the
         * picture's. For picture 4000x3000 (1.333), 1920x1080 (1.778) is rejected and 1440x1080
         * (1.333) is accepted. With no match it falls back to minSize, which holds the size kept
         * by the same wider-or-taller rule as getMaxPictureSize. Returns null when pictureSize is
         * null or the list is empty.
         */
        private Camera.Size getPreviewSize(Camera.Parameters parameters, Camera.Size pictureSize) {
            Camera.Size previewSize = null;
            List<Camera.Size> sps = parameters.getSupportedPreviewSizes();
            if ((pictureSize != null) && (sps != null) && !sps.isEmpty()) {
                final float SIZE_ERROR = 0.1F;

                Camera.Size minSize = null;
                for (Camera.Size size : sps) {
                    if (minSize == null) {
                        minSize = size;
                    } else {
                        if (minSize.width < size.width) {
                            minSize = size;
                        } else if (minSize.height < size.height) {
                            minSize = size;
                        }
                    }

                    float r1 = (size.width * 1.0F) / size.height;
                    float r2 = (pictureSize.width * 1.0F) / pictureSize.height;
                    if (Math.abs(r1 - r2) < SIZE_ERROR) {
                        if (previewSize == null) {
                            previewSize = size;
                        } else {
                            if (previewSize.width < size.width) {
                                previewSize = size;
                            }
                        }
                    }
                }
                if (previewSize == null) {
                    previewSize = minSize;
                }
            }
            return previewSize;
        }

        private void adjustPreviewSize(Camera.Parameters parameters) {
            AxxLog.d(TAG + " adjustPreviewSize");

            int[] maxPreviewSize = getMaxPreviewSize();
            // Swaps to {height, width}, so index 0 is compared against camera size widths; the
            // swap is undone when layoutSize is written to the view, with index 1 going to width.
            maxPreviewSize = new int[]{maxPreviewSize[1], maxPreviewSize[0]};
            AxxLog.d(TAG + " max preview size:" + maxPreviewSize[0] + ", " + maxPreviewSize[1]);

            Camera.Size pictureSize = getMaxPictureSize(parameters);
            Camera.Size previewSize = getPreviewSize(parameters, pictureSize);
            // On this early return no sizes are set, so the camera keeps its own defaults and the
            // preview area keeps its layout.
            if (pictureSize == null || previewSize == null) {
                AxxLog.e(TAG + " picture size or preview size not found.");
                return;
            }

            int[] layoutSize = new int[2];
            calculateLayoutSize(previewSize, maxPreviewSize, layoutSize);

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            if (mPreviewArea != null) {
                ViewGroup.LayoutParams params = mPreviewArea.getLayoutParams();
                params.width = layoutSize[1];
                params.height = layoutSize[0];
                mPreviewArea.setLayoutParams(params);
            }

            StringBuilder builder = new StringBuilder();
            builder.append(TAG + " adjust prefect size");
            builder.append("\n max preview size " + maxPreviewSize[0] + ", " + maxPreviewSize[1]);
            builder.append("\n preview size " + previewSize.width + ", " + previewSize.height);
            builder.append("\n layout size " + layoutSize[0] + ", " + layoutSize[1]);
            builder.append("\n picture size " + pictureSize.width + ", " + pictureSize.height);
            AxxLog.d(builder);
        }

        /**
         * Fits the preview ratio into the box, first filling index 0 and, on overflow, filling
         * index 1 instead. With max {1836, 1080} and preview 1440x1080: index 0 = 1836 gives
         * 1080*1836/1440 = 1377 > 1080, so index 1 = 1080 and index 0 = 1440*1080/1080 = 1440. The
         * view then gets width 1080 and height 1440.
         */
        private void calculateLayoutSize(@NonNull Camera.Size previewSize, @NonNull int[] maxPreviewSize, @NonNull int[] layoutSize) {
            layoutSize[0] = maxPreviewSize[0]; //将宽设置成最大宽度
            layoutSize[1] = Float.valueOf(previewSize.height * 1.0F * layoutSize[0] / previewSize.width).intValue();
            if (layoutSize[1] > maxPreviewSize[1]) {
                layoutSize[1] = maxPreviewSize[1];
                layoutSize[0] = Float.valueOf(previewSize.width * 1.0F * layoutSize[1] / previewSize.height).intValue();
                if (layoutSize[0] > maxPreviewSize[0]) {
                    // Only logged; the oversized value is still returned and used.
                    AxxLog.e(TAG + ", calculateLayoutSize error out of max preview size");
                    new IllegalStateException("layout width:" + layoutSize[0] + ", max width:" + maxPreviewSize[0]).printStackTrace();
                }
            }
        }

        private int[] getMaxPreviewSize() {
            Point point = DisplayUtil.getScreenRealSize();
            int width = point.x;
            // Real screen height minus the status bar, the navigation bar and 148dp; for example
            // 2340 - 60 - 0 - 444 (148dp at 3px per dp) gives 1836.
            int height = point.y - AndroidUtil.getStatusBarHeight() - AndroidUtil.getNavBarHeight() - DimenUtil.dp2px(148);
            return new int[]{width, height};
        }

        /**
         * Tap-to-focus is turned on only when the camera reports focus modes, at least one focus
         * area and FOCUS_MODE_AUTO; the indicator overlay is shown or hidden to match, which also
         * turns its touch handling on or off.
         */
        private void syncFocusMode(Camera.Parameters parameters) {
            try {
                //对焦模式
                List<String> focusModes = parameters.getSupportedFocusModes();
                int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
                if ((focusModes == null) || focusModes.isEmpty() || (maxNumFocusAreas <= 0)) {
                    mAutoFocus = false;
                    mFocusMode = null;
                    mFocusIndicator.setVisibility(View.GONE);
                } else {
                    boolean supportFocusAuto = false;
                    for (String mode : focusModes) {
                        if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)) {
                            supportFocusAuto = true;
                        }
                    }
                    if (supportFocusAuto) {
                        mAutoFocus = true;
                        mFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                        mFocusIndicator.setVisibility(View.VISIBLE);
                    } else {
                        mAutoFocus = false;
                        mFocusMode = null;
                        mFocusIndicator.setVisibility(View.GONE);
                    }
                    if (mAutoFocus) {
                        parameters.setFocusMode(mFocusMode);
                        if ((mFocusArea != null) && (mFocusArea.size() > 0)) {
                            parameters.setFocusAreas(mFocusArea);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * No flash modes, or neither on nor off, hides the button. Only on, or only off, shows the
         * fixed icon with no toggle and leaves the mode unchanged. With both, the mode follows
         * mSettingsFlash, and a click flips the flag and resets the preview with a fresh proxy, so
         * the next settings pass reads the flipped flag here.
         */
        private void syncFlashMode(Camera.Parameters parameters) {
            try {
                List<String> sfm = parameters.getSupportedFlashModes();
                if ((sfm == null) || sfm.isEmpty()) {
                    mFlagFlash.setOnClickListener(null);
                    mFlagFlash.setVisibility(View.INVISIBLE);
                } else {
                    boolean fmOn = false;
                    boolean fmOff = false;
                    for (String s : sfm) {
                        if (Camera.Parameters.FLASH_MODE_ON.equals(s)) {
                            fmOn = true;
                        } else if (Camera.Parameters.FLASH_MODE_OFF.equals(s)) {
                            fmOff = true;
                        }
                    }
                    if (!fmOn && !fmOff) {
                        mFlagFlash.setOnClickListener(null);
                        mFlagFlash.setVisibility(View.INVISIBLE);
                    } else {
                        mFlagFlash.setVisibility(View.VISIBLE);
                        if (fmOn && !fmOff) {
                            mFlagFlash.setOnClickListener(null);
                            mFlagFlash.setVisibility(View.VISIBLE);
                            mFlagFlash.setImageResource(R.drawable.zcool_v2_mpp_camera_flash_on_selector);
                        } else if (!fmOn && fmOff) {
                            mFlagFlash.setOnClickListener(null);
                            mFlagFlash.setVisibility(View.VISIBLE);
                            mFlagFlash.setImageResource(R.drawable.zcool_v2_mpp_camera_flash_off_selector);
                        } else if (mSettingsFlash) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                            mFlagFlash.setVisibility(View.VISIBLE);
                            mFlagFlash.setImageResource(R.drawable.zcool_v2_mpp_camera_flash_on_selector);
                            mFlagFlash.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCameraPreview != null) {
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
                                public void onClick(View v) {
                                    if (mCameraPreview != null) {
                                        mSettingsFlash = true;
                                        mCameraPreview.resetPreview(getCameraControlListener());
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A negative id hides the button. With both facings present, a click selects the other
         * camera and calls resetCamera, and any id other than the back one is treated as the
         * front. With only one facing, the button stays visible but does nothing.
         */
        private void syncSwitchCamera(int cameraId) {
            try {
                if (cameraId < 0) {
                    mSwitchCamera.setVisibility(View.INVISIBLE);
                    mSwitchCamera.setOnClickListener(null);
                } else {
                    if ((mCameraIdBack >= 0) && (mCameraIdFront >= 0)) {
                        if (cameraId == mCameraIdBack) {
                            mSwitchCamera.setVisibility(View.VISIBLE);
                            mSwitchCamera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCurrentCameraId = mCameraIdFront;
                                    resetCamera();
                                }
                            });
                        } else {
                            mSwitchCamera.setVisibility(View.VISIBLE);
                            mSwitchCamera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCurrentCameraId = mCameraIdBack;
                                    resetCamera();
                                }
                            });
                        }
                    } else {
                        mSwitchCamera.setVisibility(View.VISIBLE);
                        mSwitchCamera.setOnClickListener(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The token of the newest focus tap; older FocusAvailable objects compare unequal to it
         * and turn unavailable.
         */
        private FocusAvailable mFocusAvailable;

        /**
         * A focus request stays valid only while it is the newest token, the controls are visible,
         * auto focus is on, the same Camera object is still open, the container still carries this
         * token's tag, and the fragment itself reports available.
         */
        private class FocusAvailable implements Available {

            /**
             * Stored as the container tag in the constructor and compared with ==, so only this
             * exact Long object passes the check, and a newer token overwriting the tag fails it.
             */
            private final Long mTag = System.currentTimeMillis();

            private final Camera mCamera;
            private final FrameLayout mContainer;

            private FocusAvailable(Camera camera, FrameLayout container) {
                mCamera = camera;
                mContainer = container;
                mContainer.setTag(R.id.camera_preview_focus_indicator, mTag);
            }

            @Override
            public boolean isAvailable() {
                boolean ok = false;
                if ((mFocusAvailable == this)
                        && (mView.getVisibility() == View.VISIBLE)
                        && mAutoFocus
                        && !TextUtils.isEmpty(mFocusMode)
                        && (mCameraPreview != null)) {
                    Camera camera = mCameraPreview.getCamera();
                    if ((camera != null)
                            && (camera == mCamera)
                            && (mTag == mContainer.getTag(R.id.camera_preview_focus_indicator))) {
                        // The last check uses the enclosing fragment's isAvailable, not this
                        // object's.
                        ok = MajorPhotoCameraFragment.this.isAvailable();
                    }
                }
                return ok;
            }
        }
    }
}
