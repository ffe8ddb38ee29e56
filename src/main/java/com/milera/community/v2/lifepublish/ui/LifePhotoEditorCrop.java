/*
 * Runs the crop step of the photo editor. It loads the item's final rendered bitmap into a
 * CropImageView and offers a horizontal strip of ratio, rotate and flip options. Ratio options
 * only reconfigure the crop window. Submit, revert, rotate and flip each call invokeSyncHandle
 * with one SYNC_CODE value; the showLoadingSync, doInBackgroundSync and onSyncHandled overrides
 * switch on that value to show a blocking dialog, do the file work and then display the returned
 * bitmap. Submit, rotate and flip write a new JPEG as the item's crop-stage file and rebuild the
 * final output, so these edits stack on one another, while revert removes the item's outputs and
 * rebuilds.
 */
package com.milera.community.v2.lifepublish.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.androidxx.util.IoUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.module.life.lifeupload.filtereditor.GPUBitmapUtil;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;
import com.milera.community.widget.RecyclerViewGroupAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图片裁剪编辑页
 */
public class LifePhotoEditorCrop extends LifePhotoEditor {
    private static final String TAG = "LifePhotoEditorCrop";

    /**
     * These codes are shared by the invokeSyncHandle callers and the three sync overrides, and
     * each one picks its own dialog and background job, so a new action needs a case in all three
     * switches.
     */
    private static final int SYNC_CODE_REVERT_CROP = 1;
    private static final int SYNC_CODE_SUBMIT_CROP = 2;
    private static final int SYNC_CODE_ROTATION_90 = 3;
    private static final int SYNC_CODE_ROTATION_R90 = 4;
    private static final int SYNC_CODE_MIRROR_HORIZONTAL = 5;
    private static final int SYNC_CODE_MIRROR_VERTICAL = 6;

    public LifePhotoEditorCrop(LifePhotoEditorActivity activity) {
        super(activity);

        // The photo area takes the full real screen width and the height left after reserving
        // 220dp; e.g. if dp2px(220) gives 660 on a 2340-pixel-tall screen, the height is 2340 -
        // 660 = 1680.
        Point point = DisplayUtil.getScreenRealSize();
        mPhotoViewWidth = point.x;
        int height = point.y - DimenUtil.dp2px(220.0F);
        // A reserve taller than the screen would give a zero or negative size, so the height is
        // clamped to at least 1.
        if (height <= 0) {
            mPhotoViewHeight = 1;
        } else {
            mPhotoViewHeight = height;
        }
    }

    /**
     * Holds the bitmap decoded in doInBackground. It stays null until loading succeeds, and onShow
     * builds no views while it is null.
     */
    @Nullable
    private Bitmap mBitmap;

    @Override
    protected boolean showLoading() {
        // Cleared before each load, so a bitmap from an earlier showing is not reused if decoding
        // fails this time.
        mBitmap = null;
        ToastUtil.show("正在加载...");
        return true;
    }

    @Override
    protected void doInBackground() {
        if (photoItem != null) {
            // Pending work on the photo items is waited for first, so the decoded final output
            // already includes every earlier edit.
            activity.waitForAllLifePhotoItemSyncFinish();
            mBitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private AlertDialog mRevertCropDialog;
    /**
     * There is one progress dialog per action. A field is null when no dialog exists and is set
     * back to null on dismiss, so the next show builds a fresh dialog.
     */
    private AlertDialog mSubmitCropDialog;

    private AlertDialog mRotation90Dialog;
    private AlertDialog mRotationR90Dialog;

    private AlertDialog mMirrorHorizontalDialog;
    private AlertDialog mMirrorVerticalDialog;

    /**
     * The photo area size is worked out once in the constructor and never changes afterwards.
     */
    private final int mPhotoViewWidth;
    private final int mPhotoViewHeight;

    /**
     * Found in onShow. The option items and background jobs test it for null and skip their work
     * when it is missing.
     */
    @Nullable
    private CropImageView mCropImageView;

    @Nullable
    private RecyclerView mOptionsRecyclerView;

    /**
     * The revert and submit buttons are disabled while their own job runs and enabled again in
     * onSyncHandled, so a second tap cannot start a duplicate job.
     */
    @Nullable
    private ImageView mRevert;

    @Nullable
    private ImageView mSubmitCrop;

    /**
     * Nothing is built unless both the photo item and the loaded bitmap exist. The crop view goes
     * into imagePreview and the option strip into options; each is inflated without attaching and
     * then added, so its layout params come from the parent.
     */
    @Override
    public void onShow() {
        if (photoItem != null) {
            if (mBitmap != null) {
                LayoutInflater inflater = activity.getLayoutInflater();

                View viewContainer = inflater.inflate(R.layout.v2_life_photo_editor_activity_editor_crop, imagePreview, false);
                imagePreview.addView(viewContainer);
                initCropImageView(photoItem, viewContainer);

                viewContainer = inflater.inflate(R.layout.v2_life_photo_editor_activity_editor_crop_options, options, false);
                options.addView(viewContainer);
                initOptionsView(photoItem, viewContainer);
            }
        }
    }

    /**
     * The imagePreview parameter is the inflated container, not the field of the same name. The
     * view only receives the bitmap if it was found and mBitmap is set, and it starts with an
     * unfixed crop window to match the default free selection.
     */
    private void initCropImageView(final PhotoItem photoItem, View imagePreview) {
        mCropImageView = (CropImageView) ViewUtil.findViewByID(imagePreview, R.id.image);
        if (mCropImageView != null) {
            if (mBitmap != null) {
                mCropImageView.setImageBitmap(mBitmap);
                mCropImageView.setFixedAspectRatio(false);
                mCropImageView.setGuidelines(2);
            }
        }
    }

    /**
     * Listeners and the adapter are set up only if all three views are found; otherwise the strip
     * shows no options and the buttons do nothing.
     */
    private void initOptionsView(final PhotoItem photoItem, View options) {
        mOptionsRecyclerView = (RecyclerView) ViewUtil.findViewByID(options, R.id.recycler_view);
        mRevert = (ImageView) ViewUtil.findViewByID(options, R.id.revert);
        mSubmitCrop = (ImageView) ViewUtil.findViewByID(options, R.id.submit_crop);

        if (mOptionsRecyclerView != null) {
            if (mRevert != null) {
                if (mSubmitCrop != null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(options.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    mOptionsRecyclerView.setLayoutManager(layoutManager);
                    mOptionsRecyclerView.setHasFixedSize(true);
                    // With no item animator, the two notifyItemChanged calls that move the
                    // highlight redraw the rows at once instead of cross-fading them.
                    mOptionsRecyclerView.setItemAnimator(null);

                    mOptionsCropTypeAdapter = new CropTypeAdapter();
                    mOptionsRecyclerView.setAdapter(mOptionsCropTypeAdapter);

                    //还原
                    mRevert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Revert starts only when the item has a crop file, so a tap on an
                            // uncropped photo does nothing.
                            if (photoItem.hasCropImageFile()) {
                                invokeSyncHandle(SYNC_CODE_REVERT_CROP);
                            }
                        }
                    });
                    //提交裁剪
                    mSubmitCrop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submit always starts a job, and it crops whatever window the crop
                            // view shows at that moment.
                            invokeSyncHandle(SYNC_CODE_SUBMIT_CROP);
                        }
                    });
                }
            }
        }
    }

    /**
     * Reshows an existing dialog if it is hidden. Otherwise it builds a dialog that cannot be
     * cancelled, so it stays up until onSyncHandled dismisses it. The same pattern repeats for
     * every action below.
     */
    private void showRevertCropDialog() {
        if (mRevertCropDialog != null) {
            if (!mRevertCropDialog.isShowing()) {
                mRevertCropDialog.show();
            }
        } else {
            dismissRevertCropDialog();
            mRevertCropDialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage("还原中...")
                    .show();
        }
    }

    /**
     * Dismisses and forgets the dialog; with no dialog present it does nothing.
     */
    private void dismissRevertCropDialog() {
        if (mRevertCropDialog != null) {
            mRevertCropDialog.dismiss();
            mRevertCropDialog = null;
        }
    }

    private void showSubmitCropDialog() {
        if (mSubmitCropDialog != null) {
            if (!mSubmitCropDialog.isShowing()) {
                mSubmitCropDialog.show();
            }
        } else {
            dismissSubmitCropDialog();
            mSubmitCropDialog = new AlertDialog.Builder(activity)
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
     * Clockwise and counterclockwise rotation keep separate dialogs, although both show the same
     * text.
     */
    private void showRotation90Dialog() {
        if (mRotation90Dialog != null) {
            if (!mRotation90Dialog.isShowing()) {
                mRotation90Dialog.show();
            }
        } else {
            dismissRotation90Dialog();
            mRotation90Dialog = new AlertDialog.Builder(activity)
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

    private void showRotationR90Dialog() {
        if (mRotationR90Dialog != null) {
            if (!mRotationR90Dialog.isShowing()) {
                mRotationR90Dialog.show();
            }
        } else {
            dismissRotationR90Dialog();
            mRotationR90Dialog = new AlertDialog.Builder(activity)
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

    /**
     * Horizontal and vertical flips likewise keep separate dialogs with the same text.
     */
    private void showMirrorHorizontalDialog() {
        if (mMirrorHorizontalDialog != null) {
            if (!mMirrorHorizontalDialog.isShowing()) {
                mMirrorHorizontalDialog.show();
            }
        } else {
            dismissMirrorHorizontalDialog();
            mMirrorHorizontalDialog = new AlertDialog.Builder(activity)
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

    private void showMirrorVerticalDialog() {
        if (mMirrorVerticalDialog != null) {
            if (!mMirrorVerticalDialog.isShowing()) {
                mMirrorVerticalDialog.show();
            }
        } else {
            dismissMirrorVerticalDialog();
            mMirrorVerticalDialog = new AlertDialog.Builder(activity)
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
     * Handles the start of each job. Revert and submit also disable their own button, while rotate
     * and flip rely on the modal dialog alone.
     */
    @Override
    protected void showLoadingSync(int syncCode) {
        switch (syncCode) {
            case SYNC_CODE_REVERT_CROP: {
                if (mRevert != null) {
                    mRevert.setEnabled(false);
                }
                showRevertCropDialog();
                break;
            }
            case SYNC_CODE_SUBMIT_CROP: {
                if (mSubmitCrop != null) {
                    mSubmitCrop.setEnabled(false);
                }
                showSubmitCropDialog();
                break;
            }
            case SYNC_CODE_ROTATION_90: {
                showRotation90Dialog();
                break;
            }
            case SYNC_CODE_ROTATION_R90: {
                showRotationR90Dialog();
                break;
            }
            case SYNC_CODE_MIRROR_HORIZONTAL: {
                showMirrorHorizontalDialog();
                break;
            }
            case SYNC_CODE_MIRROR_VERTICAL: {
                showMirrorVerticalDialog();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Applies a job's result. Any Bitmap replaces the crop view's image, while null or any other
     * type leaves the old image in place. The dialog is dismissed, and the revert or submit button
     * is re-enabled, even when the job failed, so the user can retry.
     */
    @Override
    protected void onSyncHandled(int syncCode, Object o) {
        switch (syncCode) {
            case SYNC_CODE_REVERT_CROP: {
                if (o instanceof Bitmap) {
                    if (mCropImageView != null) {
                        Bitmap bitmap = (Bitmap) o;
                        mCropImageView.setImageBitmap(bitmap);
                        mCropImageView.postInvalidate();
                    }
                }
                if (mRevert != null) {
                    mRevert.setEnabled(true);
                }
                dismissRevertCropDialog();
                break;
            }
            case SYNC_CODE_SUBMIT_CROP: {
                if (o instanceof Bitmap) {
                    if (mCropImageView != null) {
                        Bitmap bitmap = (Bitmap) o;
                        mCropImageView.setImageBitmap(bitmap);
                        mCropImageView.postInvalidate();
                    }
                }
                if (mSubmitCrop != null) {
                    mSubmitCrop.setEnabled(true);
                }
                dismissSubmitCropDialog();
                break;
            }
            case SYNC_CODE_ROTATION_90: {
                if (o instanceof Bitmap) {
                    if (mCropImageView != null) {
                        Bitmap bitmap = (Bitmap) o;
                        mCropImageView.setImageBitmap(bitmap);
                        mCropImageView.postInvalidate();
                    }
                }
                dismissRotation90Dialog();
                break;
            }
            case SYNC_CODE_ROTATION_R90: {
                if (o instanceof Bitmap) {
                    if (mCropImageView != null) {
                        Bitmap bitmap = (Bitmap) o;
                        mCropImageView.setImageBitmap(bitmap);
                        mCropImageView.postInvalidate();
                    }
                }
                dismissRotationR90Dialog();
                break;
            }
            case SYNC_CODE_MIRROR_HORIZONTAL: {
                if (o instanceof Bitmap) {
                    if (mCropImageView != null) {
                        Bitmap bitmap = (Bitmap) o;
                        mCropImageView.setImageBitmap(bitmap);
                        mCropImageView.postInvalidate();
                    }
                }
                dismissMirrorHorizontalDialog();
                break;
            }
            case SYNC_CODE_MIRROR_VERTICAL: {
                if (o instanceof Bitmap) {
                    if (mCropImageView != null) {
                        Bitmap bitmap = (Bitmap) o;
                        mCropImageView.setImageBitmap(bitmap);
                        mCropImageView.postInvalidate();
                    }
                }
                dismissMirrorVerticalDialog();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does the file work for each code and returns the new final bitmap, or null when any step
     * fails. Each case waits for pending item work before reading files, and again after
     * saveFinalBitmap, so the decode sees the freshly rendered output.
     */
    @Override
    protected Object doInBackgroundSync(int syncCode) {
        Object result = null;
        switch (syncCode) {
            case SYNC_CODE_REVERT_CROP: {
                Bitmap bitmap = null;
                activity.waitForAllLifePhotoItemSyncFinish();
                if (mCropImageView != null) {
                    if (photoItem != null) {
                        //清除所有已经渲染的中间文件
                        photoItem.notifyAnyFilterChanged();
                        // The change notice, the removal and the re-save run in this order. The
                        // wait after them keeps the decode below from reading the final file
                        // before it has been rewritten.
                        photoItem.removeAllOutputFile(true);
                        {
                            photoItem.saveFinalBitmap();
                        }
                        activity.waitForAllLifePhotoItemSyncFinish();

                        bitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
                        if (bitmap != null) {
                            result = bitmap;
                        } else {
                            // This is only logged. The result stays null, so onSyncHandled keeps
                            // the current image.
                            AxxLog.d(TAG + " fail to create final bitmap (SYNC_CODE_REVERT_CROP)");
                        }
                    }
                }
                break;
            }
            case SYNC_CODE_SUBMIT_CROP: {
                Bitmap bitmap = null;
                activity.waitForAllLifePhotoItemSyncFinish();
                if (mCropImageView != null) {
                    if (photoItem != null) {
                        boolean saveCropImageSuccess = false;
                        // The crop is taken from the crop-stage image, not from the displayed
                        // final one, and the source is recycled as soon as the cropped copy
                        // exists.
                        bitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathWithCrop());
                        if (bitmap != null) {
                            Bitmap cropped = GPUBitmapUtil.getCroppedBitmap(bitmap, mCropImageView);
                            bitmap.recycle();
                            if (cropped != null) {
                                try {
                                    // Each save goes to a new empty file rather than overwriting
                                    // the old one. The item points at the new file only after
                                    // compress reports success.
                                    File cropFile = FileUtil.createEmptyPictureFileQuietly(".jpg");
                                    if (cropFile != null) {
                                        OutputStream os = null;
                                        boolean success = false;
                                        try {
                                            os = new FileOutputStream(cropFile);
                                            // Saves as JPEG at quality 100, the highest value the
                                            // encoder accepts.
                                            success = cropped.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                            cropped.recycle();
                                            if (success) {
                                                photoItem.setOutputPathWithCrop(cropFile.getAbsolutePath());
                                                saveCropImageSuccess = true;
                                            }
                                        } finally {
                                            // The stream is always closed. A file whose write
                                            // failed or threw is deleted, so no half-written JPEG
                                            // is left behind.
                                            IoUtil.close(os);
                                            if (!success) {
                                                FileUtil.deleteFileQuietly(cropFile);
                                            }
                                        }
                                    } else {
                                        // No file could be created, so the user is told and
                                        // saveCropImageSuccess stays false.
                                        ToastUtil.show("图片保存失败, 请检查sd卡");
                                    }
                                } catch (Exception e) {
                                    // Any exception is printed and swallowed. saveCropImageSuccess
                                    // stays false, so the final output is not rebuilt and null is
                                    // returned.
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Only a saved crop file triggers a rebuild of the final output. For
                        // example, a failed compress leaves the crop path unchanged and the job
                        // returns null.
                        if (saveCropImageSuccess) {
                            photoItem.notifyAnyFilterChanged();
                            {
                                photoItem.saveFinalBitmap();
                            }
                            activity.waitForAllLifePhotoItemSyncFinish();
                            bitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
                            if (bitmap != null) {
                                result = bitmap;
                            }
                        }
                    }
                }
                break;
            }
            case SYNC_CODE_ROTATION_90: {
                // Rotates by 90 or -90 degrees; the sign is passed straight through to
                // getRotationBitmap.
                result = rotationAndSave(90);
                break;
            }
            case SYNC_CODE_ROTATION_R90: {
                result = rotationAndSave(-90);
                break;
            }
            case SYNC_CODE_MIRROR_HORIZONTAL: {
                // true picks the horizontal mirror, false the vertical one.
                result = mirrorBitmap(true);
                break;
            }
            case SYNC_CODE_MIRROR_VERTICAL: {
                result = mirrorBitmap(false);
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * Follows the same load, transform, save and rebuild steps as the submit case, with a mirror
     * in place of the crop. Because it reads and replaces the crop-stage file, repeated flips
     * stack: two horizontal flips bring back the original orientation.
     */
    @Nullable
    private Bitmap mirrorBitmap(boolean horizontal) {
        Bitmap result = null;
        activity.waitForAllLifePhotoItemSyncFinish();
        if (mCropImageView != null) {
            if (photoItem != null) {
                boolean saveCropImageSuccess = false;
                Bitmap bitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathWithCrop());
                if (bitmap != null) {
                    Bitmap mirror;
                    if (horizontal) {
                        mirror = GPUBitmapUtil.getMirrorBitmapHorizontal(bitmap);
                    } else {
                        mirror = GPUBitmapUtil.getMirrorBitmapVertical(bitmap);
                    }
                    // The source is recycled right after the transform, whether or not the
                    // transform succeeded.
                    bitmap.recycle();
                    if (mirror != null) {
                        try {
                            // Writes to a new file each time, and the item's path changes only
                            // after a successful compress.
                            File cropFile = FileUtil.createEmptyPictureFileQuietly(".jpg");
                            if (cropFile != null) {
                                OutputStream os = null;
                                boolean success = false;
                                try {
                                    os = new FileOutputStream(cropFile);
                                    success = mirror.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                    mirror.recycle();
                                    if (success) {
                                        photoItem.setOutputPathWithCrop(cropFile.getAbsolutePath());
                                        saveCropImageSuccess = true;
                                    }
                                } finally {
                                    IoUtil.close(os);
                                    if (!success) {
                                        FileUtil.deleteFileQuietly(cropFile);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Errors are printed only. The item keeps its previous crop-stage file
                            // and the method returns null.
                            e.printStackTrace();
                        }
                    }
                }
                // The final output is rebuilt and decoded only when the mirrored file was saved.
                if (saveCropImageSuccess) {
                    photoItem.notifyAnyFilterChanged();
                    {
                        photoItem.saveFinalBitmap();
                    }
                    activity.waitForAllLifePhotoItemSyncFinish();
                    bitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
                    if (bitmap != null) {
                        result = bitmap;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Rotates the crop-stage image by the given degrees, makes the result the new crop-stage file
     * and then rebuilds the final output. For example, two clockwise taps give 180 degrees,
     * because the second tap reads the file the first one wrote.
     */
    @Nullable
    private Bitmap rotationAndSave(int rotation) {
        Bitmap result = null;
        activity.waitForAllLifePhotoItemSyncFinish();
        if (mCropImageView != null) {
            if (photoItem != null) {
                boolean saveCropImageSuccess = false;
                Bitmap bitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathWithCrop());
                if (bitmap != null) {
                    // The rotated copy is a separate bitmap, so the source can be recycled on the
                    // next line.
                    Bitmap rotation90 = GPUBitmapUtil.getRotationBitmap(bitmap, rotation);
                    bitmap.recycle();
                    if (rotation90 != null) {
                        try {
                            File cropFile = FileUtil.createEmptyPictureFileQuietly(".jpg");
                            if (cropFile != null) {
                                OutputStream os = null;
                                boolean success = false;
                                try {
                                    os = new FileOutputStream(cropFile);
                                    success = rotation90.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                    rotation90.recycle();
                                    if (success) {
                                        photoItem.setOutputPathWithCrop(cropFile.getAbsolutePath());
                                        saveCropImageSuccess = true;
                                    }
                                } finally {
                                    IoUtil.close(os);
                                    if (!success) {
                                        FileUtil.deleteFileQuietly(cropFile);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The final output is rebuilt and returned only if the rotated file was saved;
                // otherwise the result is null.
                if (saveCropImageSuccess) {
                    photoItem.notifyAnyFilterChanged();
                    {
                        photoItem.saveFinalBitmap();
                    }
                    activity.waitForAllLifePhotoItemSyncFinish();
                    bitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
                    if (bitmap != null) {
                        result = bitmap;
                    }
                }
            }
        }
        return result;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private interface CropType {
        /**
         * These tags are compared in OptionsCropTypeItem.doCrop and in fixDefaultPositionSelected.
         * Their values are only identifiers and do not follow the order of the strip.
         */
        int CROP_1V1 = 1;
        int CROP_3V4 = 2;
        int CROP_4V3 = 3;
        int CROP_16V9 = 4;
        int CROP_9V16 = 5;
        int CROP_FREE = 6;
    }

    /**
     * The base option entry holds the label and thumbnail resource shown by CropTypeHolder. doCrop
     * runs the option and returns whether the tapped row should become the selected one; this base
     * version only logs and returns false.
     */
    private class OptionsCropItem {
        final String name;
        final int thumbId;

        private OptionsCropItem(String name, int thumbId) {
            this.name = name;
            this.thumbId = thumbId;
        }

        public boolean doCrop() {
            AxxLog.d(TAG + " doCrop " + name);
            return false;
        }
    }

    /**
     * An aspect-ratio option. doCrop only reconfigures the crop window and returns true for every
     * known type, so ratio rows take the selection.
     */
    private class OptionsCropTypeItem extends OptionsCropItem {
        private final int mCropType;

        private OptionsCropTypeItem(String name, int thumbId, int cropType) {
            super(name, thumbId);
            mCropType = cropType;
        }

        @Override
        public boolean doCrop() {
            boolean result = false;
            switch (mCropType) {
                // Fixed ratios are given as width then height; e.g. 3:4 makes the window 3 units
                // wide for every 4 units high.
                case CropType.CROP_3V4: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        mCropImageView.setAspectRatio(3, 4);
                        mCropImageView.postInvalidate();
                    }
                    result = true;
                    break;
                }
                case CropType.CROP_4V3: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        mCropImageView.setAspectRatio(4, 3);
                        mCropImageView.postInvalidate();
                    }
                    result = true;
                    break;
                }
                case CropType.CROP_16V9: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        mCropImageView.setAspectRatio(16, 9);
                        mCropImageView.postInvalidate();
                    }
                    result = true;
                    break;
                }
                case CropType.CROP_9V16: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        mCropImageView.setAspectRatio(9, 16);
                        mCropImageView.postInvalidate();
                    }
                    result = true;
                    break;
                }
                case CropType.CROP_1V1: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(true);
                        mCropImageView.setAspectRatio(1, 1);
                        mCropImageView.postInvalidate();
                    }
                    result = true;
                    break;
                }
                // Free mode turns the fixed flag off, so the window is no longer held to a ratio.
                case CropType.CROP_FREE: {
                    if (mCropImageView != null) {
                        mCropImageView.setFixedAspectRatio(false);
                        mCropImageView.setAspectRatio(1, 1);
                        mCropImageView.postInvalidate();
                    }
                    result = true;
                    break;
                }
                // An unknown type returns false, so the selection does not move.
                default:
                    break;
            }
            return result;
        }
    }

    /**
     * A rotation option. Only 90 and -90 start a job, and any other value does nothing. It always
     * returns false, so the highlight stays on the current ratio and the row can be tapped again
     * to rotate further.
     */
    private class OptionsCropRotationItem extends OptionsCropItem {
        private final int mRotation;

        private OptionsCropRotationItem(String name, int thumbId, int rotation) {
            super(name, thumbId);
            mRotation = rotation;
        }

        @Override
        public boolean doCrop() {
            boolean result = false;

            switch (mRotation) {
                case 90: {
                    invokeSyncHandle(SYNC_CODE_ROTATION_90);
                    break;
                }
                case -90: {
                    invokeSyncHandle(SYNC_CODE_ROTATION_R90);
                    break;
                }
                default:
                    break;
            }
            return result;
        }
    }

    /**
     * A flip option. It returns false for the same reason as rotation, which keeps the ratio row
     * selected.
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
                //水平翻转
                invokeSyncHandle(SYNC_CODE_MIRROR_HORIZONTAL);
            } else {
                //垂直翻转
                invokeSyncHandle(SYNC_CODE_MIRROR_VERTICAL);
            }
            return false;
        }
    }

    /**
     * Holds the ten options in strip order: free, 1:1, 4:3, 3:4, 16:9 and 9:16, then clockwise and
     * counterclockwise rotation, then horizontal and vertical flip. mPositionSelected is the
     * highlighted row, -1 when none, and CropTypeHolder clicks change it.
     */
    private class CropTypeAdapter extends RecyclerViewGroupAdapter {
        private int mPositionSelected = -1;

        public CropTypeAdapter() {
            super(1);

            ArrayList<OptionsCropItem> allDatas = new ArrayList<>();

            //自由
            OptionsCropTypeItem item1 = new OptionsCropTypeItem(
                    "自由",
                    R.drawable.ic_v2_crop_free_selector,
                    CropType.CROP_FREE
            );
            allDatas.add(item1);

            //1:1
            OptionsCropTypeItem item2 = new OptionsCropTypeItem(
                    "1:1",
                    R.drawable.ic_v2_crop_1v1_selector,
                    CropType.CROP_1V1
            );
            allDatas.add(item2);

            //4:3
            OptionsCropTypeItem item3 = new OptionsCropTypeItem(
                    "4:3",
                    R.drawable.ic_v2_crop_4v3_selector,
                    CropType.CROP_4V3
            );
            allDatas.add(item3);

            //3:4
            OptionsCropTypeItem item4 = new OptionsCropTypeItem(
                    "3:4",
                    R.drawable.ic_v2_crop_3v4_selector,
                    CropType.CROP_3V4
            );
            allDatas.add(item4);

            //16:9
            OptionsCropTypeItem item5 = new OptionsCropTypeItem(
                    "16:9",
                    R.drawable.ic_v2_crop_16v9_selector,
                    CropType.CROP_16V9
            );
            allDatas.add(item5);

            //9:16
            OptionsCropTypeItem item6 = new OptionsCropTypeItem(
                    "9:16",
                    R.drawable.ic_v2_crop_9v16_selector,
                    CropType.CROP_9V16
            );
            allDatas.add(item6);

            // The rotation rows carry the degrees that their doCrop maps onto the rotation sync
            // codes.
            OptionsCropRotationItem item7 = new OptionsCropRotationItem(
                    "顺时针",
                    R.drawable.ic_v2_crop_rotate_time_selector,
                    90
            );
            allDatas.add(item7);

            OptionsCropRotationItem item8 = new OptionsCropRotationItem(
                    "逆时针",
                    R.drawable.ic_v2_crop_rotate_rtime_selector,
                    -90
            );
            allDatas.add(item8);

            // The flip rows carry the direction that their doCrop maps onto the mirror sync codes.
            OptionsCropMirrorItem item9 = new OptionsCropMirrorItem(
                    "水平翻转",
                    R.drawable.ic_v2_crop_rotate_horizontal_selector,
                    true
            );
            allDatas.add(item9);

            OptionsCropMirrorItem item10 = new OptionsCropMirrorItem(
                    "垂直翻转",
                    R.drawable.ic_v2_crop_rotate_vertical_selector,
                    false
            );
            allDatas.add(item10);

            // The default selection is looked up after the items are set, so it follows whatever
            // position the free item ends up at.
            setGroupItems(0, allDatas);
            fixDefaultPositionSelected();
        }

        /**
         * Scans the rows for the first free-ratio item and selects it, matching the crop view's
         * unfixed starting mode. If none is found, the selection stays -1.
         */
        private void fixDefaultPositionSelected() {
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                Object item = getItem(i);
                if (item instanceof OptionsCropTypeItem) {
                    if (((OptionsCropTypeItem) item).mCropType == CropType.CROP_FREE) {
                        mPositionSelected = i;
                        break;
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One view type is used, so every row gets the same holder.
            return new CropTypeHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Holders that are not Updatable are left unchanged.
            if (viewHolder instanceof Updatable) {
                Object item = getItem(position);
                ((Updatable) viewHolder).update(item);
            }
        }
    }

    /**
     * Created in initOptionsView. Holders read and change its selection directly.
     */
    @Nullable
    private CropTypeAdapter mOptionsCropTypeAdapter;

    /**
     * A row view that shows one option's thumbnail and name.
     */
    private class CropTypeHolder extends ViewHolderWrapper implements Updatable {
        /**
         * Field initializers run after the super constructor returns, so the row layout is already
         * inflated when these lookups run.
         */
        private final ImageView mImageView = (ImageView) findViewByID(R.id.image_thumb);
        private final TextView mCropName = (TextView) findViewByID(R.id.crop_name);

        public CropTypeHolder(ViewGroup parent) {
            super(R.layout.v2_life_photo_editor_activity_editor_crop_options_item, parent);
        }

        @Override
        public void update(@Nullable Object object) {
            // Anything that is not an option item clears the row instead of filling it.
            if (object instanceof OptionsCropItem) {
                fill((OptionsCropItem) object);
            } else {
                reset();
            }
        }

        /**
         * Installs a click handler bound to this item on each bind, then sets the thumbnail, the
         * label and the selected state.
         */
        private void fill(@NonNull final OptionsCropItem optionsCropItem) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCropImageView != null) {
                        // The position is read at click time, and a negative value, meaning the
                        // row is no longer in the adapter, is ignored.
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition >= 0) {
                            // Tapping the selected row does nothing. Otherwise the option runs and
                            // moves the highlight only if doCrop returns true; e.g. going from
                            // free at 0 to 4:3 at 2 rebinds rows 0 and 2, so both redraw.
                            if (mOptionsCropTypeAdapter.mPositionSelected != adapterPosition) {
                                if (optionsCropItem.doCrop()) {
                                    int oldSelected = mOptionsCropTypeAdapter.mPositionSelected;
                                    mOptionsCropTypeAdapter.mPositionSelected = adapterPosition;
                                    mOptionsCropTypeAdapter.notifyItemChanged(oldSelected);
                                    mOptionsCropTypeAdapter.notifyItemChanged(adapterPosition);
                                }
                            }
                        }
                    }
                }
            });
            mImageView.setImageResource(optionsCropItem.thumbId);
            mCropName.setText(optionsCropItem.name);
            // The selected state is recomputed on each bind, so recycled rows do not keep an old
            // highlight.
            itemView.setSelected(getAdapterPosition() == mOptionsCropTypeAdapter.mPositionSelected);
        }

        /**
         * Clears the handler and the label and shows a placeholder icon, so a row bound to
         * non-option data does nothing when tapped.
         */
        private void reset() {
            itemView.setOnClickListener(null);
            mImageView.setImageResource(R.drawable.ic_launcher);
            mCropName.setText(null);
        }
    }
}
