/*
 * Implements the filter step of the life photo editor. In the background it loads the cropped
 * photo, cuts a centered square thumbnail and renders that thumbnail once per filter type, so each
 * option has its own preview. When shown, it places a GPUImageView preview of the full bitmap and
 * a horizontal list of options into containers from LifePhotoEditor. photoItem.filterType holds
 * the choice: the list reads it to mark the selected row, the preview reads it to build its
 * filter, and a tap rewrites it before refreshing both. Saving defers to PhotoItem.saveFinalBitmap
 * once loading and setup have succeeded.
 */
package com.milera.community.v2.lifepublish.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.module.life.lifeupload.filtereditor.GPUBitmapUtil;
import com.milera.community.module.life.lifeupload.filtereditor.GPUFilterUtil;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;
import com.milera.community.widget.RecyclerViewGroupAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LifePhotoEditorFilter extends LifePhotoEditor {

    private static final String TAG = "LifePhotoEditorFilter";

    /**
     * Size of the photo area, computed once in the constructor: the full real screen width by the
     * screen height minus 220 dp.
     */
    private final int mPhotoViewWidth;
    private final int mPhotoViewHeight;

    /**
     * Full-size decoded photo shown in the preview. It is cleared by showLoading and set by
     * doInBackground only after the options were built, so a non-null value implies mOptionsFilter
     * has been set.
     */
    @Nullable
    private Bitmap mBitmap;
    @Nullable
    private GPUImageView mGPUImageView;
    @Nullable
    private RecyclerView mOptionsRecyclerView;
    @Nullable
    private OptionsFilter mOptionsFilter;
    @Nullable
    private OptionsFilterAdapter mOptionsFilterAdapter;

    public LifePhotoEditorFilter(LifePhotoEditorActivity activity) {
        super(activity);

        {
            Point displaySize = DisplayUtil.getScreenRealSize();
            // Example: a 2400 px tall screen at 3 px per dp gives 2400 - 660 = 1740. A result of
            // zero or less is clamped to 1 so the height stays positive.
            int h = displaySize.y - DimenUtil.dp2px(220);
            if (h <= 0) {
                h = 1;
            }
            mPhotoViewWidth = displaySize.x;
            mPhotoViewHeight = h;
        }


    }

    @Override
    protected boolean showLoading() {
        // Dropping the previous bitmap makes onShow and onSave do nothing if this background load
        // fails.
        mBitmap = null;
        ToastUtil.show("正在加载...");
        return true;
    }

    @Override
    protected void doInBackground() {
        PhotoItem photo = photoItem;

        if (photo == null) {
            return;
        }

        // Waits on the activity before reading the cropped output path below.
        activity.waitForAllLifePhotoItemSyncFinish();

        Bitmap sourceBitmap = GPUBitmapUtil.getPerfectBitmap(photo.getOutputPathWithCrop());

        if (sourceBitmap == null) {
            return;
        }

        Bitmap thumbBitmap = createThumb(sourceBitmap);

        if (thumbBitmap == null) {
            return;
        }

        // Each failure above returns with mBitmap still null. The options are built before mBitmap
        // is assigned, so the guards in onShow and onSave never see a bitmap without its
        // thumbnails.
        mOptionsFilter = new OptionsFilter(thumbBitmap);
        mBitmap = sourceBitmap;

    }

    /**
     * Cuts the largest centered square from the source and scales it down to 80 dp when it is
     * larger; smaller squares keep their size. Example with 240 px for 80 dp: a 1200x800 source
     * gives x=200, y=0, w=h=800 and scale 240/800=0.3, so a 240x240 thumbnail. Any exception is
     * printed and yields null, which doInBackground treats as a failed load.
     */
    @Nullable
    private Bitmap createThumb(@NonNull Bitmap sourceBitmap) {
        try {
            int thumbSize = DimenUtil.dp2px(80);
            int sourceWidth = sourceBitmap.getWidth();
            int sourceHeight = sourceBitmap.getHeight();
            int x;
            int y;
            int w;
            int h;
            if (sourceWidth > sourceHeight) {
                x = (sourceWidth - sourceHeight) / 2;
                y = 0;
                w = sourceHeight;
                h = sourceHeight;
            } else {
                x = 0;
                y = (sourceHeight - sourceWidth) / 2;
                w = sourceWidth;
                h = sourceWidth;
            }

            // A null matrix makes createBitmap copy the square unscaled.
            Matrix matrix = null;
            if (w > thumbSize) {
                matrix = new Matrix();
                float scaleRate = thumbSize * 1.0f / w;
                matrix.setScale(scaleRate, scaleRate);
            }
            return Bitmap.createBitmap(sourceBitmap, x, y, w, h, matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void notifyChanged() {
        PhotoItem photo = photoItem;
        if (photo != null) {
            photo.notifyAnyFilterChanged();
        }
    }

    @Override
    public void onSave() {
        // The base save always runs. The filter-specific save follows only when the load succeeded
        // and onShow got as far as setting the preview view.
        super.onSave();

        PhotoItem photo = photoItem;
        if (photo == null) {
            return;
        }

        if (mBitmap == null) {
            return;
        }

        if (mGPUImageView == null) {
            return;
        }

        if (mOptionsFilter == null) {
            return;
        }

        photo.saveFinalBitmap();
    }

    @Override
    public void onShow() {
        PhotoItem photo = photoItem;

        if (photo == null) {
            return;
        }

        if (mBitmap == null) {
            return;
        }

        if (mOptionsFilter == null) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();

        {
            // Each view is inflated against its container with attachToRoot false and then added
            // by hand, so its layout params are generated by that container.
            View editorView = inflater.inflate(
                    R.layout.v2_life_photo_editor_activity_editor_filter,
                    imagePreview,
                    false
            );
            imagePreview.addView(editorView);
            initGPUImageView(photo, editorView);
        }

        {
            View optionsView = inflater.inflate(
                    R.layout.v2_life_photo_editor_activity_editor_filter_options,
                    options,
                    false
            );
            options.addView(optionsView);
            initOptionsView(photo, optionsView);
        }
    }

    private void initGPUImageView(@NonNull PhotoItem photo, @NonNull View editorView) {
        {
            GPUImageView gpuImageView = ViewUtil.findViewByID(editorView, R.id.gpu_image);
            // The field is assigned even when the lookup fails, so a missing view leaves
            // mGPUImageView null; onSave and option taps then do nothing.
            mGPUImageView = gpuImageView;
            if (gpuImageView == null) {
                return;
            }

            if (mBitmap == null) {
                return;
            }

            // CENTER_INSIDE fits the whole image within the view without cropping it.
            gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            gpuImageView.setImage(mBitmap);

            // The initial filter comes from photoItem.filterType, so the preview starts with
            // whatever type the photo already holds.
            gpuImageView.setFilter(mOptionsFilter.createFilter());
        }
    }

    private void initOptionsView(@NonNull PhotoItem photoItem, @NonNull View optionsView) {
        {
            RecyclerView recyclerView = ViewUtil.findViewByID(optionsView, R.id.recycler_view);
            // Assigned before the null check, like mGPUImageView, so the posted scroll below reads
            // the same view.
            mOptionsRecyclerView = recyclerView;
            if (recyclerView == null) {
                return;
            }

            if (mOptionsFilter == null) {
                return;
            }

            {
                // The options scroll horizontally in a single row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(
                        optionsView.getContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false
                );
                recyclerView.setLayoutManager(layoutManager);
            }

            // Lets the RecyclerView skip re-measuring itself when item contents change.
            recyclerView.setHasFixedSize(true);
            mOptionsFilterAdapter = new OptionsFilterAdapter();
            recyclerView.setAdapter(mOptionsFilterAdapter);

            // Scrolls to the already chosen filter. The scroll is posted so it runs after the list
            // has been attached and laid out. It is skipped when no item matches the current type.
            if (mOptionsFilterAdapter.mPositionSelected >= 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mOptionsRecyclerView.smoothScrollToPosition(
                                mOptionsFilterAdapter.mPositionSelected
                        );
                    }
                });
            }
        }
    }

    /**
     * Holds the options in display order, which is the order of the adds below rather than numeric
     * type order (78 comes before 77). Each item renders its preview in its constructor, so
     * building this object costs one GPU pass per option; doInBackground is where it is built.
     */
    private class OptionsFilter {

        private final ArrayList<OptionsFilterItem> mOptionsFilterItems = new ArrayList<>();

        private OptionsFilter(@NonNull Bitmap sourceBitmap) {

            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "原片",
                            0,
                            sourceBitmap
                    )
            );
            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "爱情",
                            70,
                            sourceBitmap
                    )
            );
            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "爱美丽",
                            71,
                            sourceBitmap
                    )
            );
            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "深沉",
                            72,
                            sourceBitmap
                    )
            );
            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "相纸",
                            73,
                            sourceBitmap
                    )
            );
            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "科幻",
                            74,
                            sourceBitmap
                    )
            );
            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "暖茶",
                            75,
                            sourceBitmap
                    )
            );
            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "小清新",
                            76,
                            sourceBitmap
                    )
            );
            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "中性",
                            78,
                            sourceBitmap
                    )
            );
            mOptionsFilterItems.add(
                    new OptionsFilterItem(
                            "湖光",
                            77,
                            sourceBitmap
                    )
            );
        }

        public int size() {
            return mOptionsFilterItems.size();
        }

        public OptionsFilterItem getItem(int position) {
            return mOptionsFilterItems.get(position);
        }

        /**
         * Builds a new filter for the photo's current type rather than for any single item. Tap
         * handlers assign filterType before calling this method.
         */
        public GPUImageFilter createFilter() {
            return GPUFilterUtil.createFilterForType(activity, photoItem.filterType);
        }

    }

    /**
     * One option: its label, the type passed to GPUFilterUtil, and the thumbnail rendered with
     * that filter when the item is constructed.
     */
    private class OptionsFilterItem {

        public final String filterName;
        public final int filterType;
        public final Bitmap filterBitmap;

        private OptionsFilterItem(String filterName, int filterType, Bitmap sourceBitmap) {
            this.filterName = filterName;
            this.filterType = filterType;
            this.filterBitmap = createFilterBitmap(createFilter(), sourceBitmap);
        }

        private Bitmap createFilterBitmap(GPUImageFilter gpuImageFilter, Bitmap sourceBitmap) {
            // The one-element array lets the anonymous listener store a value that this method can
            // return. The method returns whatever was stored by the time the GPUImage call
            // returns, or null if nothing was.
            final Bitmap[] bitmaps = new Bitmap[1];

            GPUImage.getBitmapForMultipleFilters(
                    sourceBitmap,
                    Arrays.asList((GPUImageFilter) gpuImageFilter),
                    new GPUImage.ResponseListener<Bitmap>() {
                        @Override
                        public void response(Bitmap item) {
                            bitmaps[0] = item;
                        }
                    }
            );

            return bitmaps[0];
        }

        private GPUImageFilter createFilter() {
            return GPUFilterUtil.createFilterForType(activity, filterType);
        }
    }

    /**
     * Shows the options as a single group and tracks the selected row. mPositionSelected stays -1
     * until a row matches photoItem.filterType.
     */
    private class OptionsFilterAdapter extends RecyclerViewGroupAdapter {

        private int mPositionSelected = -1;

        public OptionsFilterAdapter() {
            super(1);

            // Reads mOptionsFilter, which initOptionsView checks for null before constructing this
            // adapter.
            setGroupItems(0, mOptionsFilter.mOptionsFilterItems);

            final int count = getItemCount();
            // Picks the first row whose type equals the photo's current type. With no match the
            // selection stays -1 and no row is highlighted.
            for (int i = 0; i < count; i++) {
                Object data = getItem(i);
                if (data instanceof OptionsFilterItem) {
                    if (((OptionsFilterItem) data).filterType == photoItem.filterType) {
                        mPositionSelected = i;
                        break;
                    }
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionsFilterHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders that are not Updatable are left as they are.
            if (holder instanceof Updatable) {
                ((Updatable) holder).update(getItem(position));
            }
        }

    }

    /**
     * Renders one option row and handles taps on it. The click listener is set again on every fill
     * because holders are recycled across positions.
     */
    private class OptionsFilterHolder extends ViewHolderWrapper implements Updatable {

        private final ImageView mImageView;
        private final TextView mFilterName;

        public OptionsFilterHolder(ViewGroup parent) {
            super(R.layout.v2_life_photo_editor_activity_editor_filter_options_item, parent);
            mImageView = findViewByID(R.id.image_thumb);
            mFilterName = findViewByID(R.id.filter_name);
        }

        @Override
        public void update(@Nullable Object object) {
            if (object instanceof OptionsFilterItem) {
                fill((OptionsFilterItem) object);
            } else {
                reset();
            }
        }

        private void fill(@NonNull final OptionsFilterItem optionsFilterItem) {

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap does nothing when the preview view was not found, when the
                            // holder has no adapter position (for example while it is being
                            // removed), or when its option is already applied.
                            GPUImageView gpuImageView = mGPUImageView;
                            if (gpuImageView == null) {
                                return;
                            }

                            int position = getAdapterPosition();
                            if (position < 0) {
                                return;
                            }

                            if (photoItem.filterType == optionsFilterItem.filterType) {
                                return;
                            }

                            // The type must be stored before createFilter, which reads
                            // photoItem.filterType to build the new preview filter.
                            photoItem.filterType = optionsFilterItem.filterType;

                            gpuImageView.setFilter(mOptionsFilter.createFilter());

                            {
                                // The old and new rows are both rebound so fill recomputes their
                                // selected state. The old index is -1 when nothing was selected
                                // before.
                                int oldPositionSelected = mOptionsFilterAdapter.mPositionSelected;
                                mOptionsFilterAdapter.mPositionSelected = position;
                                mOptionsFilterAdapter.notifyItemChanged(oldPositionSelected);
                                mOptionsFilterAdapter.notifyItemChanged(position);
                            }

                            notifyChanged();
                        }
                    }
            );

            mImageView.setImageBitmap(optionsFilterItem.filterBitmap);
            mFilterName.setText(optionsFilterItem.filterName);
            // Highlighting is derived from the adapter's stored position, so it changes only when
            // a row is rebound.
            itemView.setSelected(getAdapterPosition() == mOptionsFilterAdapter.mPositionSelected);
        }

        /**
         * Clears a row bound to anything other than an option, including its click listener, so a
         * tap cannot apply an option from an earlier binding.
         */
        private void reset() {
            itemView.setOnClickListener(null);
            mImageView.setImageResource(R.drawable.transparent);
            mFilterName.setText(null);
        }

    }

}
