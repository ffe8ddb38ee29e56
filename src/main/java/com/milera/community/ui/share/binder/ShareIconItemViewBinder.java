/*
 * Binds share-icon entries into RecyclerView rows. onCreateViewHolder inflates a row, and
 * ItemBinder caches its image and name views. onBindViewHolder then fills those views from a
 * ShareIconEntity and attaches a click listener that is handed this binder, the holder and the
 * entity. The range listener given to the constructor is kept in a public field and is not read
 * within this class.
 */
package com.milera.community.ui.share.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterRangeListener;
import app.adapter.ItemViewBinder;
import app.share.listener.ShareIconClickListener;

import com.milera.community.R;
import com.milera.community.ui.share.bean.ShareIconEntity;

public final class ShareIconItemViewBinder extends ItemViewBinder<ShareIconEntity, ShareIconItemViewBinder.ItemBinder> {

    public AdapterRangeListener listener;

    public ShareIconItemViewBinder(AdapterRangeListener adapterRangeListener) {
        this.listener = adapterRangeListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemBinder itemBinder, @NonNull ShareIconEntity shareIconEntity) {
        itemBinder.mName.setText(shareIconEntity.getTitle());
        itemBinder.iv_img.setImageResource(shareIconEntity.getImg());
        View view = itemBinder.itemView;
        // A fresh listener is set on every bind, replacing the one left from whatever entity this
        // recycled row showed before, so a click always carries the current entity.
        view.setOnClickListener(new ShareIconClickListener(view, 1000, this, itemBinder, shareIconEntity));
    }

    @NonNull
    @Override
    public ItemBinder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View inflate = layoutInflater.inflate(R.layout.item_share_icon_layout, viewGroup, false);
        return new ItemBinder(inflate);
    }

    public static final class ItemBinder extends RecyclerView.ViewHolder {

        public ImageView iv_img;

        public TextView mName;
        public ItemBinder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.iv_img);
            this.iv_img = (ImageView)findViewById;
            View findViewById2 = view.findViewById(R.id.tv_name);
            this.mName = (TextView)findViewById2;
        }
    }
}
