/*
 * Default editing mode that only shows the photo's final output image and leaves the options
 * container empty. showLoading resets the bitmap, shows a toast and selects the background path.
 * doInBackground decodes the final output path. onShow inflates a layout into the preview
 * container and puts the bitmap in its image view.
 */
package com.milera.community.module.life.lifeupload.filtereditor;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.milera.community.R;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

/** 默认显示图片的方式 */
public class LifePhotoEditorDefault extends LifePhotoEditor {

    private final int mPhotoViewWidth;
    private final int mPhotoViewHeight;
    @Nullable
    private Bitmap mBitmap;

    public LifePhotoEditorDefault(FilterEditorViewFragment activity) {
        super(activity);

        // Preview area is the window decor size minus 220dp of height. For example, a 2000px-tall
        // decor at 3x density gives 2000 - 660 = 1340.
        View decorView = activity.getActivity().getWindow().getDecorView();
        int decorWidth = decorView.getWidth();
        int decorHeight = decorView.getHeight() - DimenUtil.dp2px(220.0F);
        mPhotoViewWidth = decorWidth;
        // Clamped to at least 1, so a window not yet laid out, or shorter than 220dp, never gives
        // zero or a negative height.
        mPhotoViewHeight = decorHeight <= 0 ? 1: decorHeight;

    }

    @Override
    protected boolean showLoading() {
        // Cleared before the background decode, so onShow finds null and adds nothing if the
        // decode is skipped or fails.
        mBitmap = null;
        ToastUtil.show("正在加载...");
        return true;
    }

    @Override
    protected void doInBackground() {
        if (photoItem == null) {
            return;
        }

        // Same wait as the one the base class runs before calling doInBackground.
        activity.waitForAllLifePhotoItemSyncFinish();

        mBitmap = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathFinal());
    }

    @Override
    public void onShow() {
        // A null bitmap covers both a missing item and a failed decode; the preview then stays
        // empty.
        if (photoItem == null || mBitmap == null) {
            return;
        }

        LayoutInflater inflater = activity.getActivity().getLayoutInflater();
        View imageEditorView = inflater.inflate(R.layout.zcool_v2_life_photo_editor_activity_editor_default, imagePreview, false);

        imagePreview.addView(imageEditorView);

        initView(photoItem, imageEditorView);
    }

    private void initView(ImageFilterItem photoItem, View imageEditorView) {
        ImageView imageView = (ImageView) ViewUtil.findViewById(imageEditorView, R.id.image_view);
        imageView.setImageBitmap(mBitmap);
    }
}
