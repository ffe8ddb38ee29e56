/*
 * Binds collection entries to rows of a RecyclerView list. onCreateViewHolder inflates the row
 * layout and wraps it in an ItemBinder that looks up its views once. onBindViewHolder fills the
 * name, count text, cover image and three flag icons from a CollectionListEntity. Each bind
 * installs a fresh click listener that receives this binder, the holder and the entity.
 */
package com.milera.community.ui.collection.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterRangeListener;
import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.collection.click.ItemClickListener;
import app.base.util.ViewUtils;
import app.outline.StringFormatter;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.collection.bean.CollectionListEntity;

import java.util.Arrays;

public final class CollectionListViewBinder extends ItemViewBinder {
    public final AdapterRangeListener listener;

    public static final class ItemBinder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descView;
        public ImageLoaderView coverView;
        public TextView statusView;
        public ImageView checkIcon;
        public ImageView lockIcon;

        /**
         * Views are found once here, so binding does not repeat findViewById for every recycled
         * row.
         */
        public ItemBinder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.mTvName);
            this.nameView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.mTvDesc);
            this.descView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.mIvCheck);
            this.checkIcon = (ImageView) findViewById3;
            View findViewById4 = view.findViewById(R.id.mIvLock);
            this.lockIcon = (ImageView) findViewById4;
            View findViewById5 = view.findViewById(R.id.mTvStatus);
            this.statusView = (TextView) findViewById5;
            View findViewById6 = view.findViewById(R.id.mIvServiceCover);
            this.coverView = (ImageLoaderView) findViewById6;
        }
    }

    public CollectionListViewBinder(Context context, AdapterRangeListener adapterRangeListener) {
        this.listener = adapterRangeListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        ItemBinder itemBinder = (ItemBinder) holder;
        CollectionListEntity collectionListEntity = (CollectionListEntity) o;
        itemBinder.nameView.setText(collectionListEntity.getName());
        TextView textView = itemBinder.descView;
        // The count is placed into the text_collection_count template, so for a count of 5 the
        // template's placeholder receives 5.
        String format = String.format(ViewUtils.getString(R.string.text_collection_count), Arrays.copyOf(new Object[]{Integer.valueOf(collectionListEntity.getCount())}, 1));
        textView.setText(format);
        GlideLoaderKt.load(GlideLoaderKt.fromUrl(itemBinder.coverView, collectionListEntity.getCover()));
        // Each flag sets both visible and gone, because a recycled holder keeps whatever state the
        // previous entity left.
        if (collectionListEntity.isNew()) {
            ViewUtils.visible(itemBinder.statusView);
        } else {
            ViewUtils.gone(itemBinder.statusView);
        }
        if (collectionListEntity.getStatus() == 1) {
            ViewUtils.visible(itemBinder.checkIcon);
        } else {
            ViewUtils.gone(itemBinder.checkIcon);
        }
        // The lock icon shows only when openStatus is 0 and any other value hides it, while the
        // check icon above needs status exactly 1.
        if (collectionListEntity.getOpenStatus() == 0) {
            ViewUtils.visible(itemBinder.lockIcon);
        } else {
            ViewUtils.gone(itemBinder.lockIcon);
        }
        View view = itemBinder.itemView;
        // The listener is replaced on every bind, so a click reports the entity now bound to this
        // row, not one from an earlier use of the holder.
        view.setOnClickListener(new ItemClickListener(view, 1000, this, itemBinder, collectionListEntity));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false: the parent only supplies layout parameters, and RecyclerView
        // attaches the view itself.
        View view = StringFormatter.inflate(layoutInflater, "inflater", viewGroup, "parent", R.layout.item_collection_list_layout, viewGroup, false, "inflater.inflate(R.layou…st_layout, parent, false)");
        return new ItemBinder(view);
    }
}
