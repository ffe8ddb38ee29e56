package com.milera.community.module.ext.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

/**
 * The picker's grid: a tap checks or unchecks an image (as the picker allows); the bar at the
 * bottom shows the count and finishes the selection.
 */
public class ImagePickerContentView extends FrameLayout {

    public interface OnBackPressedHost {
        void callActivityOnBackPressed();
    }

    public interface OnImagesSelectCompleteListener {
        void onImageSelectComplete(Images images);
    }

    private static final int SPAN_COUNT = 4;

    private final ImagePicker mImagePicker;
    private final Images mImages;
    private final TextView mSubmit;
    @Nullable
    private OnBackPressedHost mOnBackPressedHost;
    @Nullable
    private OnImagesSelectCompleteListener mOnImagesSelectCompleteListener;

    public ImagePickerContentView(@NonNull Context context, @NonNull ImagePicker imagePicker, @NonNull Images images) {
        super(context);
        mImagePicker = imagePicker;
        mImages = images;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recyclerView.setAdapter(new GridAdapter());
        column.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mSubmit = new TextView(context);
        mSubmit.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mSubmit.setPadding(padding, padding, padding, padding);
        mSubmit.setOnClickListener(v -> {
            if (mImagePicker.canFinishImageSelect(mImages) && mOnImagesSelectCompleteListener != null) {
                mOnImagesSelectCompleteListener.onImageSelectComplete(mImages);
            }
        });
        column.addView(mSubmit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateSubmit();
    }

    public ImagePickerContentView(@NonNull ViewGroup parent, @NonNull ImagePicker imagePicker, @NonNull Images images) {
        this(parent.getContext(), imagePicker, images);
    }

    public void setOnBackPressedHost(@Nullable OnBackPressedHost onBackPressedHost) {
        mOnBackPressedHost = onBackPressedHost;
    }

    public void setOnImagesSelectCompleteListener(@Nullable OnImagesSelectCompleteListener listener) {
        mOnImagesSelectCompleteListener = listener;
    }

    /**
     * The grid has no inner pages, so back is never consumed here.
     */
    public boolean onBackPressed() {
        return false;
    }

    private void updateSubmit() {
        mSubmit.setText("完成(" + mImages.getSelectedImagesSize() + ")");
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int size = parent.getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView order = new TextView(parent.getContext());
            order.setTextColor(Color.WHITE);
            cell.addView(order, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ImageInfo imageInfo = mImages.get(position);
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView order = (TextView) cell.getChildAt(1);
            if (imageInfo.filePath != null) {
                image.setImageURI(Uri.fromFile(new File(imageInfo.filePath)));
            }
            int selectedOrder = mImages.getSelectedOrder(imageInfo);
            order.setText(selectedOrder > 0 ? String.valueOf(selectedOrder) : "");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean check = !mImages.isSelected(imageInfo);
                    if (mImagePicker.canSelectImage(mImages, imageInfo, check)) {
                        mImages.setSelected(imageInfo, check);
                        notifyDataSetChanged();
                        updateSubmit();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }
}
