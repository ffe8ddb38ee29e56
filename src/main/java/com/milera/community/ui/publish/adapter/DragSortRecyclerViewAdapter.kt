/*
 * Shows a list of picked images and videos as square tiles in a three-column grid, optionally
 * followed by a plus tile, and lets the user reorder tiles by long-press drag. The adapter holds
 * the images list that binding reads, and sizes every tile once from the screen's short side. Its
 * init attaches an ItemTouchHelper driven by the nested TouchCallback. That callback swaps entries
 * in its own images field, so that field must refer to the same list as the adapter's for drag
 * order and bound tiles to agree. Deletes, drag state and plus clicks are reported through
 * PublishImageAdapterListener, while image taps go to onClickedImageAction.
 */
package com.milera.community.ui.publish.adapter

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import display.metrics.DisplayUtil
import app.base.util.ViewUtils
import app.publish.imageholder.actions.ImageItemClickListener
import app.publish.imageholder.actions.PublishImageAdapterListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.milera.common.R as CommonR
import com.milera.community.R
import com.milera.community.ui.album.config.model.PictureType
import com.milera.community.ui.publish.bean.PublishImageEntity
import java.util.ArrayList
import java.util.Collections

/**
 * With showPlus, itemCount is one more than images.size, and the extra last position holds the
 * plus tile. keepPlusStatic only reaches TouchCallback, where it pins that last tile while
 * drawing.
 */
class DragSortRecyclerViewAdapter(
    private val listener: PublishImageAdapterListener,
    private val recyclerView: RecyclerView,
    private val maxCount: Int,//最大个数
    keepPlusStatic: Boolean,
    private val showPlus: Boolean,//显示加一按钮
    private val onClickedImageAction:(Int)->Unit//图片item点击事件回调
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Drag-only callback: every direction is allowed for dragging, and swiping is switched off
         * through the empty swipe flags and isItemViewSwipeEnabled.
         */
        class TouchCallback(
            private val adapter: DragSortRecyclerViewAdapter,
            private val listener: PublishImageAdapterListener,
            private val keepPlusStatic: Boolean
        ) : ItemTouchHelper.Callback() {

            /**
             * Kept between selection changes, so that on release the scale and alpha of the last
             * selected tile can be restored.
             */
            private var selectedHolder: RecyclerView.ViewHolder? = null
            /**
             * The list that onMove reorders and passes to onImagesChanged. It is not linked to the
             * adapter's images by this class, so the caller assigns it.
             */
            var images: ArrayList<PublishImageEntity>? = null

            /**
             * 设置滑动类型标记
             */
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                //上下左右都可以拖动
                return makeMovementFlags(
                    ItemTouchHelper.LEFT or ItemTouchHelper.UP or
                            ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN, 0
                )
            }

            /**
             * Moves the dragged entry by adjacent swaps, so the entries between the two positions
             * keep their order. For example, moving 0 to 2 in [A,B,C] runs swap(0,1) then
             * swap(1,2), giving [B,A,C] and then [B,C,A].
             */
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val positionX = viewHolder.adapterPosition
                val targetPosition = target.adapterPosition
                // With showPlus the last adapter position is never dragged or used as a drop
                // target, so it always stays at the end; returning false leaves the data untouched.
                if (adapter.showPlus && (targetPosition == adapter.itemCount - 1 || positionX == adapter.itemCount - 1)) {
                    return false
                }
                try {
                    if (positionX < targetPosition) {
                        for (i in positionX until targetPosition) {
                            Collections.swap(images, i, i + 1)
                        }
                    } else {
                        // Moving upward walks back down, e.g. 3 to 1 runs swap(3,2) then
                        // swap(2,1).
                        for (i in positionX downTo targetPosition + 1) {
                            Collections.swap(images, i, i - 1)
                        }
                    }
                    // Reports only this single move, so the grid animates one tile instead of
                    // rebinding them all.
                    adapter.notifyItemMoved(positionX, targetPosition)
                    if (!images.isNullOrEmpty()) {
                        listener.onImagesChanged(images!!)
                    }
                } catch (e: Exception) {
                    ViewUtils.logException(e)
                }
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun canDropOver(
                recyclerView: RecyclerView,
                current: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return true
            }

            /**
             * 当ItemView被选择的时候
             *
             * @param viewHolder
             * @param actionState
             */
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // A non-null holder is treated as a picked tile unless it sits at the last
                // position, and this check is made whether or not showPlus is set. The else branch
                // runs both on release, when the holder is null, and when the last tile is picked;
                // either way it resets the stored tile and calls onAddClick.
                if (viewHolder != null && viewHolder.adapterPosition != adapter.itemCount - 1) {
                    //选中状态变透明
                    selectedHolder = viewHolder
                    selectedHolder?.itemView?.alpha = 0.8f
                    selectedHolder?.itemView?.scaleX = 1.1f
                    selectedHolder?.itemView?.scaleY = 1.1f
                    // Reports the adapter position of the tile being dragged.
                    listener.onItemMoved(TOUCH_ITEM_SELECTED, viewHolder.bindingAdapterPosition)
                } else {
                    selectedHolder?.itemView?.alpha = 1f
                    selectedHolder?.itemView?.scaleX = 1f
                    selectedHolder?.itemView?.scaleY = 1f
                    listener.onAddClick()
                }
                // Completion is reported when the selection ends, with -1 as there is no
                // holder.
                if (viewHolder == null) {
                    listener.onItemMoved(TOUCH_ITEM_COMPLETED, -1)
                }
            }

            /**
             * 设置是否可以拖拽
             */
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            /**
             * Runs on every drag frame, so the zeroed offsets keep the last tile in place for as
             * long as it is being dragged.
             */
            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // When keepPlusStatic is true, offsets are zeroed for the last tile so it is drawn
                // without following the finger.
                if (keepPlusStatic && viewHolder.adapterPosition == adapter.itemCount - 1) {
                    super.onChildDraw(
                        c,
                        recyclerView,
                        viewHolder,
                        0f,
                        0f,
                        actionState,
                        isCurrentlyActive
                    )
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }
            }

            /**
             * 设置是否可以左右滑动
             */
            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }
        }

        //被触摸的ImageView
        private const val TOUCH_ITEM_SELECTED = 2

        //释放触摸的ImageView
        private const val TOUCH_ITEM_COMPLETED = 1
    }

    //图片列表
    var images = ArrayList<PublishImageEntity>()

    //图片列数
    private val columnCount = 3

    //item的宽度
    private var itemWidth: Int

    //拖动手势管理
    val touchCallback: TouchCallback

    /**
     * The RecyclerView must already carry MarginLayoutParams, or the cast throws. Worked example:
     * a short side of 1080 with margins of 30 and 30 gives (1080 - 60) / 3 = 340 px per tile, and
     * integer division drops any remainder.
     */
    init {
        val layoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        //列表的item左右边距
        val wrapperMargin = layoutParams.marginStart + layoutParams.marginEnd
        itemWidth = (DisplayUtil.getScreenShortSide() - wrapperMargin) / columnCount
        touchCallback = TouchCallback(this, listener, keepPlusStatic)
        ItemTouchHelper(touchCallback)
            .attachToRecyclerView(recyclerView)
    }

    /**
     *  动态设置RecyclerView的高度
     */
    fun updateRecyclerViewHeight() {
        // Row count rounds up, e.g. 7 items give 3 rows and a height of 3 * itemWidth; no items
        // give height 0. A hidden plus tile is not counted.
        val shownCount = if (showPlus && images.size > maxCount - 1) images.size else itemCount
        // With showPlus, maxCount 9 and 9 images, the hidden plus tile is left out, so shownCount
        // is 9, which gives 3 rows rather than 4.
        var rowCount = shownCount / columnCount
        if (shownCount % columnCount > 0) {
            rowCount += 1
        }
        // Writes the new height back by reassigning the params, so the view lays out again.
        val layoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = rowCount * itemWidth
        recyclerView.layoutParams = layoutParams
    }

    override fun getItemCount(): Int {
        // The plus tile takes a position even while it is hidden, because hiding is done at bind
        // time and not here.
        return if (!showPlus) images.size else (images.size + 1)
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position becomes the plus tile, and only when showPlus is set.
        return if (showPlus && position == itemCount - 1) {
            PlusHolder.VIEW_TYPE_PLUS
        } else ImageHolder.VIEW_TYPE_IMAGE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Makes the tile visible again first, because the PlusHolder branch may have hidden this
        // view at an earlier bind.
        holder.itemView.visibility = View.VISIBLE
        if(holder is ImageHolder) {
            val path = images[position].path
            // Disk and memory caching are both turned off, so each bind reloads from the path. The
            // bitmap is center-cropped, given rounded corners and faded in over 300 ms.
            val requestBuilder = Glide.with(holder.imageView.context).asBitmap().load(path)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .transform(
                    com.bumptech.glide.load.MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(ViewUtils.getDimension(R.dimen.dp_4).toInt())
                    )
                )
            //渐显动画
            val transitionOptions = com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions()
            transitionOptions.crossFade(com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false).build())
            requestBuilder.transition(transitionOptions).into(holder.imageView)

            // Both branches are needed because holders are reused, and a tag shown for a video
            // would otherwise stay on a photo.
            if(images[position].type == PictureType.VIDEO) {
                ViewUtils.visible(holder.videoTagView)
            }else{
                ViewUtils.gone(holder.videoTagView)
            }
            val deleteView = holder.deleteView
            // The listener is set again on each bind. The click time is stored on the view itself,
            // so taps less than 1000 ms apart are ignored even across rebinds.
            deleteView.setOnClickListener {
                //1秒内的重复点击不处理
                val lastClickTime = deleteView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                deleteView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                // The position is read at click time; the removal is skipped when it does not
                // fall inside images.
                val currentPosition = holder.bindingAdapterPosition
                if (currentPosition >= 0 && currentPosition < images.size) {
                    images.removeAt(currentPosition)
                    // The height is recomputed before the refresh so the grid shrinks, for example
                    // from 3 rows to 2 when the count goes from 7 to 6.
                    updateRecyclerViewHeight()
                    // A full refresh rebinds every tile.
                    notifyDataSetChanged()
                    listener.onDeleteClick()
                }
            }
            val itemView = holder.itemView
            // This replaces the ImageItemClickListener set in the ImageHolder init, so once a tile
            // is bound its taps go to onClickedImageAction with the current adapter position. A
            // tap arriving while the position is unknown is dropped.
            itemView.setOnClickListener {
                //1秒内的重复点击不处理
                val lastClickTime = itemView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                itemView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                val currentPosition = holder.bindingAdapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                onClickedImageAction.invoke(currentPosition)
            }
        }else if(holder is PlusHolder){
            // The plus tile is hidden once images.size reaches maxCount, e.g. 9 of 9, yet it keeps
            // its adapter position.
            if (images.size > maxCount - 1) {
                ViewUtils.gone(holder.itemView)
            } else {
                ViewUtils.visible(holder.itemView)
            }
        }
    }

    /**
     * Payloads are ignored, and every partial update does a full bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        onBindViewHolder(holder, position)
    }

    /**
     * Any view type other than VIEW_TYPE_IMAGE builds the plus holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ImageHolder.VIEW_TYPE_IMAGE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_publish_drag_sort_image, parent, false)
                ImageHolder(
                    itemView,
                    listener,
                    itemWidth
                )
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_publish_drag_sort_plus, parent, false)
                PlusHolder(
                    itemView,
                    listener,
                    itemWidth
                )
            }
        }
    }

    /**
     * Square tile of itemWidth on each side; a tap on it calls onCoverClick on the listener.
     */
    class PlusHolder(itemView: View, listener: PublishImageAdapterListener, itemWidth: Int) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.layoutParams.width = itemWidth
            itemView.layoutParams.height = itemWidth
            itemView.setOnClickListener(PlusClickListener(listener))
        }

        companion object{
            const val VIEW_TYPE_PLUS = 1
        }

        class PlusClickListener(private val adapterListener: PublishImageAdapterListener) : View.OnClickListener {
            override fun onClick(v: View) {
                adapterListener.onCoverClick()
            }
        }
    }

    /**
     * Square tile of itemWidth whose child views are looked up once by id; the click listener set
     * here is replaced when the holder is bound.
     */
    class ImageHolder(
        itemView: View,
        adapterListener: PublishImageAdapterListener,
        itemWidth: Int
    ) : RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView //图片
        val deleteView: ImageView //删除按钮
        val videoTagView:ImageView //视频标志

        init {
            imageView = itemView.findViewById(R.id.iv_image)
            deleteView = itemView.findViewById(R.id.iv_delete)
            videoTagView = itemView.findViewById(R.id.iv_video_tag)
            itemView.layoutParams.width = itemWidth
            itemView.layoutParams.height = itemWidth
            itemView.setOnClickListener(ImageItemClickListener(adapterListener, this))
        }

        companion object {
            const val VIEW_TYPE_IMAGE = 0
        }
    }
}
