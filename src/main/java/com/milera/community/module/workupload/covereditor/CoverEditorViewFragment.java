/*
 * Lets the user crop a 4:3 cover from the upload draft's local images or from a newly picked
 * photo. The fragment owns one Content helper. It is rebuilt each time initial content is shown
 * and closed when the view is destroyed. Content wires the crop view, a horizontal thumbnail strip
 * and the buttons. On submit, the cropped bitmap is written to a temp JPEG and its path goes into
 * the view data. The proxy then applies that path to the draft and closes the screen, and the
 * draft manager is saved whenever the fragment pauses.
 */
package com.milera.community.module.workupload.covereditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.workupload.coverpicker.CoverPickerActivity;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.module.workupload.ext.PublishCoverBitmapUtil;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CoverEditorViewFragment extends BaseViewFragment<CoverEditorViewProxy> implements CoverEditorView {

    public static CoverEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        CoverEditorViewFragment fragment = new CoverEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Request code that onActivityResult matches against the cover picker's result.
     */
    private static final int REQUEST_CODE_ADD_COVER = 1;
    /**
     * Thumbnail decode size in pixels, converted from 50dp once when the class loads.
     */
    private static final int GALLERY_PREVIEW_SIZE = DimenUtil.dp2px(50);

    /**
     * Null before content is first shown and after onDestroyView, so every use checks it first.
     */
    private Content mContent;

    @Override
    protected CoverEditorViewProxy newDefaultViewProxy() {
        return new CoverEditorViewProxy(this);
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        CoverEditorViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            return;
        }
        CoverEditorViewProxy.ViewData viewData = (CoverEditorViewProxy.ViewData) proxy.getDynamicViewData();
        // Hands the proxy's latest data to Content's compare helper. This is skipped while content
        // isn't built or no data exists yet.
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootView, @NonNull DynamicViewData viewData) {
        // Closes any earlier Content before replacing it, so a repeated init doesn't leave the old
        // helper open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, rootView, (CoverEditorViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the draft manager on every pause, including when the screen closes after a submit.
        WorkUploadEditorManager.getInstance().save();
    }

    @Override
    public void closeSelf() {
        requestFinishActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled. Its path replaces the crop image, and the
        // thumbnail list is left unchanged.
        if (requestCode == REQUEST_CODE_ADD_COVER && resultCode == Activity.RESULT_OK) {
            String coverPath = data.getStringExtra("extra.text1");
            if (!TextUtils.isEmpty(coverPath)) {
                if (mContent != null) {
                    mContent.updateImageCropView(coverPath);
                }
            }
        }
    }

    /**
     * Logs and does nothing when the fragment is detached or has no proxy. Otherwise the proxy
     * applies the cover and closes the screen.
     */
    private void trySubmit() {
        if (getActivity() == null) {
            Timber.e("activity not found");
            return;
        }

        CoverEditorViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            Timber.e("proxy is null");
            return;
        }

        proxy.trySubmit();
    }

    /**
     * Holds the inflated views for one content session and refills them whenever its view data
     * changes.
     */
    private class Content extends CompareViewDataContentViewHelper<CoverEditorViewProxy.ViewData> {

        private final TitleBarImpl mTitleBar;

        private View mCropPanel;
        private ImageCropView mImageCropView;

        private View mGalleryPanel;
        private RecyclerView mRecyclerView;

        private View mSelectCover;

        private View mSubmit;

        /**
         * Last bitmap that loaded into the crop view. While it is null, the submit button does
         * nothing.
         */
        private Bitmap mCropSrcBitmap;

        private PhotoAdapter mPhotoAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootView, CoverEditorViewProxy.ViewData viewData) {
            super(activity, inflater, rootView, R.layout.zcool_module_workupload_covereditor_view, viewData);
            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mCropPanel = ViewUtil.findViewById(mRootView, R.id.crop_panel);
            mImageCropView = ViewUtil.findViewById(mRootView, R.id.crop_image_view);
            mGalleryPanel = ViewUtil.findViewById(mRootView, R.id.gallery_panel);
            mRecyclerView = ViewUtil.findViewById(mGalleryPanel, R.id.recycler_view);
            mSelectCover = ViewUtil.findViewById(mRootView, R.id.select_other);
            mSubmit = ViewUtil.findViewById(mRootView, R.id.submit);
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        /**
         * Runs at construction and on every data change. Each run builds a new adapter from
         * mViewData.coverItems, reloads mViewData.coverPath and sets the click listeners again.
         */
        private void fillContentInternal() {
            // 初始化
            mImageCropView.setAspectRatio(4, 3);
            // The strip's size doesn't depend on its items, so adapter updates need no relayout of
            // the RecyclerView itself.
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(manager);
            mPhotoAdapter = new PhotoAdapter();
            mRecyclerView.setAdapter(mPhotoAdapter);

            // Shows the draft's current cover. If it fails to decode, the crop view keeps whatever
            // it showed before.
            updateImageCropView(mViewData.coverPath);

            // 添加其它照片
            mSelectCover.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The picked path returns through the fragment's onActivityResult under
                    // REQUEST_CODE_ADD_COVER.
                    Intent intent = CoverPickerActivity.startIntent(mActivity);
                    startActivityForResult(intent, REQUEST_CODE_ADD_COVER);
                }
            });

            // 提交
            mSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Submitting requires a loaded source image, and getCroppedImage returns only
                    // the area inside the 4:3 frame.
                    if (mImageCropView != null && mCropSrcBitmap != null) {
                        Bitmap bitmap = mImageCropView.getCroppedImage();
                        finish(bitmap);
                    }
                }
            });
        }

        private void onGalleryItemSelected(int position) {
            // The position indexes the adapter's own copy of the list, the same list that was
            // bound.
            String photoPath = mPhotoAdapter.mItems.get(position);
            updateImageCropView(photoPath);
        }

        private void updateImageCropView(String path) {
            if (mImageCropView == null) {
                return;
            }

            // A failed decode leaves both the crop view and mCropSrcBitmap unchanged, so the
            // previous image can still be submitted.
            Bitmap bitmap = PublishCoverBitmapUtil.getPerfectBitmap(path);
            if (bitmap != null) {
                mCropSrcBitmap = bitmap;
                mImageCropView.setImageBitmap(mCropSrcBitmap);
            }
        }

        private PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.zcool_module_workupload_covereditor_view_item, parent, false);
            return new PhotoViewHolder(view);
        }

        private class TitleBarImpl extends TitleBar {

            public TitleBarImpl(View view) {
                super(view);
                {
                    titleText.setText("选裁封面");
                    ViewUtil.onClick(back, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Back finishes the activity without applying any cover.
                            requestFinishActivity();
                        }
                    });
                }
            }
        }

        private class PhotoViewHolder extends RecyclerView.ViewHolder {

            private SimpleDraweeView mDraweeView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                mDraweeView = ViewUtil.findViewById(itemView, R.id.simple_drawee_view);
            }

            public void update(String photoPath, int position) {
                String photoUri = "file://" + photoPath;
                DraweeViewHelper.setImageURI(mDraweeView, photoUri, false, null, GALLERY_PREVIEW_SIZE, GALLERY_PREVIEW_SIZE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Reads the position at click time, since the bound position can be stale.
                        // NO_POSITION, meaning the item is gone or a layout is pending, is
                        // ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        onGalleryItemSelected(position);
                    }
                });
            }
        }

        private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

            /**
             * Copy of coverItems taken when the adapter is built. Later changes show up only after
             * fillContentInternal creates a new adapter.
             */
            private List<String> mItems = new ArrayList<>();

            public PhotoAdapter() {
                if (mViewData.coverItems != null) {
                    mItems.addAll(mViewData.coverItems);
                }
            }

            @Override
            public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createPhotoViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(PhotoViewHolder holder, int position) {
                String photoPath = mItems.get(position);
                holder.update(photoPath, position);
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        }

        /**
         * Writes the crop to a new temp JPEG in the app media directory, then stores its path in
         * mViewData.coverPath before trySubmit. If the temp file is null or the save fails, a
         * toast is shown and coverPath stays as it was. Any throwable is only printed.
         */
        private void finish(Bitmap bitmap) {
            if (null == bitmap) {
                return;
            }

            try {
                File tmpFile = FileUtil.createNewTmpFileQuietly("upload_cover", ".jpg", FileUtil.getAppMediaDir());
                if (tmpFile != null) {
                    if (PublishCoverBitmapUtil.saveBitmap(bitmap, tmpFile)) {
                        mViewData.coverPath = tmpFile.getAbsolutePath();
                        trySubmit();
                    } else {
                        ToastUtil.show("保存失败，请检查SD卡");
                    }
                } else {
                    ToastUtil.show("保存失败，未找到可用的SD卡");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
