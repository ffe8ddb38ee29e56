/*
 * Filter editing mode. In the background it decodes the photo's cropped output, cuts a square
 * thumbnail from it and renders that thumbnail through each preset filter for a horizontal
 * chooser. onShow puts a GPUImageView, showing the full bitmap with the item's current filter,
 * into the preview container and the chooser list into the options container. Tapping a chooser
 * entry writes its filter type into the photo item, reapplies the filter to the preview, moves the
 * selection highlight and notifies the item. onSave asks the item to save its final bitmap only
 * after all of this was set up.
 */
package com.milera.community.module.life.lifeupload.filtereditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** 照片编辑 */
public class LifePhotoEditorFilter extends LifePhotoEditor {

    private final int mPhotoViewWidth;
    private final int mPhotoViewHeight;
    @Nullable private GPUImageView mGPUImageView;
    @Nullable private Bitmap mBitmap;
    @Nullable private OptionsFilterAdapter mOptionsFilterAdapter;
    @Nullable private RecyclerView mOptionsRecyclerView;
    @Nullable private OptionsFilter mOptionsFilter;

    public LifePhotoEditorFilter(FilterEditorViewFragment activity) {
        super(activity);

        View decorView = activity.getActivity().getWindow().getDecorView();
        int decorWidth = decorView.getWidth();
        int decorHeight = decorView.getHeight() - DimenUtil.dp2px(220.0F);
        mPhotoViewWidth = decorWidth;
        // Height is clamped to at least 1, as in the default editor, so a short or unmeasured
        // window never gives zero or a negative value.
        mPhotoViewHeight = decorHeight <= 0 ? 1: decorHeight;
    }

    @Override
    protected boolean showLoading() {
        // Reset before loading, so a failed load leaves onShow with nothing to show.
        mBitmap = null;
        ToastUtil.show("正在加载...");
        return true;
    }

    @Override
    protected void doInBackground() {
        if (photoItem == null) {
            return;
        }

        activity.waitForAllLifePhotoItemSyncFinish();

        // Uses the cropped output rather than the final one, so filters are previewed on the crop
        // and not on an already filtered image.
        Bitmap bitmapCrop = GPUBitmapUtil.getPerfectBitmap(photoItem.getOutputPathWithCrop());
        if (bitmapCrop != null) {
            Bitmap bitmapThumb = createThumb(bitmapCrop);
            if (bitmapThumb != null) {
                // mOptionsFilter and mBitmap are set only together, when both the decode and the
                // thumbnail succeed; building OptionsFilter renders every preset thumbnail here on
                // the pool thread.
                mOptionsFilter = new OptionsFilter(bitmapThumb);
                mBitmap = bitmapCrop;
            }
        }
    }

    /**
     * Center-crops a square whose side is the shorter edge, then scales it down to 80dp if it is
     * larger. Example: 1200x800 gives side 800, dx 200, dy 0; with 80dp = 240px the factor is 0.3,
     * giving a 240x240 thumbnail. A square no larger than 80dp keeps its size because the matrix
     * stays null. Any exception returns null.
     */
    private Bitmap createThumb(Bitmap bitmap) {
        try {
            int thumbSize = DimenUtil.dp2px(80.0F);
            int bitmapW = bitmap.getWidth();
            int bitmapH = bitmap.getHeight();
            int dx = 0;
            int dy = 0;
            int dsize = 0;
            if (bitmapW > bitmapH) {
                // 横着的
                dsize = bitmapH;
                dx = (bitmapW - bitmapH) / 2;
                dy = 0;
            } else {
                // 竖着的
                dsize = bitmapW;
                dx = 0;
                dy = (bitmapH - bitmapW) / 2;
            }

            Matrix scaleMatrix = null;
            if (dsize > thumbSize) {
                float fixFactor = thumbSize * 1.0f / dsize;
                scaleMatrix = new Matrix();
                scaleMatrix.setScale(fixFactor, fixFactor);
            }

            return Bitmap.createBitmap(bitmap, //
                    dx, //
                    dy, //
                    dsize, //
                    dsize, //
                    scaleMatrix, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void notifyChanged() {
        if (photoItem != null) {
            photoItem.notifyAnyFilterChanged();
        }
    }

    @Override
    public void onSave() {
        super.onSave();

        // All four are non-null only after a successful load followed by onShow, so saving is
        // skipped for an editor that never showed its image.
        if (photoItem == null || mBitmap == null || mGPUImageView == null || mOptionsFilter == null) {
            return;
        }

        photoItem.saveFinalBitmap();
    }

    @Override
    public void onShow() {
        // Both the full bitmap and the presets come from the same successful background load;
        // without them nothing is inflated.
        if (photoItem == null || mBitmap == null || mOptionsFilter == null) {
            return;
        }

        LayoutInflater inflater = activity.getActivity().getLayoutInflater();
        View photoEditorView = inflater.inflate(R.layout.zcool_v2_life_photo_editor_activity_editor_filter, imagePreview, false);

        imagePreview.addView(photoEditorView);

        initGPUImageView(photoItem, photoEditorView);

        View optionsEditorView = inflater.inflate(R.layout.zcool_v2_life_photo_editor_activity_editor_filter_options, options, false);
        options.addView(optionsEditorView);

        initOptionsView(photoItem, optionsEditorView);
    }

    private void initGPUImageView(ImageFilterItem photoItem, View photoEditorView) {
        mGPUImageView = (GPUImageView) ViewUtil.findViewById(photoEditorView, R.id.gpu_image);
        if (mGPUImageView == null) {
            return;
        }

        if (mBitmap == null) {
            return;
        }

        // CENTER_INSIDE keeps the whole photo visible. The filter comes from the item's stored
        // filter type, so reopening an item shows the filter chosen earlier.
        mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        mGPUImageView.setImage(mBitmap);
        mGPUImageView.setFilter(mOptionsFilter.createFilter());
    }

    private void initOptionsView(ImageFilterItem photoItem, View optionEditorView) {
        mOptionsRecyclerView = (RecyclerView) ViewUtil.findViewById(optionEditorView, R.id.recycler_view);
        if (mOptionsRecyclerView == null) {
            return;
        }

        if (mOptionsFilter == null) {
            return;
        }

        LinearLayoutManager llm = new LinearLayoutManager(optionEditorView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mOptionsRecyclerView.setLayoutManager(llm);
        mOptionsRecyclerView.setHasFixedSize(true);

        mOptionsFilterAdapter = new OptionsFilterAdapter(mOptionsRecyclerView);
        mOptionsRecyclerView.setAdapter(mOptionsFilterAdapter);

        // The scroll is posted so that it runs after the RecyclerView has attached its adapter and
        // laid out; it is skipped when the item's filter type matches no preset.
        if (mOptionsFilterAdapter.mPositionSelected >= 0) {
            mOptionsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mOptionsRecyclerView.smoothScrollToPosition(mOptionsFilterAdapter.mPositionSelected);
                }
            });
        }
    }

    /**
     * Fixed preset list whose order is the chooser order; each entry holds a display name, a
     * filter type passed to GPUFilterUtil, and a thumbnail rendered with that filter from the
     * shared source thumbnail. The constructor renders ten thumbnails, which is why it is built in
     * doInBackground.
     */
    private class OptionsFilter {
        private final ArrayList<OptionsFilterItem> mOptionsFilterItems = new ArrayList<>();

        private OptionsFilter(Bitmap bitmapThumb) {
            mOptionsFilterItems.add(new OptionsFilterItem("原片", 0, bitmapThumb));
            mOptionsFilterItems.add(new OptionsFilterItem("爱情", 70, bitmapThumb));
            mOptionsFilterItems.add(new OptionsFilterItem("爱美丽", 71, bitmapThumb));
            mOptionsFilterItems.add(new OptionsFilterItem("深沉", 72, bitmapThumb));
            mOptionsFilterItems.add(new OptionsFilterItem("相纸", 73, bitmapThumb));
            mOptionsFilterItems.add(new OptionsFilterItem("科幻", 74, bitmapThumb));
            mOptionsFilterItems.add(new OptionsFilterItem("暖茶", 75, bitmapThumb));
            mOptionsFilterItems.add(new OptionsFilterItem("小清新", 76, bitmapThumb));
            mOptionsFilterItems.add(new OptionsFilterItem("中性", 78, bitmapThumb));
            mOptionsFilterItems.add(new OptionsFilterItem("湖光", 77, bitmapThumb));
        }

        public int size() {
            return mOptionsFilterItems.size();
        }

        public OptionsFilterItem getItem(int position) {
            return mOptionsFilterItems.get(position);
        }

        public GPUImageFilter createFilter() {
            // Built from the photo item's current type rather than from a list entry, so it always
            // reflects the latest selection.
            int type = photoItem.filterType;
            return GPUFilterUtil.createFilterForType(activity.getActivity(), type);
        }

    }

    private class OptionsFilterItem {
        public final String filterName;
        public final int filterType;
        public final Bitmap filterBitmap;

        private OptionsFilterItem(String filterName, int filterType, Bitmap bitmapThumb) {
            this.filterName = filterName;
            this.filterType = filterType;
            this.filterBitmap = createFilterBitmap(createFilter(), bitmapThumb);
        }

        /**
         * The listener stores the rendered bitmap in a one-element array, which is read back once
         * getBitmapForMultipleFilters returns.
         */
        private Bitmap createFilterBitmap(GPUImageFilter filter, Bitmap bitmapThumb) {
            final Bitmap[] filterBitmap = new Bitmap[1];
            GPUImage.getBitmapForMultipleFilters(bitmapThumb, Arrays.asList(filter), new GPUImage.ResponseListener<Bitmap>() {
                @Override
                public void response(Bitmap result) {
                    filterBitmap[0] = result;
                }
            });
            return filterBitmap[0];
        }

        private GPUImageFilter createFilter() {
            return GPUFilterUtil.createFilterForType(activity.getActivity(), filterType);
        }
    }

    private class OptionsFilterHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private final ImageView mImageView;
        private final TextView mFilterName;

        public OptionsFilterHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            super(adapter, inflater, parent, R.layout.zcool_v2_life_photo_editor_activity_editor_filter_options_item);

            mImageView = (ImageView) findViewByID(R.id.image_thumb);
            mFilterName = (TextView) findViewByID(R.id.filter_name);
        }

        @Override
        protected void update(@NonNull Object itemData, int position) {
            // Any row whose data is not an OptionsFilterItem is reset, so a recycled row keeps no
            // old click handler, image or name.
            if (itemData instanceof OptionsFilterItem) {
                fill((OptionsFilterItem) itemData);
            } else {
                reset();
            }
        }

        private void fill(@NonNull final OptionsFilterItem optionsFilterItem) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Taps are ignored before the preview view exists, when the holder has no
                    // adapter position, or when the tapped preset is already active.
                    if (mGPUImageView == null) {
                        return;
                    }

                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition < 0) {
                        return;
                    }

                    if (photoItem.filterType == optionsFilterItem.filterType) {
                        return;
                    }
                    // The type is written to the item first, because createFilter reads it from
                    // there.
                    photoItem.filterType = optionsFilterItem.filterType;
                    mGPUImageView.setFilter(mOptionsFilter.createFilter());
                    // The old and new rows are both rebound so fill recomputes their selected
                    // state; the old position is -1 when no preset matched before.
                    int lastPositionSelected = mOptionsFilterAdapter.mPositionSelected;
                    mOptionsFilterAdapter.mPositionSelected = adapterPosition;
                    mOptionsFilterAdapter.notifyItemChanged(lastPositionSelected);
                    mOptionsFilterAdapter.notifyItemChanged(adapterPosition);

                    notifyChanged();
                }
            });
            mImageView.setImageBitmap(optionsFilterItem.filterBitmap);
            mFilterName.setText(optionsFilterItem.filterName);
            // Selection is drawn from the adapter's mPositionSelected rather than stored in the
            // row, so recycled rows show the right state.
            itemView.setSelected(getAdapterPosition() == mOptionsFilterAdapter.mPositionSelected);
        }

        private void reset() {
            itemView.setOnClickListener(null);
            mImageView.setImageDrawable(null);
            mFilterName.setText(null);
        }
    }

    private class OptionsFilterAdapter extends RecyclerViewGroupAdapter {

        /**
         * Stays -1 when the item's filter type matches no preset, so no row is selected and no
         * initial scroll happens.
         */
        private int mPositionSelected = -1;

        public OptionsFilterAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            // All presets go into group 0; the loop then picks the first row whose type equals the
            // item's. Example: filter type 73 is the fifth preset, so position 4 is selected.
            setGroupItems(0, mOptionsFilter.mOptionsFilterItems);
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                Object item = getItem(i);
                if (item instanceof OptionsFilterItem) {
                    if (((OptionsFilterItem) item).filterType == photoItem.filterType) {
                        mPositionSelected = i;
                        break;
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with the inflater taken from the fragment's activity in the base
            // class.
            return new OptionsFilterHolder(this, mLayoutInflater, parent);
        }

    }
}
