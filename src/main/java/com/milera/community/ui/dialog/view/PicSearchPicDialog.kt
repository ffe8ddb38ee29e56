/*
 * Shows image search results in a floating, drag-to-dismiss dialog as a two-column staggered grid
 * that loads more pages when scrolled to the end. newInstance puts the image id and a loaded-file
 * flag in the arguments and keeps the dismiss callback on the instance. initView wires the loading
 * and empty views, a debounced close button and the load-more listener, then starts the first
 * loadImages(true). onBeforeShow hands the dialog itself to PicSearchResultObserver, which
 * receives imageListLiveData updates. Tapping a cell turns the list into Image objects and opens
 * the viewer at the tapped picture.
 */
package com.milera.community.ui.dialog.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.util.ViewUtils
import app.community.dialog.callback.PicSearchRefreshListener
import app.community.dialog.callback.PicSearchResultObserver
import app.ui2.getSafeContext
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.ext.refreshStaggeredSpans
import com.milera.common.ext.removeAllDecoration
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.DefaultView
import com.milera.common.widget.LoadingView
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragFloatDialogFragment
import com.milera.community.ui.dialog.decor.DoubleFeedItemDecoration
import com.milera.community.ui.image.bean.Image
import com.milera.community.ui.image.bean.ElleVexConfig
import com.milera.community.ui.search.bean.ImageBean
import com.milera.community.ui.search.bean.WrapSelectedOptionBean
import com.milera.community.ui.search.holder.ImageItemHolder
import com.milera.community.ui.search.viewmodel.PicSearchPicResultViewModel
import imageviewer.ImageSeeLauncher

class PicSearchPicDialog : DragFloatDialogFragment<CommonVM>() {

    companion object {

        const val placeholderIndex = 0

        @JvmStatic
        fun newInstance(imageId: String, loadedFile: Boolean, onDismissListener: () -> Unit) = PicSearchPicDialog().also {
            it.onDismissListener = onDismissListener
            it.arguments = Bundle().apply {
                var targetId = imageId
                try {
                    targetId = ViewUtils.intToString(imageId.toInt())
                } catch (e: Exception) {
                    // 非数字 id 保持原值
                }
                putString("INTENT_KEY_IMAGE_ID", targetId)
                putBoolean("INTENT_KEY_LOADED_FILE", loadedFile) // 是否是文件
            }
        }
    }

    @JvmField var refreshLayout: SmartRefreshLayout? = null
    @JvmField var loadingView: LoadingView? = null
    @JvmField var defaultView: DefaultView? = null
    @JvmField val adapter = MultiTypeAdapter()
    @JvmField val items = Items()
    var onDismissListener: () -> Unit = {}

    override fun getHideRatio() = 0.4f

    override fun getHeightRatio() = 0.9f

    override fun getDialogTag() = "PicSearchPicDialog"

    override fun getContentLayoutRes() = R.layout.dialog_pic_search_pic_result

    /**
     * The observer is tied to viewLifecycleOwner, so LiveData stops delivering once the dialog's
     * view is destroyed.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onBeforeShow() {
        (viewModel as PicSearchPicResultViewModel).imageListLiveData.observe(viewLifecycleOwner, PicSearchResultObserver(this))
    }

    override fun initView(view: View) {
        super.initView(view)
        val activity = getSafeContext()
        // With no context the method returns here, so no views are bound and no load is started.
        if (activity == null) {
            return
        }
        loadingView = view.findViewById(R.id.loading_view)
        defaultView = view.findViewById<DefaultView>(R.id.default_pic_search_pic)?.apply {
            // Retry hides the empty view, shows loading and repeats the initial loadImages(true)
            // request.
            setButtonClickListener {
                this@PicSearchPicDialog.defaultView?.visibility = View.GONE
                loadingView?.show()
                (viewModel as PicSearchPicResultViewModel).loadImages(true)
            }
        } // 空页面提示
        val mPicRecycleView = view.findViewById<RecyclerView>(R.id.mPicRecycleView)
        val closeView = view.findViewById<View>(R.id.iv_image_close_view)
        closeView.setOnClickListener {
            // 防止一秒内重复点击
            val lastClickTime = closeView.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            // The last accepted click time is kept in the view's tag. Example: a click at 5000 ms
            // is accepted, one at 5600 ms is ignored with the tag still 5000, and one at 6100 ms
            // is accepted.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            closeView.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // Decorations are removed from the list before the dialog is dismissed, and the
            // caller's listener runs only after dismiss().
            mPicRecycleView.removeAllDecoration()
            dismiss()
            onDismissListener.invoke()
        }
        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.mPicFreshLayout).apply {
            // Only load-more is enabled; there is no pull-to-refresh.
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setOnLoadMoreListener(PicSearchRefreshListener(this@PicSearchPicDialog))
        }
        adapter.register(ImageBean::class.java, ImageItemHolder(activity) { item, items, view ->
            getSafeContext()?.let {
                // Uses the list supplied by the holder, or the dialog's own items when that list
                // is null or empty.
                val target = if (items.isNullOrEmpty()) this.items else items
                val images = ArrayList<Image>()
                var position = 0
                var hasWrappedItem = false
                // Only ImageBean entries go into images, so a WrapSelectedOptionBean seen earlier
                // shifts the index back by one. Example: for [Wrap, A, B], tapping B at index 2
                // gives position 1, and images is [A, B].
                for (index in target.indices) {
                    val o = target[index]
                    if (o is WrapSelectedOptionBean) {
                        hasWrappedItem = true
                    }
                    if (o is ImageBean) {
                        val builder = Image.Builder()
                        builder.withUrl(o.url)
                        builder.withUrlBig(o.urlBig)
                        builder.image.width = o.width
                        builder.image.height = o.height
                        builder.image.collectCount = o.collectCount
                        builder.withCollectCountStr(o.collectCountStr) // 收藏数字符串
                        builder.withCollectStatus(o.collectStatus)
                        builder.withOrderNo(o.orderNo)
                        // Only the value 2 enables right click; every other value maps to false.
                        builder.withAllowRightClick(o.allowRightClick == 2)
                        builder.withPageUrl(o.shareUrl)
                        builder.withDevice(o.device)
                        builder.withCreatorId(o.creatorObj.id)
                        builder.withShareInfo(o)
                        builder.withImageId(o.imageId) // 图片 id
                        builder.withImageIdStr(o.imageIdStr) // 图片 id 字符串
                        images.add(builder.image)
                        // Matching uses equals, and if several entries equal the tapped item, the
                        // last one sets position.
                        if (o == item) {
                            position = if (hasWrappedItem) index - 1 else index
                        }
                    }
                }
                ImageSeeLauncher.launchElleVex(it, images, view, position, ElleVexConfig(true, 0, true))
            }
        })
        adapter.items = items
        // Two vertical columns with cells of varying height.
        mPicRecycleView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        mPicRecycleView.adapter = adapter
        mPicRecycleView.addDecoration(DoubleFeedItemDecoration())
        mPicRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so spans are refreshed only after
                // scrolling stops.
                if (newState == 0) {
                    recyclerView.refreshStaggeredSpans()
                }
            }
        })
        loadingView?.show()
        (viewModel as PicSearchPicResultViewModel).loadImages(true)
    }

    /**
     * The casts to PicSearchPicResultViewModel elsewhere rely on this method creating that type,
     * scoped to this fragment.
     */
    override fun createViewModel(): CommonVM = ViewModelProviders.of(this)[PicSearchPicResultViewModel::class.java]

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
