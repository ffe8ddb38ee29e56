/*
 * Lets the user crop a 4:3 cover image for the post held by TmpPublishManager, then returns the
 * saved crop as a file path. onCreate finishes at once when the manager has no data. Otherwise it
 * finds the views, and initData loads the current cover into the crop view and fills a horizontal
 * strip with the post's photo paths. Tapping a strip photo, or picking one through the picker
 * started with REQUEST_CODE_ADD_COVER, replaces the crop source through updateImageCropView.
 * Submit crops the image, writes it to a file from FileUtil.createEmptyDCIMFileQuietly, and
 * finishes with RESULT_OK and EXTRA_CROP_OUTPUT.
 */
package com.milera.community.ui2.publish.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.ui2.publish.PublishCoverBitmapUtil;
import com.milera.community.ui2.publish.PublishUtil;
import com.milera.community.ui2.publish.data.TmpPublishManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishCoverCropActivity extends BaseActivity {
    private static final String TAG = "PublishCoverCropActivity";

    /**
     * Result extra key holding the absolute path of the saved cropped image; it is set only when
     * saving succeeds.
     */
    public static final String EXTRA_CROP_OUTPUT = "crop_output";
    /**
     * Request code for the cover picker; onActivityResult only acts on results that carry this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_COVER = 1;

    private ZcoolBar mZcoolBar;
    private View mCropPanel;
    private ImageCropView mImageCropView;
    private View mSelectCover;
    private View mSubmit;
    private TmpPublishManager mTmpPublishManager;

    private View mGalleryPanel;
    private RecyclerView mRecyclerView;
    /**
     * Pixel size requested for each thumbnail, always square; onCreate sets it to a third of the
     * real screen width, so a 1080 px wide screen gives 360 x 360.
     */
    private int mGalleryImageWidth;
    private int mGalleryImageHeight;
    private PhotoAdapter mPhotoAdapter;

    /**
     * Last bitmap that loaded successfully into the crop view; it stays null until a load
     * succeeds, and submit does nothing while it is null.
     */
    private Bitmap mCropSrcBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isAvailable()){
            mTmpPublishManager = TmpPublishManager.getInstance();
            if(mTmpPublishManager.getData() == null){ // 当前没有数据，不该进入这个页面
                mTmpPublishManager = null;
                finish();
                return;
            }

            setContentView(R.layout.publish_cover_crop_activity);
            mZcoolBar = new ZcoolBar(this);

            mCropPanel = findViewByID(R.id.crop_panel);
            mImageCropView = (ImageCropView) findViewByID(R.id.crop_image_view);

            mGalleryImageWidth = DisplayUtil.getScreenRealSize().x / 3;
            mGalleryImageHeight = mGalleryImageWidth;
            mGalleryPanel = findViewByID(R.id.gallery_panel);
            mRecyclerView = ViewUtil.findViewByID(mGalleryPanel, R.id.recycler_view);
            mSelectCover = findViewByID(R.id.select_other);
            mSubmit = findViewByID(R.id.submit);

            // initData must run after the views are found, because it configures mImageCropView
            // and mRecyclerView and reads the manager's cover path.
            initData();
        }
    }

    private void initData(){
        // Fixes the crop frame at a ratio of 4 wide to 3 high.
        mImageCropView.setAspectRatio(4, 3);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mPhotoAdapter = new PhotoAdapter();
        mRecyclerView.setAdapter(mPhotoAdapter);

        // Starts with the post's current cover; if decoding yields null, the crop view stays empty
        // and submit does nothing until another image loads.
        updateImageCropView(mTmpPublishManager.getData().getCoverPath());
        mSelectCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PublishUtil.createPublishIntent(PublishCoverCropActivity.this, REQUEST_CODE_ADD_COVER);
                startActivityForResult(intent, REQUEST_CODE_ADD_COVER);
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canCrop = true;
                if(mImageCropView == null || mCropSrcBitmap == null){
                    canCrop = false;
                }
                if(canCrop){
                    Bitmap bitmap = mImageCropView.getCroppedImage();
                    finish(bitmap);
                }
            }
        });
    }

    private void updateImageCropView(String selectedCoverImage){
        if(mImageCropView != null) {
            Bitmap bitmap = PublishCoverBitmapUtil.getPerfectBitmap(selectedCoverImage);
            if(bitmap != null) {
                mCropSrcBitmap = bitmap;
                mImageCropView.setImageBitmap(mCropSrcBitmap);
            }
        }
    }

    /**
     * Saves the cropped bitmap and returns its path to the caller. A null bitmap, a null file, a
     * failed save or any thrown error leaves the activity open; only the null-file and failed-save
     * cases show a toast.
     */
    private void finish(Bitmap bitmap){
        if(bitmap != null){
            try{
                File file = FileUtil.createEmptyDCIMFileQuietly(null);
                if(file == null){
                    Toast.makeText(this, "保存失败，未找到可用的SD卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean succ = PublishCoverBitmapUtil.saveBitmap(bitmap, file);
                if(succ) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_CROP_OUTPUT, file.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    // Calls the no-argument Activity.finish(), not this overload.
                    finish();
                }else{
                    Toast.makeText(this, "保存失败，请检查SD卡", Toast.LENGTH_SHORT).show();
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * itemPos indexes the adapter's filtered list, not the manager's photo list, because null and
     * empty-path photos were skipped when the list was built.
     */
    private void onGalleryItemSelected(int itemPos){
        String item = mPhotoAdapter.mItems.get(itemPos);
        updateImageCropView(item);
    }

    private PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType){
        View view = getLayoutInflater().inflate(R.layout.publish_cover_crop_activity_item, parent, false);
        PhotoViewHolder vh = new PhotoViewHolder(view);
        return vh;
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView mDraweeView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            mDraweeView = ViewUtil.findViewByID(itemView, R.id.fresco_simple_drawee_view);
        }

        public void update(final String draweeSrc, int position){
            File file = new File(draweeSrc);
            String imageSrc = "file://" + file.getAbsolutePath();
            SimpleDraweeViewHelper.setImageURI(mDraweeView, imageSrc, false, null, mGalleryImageWidth, mGalleryImageHeight);
            // The listener reads getAdapterPosition() at click time instead of capturing the bound
            // position, so it follows the holder after it is recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    onGalleryItemSelected(pos);
                }
            });
        }
    }

    /**
     * The item list is built once, at construction, from the manager's photos; later changes to
     * those photos do not reach the strip.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder>{
        private List<String> mItems;

        public PhotoAdapter(){
            mItems = new ArrayList<>();
            // Walks the first getDataSize() entries of the manager's photos and keeps only
            // non-null photos with a non-empty path; three photos, one of them with an empty path,
            // yield two items.
            int max = mTmpPublishManager.getDataSize();
            for(int i = 0; i < max; i += 1){
                TmpPublishManager.Photo photo = mTmpPublishManager.getData().photos.get(i);
                if(photo == null){
                    continue;
                }
                if(Objects.isEmpty(photo.path)){
                    continue;
                }
                mItems.add(photo.path);
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPhotoViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            final String draweeSrc = mItems.get(position);
            holder.update(draweeSrc, position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Only the first returned path becomes the new crop source; picked photos are not added to the
     * strip.
     */
    private void onPhotoSelect(@NonNull ArrayList<String> addedPhotos){
        if(mPhotoAdapter != null){
            String item = addedPhotos.get(0);
            updateImageCropView(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results and empty path lists are ignored.
        if(requestCode == REQUEST_CODE_ADD_COVER && resultCode == RESULT_OK){
            ArrayList<String> items = PublishUtil.getPublishPhotos(data);
            if(!Objects.isEmpty(items)){
                onPhotoSelect(items);
            }
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle{
        public ZcoolBar(BaseActivity baseActivity) {
            super(baseActivity);
            getTitle().setText("上传封面");
        }
    }
}
