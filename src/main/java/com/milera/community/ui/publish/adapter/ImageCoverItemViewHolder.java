/*
 * Lists candidate cover images and marks the selected one with a check view. selectedPosition
 * holds the selected layout position and starts at -1, which matches no row. Each bind loads the
 * image from the entity path and shows the check only when the holder's layout position equals
 * selectedPosition. updateSelectedPosition changes that field and can ask the adapter to rebind
 * the old and new rows. The click listener receives this binder, the holder and the entity.
 */
package com.milera.community.ui.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.publish.imageholder.actions.CoverItemClickListener;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.publish.bean.PublishImageEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * 封面编辑适配器
 */
public final class ImageCoverItemViewHolder extends ItemViewBinder {

    public final Context context;

    public final Function1<String, Unit> onImageClickedAction;

    /**
     * -1 means nothing is selected, since no layout position is negative.
     */
    public int selectedPosition = -1;

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, @NotNull Object item) {

        ItemHolder itemHolder = (ItemHolder) holder;
        PublishImageEntity entity = (PublishImageEntity) item;

        // A new request is made on each bind, with the entity path as its url, and loaded into the
        // holder's image view.
        ImageLoaderRequest request = new ImageLoaderRequest(context);
        request.url = entity.getPath();
        request.into(itemHolder.imageView);

        // The layout position is the holder's current place in the list, so the check follows the
        // row, not the holder object.
        if (selectedPosition == itemHolder.getLayoutPosition()) {
            ViewUtils.show(itemHolder.checkedView);
        } else {
            ViewUtils.hide(itemHolder.checkedView);
        }

        View view = itemHolder.itemView;
        // The listener is rebuilt on each bind so it always carries this holder's current entity.
        view.setOnClickListener(new CoverItemClickListener(view, 1000, this, itemHolder, entity));
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_cover_image_item, parent, false);
        return new ItemHolder(view);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageLoaderView imageView;
        public final AppCompatImageView checkedView;

        public ItemHolder(@NotNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            checkedView = itemView.findViewById(R.id.checked_view);
        }
    }

    @SuppressWarnings("unchecked")
    public ImageCoverItemViewHolder(@NotNull Context context,
                                    @NotNull Function1<? super String, Unit> onImageClickedAction) {
        this.context = context;
        this.onImageClickedAction = (Function1<String, Unit>) onImageClickedAction;
    }

    /**
     * Returns early if pos is already selected. With showAnimation false only the field changes,
     * and rows update on their next bind. For example, moving from 2 to 4 with animation rebinds
     * row 2 and then row 4, since 4 is above 0 and below the item count.
     */
    public final void updateSelectedPosition(int pos, boolean showAnimation) {
        if (selectedPosition == pos) return;
        int lastSelectedPosition = selectedPosition;
        selectedPosition = pos;
        if (!showAnimation) return;
        this.getAdapter().notifyItemChanged(lastSelectedPosition);
        // The new row is rebound only if its position is above 0 and below the adapter's item
        // count.
        if (selectedPosition > 0 && selectedPosition < this.getAdapter().getItemCount()) {
            this.getAdapter().notifyItemChanged(selectedPosition);
        }
    }

}
