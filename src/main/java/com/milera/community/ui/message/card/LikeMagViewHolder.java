/*
 * Binds a like-type message row from a LikeBean. It inflates the card layout and caches its
 * binding in an ItemHolder. On each bind it loads the avatar and cover images, sets the name, time
 * and description, and attaches click listeners to the avatar and the cover.
 */
package com.milera.community.ui.message.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.message.card.action.LikeContentClickListener;
import app.message.card.action.LikeUserClickListener;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.databinding.HolderCardLikeBinding;
import com.milera.community.ui.message.bean.LikeBean;

public final class LikeMagViewHolder extends ItemViewBinder {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume ItemHolder rows and LikeBean items registered with this binder;
        // anything else throws ClassCastException.
        ItemHolder itemHolder = (ItemHolder) holder;
        LikeBean like = (LikeBean) item;
        ImageLoaderView imageLoaderView = itemHolder.binding.avatarIv;
        ImageLoaderRequest avatarRequest = new ImageLoaderRequest(imageLoaderView.getContext());
        avatarRequest.url = like.getAvatar();
        avatarRequest.into(imageLoaderView);

        itemHolder.binding.userNameTv.setText(like.getUsername());
        itemHolder.binding.timeTv.setText(like.getDateTime());
        itemHolder.binding.descTv.setText(like.getOperateMsg());

        ImageLoaderView coverView = itemHolder.binding.coverIv;
        ImageLoaderRequest coverRequest = new ImageLoaderRequest(imageLoaderView.getContext());
        coverRequest.url = like.getCover();
        coverRequest.into(coverView);
        View avatar = itemHolder.binding.avatarIv;
        avatar.setOnClickListener(new LikeUserClickListener(avatar, 1000, like));

        // A null or nonzero canJumped attaches a LikeContentClickListener; exactly 0 removes it.
        if (like.getCanJumped() == null || like.getCanJumped() != 0) {
            View cover = itemHolder.binding.coverIv;
            cover.setOnClickListener(new LikeContentClickListener(cover, 1000, like));
        } else {
            View cover = itemHolder.binding.coverIv;
            cover.setOnClickListener(null);
            // setOnClickListener makes a view clickable even when given null, so clickability is
            // cleared separately. This stops the cover from taking presses when the row was
            // recycled from a jumpable item.
            cover.setClickable(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the root layout params are resolved against it.
        View view = inflater.inflate(R.layout.holder_card_like, parent, false);
        return new ItemHolder(view);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final HolderCardLikeBinding binding;

        public ItemHolder(View itemView) {
            super(itemView);
            HolderCardLikeBinding bind = HolderCardLikeBinding.bind(itemView);
            this.binding = bind;
        }
    }
}
