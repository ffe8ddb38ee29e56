/*
 * Provides the crop step of the photo filter editor: it decodes the item's final output into a
 * CropImageView, and a horizontal option strip lets the user fix an aspect ratio, rotate by 90
 * degrees either way or flip the image, while two buttons revert or apply the crop. Every rotate,
 * flip, revert and submit action is a sync code passed to invokeSyncHandle; showLoadingSync shows
 * a non-cancelable dialog for that code, doInBackgroundSync does the file work and returns a
 * Bitmap or null, and onSyncHandled shows any returned Bitmap and undoes the loading state. Each
 * edit is written as a new JPEG that becomes the item's crop path, after which the final output is
 * saved again and decoded, so edits stack on the last crop. Every background step waits for
 * pending photo item syncs before touching files.
 */
package com.milera.community.module.life.lifeupload.filtereditor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.CropImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.CameraUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The crop view, buttons and adapter are only set once onShow has inflated the layouts; until then
 * they are null, and the background actions return null when mCropImageView is missing.
 */
public class LifePhotoEditorCrop extends LifePhotoEditor {

    /**
     * Sync codes shared by showLoadingSync, doInBackgroundSync and onSyncHandled; each code has
     * its own dialog field, so finishing one action never dismisses another action's dialog.
     */
    private static final int SYNC_CODE_REVERT_CROP = 1;
    private static final int SYNC_CODE_SUBMIT_CROP = 2;
    private static final int SYNC_CODE_ROTATION_90 = 3;
    private static final int SYNC_CODE_ROTATION_R90 = 4;
    private static final int SYNC_CODE_MIRROR_HORIZONTAL = 5;
    private static final int SYNC_CODE_MIRROR_VERTICAL = 6;

    @Nullable
    private CropImageView mCropImageView;
    /**
     * Written by doInBackground and read by onShow; cleared in showLoading so a failed decode
     * cannot leave an older bitmap behind.
     */
    @Nullable
    private Bitmap mBitmap;
    private final int mPhotoViewWidth;
    private final int mPhotoViewHeight;

    @Nullable
    private RecyclerView mOptionsRecyclerView;
    @Nullable
    private ImageView mRevert;
    @Nullable
    private ImageView mSubmitCrop;
    @Nullable
    private CropTypeAdapter mOptionsCropTypeAdapter;

    public LifePhotoEditorCrop(FilterEditorViewFragment activity) {
        super(activity);
        // The decor view size is read at construction, so it reflects the window as laid out at
        // that moment; an Android view that has not been laid out yet reports 0.
        View decorView = activity.getActivity().getWindow().getDecorView();
        mPhotoViewWidth = decorView.getWidth();
        // For example a 1920 px tall window where dp2px(220) gives 660 px yields 1260; an
        // unmeasured window of height 0 gives a negative value, which is clamped to 1 below.
        int h = decorView.getHeight() - DimenUtil.dp2px(220);
        if (h > 0) {
            mPhotoViewHeight = h;
        } else {
            mPhotoViewHeight = 1;
        }
    }

    @Override
    protected boolean showLoading() {
        // Dropping the old bitmap first means onShow shows nothing unless the coming background
        // load succeeds; the method then shows a loading toast and returns true.
        mBitmap = null;
        ToastUtil.show("正在加载...");
        return true;
    }

    @Override
    protected void doInBackground() {
        // Copies the field to a local so the null check and the later path lookup use the same
        // item.
        LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem = this.photoItem;
        if (photoItem == null) {
            return;
        }

        {
            // Pending item syncs must finish first so the final output file is complete when it is
            // decoded.
            this.activity.waitForAllLifePhotoItemSyncFinish();
        }

        // A null result leaves mBitmap null, and onShow then adds no views at all.
        mBitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
    }

    @Override
    public void onShow() {
        LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem = this.photoItem;
        // Without an item or a decoded bitmap nothing is inflated, so the crop and option views
        // exist only after a successful load.
        if (photoItem == null || mBitmap == null) {
            return;
        }

        {
            LayoutInflater mLayoutInflater = this.activity.getActivity().getLayoutInflater();
            // Inflated with attachToRoot false and then added explicitly, so layout params come
            // from imagePreview while the view is attached here.
            View view = mLayoutInflater.inflate(R.layout.zcool_v2_life_photo_editor_activity_editor_crop,
                    imagePreview, false);
            imagePreview.addView(view);
            initCropImageView(photoItem, view);

            View optionsView = mLayoutInflater.inflate(R.layout.zcool_v2_life_photo_editor_activity_editor_crop_options,
                    options, false);
            options.addView(optionsView);
            initOptionsView(photoItem, optionsView);
        }
    }

    private void initCropImageView(LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem, View root) {
        mCropImageView = ViewUtil.findViewById(root, R.id.image);
        if (mCropImageView != null && mBitmap != null) {
            mCropImageView.setImageBitmap(mBitmap);
            // Starts in free-form mode, which matches the adapter's default highlight on the free
            // option; the guideline value is passed unchanged to CropImageView.
            mCropImageView.setFixedAspectRatio(false);
            mCropImageView.setGuidelines(2);
        }
    }

    private void initOptionsView(LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem, View root) {
        mOptionsRecyclerView = ViewUtil.findViewById(root, R.id.recycler_view);
        mRevert = ViewUtil.findViewById(root, R.id.revert);
        mSubmitCrop = ViewUtil.findViewById(root, R.id.submit_crop);

        // All three views must be found; if any is missing, no option or button is wired and
        // mOptionsCropTypeAdapter stays null.
        if (mOptionsRecyclerView != null && mRevert != null && mSubmitCrop != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false);
            mOptionsRecyclerView.setLayoutManager(linearLayoutManager);
            mOptionsRecyclerView.setHasFixedSize(true);
            mOptionsRecyclerView.setItemAnimator(null);
            mOptionsCropTypeAdapter = new CropTypeAdapter(mOptionsRecyclerView);
            mOptionsRecyclerView.setAdapter(mOptionsCropTypeAdapter);

            mRevert.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Revert is skipped when the item reports no crop image file, so no dialog or
                    // background work starts in that case.
                    if (!photoItem.hasCropImageFile()) {
                        return;
                    }

                    invokeSyncHandle(SYNC_CODE_REVERT_CROP);
                }
            });

            // Submit has no precondition here; it always starts the crop sync, and the background
            // step decides whether anything is written.
            mSubmitCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    invokeSyncHandle(SYNC_CODE_SUBMIT_CROP);
                }
            });
        }
    }

    /**
     * Holds the revert dialog only while it exists; dismissRevertCropDialog sets it back to null.
     */
    private AlertDialog mRevertCropDialog;

    /**
     * Reshows a held dialog only if it is hidden; otherwise builds a new non-cancelable dialog,
     * which the user cannot close, so it stays until the matching dismiss runs.
     */
    private void showRevertCropDialog() {
        if (mRevertCropDialog != null) {
            if (!mRevertCropDialog.isShowing()) {
                mRevertCropDialog.show();
                VdsAgent.showDialog((Dialog) mRevertCropDialog);
            }
        } else {
            dismissRevertCropDialog();
            mRevertCropDialog = new AlertDialog.Builder(activity.getActivity())
                    .setCancelable(false)
                    .setMessage("还原中...")
                    .show();
        }
    }

    /**
     * Nulling the field after dismissing makes the next show build a fresh dialog instead of
     * reshowing this one.
     */
    private void dismissRevertCropDialog() {
        if (mRevertCropDialog != null) {
            mRevertCropDialog.dismiss();
            mRevertCropDialog = null;
        }
    }

    private AlertDialog mSubmitCropDialog;

    /**
     * Same show-or-build pattern as the revert dialog, paired with dismissSubmitCropDialog in
     * onSyncHandled.
     */
    private void showSubmitCropDialog() {
        if (mSubmitCropDialog != null) {
            if (!mSubmitCropDialog.isShowing()) {
                mSubmitCropDialog.show();
                VdsAgent.showDialog((Dialog) mSubmitCropDialog);
            }
        } else {
            dismissSubmitCropDialog();
            mSubmitCropDialog = new AlertDialog.Builder(activity.getActivity())
                    .setCancelable(false)
                    .setMessage("裁剪中...")
                    .show();
        }
    }

    private void dismissSubmitCropDialog() {
        if (mSubmitCropDialog != null) {
            mSubmitCropDialog.dismiss();
            mSubmitCropDialog = null;
        }
    }

    /**
     * The clockwise and counterclockwise rotations keep separate dialog fields even though both
     * show the same message.
     */
    private AlertDialog mRotation90Dialog;

    /**
     * Shown for SYNC_CODE_ROTATION_90 and dismissed only by the matching branch of onSyncHandled.
     */
    private void showRotation90Dialog() {
        if (mRotation90Dialog != null) {
            if (!mRotation90Dialog.isShowing()) {
                mRotation90Dialog.show();
                VdsAgent.showDialog((Dialog) mRotation90Dialog);
            }
        } else {
            dismissRotation90Dialog();
            mRotation90Dialog = new AlertDialog.Builder(activity.getActivity())
                    .setCancelable(false)
                    .setMessage("旋转中...")
                    .show();
        }
    }

    private void dismissRotation90Dialog() {
        if (mRotation90Dialog != null) {
            mRotation90Dialog.dismiss();
            mRotation90Dialog = null;
        }
    }

    private AlertDialog mRotationR90Dialog;

    /**
     * Shown for SYNC_CODE_ROTATION_R90 and dismissed only by the matching branch of onSyncHandled.
     */
    private void showRotationR90Dialog() {
        if (mRotationR90Dialog != null) {
            if (!mRotationR90Dialog.isShowing()) {
                mRotationR90Dialog.show();
                VdsAgent.showDialog((Dialog) mRotationR90Dialog);
            }
        } else {
            dismissRotationR90Dialog();
            mRotationR90Dialog = new AlertDialog.Builder(activity.getActivity())
                    .setCancelable(false)
                    .setMessage("旋转中...")
                    .show();
        }
    }

    private void dismissRotationR90Dialog() {
        if (mRotationR90Dialog != null) {
            mRotationR90Dialog.dismiss();
            mRotationR90Dialog = null;
        }
    }

    private AlertDialog mMirrorHorizontalDialog;

    /**
     * Shown for the horizontal flip; the vertical flip uses its own field with the same message.
     */
    private void showMirrorHorizontalDialog() {
        if (mMirrorHorizontalDialog != null) {
            if (!mMirrorHorizontalDialog.isShowing()) {
                mMirrorHorizontalDialog.show();
                VdsAgent.showDialog((Dialog) mMirrorHorizontalDialog);
            }
        } else {
            dismissMirrorHorizontalDialog();
            mMirrorHorizontalDialog = new AlertDialog.Builder(activity.getActivity())
                    .setCancelable(false)
                    .setMessage("翻转中...")
                    .show();
        }
    }

    private void dismissMirrorHorizontalDialog() {
        if (mMirrorHorizontalDialog != null) {
            mMirrorHorizontalDialog.dismiss();
            mMirrorHorizontalDialog = null;
        }
    }

    private AlertDialog mMirrorVerticalDialog;

    /**
     * Shown for the vertical flip and dismissed only by the SYNC_CODE_MIRROR_VERTICAL branch of
     * onSyncHandled.
     */
    private void showMirrorVerticalDialog() {
        if (mMirrorVerticalDialog != null) {
            if (!mMirrorVerticalDialog.isShowing()) {
                mMirrorVerticalDialog.show();
                VdsAgent.showDialog((Dialog) mMirrorVerticalDialog);
            }
        } else {
            dismissMirrorVerticalDialog();
            mMirrorVerticalDialog = new AlertDialog.Builder(activity.getActivity())
                    .setCancelable(false)
                    .setMessage("翻转中...")
                    .show();
        }
    }

    private void dismissMirrorVerticalDialog() {
        if (mMirrorVerticalDialog != null) {
            mMirrorVerticalDialog.dismiss();
            mMirrorVerticalDialog = null;
        }
    }

    /**
     * Revert and submit also disable their own button, so repeated taps cannot start a second run
     * until onSyncHandled enables it again; rotation and flips rely on the dialog alone. Unknown
     * codes show nothing.
     */
    @Override
    protected void showLoadingSync(int syncCode) {
        switch (syncCode) {
            case SYNC_CODE_REVERT_CROP: {

                if (mRevert != null) {
                    mRevert.setEnabled(false);
                }
                showRevertCropDialog();
            }
            break;
            case SYNC_CODE_SUBMIT_CROP: {

                if (mSubmitCrop != null) {
                    mSubmitCrop.setEnabled(false);
                }
                showSubmitCropDialog();
            }
            break;
            case SYNC_CODE_ROTATION_90: {

                showRotation90Dialog();
            }
            break;
            case SYNC_CODE_ROTATION_R90: {
                showRotationR90Dialog();
            }
            break;
            case SYNC_CODE_MIRROR_HORIZONTAL:
                showMirrorHorizontalDialog();
                break;
            case SYNC_CODE_MIRROR_VERTICAL:
                showMirrorVerticalDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A null or non-Bitmap event, which doInBackgroundSync returns on any failure, keeps the
     * current image; buttons are re-enabled and dialogs dismissed either way, so a failed step
     * never leaves the screen blocked.
     */
    @Override
    protected void onSyncHandled(int syncCode, Object event) {
        switch (syncCode) {
            case SYNC_CODE_REVERT_CROP: {

                if (event instanceof Bitmap) {
                    if (mCropImageView != null) {
                        mCropImageView.setImageBitmap((Bitmap) event);
                        mCropImageView.postInvalidate();
                    }
                }

                if (mRevert != null) {
                    mRevert.setEnabled(true);
                }
                dismissRevertCropDialog();
            }
            break;
            case SYNC_CODE_SUBMIT_CROP: {

                // After a submit the view shows the freshly decoded final image, so a further crop
                // selects inside the already cropped picture.
                if (event instanceof Bitmap) {
                    if (mCropImageView != null) {
                        mCropImageView.setImageBitmap((Bitmap) event);
                        mCropImageView.postInvalidate();
                    }
                }

                if (mSubmitCrop != null) {
                    mSubmitCrop.setEnabled(true);
                }
                dismissSubmitCropDialog();
            }
            break;
            case SYNC_CODE_ROTATION_90: {

                if (event instanceof Bitmap) {
                    if (mCropImageView != null) {
                        mCropImageView.setImageBitmap((Bitmap) event);
                        mCropImageView.postInvalidate();
                    }
                }
                dismissRotation90Dialog();
            }
            break;
            case SYNC_CODE_ROTATION_R90: {

                if (event instanceof Bitmap) {
                    if (mCropImageView != null) {
                        mCropImageView.setImageBitmap((Bitmap) event);
                        mCropImageView.postInvalidate();
                    }
                }
                dismissRotationR90Dialog();
            }
            break;
            case SYNC_CODE_MIRROR_HORIZONTAL:
                if (event instanceof Bitmap) {
                    if (mCropImageView != null) {
                        mCropImageView.setImageBitmap((Bitmap) event);
                        mCropImageView.postInvalidate();
                    }
                }
                dismissMirrorHorizontalDialog();
                break;
            case SYNC_CODE_MIRROR_VERTICAL:
                if (event instanceof Bitmap) {
                    if (mCropImageView != null) {
                        mCropImageView.setImageBitmap((Bitmap) event);
                        mCropImageView.postInvalidate();
                    }
                }
                dismissMirrorVerticalDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Returns a freshly decoded final bitmap on success and null on every failure path; codes
     * without a case reach the null at the end.
     */
    @Override
    protected Object doInBackgroundSync(int syncCode) {
        switch (syncCode) {
            case SYNC_CODE_REVERT_CROP: {

                LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem = this.photoItem;
                // The wait comes before the checks so no earlier sync is still writing this item's
                // files when it is reset.
                activity.waitForAllLifePhotoItemSyncFinish();
                if (mCropImageView == null || photoItem == null) {
                    return null;
                }

                // Marks the filters changed and removes the output files before saveFinalBitmap,
                // so the final output is produced again rather than reused.
                photoItem.notifyAnyFilterChanged();
                photoItem.removeAllOutputFile(true);
                photoItem.saveFinalBitmap();

                // The second wait lets any sync work started by saveFinalBitmap finish before the
                // final file is decoded.
                activity.waitForAllLifePhotoItemSyncFinish();
                Bitmap bitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
                if (bitmap == null) {
                    Timber.d("fail to create final bitmap (SYNC_CODE_REVERT_CROP)");
                    return null;
                } else {
                    return bitmap;
                }
            }
            case SYNC_CODE_SUBMIT_CROP: {

                LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem = this.photoItem;
                {
                    activity.waitForAllLifePhotoItemSyncFinish();
                    if (mCropImageView == null || photoItem == null) {
                        return null;
                    }
                }

                {
                    // Crops the image at the item's crop path, not the displayed bitmap, passing
                    // the crop view so its current selection is applied to that image.
                    Bitmap srcBitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathWithCrop());
                    if (srcBitmap == null) {
                        return null;
                    }

                    Bitmap bitmap = GPUBitmapUtil.getCroppedBitmap(srcBitmap, mCropImageView);
                    // The source is recycled right after cropping and must not be read again.
                    srcBitmap.recycle();
                    if (bitmap == null) {
                        return null;
                    }

                    {
                        boolean selected = false;
                        try {
                            // Writes the result as a JPEG at quality 100 into a new camera temp
                            // file; the item's crop path switches to it only when compress
                            // succeeded, and otherwise the finally block deletes the file, so a
                            // failed write keeps the previous crop path and leaves no stray file.
                            File file = CameraUtil.createCameraTmpFile();
                            if (file == null) {
                                // A missing temp file shows a toast and leaves selected false, so
                                // the action returns null below.
                                ToastUtil.show("图片保存失败, 请检查sd卡");
                            } else {
                                FileOutputStream outputStream = null;
                                try {
                                    outputStream = new FileOutputStream(file);
                                    selected = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    // Recycled once compress returns; the UI later receives a
                                    // bitmap decoded from the final path instead of this one.
                                    bitmap.recycle();
                                    if (selected) {
                                        photoItem.setOutputPathWithCrop(file.getAbsolutePath());
                                    }
                                } finally {
                                    IOUtil.closeQuietly(outputStream);
                                    if (!selected) {
                                        FileUtil.deleteFileQuietly(file);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            selected = false;
                        }

                        if (!selected) {
                            return null;
                        }
                    }
                }

                {
                    // With the new crop path set, the final output is saved again and decoded, so
                    // the returned bitmap comes from the final path rather than from the cropped
                    // bitmap, which is already recycled.
                    photoItem.notifyAnyFilterChanged();
                    photoItem.saveFinalBitmap();

                    activity.waitForAllLifePhotoItemSyncFinish();
                    Bitmap bitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
                    if (bitmap == null) {
                        return null;
                    }

                    return bitmap;
                }
            }
            // 90 goes with the clockwise option item and -90 with the counterclockwise one in
            // CropTypeAdapter.
            case SYNC_CODE_ROTATION_90:
                return rotationAndSave(90);
            case SYNC_CODE_ROTATION_R90:
                return rotationAndSave(-90);

            case SYNC_CODE_MIRROR_HORIZONTAL:
                return mirrorBitmap(true);

            case SYNC_CODE_MIRROR_VERTICAL:
                return mirrorBitmap(false);
            default:
                break;
        }
        return null;
    }

    /**
     * Flips the crop-path image horizontally when isHorizontal is true and vertically otherwise,
     * then follows the same write, save and reload steps as a submitted crop; because it reads and
     * replaces the crop path, flips and rotations build on one another.
     */
    private Bitmap mirrorBitmap(boolean isHorizontal) {
        LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem = this.photoItem;
        {
            activity.waitForAllLifePhotoItemSyncFinish();
            if (mCropImageView == null || photoItem == null) {
                return null;
            }
        }

        final Bitmap srcBitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathWithCrop());
        if (srcBitmap == null) {
            return null;
        }

        Bitmap bitmap = isHorizontal ? GPUBitmapUtil.getMirrorBitmapHorizontal(srcBitmap) : GPUBitmapUtil.getMirrorBitmapVertical(srcBitmap);
        srcBitmap.recycle();

        if (bitmap == null) {
            return null;
        }

        {
            boolean selected = false;
            try {
                // Unlike submit, a missing temp file here returns null without a toast.
                File file = CameraUtil.createCameraTmpFile();
                if (file == null) {
                    return null;
                }
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    selected = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    // Recycled once compress returns; only the bitmap decoded from the final path
                    // is handed back.
                    bitmap.recycle();
                    if (selected) {
                        photoItem.setOutputPathWithCrop(file.getAbsolutePath());
                    }
                } finally {
                    IOUtil.closeQuietly(outputStream);
                    if (!selected) {
                        FileUtil.deleteFileQuietly(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                selected = false;
            }

            if (!selected) {
                return null;
            }
        }

        {
            photoItem.notifyAnyFilterChanged();
            photoItem.saveFinalBitmap();

            // Waits for any sync work started by saveFinalBitmap before decoding the final output.
            activity.waitForAllLifePhotoItemSyncFinish();
            Bitmap destBitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
            if (destBitmap == null) {
                return null;
            }

            return destBitmap;
        }
    }

    /**
     * Rotates the crop-path image by the given degrees, 90 or -90 as passed by doInBackgroundSync,
     * then writes, saves and reloads exactly as mirrorBitmap does.
     */
    private Bitmap rotationAndSave(int rotation) {
        Bitmap bitmap;
        LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem photoItem = this.photoItem;
        {
            activity.waitForAllLifePhotoItemSyncFinish();
            if (mCropImageView == null || photoItem == null) {
                return null;
            }
        }

        // Reads the crop path, so each rotation starts from the result of the last crop, flip or
        // rotation.
        final Bitmap srcBitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathWithCrop());
        if (srcBitmap == null) {
            return null;
        }

        bitmap = GPUBitmapUtil.getRotationBitmap(srcBitmap, rotation);
        srcBitmap.recycle();

        if (bitmap == null) {
            return null;
        }

        {
            boolean selected = false;
            try {
                File file = CameraUtil.createCameraTmpFile();
                if (file == null) {
                    return null;
                }
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    selected = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    bitmap.recycle();
                    if (selected) {
                        photoItem.setOutputPathWithCrop(file.getAbsolutePath());
                    }
                } finally {
                    IOUtil.closeQuietly(outputStream);
                    if (!selected) {
                        FileUtil.deleteFileQuietly(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                selected = false;
            }

            if (!selected) {
                return null;
            }
        }

        {
            photoItem.notifyAnyFilterChanged();
            photoItem.saveFinalBitmap();

            activity.waitForAllLifePhotoItemSyncFinish();
            Bitmap destBitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
            if (destBitmap == null) {
                return null;
            }

            return destBitmap;
        }
    }

    /**
     * Aspect-ratio codes stored in OptionsCropTypeItem; the values only need to be distinct, since
     * doCrop switches on them and fixDefaultPositionSelected searches for CROP_FREE.
     */
    private interface CropType {
        int CROP_1V1 = 1;
        int CROP_3V4 = 2;
        int CROP_4V3 = 3;
        int CROP_16V9 = 4;
        int CROP_9V16 = 5;
        int CROP_FREE = 6;
    }

    /**
     * Option that reshapes the crop frame at once on the UI thread and returns true, so the
     * adapter moves its highlight to it.
     */
    private class OptionsCropTypeItem extends OptionsCropItem {

        private final int mCropType;

        private OptionsCropTypeItem(String name, int thumbId, int cropType) {
            super(name, thumbId);
            mCropType = cropType;
        }

        @Override
        public boolean doCrop() {
            switch (mCropType) {
                case CropType.CROP_1V1: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        // setAspectRatio takes width then height, so 1, 1 gives a square frame and
                        // 16, 9 later gives a wide one.
                        mCropImageView.setAspectRatio(1, 1);
                        mCropImageView.postInvalidate();
                    }
                    return true;
                }
                case CropType.CROP_3V4: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        mCropImageView.setAspectRatio(3, 4);
                        mCropImageView.postInvalidate();
                    }
                    return true;
                }
                case CropType.CROP_4V3: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        mCropImageView.setAspectRatio(4, 3);
                        mCropImageView.postInvalidate();
                    }
                    return true;
                }
                case CropType.CROP_16V9: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        mCropImageView.setAspectRatio(16, 9);
                        mCropImageView.postInvalidate();
                    }
                    return true;
                }
                case CropType.CROP_9V16: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        mCropImageView.setAspectRatio(9, 16);
                        mCropImageView.postInvalidate();
                    }
                    return true;
                }
                // Free mode turns the fixed ratio off, so the user can drag the frame to any
                // shape.
                case CropType.CROP_FREE: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(false);
                        mCropImageView.setAspectRatio(1, 1);
                        mCropImageView.postInvalidate();
                    }
                    return true;
                }
                default: {
                    break;
                }
            }
            // An unknown crop code returns false and leaves the highlight where it was.
            return false;
        }
    }

    /**
     * Starts a rotation sync and returns false, so the highlight stays on the current aspect-ratio
     * option; since it never lands on a rotation item, repeated taps pass the already-selected
     * check. For example with the free option at 0 highlighted, tapping the clockwise item at 6
     * twice starts two rotations.
     */
    private class OptionsCropRotationItem extends OptionsCropItem {

        private final int mRotation;

        private OptionsCropRotationItem(String name, int thumbId, int rotation) {
            super(name, thumbId);
            mRotation = rotation;
        }

        @Override
        public boolean doCrop() {
            // Only 90 and -90 map to a sync code; any other value does nothing.
            switch (mRotation) {
                case 90:
                    invokeSyncHandle(SYNC_CODE_ROTATION_90);
                    break;
                case -90:
                    invokeSyncHandle(SYNC_CODE_ROTATION_R90);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Starts a flip sync and returns false, so like rotation it never takes the highlight and can
     * be tapped again.
     */
    private class OptionsCropMirrorItem extends OptionsCropItem {

        private final boolean mHorizontal;

        private OptionsCropMirrorItem(String name, int thumbId, boolean horizontal) {
            super(name, thumbId);
            mHorizontal = horizontal;
        }

        @Override
        public boolean doCrop() {
            if (mHorizontal) {
                invokeSyncHandle(SYNC_CODE_MIRROR_HORIZONTAL);
            } else {
                invokeSyncHandle(SYNC_CODE_MIRROR_VERTICAL);
            }
            return false;
        }
    }

    /**
     * Base option holding a label and thumbnail resource; the default doCrop only logs and returns
     * false, so it changes neither the image nor the highlight.
     */
    private class OptionsCropItem {

        final String name;
        final int thumbId;

        private OptionsCropItem(String name, int thumbId) {
            this.name = name;
            this.thumbId = thumbId;
        }

        public boolean doCrop() {
            Timber.d("doCrop %s", name);
            return false;
        }
    }

    /**
     * Binds one option cell and reads and updates the adapter's mPositionSelected to draw and move
     * the single highlight.
     */
    private class CropTypeHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private final ImageView mImageView;
        private final TextView mCropName;

        public CropTypeHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            super(adapter, inflater, parent, R.layout.zcool_v2_life_photo_editor_activity_editor_crop_options_item);
            mImageView = findViewByID(R.id.image_thumb);
            mCropName = findViewByID(R.id.crop_name);
        }

        /**
         * Items that are not OptionsCropItem get a cleared cell with no click listener, so a
         * recycled view never keeps an earlier item's action.
         */
        @Override
        protected void update(@NonNull Object item, int position) {
            if (item instanceof OptionsCropItem) {
                fill((OptionsCropItem) item);
            } else {
                reset();
            }
        }

        private void fill(@NonNull OptionsCropItem optionsCropItem) {
            // The listener is replaced on every bind, so it always acts on the item currently
            // bound to this cell.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (mCropImageView == null) {
                        return;
                    }
                    // A negative position means the holder is not tied to an adapter item at the
                    // moment, so the tap is ignored.
                    int pos = getAdapterPosition();
                    if (pos < 0) {
                        return;
                    }
                    // Tapping the highlighted option does nothing, so its ratio is not applied
                    // again.
                    if (mOptionsCropTypeAdapter.mPositionSelected == pos) {
                        return;
                    }
                    // Only options whose doCrop returns true move the highlight, and both the old
                    // and new positions are rebound with their new state; for example moving from
                    // the free option at 0 to 16:9 at 4 sets mPositionSelected to 4 and refreshes
                    // 0 and 4.
                    if (optionsCropItem.doCrop()) {
                        int lastPositionSelected = mOptionsCropTypeAdapter.mPositionSelected;
                        mOptionsCropTypeAdapter.mPositionSelected = pos;
                        mOptionsCropTypeAdapter.notifyItemChanged(lastPositionSelected);
                        mOptionsCropTypeAdapter.notifyItemChanged(pos);
                    }
                }
            });

            mImageView.setImageResource(optionsCropItem.thumbId);
            mCropName.setText(optionsCropItem.name);
            // The selected state comes from comparing the live adapter position with
            // mPositionSelected, not from anything stored on the item.
            boolean selected = getAdapterPosition() == mOptionsCropTypeAdapter.mPositionSelected;
            itemView.setSelected(selected);
        }

        /**
         * Clears the cell to the launcher icon and an empty name.
         */
        private void reset() {
            itemView.setOnClickListener(null);
            mImageView.setImageResource(R.mipmap.zcool_ic_launcher);
            mCropName.setText(null);
        }


    }

    /**
     * Holds the ten options as one group at index 0 and tracks the single highlighted position; -1
     * means none until fixDefaultPositionSelected runs.
     */
    private class CropTypeAdapter extends RecyclerViewGroupAdapter {

        private int mPositionSelected = -1;

        public CropTypeAdapter(RecyclerView hoster) {
            super(hoster);
            List<OptionsCropItem> items = new ArrayList<>();
            // This order fixes each option's position: the six ratios at 0 to 5, the two rotations
            // at 6 and 7, the two flips at 8 and 9.
            items.add(new OptionsCropTypeItem("自由", R.drawable.zcool_ic_v2_crop_free_selector, CropType.CROP_FREE));
            items.add(new OptionsCropTypeItem("1:1", R.drawable.zcool_ic_v2_crop_1v1_selector, CropType.CROP_1V1));
            items.add(new OptionsCropTypeItem("4:3", R.drawable.zcool_ic_v2_crop_4v3_selector, CropType.CROP_4V3));
            items.add(new OptionsCropTypeItem("3:4", R.drawable.zcool_ic_v2_crop_3v4_selector, CropType.CROP_3V4));
            items.add(new OptionsCropTypeItem("16:9", R.drawable.zcool_ic_v2_crop_16v9_selector, CropType.CROP_16V9));
            items.add(new OptionsCropTypeItem("9:16", R.drawable.zcool_ic_v2_crop_9v16_selector, CropType.CROP_9V16));
            items.add(new OptionsCropRotationItem("顺时针", R.drawable.zcool_ic_v2_crop_rotate_time_selector, 90));
            items.add(new OptionsCropRotationItem("逆时针", R.drawable.zcool_ic_v2_crop_rotate_rtime_selector, -90));
            items.add(new OptionsCropMirrorItem("水平翻转", R.drawable.zcool_ic_v2_crop_rotate_horizontal_selector, true));
            items.add(new OptionsCropMirrorItem("垂直翻转", R.drawable.zcool_ic_v2_crop_rotate_vertical_selector, false));
            setGroupItems(0, items);
            fixDefaultPositionSelected();
        }

        /**
         * Highlights the first CROP_FREE option, position 0 with the list above, matching the
         * non-fixed ratio set in initCropImageView; without one the highlight would stay at -1.
         */
        private void fixDefaultPositionSelected() {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                OptionsCropItem info = (OptionsCropItem) getItem(i);
                if (info instanceof OptionsCropTypeItem) {
                    OptionsCropTypeItem info2 = (OptionsCropTypeItem) info;
                    if (info2.mCropType == CropType.CROP_FREE) {
                        mPositionSelected = i;
                        break;
                    }
                }
            }
        }

        /**
         * Every cell uses the same holder type whatever viewType is, inflating through the
         * editor's layout inflater.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CropTypeHolder(this, LifePhotoEditorCrop.this.mLayoutInflater, parent);
        }
    }

}
