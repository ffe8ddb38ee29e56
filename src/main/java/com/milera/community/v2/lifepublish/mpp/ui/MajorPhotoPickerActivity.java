/*
 * Shows the device's photos in a three-column grid, lets the user select some of them up to a
 * limit, filter the grid by album (bucket), and finish toward the detail editor. onCreate builds
 * the views and starts loadPhotos, and the PhotosLoader callback hands the loaded Photos to
 * showPhotos, which creates the adapter and fills the bucket list. Selection changes go through
 * reverseSelect, which checks the limit in canReverseCheck, updates mPhotos through PhotosUtil and
 * refreshes the submit button. mPhotos, mBucket (null meaning the default "相机胶卷" set) and the
 * adapter are shared by the adapter, the bucket cover and the gallery fragment shown in
 * preview_panel.
 */
package com.milera.community.v2.lifepublish.mpp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.lang.Objects;
import com.milera.base.ui.OptionsCover;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolBarBackOptions;
import com.milera.community.R;
import com.milera.community.v2.lifepublish.LifePublishUtil;
import com.milera.community.v2.lifepublish.data.TmpLifePublishManager;
import com.milera.community.v2.lifepublish.mpp.data.MajorPhotosManager;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;
import com.milera.community.v2.lifepublish.mpp.data.Photos;
import com.milera.community.v2.lifepublish.mpp.data.PhotosUtil;
import com.milera.community.v2.lifepublish.ui.LifePublishDetailEditorActivity;

import java.io.File;
import java.util.List;
import java.util.Set;

public class MajorPhotoPickerActivity extends AxxActivity {
    private static final String TAG = "MajorPhotoPickerActivity";

    /**
     * With FLAG_ACTIVITY_REORDER_TO_FRONT, an instance already in the task is brought forward
     * instead of a new one being created, and that instance receives onNewIntent.
     */
    public static void reorderToFront(Activity activity){
        Intent intent = new Intent(activity, MajorPhotoPickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    private ZcoolBar mZcoolBar;
    private RecyclerView mRecyclerView;
    private BucketOptionsCover mBucketOptionsCover;
    private TextView mBottomSubmit;

    private PhotosLoader mPhotosLoader;

    private Photos mPhotos;
    private String mBucket;
    private MajorPhotosAdapter mMajorPhotosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All view setup and photo loading run only when isAvailable() is true.
        if (isAvailable()){
            setContentView(R.layout.v2_major_photo_picker_activity);

            mZcoolBar = new ZcoolBar(this);
            mRecyclerView = (RecyclerView)findViewByID(R.id.recycler_view);
            fixRecyclerView();

            mBucketOptionsCover = new BucketOptionsCover(findViewById(R.id.options_cover));

            mBottomSubmit = (TextView)findViewByID(R.id.bottom_submit);
            // The button stays disabled until at least one photo is selected; syncSubmitStatus
            // enables it.
            mBottomSubmit.setEnabled(false);
            mBottomSubmit.setText("完成");
            mBottomSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelect();
                }
            });

            // On recreation the fragment manager restores any gallery fragment in preview_panel,
            // so it is removed and the activity restarts in grid mode with a freshly built
            // adapter.
            if (savedInstanceState != null) {
                removeGalleryFragment();
            }

            loadPhotos();
        }
    }

    private void fixRecyclerView() {
        // Three vertical columns. The gap strategy lets items move between spans to close gaps.
        // setHasFixedSize is used because adapter changes do not alter the RecyclerView's own
        // size.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * Package-level accessors let other classes in this package reach the adapter and selection
     * state.
     */
    MajorPhotosAdapter getMajorPhotosAdapter() {
        return mMajorPhotosAdapter;
    }

    Photos getPhotos() {
        return mPhotos;
    }

    /**
     * The selection already lives in mPhotos, so only the editor's clear-top intent is passed on
     * here.
     */
    void finishSelect(){
        LifePublishUtil.finishAllLifePublishActivity(this, LifePublishDetailEditorActivity.clearTopIntent(this));
    }

    boolean isSubmitEnable(){
        return mBottomSubmit.isEnabled();
    }

    CharSequence getSubmitText(){
        return mBottomSubmit.getText();
    }

    /**
     * photoPosition indexes the photo group, not the adapter. The adapter position adds the size
     * of group 0. For example, with one leading item, photoPosition 4 refreshes adapter position
     * 5. Returns the item's selection state after the toggle attempt.
     */
    boolean reverseSelect(int photoPosition) {
        // group 1 holds the photos, group 0 the items before them
        PhotoItem photoItem = (PhotoItem) mMajorPhotosAdapter.getGroupItem(1, photoPosition);
        boolean ret = reverseSelect(photoItem);

        mMajorPhotosAdapter.notifyItemChanged(mMajorPhotosAdapter.getGroupItemCount(0) + photoPosition);

        return ret;
    }

    /**
     * Returns false for null. When the item is unselected and the selection is full, a toast is
     * shown, nothing changes, and false is returned.
     */
    boolean reverseSelect(PhotoItem photoItem) {
        boolean isSelect;
        if (photoItem == null){
            isSelect = false;
        }
        else{
            if (canReverseCheck(photoItem)){
                PhotosUtil.reverseSelect(mPhotos, photoItem);
                syncSubmitStatus();
            }
            isSelect = PhotosUtil.isSelect(mPhotos, photoItem);
        }

        return isSelect;
    }

    /**
     * replace keeps at most one fragment in preview_panel, which is what removeGalleryFragment
     * looks up by that id.
     */
    void switchToGalleryModel(int photoPosition){
        MajorPhotoPickerGalleryFragment fragment = MajorPhotoPickerGalleryFragment.newInstance(photoPosition);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.preview_panel, fragment)
                .commit();
    }

    /**
     * Deselecting is always allowed. Selecting is allowed only while the selection is not full.
     */
    private boolean canReverseCheck(PhotoItem photoItem){
        boolean canReverse ;
        if (photoItem == null){
            canReverse = false;
        }
        else{
            boolean isSelect = PhotosUtil.isSelect(mPhotos, photoItem);
            if (isSelect){
                //已经被选择
                canReverse = true;
            }
            else {
                if (PhotosUtil.isSelectedFull(mPhotos)){
                    PhotosUtil.showFullToast(this);
                    canReverse = false;
                }
                else{
                    canReverse = true;
                }
            }
        }
        return canReverse;
    }

    /**
     * For example, 3 selected photos give an enabled "完成(3)", and 0 give a disabled "完成".
     */
    private void syncSubmitStatus(){
        int selectedItemCount = PhotosUtil.getSelectSize(mPhotos);
        mBottomSubmit.setEnabled(selectedItemCount > 0);
        if (selectedItemCount > 0){
            mBottomSubmit.setText("完成("+selectedItemCount+")");
        }
        else{
            mBottomSubmit.setText("完成");
        }
    }

    private Context getActivity() {
        return this;
    }

    /**
     * Each delivery of photos rebuilds the adapter and resets to the default set. syncStatus
     * enables the options button that the ZcoolBar constructor disabled, so the bucket list can
     * open only once data exists.
     */
    private void showPhotos(Photos photos) {
        mPhotos = photos;
        mBucket = null;

        mBucketOptionsCover.setData(photos);

        mMajorPhotosAdapter = new MajorPhotosAdapter(this, mPhotos, mBucket);
        mRecyclerView.setAdapter(mMajorPhotosAdapter);

        syncStatus();
        syncSubmitStatus();
    }

    /**
     * This does nothing before the first photos arrive. onResume calls it with the current bucket
     * to re-apply it to the adapter.
     */
    private void showBucket(String bucket) {
        if(mMajorPhotosAdapter != null) {
            mBucket = bucket;
            mMajorPhotosAdapter.show(mBucket);
            syncStatus();
        }
    }

    private void syncStatus() {
        String bucketText = "相机胶卷";
        if (mBucket != null){
            bucketText = mBucket;
        }
        mZcoolBar.getOptions().setText(bucketText);
        mZcoolBar.getOptions().setEnabled(true);

    }

    /**
     * Replacing mPhotosLoader makes any earlier loader report itself unavailable, because
     * isAvailable compares against this field.
     */
    private void loadPhotos() {
        mPhotosLoader = new PhotosLoader();
        MajorPhotosManager.getInstance().loadPhotos(mPhotosLoader);
    }

    private class PhotosLoader implements MajorPhotosManager.OnPhotosLoadListener, Available {

        @Override
        public void onPhotosLoad(Photos photos) {
            AxxLog.d(TAG + " onPhotosLoad");
            Threads.mustUi();
            showPhotos(photos);
        }

        @Override
        public boolean isAvailable() {
            return mPhotosLoader == this && MajorPhotoPickerActivity.this.isAvailable();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses close the gallery preview first, then let the bar handle its open options,
        // and only then finish the activity.
        if (removeGalleryFragment()){
            return;
        }
        if (mZcoolBar.dispatchBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 返回true表示存在
     */
    boolean removeGalleryFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.preview_panel);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent's contents are not read, so an instance brought forward keeps its current
        // selection and bucket.
        callSuperOnNewIntent(intent);
        AxxLog.d(TAG + " onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bucket cover is rebuilt so counts and cover images include the new picture. The flag
        // is reset so later resumes skip this rebuild.
        if (mPhotos != null && mPhotos.hasNewCameraPicture){
            //有新的照片，刷新一下cover
            mPhotos.resetHasNewCameraPictureFlag();
            mBucketOptionsCover.setData(mPhotos);
        }
        showBucket(mBucket);
    }

    /**
     * After the camera activity, the return lands in onResume, which refreshes the cover and the
     * current bucket.
     */
    void takePicture() {
        MajorPhotoCameraActivity.reorderToFront(this);
    }

    private class BucketOptionsCover extends OptionsCover {

        public BucketOptionsCover(View view) {
            super(view);

            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " BucketOptionsCover, view clicked");
                    cancel();
                }
            });
        }

        private static final String TAG = "MajorPhotoPickerActivity BucketOptionsCover";

        private final int mImageSize = DimenUtil.dp2px(50.0F);

        /**
         * The list is rebuilt from scratch each time. The first entry is the default set (bucket
         * null), followed by one entry per non-null bucket key in the key set's iteration order.
         */
        public void setData(Photos data) {
            ViewGroup content = getContent();
            content.removeAllViews();

            LayoutInflater inflater = MajorPhotoPickerActivity.this.getLayoutInflater();

            //默认相册
            {
                View all = inflateAndBind(data, null, content, inflater, "相机胶卷");
                content.addView(all);
            }

            Set<String> buckets = data.bucketPhotoItems.keySet();
            if (buckets != null) {
                for (String bucket : buckets) {
                    if (bucket != null) {
                        View view = inflateAndBind(data, bucket, content, inflater, bucket);
                        content.addView(view);
                    }
                }
            }
        }

        private View inflateAndBind(Photos data, String bucket, ViewGroup parent, LayoutInflater inflater, String title) {
            View view = inflater.inflate(R.layout.v2_major_photo_picker_options_cover_item, parent,
                    false);

            SimpleDraweeView draweeView = (SimpleDraweeView) ViewUtil.findViewByID(view, R.id
                    .fresco_simple_drawee_view);
            String uri = data.getBucketCoverPath(bucket);
            if (!Objects.isEmpty(uri)) {
                uri = "file://" + new File(uri).getAbsolutePath();
            }
            SimpleDraweeViewHelper.setImageURI(draweeView, uri, false, null, mImageSize, mImageSize);

            TextView itemName = (TextView) ViewUtil.findViewByID(view, R.id.item_name);
            itemName.setText(title);

            TextView itemSize = (TextView) ViewUtil.findViewByID(view, R.id.item_size);
            // A bucket with no list shows "(0)".
            int size = 0;
            List<PhotoItem> photoItems = data.getBucket(bucket);
            if (photoItems != null) {
                size = photoItems.size();
            }
            itemSize.setText("(" + size + ")");

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bucket is captured per entry, so each row switches the grid to its own
                    // bucket before the cover closes.
                    showBucket(bucket);

                    cancel();
                }
            });

            return view;
        }

        /**
         * The cover is closed by simulating a tap on the bar's options button rather than by
         * hiding it directly, so the close goes through the bar's own onZcoolBarOptionsClose
         * callback.
         */
        private void cancel() {
            AxxLog.d(TAG + " cancel");
            mZcoolBar.getOptions().performClick();
        }
    }

    private class ZcoolBar extends ZcoolBarBackOptions {

        public ZcoolBar(Activity activity) {
            super(activity);

            getBack().setImageResource(R.drawable.zcool_bar_close_selector);

            getOptions().setText("相机胶卷");
            // The options button stays disabled until syncStatus runs after photos load.
            getOptions().setEnabled(false);
        }

        @Override
        protected void onZcoolBarOptionsOpen(View v) {
            mBucketOptionsCover.show();
        }

        @Override
        protected void onZcoolBarOptionsClose(View v) {
            mBucketOptionsCover.hide();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // TmpLifePublishManager is notified each time this activity stops, so its observers can
        // pick up selection changes.
        TmpLifePublishManager.getInstance().notifyDataSetChanged();
    }
}
