/*
 * Lets the user pick and crop a cover image for the publish draft held in PublishDraftManager.
 * initViews adds a CropFragment into R.id.mSeeImagesBoxView, fills a horizontal list with an add
 * entry followed by the draft's images, marks the current cover and starts cropping it. Tapping an
 * image crops that image instead, and the add entry opens the album picker. The Finish button asks
 * the inner uCrop fragment to crop and save; the crop callback then writes the saved path to the
 * draft's coverPath and closes the screen.
 */
package com.milera.community.ui.publish.view

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.storage.DownloadDirs
import app.ui2.applyStatusBarPadding
import album.fetch.AlbumLauncher
import app.album.selection.PublishDraftManager
import app.publish.setting.PickCoverPhotoSelected
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.ui.publish.adapter.ImageCoverAddViewHolder
import com.milera.community.ui.publish.adapter.ImageCoverItemViewHolder
import com.milera.community.ui.publish.bean.PublishImageEntity
import com.milera.community.ui.publish.decor.CoverListItemDecoration
import kotlinx.android.synthetic.main.activity_pick_cover.*

class PickCoverActivity : CommonBaseActivity<CommonVM>() {


    override fun createViewModel(): CommonVM? {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_pick_cover
    }

    val multiTypeAdapter = MultiTypeAdapter()
    val imageItems = Items()


    // Created on first use, or taken from the fragment manager when the screen is recreated.
    // A finished crop stores its file path as the draft cover and closes
    // this screen.
    val cropFragment: CropFragment by lazy {
        ((supportFragmentManager.findFragmentByTag(CropFragment::class.java.simpleName) as? CropFragment) ?: CropFragment()).apply {
            cropResultCallback = { cropImagePath ->
                PublishDraftManager.draftEntity.coverPath = cropImagePath
                finish()
            }

        }
    }
    override fun initViews() {
        applyStatusBarPadding(mElleVexTopTitleBoxView)
        mCloseIconView.setOnClickListener(ViewClickDebounceListener(1000) {finish()})
        mFinishView.setOnClickListener(FinishClickListener(1000) {
            cropFragment.cropFragment?.cropAndSaveImage()
        })
        // The crop host is attached before any crop starts, but a commit runs later, so cropImage
        // may find it not yet added.
        val transaction = supportFragmentManager.beginTransaction()
        if (!cropFragment.isAdded) {
            transaction.add(R.id.mSeeImagesBoxView, cropFragment, cropFragment.javaClass.simpleName)
        }else{
            transaction.show(cropFragment)
        }
        transaction.commitAllowingStateLoss()

        multiTypeAdapter.register(PublishImageEntity::class.java, coverItemHolder)
        multiTypeAdapter.register(String::class.java, ImageCoverAddViewHolder(this, ::onImageClickedAction))
        imageItems.add("add")
        // The cover defaults to the first draft image when none is saved. For example, with no
        // coverPath and images [a, b], a is selected at list position 1, and with coverPath b,
        // position 2 is selected. A coverPath that is not in the list marks nothing but is still
        // cropped below.
        var hasSelectedCoverImagePath = PublishDraftManager.draftEntity.coverPath ?: ""
        PublishDraftManager.draftEntity.imgList?.forEachIndexed { index, publishImageEntity ->
            imageItems.add(publishImageEntity)
            if (TextUtils.isEmpty(hasSelectedCoverImagePath)) {
                hasSelectedCoverImagePath = publishImageEntity.path
            }
            if (publishImageEntity.path == hasSelectedCoverImagePath) {
                // position 0 holds the "add" item
                coverItemHolder.updateSelectedPosition(index + 1, false)
            }
        }
        mCoverListView.addDecoration(CoverListItemDecoration())
        mCoverListView.itemAnimator = null
        multiTypeAdapter.items = imageItems
        mCoverListView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mCoverListView.adapter = multiTypeAdapter
        cropImage(hasSelectedCoverImagePath)

    }

    fun cropImage(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        val inputPath = imagePath
        // Each crop writes a new PNG in the temp directory, named by the current time in
        // milliseconds.
        val cropImagePath = DownloadDirs.getTempDir(true) + "crop-" + System.currentTimeMillis() + ".png"
        // If the host fragment is not attached yet, for example because its add is still pending,
        // the crop is tried once more after 500 ms. It is silently dropped if the fragment is
        // still not attached then.
        if (!cropFragment.isAdded) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (cropFragment.isAdded) {
                    cropFragment.startCrop(inputPath, cropImagePath)
                }
            }, 500)
        }else{
            cropFragment.startCrop(inputPath, cropImagePath)
        }
    }

    val coverItemHolder by lazy {
        ImageCoverItemViewHolder(this, ::onImageClickedAction)
    }


    // Ignores clicks that come within intervalMillis of the last accepted one, keeping that time
    // in a view tag so each view is timed on its own. With 1000 ms, clicks at 0, 600 and 1200 ms
    // run, are skipped and run again, because a skipped click does not reset the time.
    class ViewClickDebounceListener(private val intervalMillis: Int, private val clickAction: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            val lastClickTime = v.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < intervalMillis) {
                // 点击太频繁，不允许
                return
            }
            v.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            clickAction()
        }
    }
    // Same debounce rule and tag id as ViewClickDebounceListener, used for the Finish button. Its
    // action only starts the save, and the screen closes when the crop callback fires.
    class FinishClickListener(private val intervalMillis: Int, private val clickAction: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            val lastClickTime = v.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < intervalMillis) {
                // 点击太频繁，不允许
                return
            }
            v.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            clickAction()
        }
    }


    // Passed to both list view holders as their click action: a null path opens the album picker,
    // and any other path is cropped in place of the current one.
    fun onImageClickedAction(imagePath: String?) {
        if (imagePath == null) {
            // Page size and source id take their defaults (mask 2 | 8); up to 20 photos.
            AlbumLauncher.pickPhoto(AlbumLauncher.instance, this, 0, 20, 0, "publish", PickCoverPhotoSelected(this), 2 or 8)
        } else {
            cropImage(imagePath)
        }
    }
}
