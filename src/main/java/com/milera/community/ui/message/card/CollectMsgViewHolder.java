/*
 * Binds a collect-type message row. onCreateViewHolder inflates the card layout and wraps it in an
 * ItemHolder that caches its view binding. onBindViewHolder then fills the avatar, cover, name,
 * time and description from a CollectBean and attaches click listeners. Because rows are recycled,
 * every bind resets the cover listener in both branches.
 */
package com.milera.community.ui.message.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.message.card.action.CollectClickListener;
import app.message.card.action.CollectContentClickListener;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.databinding.HolderCardCollectBinding;
import com.milera.community.ui.message.bean.CollectBean;

public final class CollectMsgViewHolder
    extends ItemViewBinder {
    /**
     * Binds the layout's views once when the holder is created, so each later bind reuses the
     * cached binding instead of looking the views up again.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final HolderCardCollectBinding binding;

        public ItemHolder(View itemView) {
            super(itemView);
            HolderCardCollectBinding binding = HolderCardCollectBinding.bind(itemView);
            this.binding = binding;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts assume the adapter registered this binder with its own ItemHolder and with
        // CollectBean items; any other type throws ClassCastException.
        ItemHolder itemHolder = (ItemHolder) holder;
        CollectBean collect = (CollectBean) item;

        ImageLoaderView imageLoaderView = itemHolder.binding.avatarIv;
        ImageLoaderRequest avatarRequest = new ImageLoaderRequest(imageLoaderView.getContext());
        avatarRequest.url = collect.getAvatar();
        avatarRequest.into(imageLoaderView);

        ImageLoaderView coverView = itemHolder.binding.coverIv;
        ImageLoaderRequest coverRequest = new ImageLoaderRequest(imageLoaderView.getContext());
        coverRequest.url = collect.getCover();
        coverRequest.into(coverView);
        itemHolder.binding.userNameTv.setText(collect.getUsername());
        itemHolder.binding.timeTv.setText(collect.getDateTime());
        itemHolder.binding.descTv.setText(collect.getOperateMsg());
        View avatar = itemHolder.binding.avatarIv;
        avatar.setOnClickListener(new CollectClickListener(avatar, 1000, collect));

        // Only an explicit 0 disables the cover click. Null or 1 attaches a
        // CollectContentClickListener, while 0 clears the listener so that a recycled row does not
        // keep the previous item's listener.
        if (collect.getCanJumped() == null || collect.getCanJumped() != 0) {
            View cover = itemHolder.binding.coverIv;
            cover.setOnClickListener(new CollectContentClickListener(cover, 1000, collect));
        } else {
            itemHolder.binding.coverIv.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_card_collect, parent, false);
        return new ItemHolder(view);
    }
}
