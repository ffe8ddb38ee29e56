/*
 * Binds Picture items in a full-size viewer: images go into a swipe-down photo view, and videos
 * show a cover over an FfmpegMediaPlayer. For videos the Picture is stored as the item view's tag,
 * and it is cleared for images. The attach callback reads the tag to start looping playback, while
 * the detach and recycle callbacks read it to release the player. Each bind first releases a
 * player still visible from an earlier bind, then picks the mode. Created holders are collected in
 * holders.
 */
package com.milera.community.ui.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.publish.imageholder.actions.SeeFullImageHideCover;
import app.publish.imageholder.actions.SeeFullImageStopPlayer;

import com.milera.common.ext.GlideOptions;
import com.milera.community.R;
import com.milera.community.ui.album.config.model.Picture;
import com.milera.community.widgets.SwipeDownPhotoView;
import com.milera.community.widgets.player.FfmpegMediaPlayer;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图/视频 图片适配器
 */
public final class SeeFullImageViewHolder extends ItemViewBinder {

    /**
     * Holders made by onCreateViewHolder are appended here; nothing in this class removes them.
     */
    public final List<ItemHolder> holders;

    public final Context context;

    public int lastPosition;

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, @NotNull Object item) {

        ItemHolder itemHolder = (ItemHolder) holder;
        Picture picture = (Picture) item;

        // release a player still running from a previous binding
        if (itemHolder.videoPlayer.getVisibility() == View.VISIBLE) {
            // Visibility marks a holder that last showed a video, since the image branch always
            // hides the player.
            itemHolder.videoPlayer.release();
        }

        boolean video = picture.isVideo();

        if (video) {
            ViewUtils.show(itemHolder.videoPlayer);
            ViewUtils.show(itemHolder.coverView);
            ViewUtils.hide(itemHolder.swipeImageView);
            // The tag lets the attach, detach and recycle callbacks know this holder shows a
            // video, and which path to play.
            itemHolder.itemView.setTag(picture);

            // The cover is loaded from the same path as the video and stays visible until the
            // start listener runs.
            GlideOptions options = GlideLoaderKt.fromFile(itemHolder.coverView, picture.getPath());
            GlideLoaderKt.placeholder(options, R.color.color_transparent);
            GlideLoaderKt.error(options, R.color.color_transparent);
            GlideLoaderKt.load(options);

            // These listeners get the holder, so they act on whatever Picture it currently shows.
            itemHolder.videoPlayer.setOnPlayCompletedListener(new SeeFullImageStopPlayer(itemHolder));
            itemHolder.videoPlayer.setOnPlayStartListener(new SeeFullImageHideCover(itemHolder));
        } else {
            // A null tag keeps attach from starting playback and detach or recycle from releasing
            // a player for an image.
            itemHolder.itemView.setTag(null);
            ViewUtils.hide(itemHolder.videoPlayer);
            ViewUtils.hide(itemHolder.coverView);
            ViewUtils.show(itemHolder.swipeImageView);

            // 展示静态图
            GlideOptions options = GlideLoaderKt.fromFile(itemHolder.swipeImageView, picture.getPath());
            GlideLoaderKt.placeholder(options, R.color.color_transparent);
            GlideLoaderKt.error(options, R.color.color_transparent);
            GlideLoaderKt.load(options);

            // Set on every bind so a reused view shows the whole image scaled to fit.
            itemHolder.swipeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {

        // Uses the same item layout as the annotation binder; the passed inflater is ignored in
        // favour of the binder's context.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_see_image_item, parent, false);

        ItemHolder holder = new ItemHolder(view);
        if (!holders.contains(holder)) {
            holders.add(holder);
        }

        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NotNull RecyclerView.ViewHolder holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Object entity = itemHolder.itemView.getTag();
        if (entity instanceof Picture && ((Picture) entity).isVideo()) {
            ViewUtils.show(itemHolder.videoPlayer);
            itemHolder.videoPlayer.setLooping(true);
            itemHolder.videoPlayer.setUseProxy(true);
            itemHolder.videoPlayer.setVideoSource(((Picture) entity).getPath());
            // the flag argument takes its default value
            FfmpegMediaPlayer.startPlayback(itemHolder.videoPlayer, true);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NotNull RecyclerView.ViewHolder holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Object entity = itemHolder.itemView.getTag();
        if (entity instanceof Picture && ((Picture) entity).isVideo()) {
            itemHolder.videoPlayer.release();
        }
    }

    @Override
    public void onViewRecycled(@NotNull RecyclerView.ViewHolder holder) {
        ItemHolder itemHolder = (ItemHolder) holder;

        Object entity = itemHolder.itemView.getTag();
        if (entity instanceof Picture && ((Picture) entity).isVideo()) {
            itemHolder.videoPlayer.release();
        }
    }

    /**
     * Finds the photo view, cover and player once, when the holder is created.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final SwipeDownPhotoView swipeImageView;

        public final AppCompatImageView coverView;
        public final FfmpegMediaPlayer videoPlayer;

        public ItemHolder(@NotNull View itemView) {
            super(itemView);
            swipeImageView = itemView.findViewById(R.id.mElleVexView);
            coverView = itemView.findViewById(R.id.videoCoverView);
            videoPlayer = itemView.findViewById(R.id.anchorImageIv);
        }
    }

    /**
     * Starts with an empty holder list.
     */
    public SeeFullImageViewHolder(@NotNull Context context) {
        this.context = context;
        this.holders = new ArrayList<>();
    }

}
