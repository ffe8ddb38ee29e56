/*
 * Shows each publish entity either as a still photo in a zoomable PhotoView or as a video whose
 * cover image sits over an FfmpegMediaPlayer. Binding picks the mode from the entity type. For
 * videos it stores the entity as the item view's tag, and the attach and detach callbacks read
 * that tag to start looping playback or release the player. Because of this, a bind must come
 * before attach. The photo branch clears the tag so a reused holder never starts an old video.
 * Created holders are also collected in holders.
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
import app.publish.imageholder.actions.ImageAnnoHideCover;
import app.publish.imageholder.actions.ImageAnnoStopPlayer;
import app.publish.imageholder.actions.ImageAnnoTapListener;

import com.github.chrisbanes.photoview.PhotoView;
import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.LoadingView;
import com.milera.community.R;
import com.milera.community.ui.album.config.model.PictureType;
import com.milera.community.ui.publish.bean.PublishImageEntity;
import com.milera.community.widgets.player.FfmpegMediaPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片注释适配器
 */
public final class ImageAnnoItemViewHolder extends ItemViewBinder {
    /**
     * Holders made by onCreateViewHolder are appended here so code holding this binder can reach
     * their views and players; nothing in this class removes them.
     */
    public final List<ItemHolder> holders;

    public final Context context;

    /**
     * Kept for the photo tap listener, which is built with this binder and so can reach this
     * callback.
     */
    public final Function0<Unit> onImageClickedAction;

    public int selectedPosition;

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, @NotNull Object item) {

        ItemHolder itemHolder = (ItemHolder) holder;
        PublishImageEntity entity = (PublishImageEntity) item;

        if (entity.getType() == PictureType.PHOTO) {

            // Holders are reused, so a holder that last showed a video would keep its old entity
            // tag, and onViewAttachedToWindow would then start that video behind a photo.
            itemHolder.itemView.setTag(null);

            ViewUtils.hide(itemHolder.videoPlayer);
            ViewUtils.hide(itemHolder.coverView);

            ViewUtils.show(itemHolder.photoView);

            // 展示静态图
            GlideOptions options = GlideLoaderKt.fromFile(itemHolder.photoView, entity.getPath());
            // A transparent placeholder and error image leave the area blank while loading and
            // when the file cannot be read.
            GlideLoaderKt.placeholder(options, R.color.color_transparent);
            GlideLoaderKt.error(options, R.color.color_transparent);
            GlideLoaderKt.load(options);

            // Set on every bind so a reused view shows the whole image scaled to fit its bounds.
            itemHolder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            itemHolder.photoView.setOnPhotoTapListener(new ImageAnnoTapListener(this));
        } else {
            // 展示视频缩略图
            ViewUtils.show(itemHolder.videoPlayer);
            // The cover is shown above the player until the start listener set below runs.
            ViewUtils.show(itemHolder.coverView);
            ViewUtils.hide(itemHolder.photoView);

            // 将实体查询绑定到 View 上
            itemHolder.itemView.setTag(entity);

            // 加载视频封面
            GlideOptions options = GlideLoaderKt.fromFile(itemHolder.coverView, entity.getPath());
            GlideLoaderKt.placeholder(options, R.color.color_transparent);
            GlideLoaderKt.error(options, R.color.color_transparent);
            GlideLoaderKt.load(options);

            // These listeners are replaced on each bind and get the holder, not the entity, so
            // they act on whatever item the holder currently shows.
            itemHolder.videoPlayer.setOnPlayCompletedListener(new ImageAnnoStopPlayer(itemHolder));
            itemHolder.videoPlayer.setOnPlayStartListener(new ImageAnnoHideCover(itemHolder));
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        // The passed inflater is not used; the view is inflated from the binder's context with
        // attachToRoot false, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_see_image_item, parent, false);

        ItemHolder holder = new ItemHolder(view);
        if (!holders.contains(holder)) {
            holders.add(holder);
        }

        return holder;
    }

    /**
     * Playback starts only when a video item's view attaches. For example, when a video scrolls
     * into view the player is shown, set to loop and use its proxy, given the entity path, and
     * started.
     */
    @Override
    public void onViewAttachedToWindow(@NotNull RecyclerView.ViewHolder holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Object entity = itemHolder.itemView.getTag();
        if (entity instanceof PublishImageEntity && ((PublishImageEntity) entity).getType() == PictureType.VIDEO) {
            ViewUtils.show(itemHolder.videoPlayer);
            itemHolder.videoPlayer.setLooping(true);
            itemHolder.videoPlayer.setUseProxy(true);
            itemHolder.videoPlayer.setVideoSource(((PublishImageEntity) entity).getPath());
            // mask 1: the flag argument takes its default value
            FfmpegMediaPlayer.startPlayback(itemHolder.videoPlayer, true);
        }
    }

    /**
     * Releasing on detach means a video plays only while its view is attached; when it attaches
     * again, onViewAttachedToWindow sets the source and starts it afresh.
     */
    @Override
    public void onViewDetachedFromWindow(@NotNull RecyclerView.ViewHolder holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Object entity = itemHolder.itemView.getTag();
        if (entity instanceof PublishImageEntity && ((PublishImageEntity) entity).getType() == PictureType.VIDEO) {
            itemHolder.videoPlayer.release();
        }
    }


    /**
     * Finds the item's child views once, when the holder is created, so binds do not repeat the
     * lookups.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView coverView;
        public final FfmpegMediaPlayer videoPlayer;
        public final PhotoView photoView;

        public ItemHolder(@NotNull View itemView) {
            super(itemView);
            LoadingView loadingView = itemView.findViewById(R.id.mElleVexLoadingView);
            photoView = itemView.findViewById(R.id.mElleVexView);
            videoPlayer = itemView.findViewById(R.id.anchorImageIv);
            coverView = itemView.findViewById(R.id.videoCoverView);
        }
    }

    /**
     * Starts with an empty holder list.
     */
    public ImageAnnoItemViewHolder(@NotNull Context context, @NotNull Function0<Unit> onImageClickedAction) {
        this.context = context;
        this.onImageClickedAction = onImageClickedAction;
        this.holders = new ArrayList<>();
    }

}
