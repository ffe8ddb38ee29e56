/*
 * Default editor shown when no tab is chosen. It decodes the selected photo's final output into a
 * bitmap off the UI thread and shows it in a plain image view in the preview area. Its showLoading
 * returns true, so the base class runs doInBackground on the pool and then onShow on the UI
 * thread.
 */
package com.milera.community.v2.lifepublish.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;
import com.milera.community.module.life.lifeupload.filtereditor.GPUBitmapUtil;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;

public class LifePhotoEditorDefault extends LifePhotoEditor {
    private static final String TAG = "LifePhotoEditorDefault";

    public LifePhotoEditorDefault(LifePhotoEditorActivity activity) {
        super(activity);

        // The view is the full real screen width, with the screen height minus 220dp, floored at
        // 1px. For a 2000px-tall screen at 3x density this gives 2000 - 660 = 1340.
        Point p = DisplayUtil.getScreenRealSize();
        mPhotoViewWidth = p.x;
        int imageHeight = p.y - DimenUtil.dp2px(100 + 120);
        if(imageHeight <= 0) {
            imageHeight = 1;
        }
        mPhotoViewHeight = imageHeight;
    }

    @Nullable
    private Bitmap mBitmap;

    private final int mPhotoViewWidth;
    private final int mPhotoViewHeight;

    @Override
    protected boolean showLoading() {
        // The previous bitmap is dropped before a loading toast appears, so a failed decode shows
        // nothing rather than an old image.
        mBitmap = null;
        ToastUtil.show("正在加载...");
        return true;
    }

    @Override
    protected void doInBackground() {
        if(photoItem != null) {
            // The wait makes sure the output file is final before it is read.
            activity.waitForAllLifePhotoItemSyncFinish();

            String path = photoItem.getOutputPathFinal();
            // The bitmap is written on the pool thread and read by onShow after the post to the UI
            // thread.
            mBitmap = GPUBitmapUtil.getPerfectBitmap(path);
        }
    }

    @Override
    public void onShow() {
        // When there is no item or the decode gave null, nothing is added, and the preview stays
        // empty after clear.
        if(photoItem == null) {
            return;
        }

        if(mBitmap == null) {
            return;
        }

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.v2_life_photo_editor_activity_editor_default, imagePreview, false);
        imagePreview.addView(view);

        initView(photoItem, view);
    }

    private void initView(PhotoItem photo, View view) {
        ImageView imageView = (ImageView)ViewUtil.findViewByID(view, R.id.image_view);
        imageView.setImageBitmap(mBitmap);
    }
}
