/*
 * Shows each Image in a RecyclerView row, as either a zoomable photo or a video with a cover,
 * player and controls. onBindViewHolder resets the row and sets itemView.tag to the item only for
 * videos. The attach, detach and recycle callbacks read that tag to start loading the video source
 * and to release the player. Each holder created here is appended to holders so pauseAllVideos can
 * reach it. handleSwipeTouch keeps touchStartY and touchEndY across a down/up pair to decide
 * between closing the activity and toggling playback.
 */
package com.milera.community.ui.image.holder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.base.util.gone
import app.base.util.visible
import app.adapter.ItemViewBinder
import app.ui2.GlideLoaderKt
import app.ui2.error2
import app.ui2.fromUrl
import app.ui2.load2
import app.main.community.util.encryptUrl
import app.player.proxy.VideoView
import image.holder.action.ImageHolderTouchListener
import image.holder.action.ImageItemLongClickListener
import image.holder.action.ImageLoadCallback
import image.holder.action.ItemHolderTouchListener
import image.holder.action.ItemLongClickListener
import image.holder.action.PhotoTapListener
import image.holder.action.SwipeDownCloseListener
import image.holder.action.VideoSourceCallback
import kotlin.jvm.internal.Ref

import com.milera.common.widget.LoadingView
import com.milera.community.R
import com.milera.community.ui.image.bean.Image
import com.milera.community.widgets.SwipeDownPhotoView
import com.milera.community.widgets.player.FfmpegMediaPlayer
import com.milera.community.widgets.player.MtPlayerControlView

class ElleVexItemViewHolder(
        @JvmField val viewContext: Context,
        private val muteAudio: Boolean,
        @JvmField val onDismissView: () -> Unit,
        @JvmField val onItemLongClick: (Image) -> Unit
) : ItemViewBinder<Image, ElleVexItemViewHolder.ItemHolder>() {

    var currentPosition: Int = 0
    /**
     * Set on ACTION_DOWN and read on ACTION_UP in handleSwipeTouch; both are reset to 0 after
     * every up event.
     */
    private var touchStartY: Float = 0f
    private var touchEndY: Float = 0f

    /**
     * Nothing in this class removes entries, so pauseAllVideos also visits holders that are off
     * screen or recycled.
     */
    val holders = mutableListOf<ItemHolder>()

    @Override
    override fun onBindViewHolder(holder: ItemHolder, item: Image) {
        holder.videoPlayer.gone()
        holder.coverView.gone()
        holder.controlView.gone()
        holder.photoView.gone()
        holder.loadingView.show()
        if (holder.videoPlayer.visibility == View.VISIBLE) {
            holder.videoPlayer.release()
        }
        if (item.isVideo) {
            // The tag is the only thing the attach, detach, recycle and pause paths check; the
            // photo branch sets it to null so those paths skip photo rows.
            holder.itemView.tag = item
            holder.coverView.visible()
            holder.controlView.visible()
            val options = holder.coverView.fromUrl(item.url)
            GlideLoaderKt.placeholder(options, R.color.color_transparent)
            options.error2(R.color.color_transparent)
            options.load2()
            // When playback completes the cover is shown again; when playback starts the cover and
            // the loading view are hidden.
            holder.videoPlayer.setOnPlayCompletedListener { holder.coverView.visible() }
            holder.videoPlayer.setOnPlayStartListener {
                holder.coverView.gone()
                holder.loadingView.gone()
            }
            holder.coverView.setOnLongClickListener(ImageItemLongClickListener(this, item))
            holder.videoPlayer.setOnTouchListener(ImageHolderTouchListener(this, holder))
            holder.coverView.setOnTouchListener(ItemHolderTouchListener(this, holder))
        } else {
            holder.itemView.tag = null
            holder.photoView.visible()
            // The source is urlBig, then url, then item.path. For example, with urlBig and url
            // both empty, path is used and marked local, unless it begins with "http".
            var picUrl: String = item.urlBig
            picUrl = if (picUrl.isEmpty()) {
                item.url
            } else {
                picUrl
            }
            val local = Ref.BooleanRef()
            if (TextUtils.isEmpty(picUrl)) { // 可能是本地图片
                picUrl = item.path
                local.element = true
            }
            // Any chosen string starting with "http" is treated as remote, even if it came from
            // item.path.
            if (picUrl.startsWith("http")) {
                local.element = false
            }
            picUrl.encryptUrl(render = ImageLoadCallback(local, holder), imageView = holder.photoView)
            holder.photoView.scaleType = ImageView.ScaleType.FIT_CENTER
            holder.photoView.setOnPhotoTapListener(PhotoTapListener(this))
            // A tap outside the photo dismisses the viewer through the onDismissView callback.
            holder.photoView.setOnOutsidePhotoTapListener { onDismissView() }
            holder.photoView.setOnLongClickListener(ItemLongClickListener(this, item))
            holder.photoView.setOnSwipeDownListener(SwipeDownCloseListener(this))
        }
    }

    @Override
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemHolder {
        // Inflates with viewContext rather than the supplied inflater; attachToRoot is false
        // because RecyclerView adds the view itself.
        val view = LayoutInflater.from(viewContext).inflate(R.layout.holder_see_image_item, parent, false)
        val h = ItemHolder(view)
        if (!holders.contains(h)) {
            holders.add(h)
        }
        return h
    }

    @Override
    override fun onViewAttachedToWindow(holder: ItemHolder) {
        // Video setup waits until the row is attached: the player is shown, looping is off, the
        // control view is anchored, and the proxy is used unless muteAudio is set. The source is
        // then resolved through VideoSourceCallback.
        val tag = holder.itemView.tag
        if (tag is Image) {
            if (tag.isVideo) {
                holder.videoPlayer.visible()
                holder.videoPlayer.looping = false
                holder.videoPlayer.anchorView = holder.controlView
                holder.videoPlayer.useProxy  = !muteAudio
                tag.videoUrl.encryptUrl(render = VideoSourceCallback(holder), imageView = holder.photoView)
            }
        }
    }

    @Override
    override fun onViewDetachedFromWindow(holder: ItemHolder) {
        // Releases the player when a video row leaves the window; onViewRecycled does the same for
        // recycled rows.
        val tag = holder.itemView.tag
        if (tag is Image) {
            if (tag.isVideo) holder.videoPlayer.release()
        }
    }

    @Override
    override fun onViewRecycled(holder: ItemHolder) {
        val tag = holder.itemView.tag
        if (tag is Image) {
            if (tag.isVideo) holder.videoPlayer.release()
        }
    }

    /**
     * Always returns true, so every event is consumed. On up, a drop of more than 50 pixels closes
     * the screen: down at y=100 and up at y=180 gives 80, which closes, while up at 130 gives 30
     * and toggles playback. Upward moves give negative values and count as taps. Closing happens
     * only when context is an AppCompatActivity.
     */
    fun handleSwipeTouch(context: Context, holder: ItemHolder, event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN-> {
                touchStartY = event.y
            }
            MotionEvent.ACTION_UP-> {
                touchEndY = event.y
                when {
                    // Swiping down far enough closes the page
                    touchEndY - touchStartY > 50 -> {
                        if (context is AppCompatActivity) {
                            holder.videoPlayer.pauseIfPlaying()
                            holder.videoPlayer.release()
                            context.finish()
                        }
                    }
                    // Otherwise a tap toggles playback
                    else -> {
                        val player = holder.videoPlayer
                        // A playing video is paused through a post on the video view's queue;
                        // otherwise playback is started through the controller's playerControl.
                        if (player.videoView?.isPlaying2() == true) {
                            player.videoView?.post { player.pauseIfPlaying() }
                        } else {
                            player.mediaController?.playerControl?.let { (it as VideoView).prepareAndStart() }
                        }
                    }
                }
                // Reset so the next gesture is measured from its own down event.
                touchStartY = 0f
                touchEndY = 0f
            }
        }
        return true
    }

    /**
     * Looks up the five child views of holder_see_image_item once, when the holder is created.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val loadingView: LoadingView = itemView.findViewById(R.id.mElleVexLoadingView)

        val photoView: SwipeDownPhotoView = itemView.findViewById(R.id.mElleVexView)

        val coverView: AppCompatImageView = itemView.findViewById(R.id.videoCoverView)

        val videoPlayer: FfmpegMediaPlayer = itemView.findViewById(R.id.anchorImageIv)

        val controlView: MtPlayerControlView = itemView.findViewById(R.id.videoControlView)

    }

    /**
     * Only holders whose itemView.tag is a video Image are paused; photo rows and rows never bound
     * are skipped.
     */
    fun pauseAllVideos() {
        holders.forEach { holder ->
            val tag = holder.itemView.tag
            if (tag is Image) {
                if (tag.isVideo) holder.videoPlayer.pauseIfPlaying()
            }
        }
    }

}
