/*
 * Full-screen image viewer that takes its images, start index and display config from the static
 * ImageSeeLauncher state. It shows the images in a ViewPager2 through a MultiTypeAdapter and
 * ElleVexItemViewHolder. On each page change it rebinds the share, collect, detail, picture-search
 * and annotation controls to the selected Image, giving each control a fresh listener that
 * captures that Image. onImageClickedAction and onImageLongClickedAction are handed to the item
 * holder: the first slides the bars out or back, the second opens a share/save menu. finish clears
 * the ImageSeeLauncher state, so each launch must set it again.
 */
package com.milera.community.ui.image.view

import android.Manifest
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import app.base.util.ViewUtils
import app.base.util.getResString
import app.base.ktx.invi
import app.base.util.startAnim
import app.base.util.trackEvent
import base.utils.ktx.translateAnim
import app.base.util.visible
import app.base.util.animDuration
import app.base.util.animFillAfter
import base.utils.ktx.animFillBefore
import app.ui2.applyStatusBarPadding
import app.common.PermissionRequester
import app.common.ToastUtil
import app.dialog.BottomListDialog
import app.dialog.LoadingDialog
import app.ellevex.callbacks.PermissionResultCallback
import app.ellevex.callbacks.SaveImageAction
import imageviewer.ImageSeeLauncher
import image.holder.action.PauseNonCurrentVideosAction
import share.params.ShareParams
import com.blankj.utilcode.util.GsonUtils
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.dialog.holder.ListItem
import com.milera.community.R
import com.milera.community.ui.image.bean.Image
import com.milera.community.ui.image.bean.ElleVexConfig
import com.milera.community.ui.image.holder.ElleVexItemViewHolder
import com.milera.community.ui.image.viewmodel.ElleVexViewModel
import com.milera.community.ui.share.bean.SharePosterEntity
import kotlinx.android.synthetic.main.activity_see_image.*

class ElleVexActivity : CommonBaseActivity<CommonVM>() {
    // ======================================================================================
    // --- 1. Companion Object (静态常量) ---
    // ======================================================================================
    companion object {
        /**
         * Start page when ImageSeeLauncher has no current bean.
         */
        const val defaultIndex = 0

        /**
         * 静态方法：保存图片（申请权限后执行）
         */
        fun requestSaveImage(activity: ElleVexActivity) {
            // Uses the activity's own permissionRequester, whose results arrive through
            // onRequestPermissionsResult below. PermissionResultCallback is registered for the
            // all-granted case.
            activity.permissionRequester.apply {
                addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                restart()
                onAllGranted(PermissionResultCallback(activity))
            }
        }

        /**
         * 静态方法：分享图片
         */
        fun shareImage(activity: ElleVexActivity, image: Image?) {
            if (image == null) return
            // Without an image or its shareInfo, nothing is shown and no shareClick event is
            // tracked.
            image.shareInfo?.let { shareInfo ->
                val sharePosterEntity = SharePosterEntity(
                    1002,
                    shareWorkEntity = shareInfo.poster
                )
                ShareParams.setShareContent(
                    shareInfo.title,
                    shareInfo.creatorName,
                    shareInfo.urlBig,
                    shareInfo.shareUrl,
                    "picture_detail_page",
                    image.imageId,
                    "27"
                )
                // The poster entity wraps shareInfo.poster and is handed over as JSON.
                ShareParams.setPosterData(GsonUtils.toJson(sharePosterEntity))
                ShareParams.addChannel(7, null)
                ShareParams.addChannel(6, null)
                // Channel 8 gets a SaveImageAction bound to this activity; channels 7 and 6 carry
                // no action.
                ShareParams.addChannel(
                    8,
                    SaveImageAction(activity)
                )
                ShareParams.show(activity.supportFragmentManager)
                val params = HashMap<String, Any>()
                // Ids starting with "Z" go through ViewUtils.decodedString before tracking; any
                // other id is sent unchanged.
                params["content_id"] = if (image.imageId.startsWith("Z"))
                    ViewUtils.decodedString(image.imageId)
                        .toString() else image.imageId
                params["source_page"] = "picture_detail_page"
                params["content_type"] = 27
                "shareClick".trackEvent(params)
            }
        }
    }

    // ======================================================================================
    // --- 2. Properties (成员变量) ---
    // ======================================================================================
    var currentImage: Image? = null

    // True while the top and bottom bars are slid away; onImageClickedAction flips it after both
    // bars are animated.
    private var barsHidden: Boolean = false
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()
    // Copy of the launcher's image list that backs the pager and the total in the page indicator.
    private val imageItems: Items = Items()

    // 使用 lazy 延迟初始化 Helper
    val dialogHelper by lazy { LoadingDialog(this) }

    // 使用 lazy 延迟初始化 ItemHolder
    val itemHolder by lazy {
        // Built on first use. Without a launcher bean it falls back to a default ElleVexConfig.
        val params = ImageSeeLauncher.currentBean?.config ?: ElleVexConfig()
        // initViews registers this holder for Image items, and the page callback keeps its
        // currentPosition in step with the pager. onPause, onDestroy and finish reach the video
        // players through its holders.
        ElleVexItemViewHolder(this, params.displayAnnotation, ::onImageClickedAction, ::onImageLongClickedAction)
    }

    // 使用 lazy 延迟初始化 ViewPager 监听器
    private val pageChangeCallback by lazy { OnPageChangedCallback() }

    // 使用 lazy 延迟初始化 PermissionRequester
    private val permissionRequester by lazy { PermissionRequester(this) }

    // 使用 lazy 延迟初始化菜单项
    private val shareMenuItem by lazy {
        // Built once and reused; onImageLongClickedAction adds it to the menu only when the image
        // can be shared.
        ListItem(getResString(R.string.text_share), clickAction = {
            shareImage(this, currentImage)
        })
    }

    // Always part of the long-press menu; tapping it goes through the storage permission request
    // first.
    private val saveMenuItem by lazy {
        ListItem(getResString(R.string.text_save), clickAction = {
            requestSaveImage(this)
        })
    }

    // 普通列表
    private val menuItems = ArrayList<ListItem>()

    // ======================================================================================
    // --- 3. Initialization Methods (初始化方法) ---
    // ======================================================================================

    /**
     * 初始化视图 (重写父类)
     */
    override fun initViews() {
        applyStatusBarPadding(mElleVexTopTitleBoxView)
        mElleVexPagerView.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        adapter.register(Image::class.java, itemHolder)
        // bindImage indexes ImageSeeLauncher.currentImages directly, not this copy, so pages and
        // bound controls match only while that static list stays unchanged. A null list gives an
        // empty pager.
        imageItems.addAll(ImageSeeLauncher.currentImages ?: emptyList())

        // Without a launcher bean, a default ElleVexConfig is used here, in itemHolder, in
        // bindImage and on long press.
        val params = ImageSeeLauncher.currentBean?.config ?: ElleVexConfig()
        if (params.displayTotalCount) {
            mElleVexSizeView.visible()
        } else {
            mElleVexSizeView.invi()
        }
        if (params.displaySeeDetails) {
            mElleVexClickDetailView.visible()
        } else {
            mElleVexClickDetailView.invi()
        }
        // The enabled flags double as config switches: bindImage shows and wires these two views
        // only while they are enabled.
        mElleVexPicToPicView.isEnabled = params.displayPictureSearchPicture
        mElleVexPicAnnotations.isEnabled = params.displayAnnotation
        adapter.items = imageItems
        mElleVexPagerView.setAdapter(adapter)
        // -1 is ViewPager2's default offscreen limit.
        mElleVexPagerView.setOffscreenPageLimit(-1)

        val index: Int = ImageSeeLauncher.currentBean?.selectIndex ?: defaultIndex
        // 越界或取值异常时不选中任何图片
        var selectImage: Image? = null
        val images = ImageSeeLauncher.currentImages
        // An out-of-range selectIndex, for example 5 with 3 images, leaves the view model's image
        // null. bindImage(5) then hides the share, collect and detail controls.
        if (images != null && index >= 0 && index < images.size) {
            try {
                selectImage = ImageSeeLauncher.currentImages!![index]
            } catch (e: Exception) {
            }
        }
        (viewModel as ElleVexViewModel).image = selectImage
        // The first page is bound here directly; pageChangeCallback is registered only after the
        // jump to index.
        bindImage(index)
        mElleVexPagerView.setCurrentItem(index, false)
        mElleVexPagerView.registerOnPageChangeCallback(pageChangeCallback)
        mElleVexCloseIconView.setOnClickListener(CloseClickListener(mElleVexCloseIconView, 1000, this@ElleVexActivity))
        viewModel as ElleVexViewModel
    }

    /**
     * 更新页面指示器
     */
    private fun updatePageIndicator(currentIndex: Int) {
        // 如果隐藏了，就不更新
        if (mElleVexSizeView.visibility != View.VISIBLE) return
        // Shown one-based: position 0 of 4 images reads 1/4.
        mElleVexSizeView.text = "${currentIndex + 1}/${imageItems.size}"
    }

    /**
     * 绑定当前图片数据到 UI
     */
    fun bindImage(index: Int) {
        // 越界或取值异常时按无图片处理
        var image: Image? = null
        val images = ImageSeeLauncher.currentImages
        if (images != null && index >= 0 && index < images.size) {
            try {
                image = ImageSeeLauncher.currentImages!![index]
            } catch (e: Exception) {
            }
        }
        // With no image, share, collect and detail are hidden, and currentImage keeps its previous
        // value.
        if (image == null) {
            ViewUtils.setVisibility(mElleVexShareIconView, View.INVISIBLE)
            mElleVexCollectionView.invi()
            mElleVexClickDetailView.invi()
            return
        }
        // Both views start hidden on every bind and are shown again below only when the new image
        // qualifies, so a state from the previous page never carries over.
        mElleVexPicToPicView.invi()
        mElleVexPicAnnotations.invi()
        currentImage = image
        val collectStatus = image.collectStatus
        // Collecting is offered only for a non-video image with a creatorId and a known
        // collectStatus. A null collectStatus hides both the icon and the count.
        if (image.creatorId.isNotEmpty()) {
            if (image.isVideo || collectStatus == null) {
                mElleVexCollectionView.invi()
                mElleVexCollectionCountView.invi()
            } else {
                mElleVexCollectionView.visible()
                mElleVexCollectionCountView.visible()
                mElleVexCollectionCountView.text = image.collectCountStr
                mElleVexCollectionView.isSelected = collectStatus
            }
        } else {
            mElleVexCollectionView.invi()
            mElleVexCollectionCountView.invi()
        }
        // Listeners are replaced on each bind to capture the new image. The repeat-click time
        // lives in a tag on the view, so it survives the swap.
        mElleVexCollectionView.setOnClickListener(
            CollectClickListener(
                mElleVexCollectionView,
                1000,
                this@ElleVexActivity,
                image
            )
        )
        // Only a detail view enabled by config is re-checked, so a view hidden by config is never shown
        // here.
        if ((ImageSeeLauncher.currentBean?.config ?: ElleVexConfig()).displaySeeDetails) {
            if (image.pageUrl.isEmpty()) {
                mElleVexClickDetailView.invi()
            } else {
                mElleVexClickDetailView.visible()
            }
        }
        mElleVexClickDetailView.setOnClickListener(
            DetailClickListener(
                mElleVexClickDetailView,
                1000,
                this@ElleVexActivity,
                image
            )
        )
        // ShareIconClickListener also ignores taps while the icon is not VISIBLE, so hiding it
        // here turns off sharing for this image.
        if (image.shareInfo?.canGoToShare() == true) {
            mElleVexShareIconView.visible()
        } else {
            ViewUtils.setVisibility(mElleVexShareIconView, View.INVISIBLE)
        }
        mElleVexShareIconView.setOnClickListener(
            ShareIconClickListener(
                mElleVexShareIconView,
                1000,
                image,
                this@ElleVexActivity
            )
        )

        // Picture search needs an imageId, a non-video image and the config switch from initViews.
        // Otherwise a NoopClickListener is attached, and the view stays hidden from the reset
        // above.
        val searchHelper = if (
            image.imageId.isNotEmpty() &&
            !image.isVideo &&
            mElleVexPicToPicView.isEnabled
        ) {
            mElleVexPicToPicView.visible()
            PicSearchClickListener(
                mElleVexPicToPicView,
                1000,
                this@ElleVexActivity,
                image
            )
        } else {
            NoopClickListener(
                mElleVexPicToPicView,
                1000
            )
        }
        mElleVexPicToPicView.setOnClickListener(searchHelper)

        // When this test fails, the view stays hidden from the reset above, and any listener from
        // an earlier page is left attached.
        if (!image.isVideo && mElleVexPicAnnotations.isEnabled) {
            mElleVexPicAnnotations.visible()
            mElleVexPicAnnotations.setOnClickListener(
                AnnotationClickListener(
                    mElleVexPicAnnotations,
                    1000,
                    this@ElleVexActivity
                )
            )
        }

        updatePageIndicator(index)
    }

    /**
     * 创建 ViewModel (重写父类)
     */
    override fun createViewModel(): CommonVM {
        // initViews and finish cast viewModel to ElleVexViewModel, which relies on this override.
        return ViewModelProviders.of(this).get(ElleVexViewModel::class.java)
    }

    /**
     * 返回布局 ID (重写父类)
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_see_image
    }

    /**
     * 返回页面 Tag (重写父类)
     */
    override fun getPageTag(): String {
        return "picture_detail_page"
    }

    /**
     * 是否亮色状态栏 (重写父类)
     */
    override fun isLightStatusBar(): Boolean {
        return true
    }

    /**
     * 权限请求结果回调 (重写父类)
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are also handed to the permissionRequester configured by requestSaveImage.
        permissionRequester.apply {
            onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * 生命周期：onResume (重写父类)
     */
    override fun onResume() {
        super.onResume()
        ViewUtils.runTask(PauseNonCurrentVideosAction(itemHolder))
    }

    /**
     * 长按图片：弹出分享/保存菜单
     */
    private fun onImageLongClickedAction(image: Image) {
        val config = ImageSeeLauncher.currentBean?.config ?: ElleVexConfig()
        // Nothing happens when the config disallows long clicks. An allowRightClick of 1 blocks
        // both actions and shows a toast instead.
        if (config.allowLongClick) {
            if (image.allowRightClick != 1) {
                // menuItems is a shared list, so it is cleared first; without this, each long
                // press would add the items again.
                menuItems.clear()
                if (image.shareInfo?.canGoToShare() == true) menuItems.add(shareMenuItem)
                menuItems.add(saveMenuItem)
                BottomListDialog(this).apply {
                    this.updateItems(menuItems)
                    show()
                }
            } else {
                ToastUtil.showToast(getResString(R.string.text_disable_save_and_share))
            }
        }
    }

    // ======================================================================================
    // --- 6. UI Animations (UI 动画) ---
    // ======================================================================================


    /**
     * 切换顶部和底部UI栏 (显示/隐藏)
     */
    fun onImageClickedAction() {
        // Both bars are animated against the current barsHidden, which is flipped only afterwards.
        animateVisibility(mElleVexTopTitleBoxView)
        animateVisibility(mElleVexBottomBoxView)
        barsHidden = !barsHidden
    }

    /**
     * 执行 UI 显隐动画
     */
    fun animateVisibility(view: View) {
        //top dy是负数 表示从下到上移动
        val dy = if (barsHidden) {
            // With the bars shown, dy is 0 and dy2 is the bar's height, negated for the top bar;
            // when they are hidden, the two swap. For example, a 120 px top bar gets 0 and -120
            // when hiding, and -120 and 0 when showing.
            if (view === mElleVexTopTitleBoxView) -view.height else view.height
        } else {
            0
        }
        val dy2 = if (barsHidden) {
            0
        } else {
            if (view === mElleVexTopTitleBoxView) -view.height else view.height
        }

        val anim = view.translateAnim(0f, 0f, dy, dy2)
        anim.animDuration(100L)
        // fillAfter holds the slid-out position only when hiding.
        anim.animFillAfter(!barsHidden)
        anim.animFillBefore(false)
        anim.startAnim()
        // Visibility follows the new state: a hiding bar becomes invisible, and a showing bar
        // becomes visible again.
        if (barsHidden) {
            view.visible()
        } else {
            view.invi()
        }
    }

    // ======================================================================================
    // --- 7. Inner Classes (内部类 ViewPager 监听器) ---
    // ======================================================================================

    inner class OnPageChangedCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            updatePageIndicator(position)
            bindImage(position)
            itemHolder.currentPosition = position
        }
    }


    // ======================================================================================
    // --- 8. Lifecycle Methods (生命周期) ---
    // ======================================================================================
    /**
     * 暂停
     */
    override fun onPause() {
        super.onPause()
        itemHolder.pauseAllVideos()
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        val holder = itemHolder
        // Only holders whose item view is tagged with a video Image own a player to release. The
        // list is then cleared so the holder keeps no views past destruction.
        holder.holders.forEach {
            val data = it.itemView.getTag()
            if (data is Image && data.isVideo) {
                it.videoPlayer.release()
            }
        }
        holder.holders.clear()
        super.onDestroy()
    }

    /**
     * 结束页面
     */
    override fun finish() {
        super.finish()
        val viewModel = viewModel as ElleVexViewModel
        // Android applies overridePendingTransition only right after finish or startActivity,
        // hence its place after super.finish.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out)
        //退出初始化静态变量
        ImageSeeLauncher.currentBean = null
        ImageSeeLauncher.currentImages = null
        ImageSeeLauncher.cachedParams = null
        mElleVexPagerView.unregisterOnPageChangeCallback(pageChangeCallback)
        itemHolder.holders.forEach {
            val data = it.itemView.getTag()
            if (data is Image && data.isVideo) {
                it.videoPlayer.release()
            }
        }
    }
}
