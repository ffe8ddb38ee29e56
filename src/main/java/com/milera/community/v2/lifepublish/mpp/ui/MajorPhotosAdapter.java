/*
 * Feeds the photo-picker grid as two groups: one camera tile and the photos from Photos, either
 * all of them or a single bucket. show(bucket) swaps the source and redraws; a null bucket shows
 * the camera tile plus all photos, and a named bucket hides the camera group. Photo tiles load
 * square thumbnails a third of the screen width wide and carry a selection flag toggled through
 * the activity. Tapping a tile opens the gallery at the tile's index within the photo group, the
 * same group the gallery reads its pages from.
 */
package com.milera.community.v2.lifepublish.mpp.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;
import com.milera.community.v2.lifepublish.mpp.data.Photos;
import com.milera.community.v2.lifepublish.mpp.data.PhotosUtil;
import com.milera.community.widget.RecyclerViewGroupAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MajorPhotosAdapter extends RecyclerViewGroupAdapter {
    private static final String TAG = "MajorPhotosAdapter";

    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PHOTO = 2;

    static final int GROUP_CAMERA = 0;
    static final int GROUP_PHOTO = 1;

    private final MajorPhotoPickerActivity mActivity;
    private final List mCameraData;
    private final Photos mPhotos;
    private String mBucket;
    private int mResizeWidth;
    private int mResizeHeight;

    public MajorPhotosAdapter(MajorPhotoPickerActivity activity, @NonNull Photos photos, String bucket) {
        super(2);
        mActivity = activity;
        // One-item placeholder that only fills the camera group's slot; ViewCamera ignores its
        // data.
        mCameraData = new ArrayList(1);
        mCameraData.add("camera");
        // Square decode size for thumbnails, one third of the real screen width.
        mResizeWidth = DisplayUtil.getScreenRealSize().x / 3;
        mResizeHeight = mResizeWidth;
        mPhotos = photos;
        mBucket = bucket;
        syncPhotos();
    }

    /**
     * Re-syncs, then redraws the whole grid, since both groups may change.
     */
    public void show(String bucket) {
        mBucket = bucket;
        syncPhotos();
        notifyDataSetChanged();
    }

    /**
     * The camera group is cleared when a bucket is chosen, so the camera tile shows only in the
     * all-photos view.
     */
    private void syncPhotos() {
        if (mBucket == null) {
            List<PhotoItem> all = mPhotos.allPhotoItems;
            setGroupItems(GROUP_CAMERA, mCameraData);
            setGroupItems(GROUP_PHOTO, all);
        } else {
            List<PhotoItem> bucketAll = mPhotos.bucketPhotoItems.get(mBucket);
            setGroupItems(GROUP_CAMERA, null);
            setGroupItems(GROUP_PHOTO, bucketAll);
        }
    }

    @Override
    public int getGroupItemViewType(int group, int positionInGroup) {
        // Any group other than the photo group maps to the camera type.
        return group == GROUP_PHOTO ? TYPE_PHOTO : TYPE_CAMERA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderWrapper vh;
        switch (viewType) {
            case TYPE_CAMERA:
                vh = new ViewCamera(parent);
                break;
            case TYPE_PHOTO:
                vh = new ViewPhoto(parent);
                break;
            default:
                throw new IllegalArgumentException("unknown view type " + viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types implement Updatable; getItem takes the flat adapter position.
        Updatable vh = (Updatable) holder;
        vh.update(getItem(position));
    }

    private class ViewCamera extends ViewHolderWrapper implements Updatable {
        public ViewCamera(ViewGroup container) {
            super(R.layout.v2_major_photo_picker_camera_item, container);
        }
        @Override
        public void update(@Nullable Object data) {
            // The listener is set on each bind; a camera tap asks the activity to take a picture.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " click camera");
                    mActivity.takePicture();
                }
            });
        }
    }

    private class ViewPhoto extends ViewHolderWrapper implements Updatable {
        private SimpleDraweeView mDraweeView;
        private View mFlagSelect;

        public ViewPhoto(ViewGroup container) {
            super(R.layout.v2_major_photo_picker_photo_item, container);
            mDraweeView = (SimpleDraweeView) findViewByID(R.id.fresco_simple_drawee_view);
            mFlagSelect = findViewByID(R.id.flag_select);
            // Set once per holder; the position is resolved at click time because the holder is
            // reused, and a negative (no position) result is ignored. The flat position is mapped
            // to its group index: with the camera tile shown, flat position 1 opens photo 0.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        int groupAndPosition[] = getGroupAndPositionForPosition(position);
                        if (groupAndPosition[0] == GROUP_PHOTO) {
                            mActivity.switchToGalleryModel(groupAndPosition[1]);
                        }
                    }
                }
            });
        }
        @Override
        public void update(@Nullable Object data) {
            // Any data other than a PhotoItem clears the image and hides the flag.
            if (data instanceof PhotoItem) {
                fill((PhotoItem) data);
            } else {
                reset();
            }
        }
        private void reset() {
            SimpleDraweeViewHelper.setImageURI(mDraweeView, null, false, null, mResizeWidth, mResizeHeight);
            mFlagSelect.setVisibility(View.INVISIBLE);
            // Clears the old listener so a recycled tile cannot toggle a photo it no longer shows.
            mFlagSelect.setOnClickListener(null);
        }
        private void fill(final PhotoItem photoItem) {
            SimpleDraweeViewHelper.setImageURI(mDraweeView, "file://" + new File(photoItem.getOutputPathFinal()).getAbsolutePath(), false, null, mResizeWidth, mResizeHeight);
            mFlagSelect.setVisibility(View.VISIBLE);
            mFlagSelect.setSelected(PhotosUtil.isSelect(mPhotos, photoItem));
            mFlagSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reverseSelect returns the new state; the tile is then rebound through the
                    // activity's adapter so it redraws from the shared Photos selection.
                    mFlagSelect.setSelected(mActivity.reverseSelect(photoItem));
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        mActivity.getMajorPhotosAdapter().notifyItemChanged(position);
                    }
                }
            });
        }
    }
}
