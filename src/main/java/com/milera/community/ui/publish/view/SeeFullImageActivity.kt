/*
 * Shows the album's pictures and videos full screen in a ViewPager2 and lets the user add or
 * remove the current page from an ordered selection. The starting selection, page, limits and
 * video count come from the launching intent. A page-change callback keeps currentPosition, the
 * badge number and the view holder's lastPosition in step with the visible page. The choose button
 * reads and updates that shared state. Close, back and Next each return the selection to the
 * caller, with a different response code for Next. Lifecycle overrides pause, resume and release
 * the video players held by SeeFullImageViewHolder.
 */
package com.milera.community.ui.publish.view

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import app.common.ToastUtil.showToast
import app.album.selection.SelectedPictures.getPicture
import app.album.selection.SelectedPictures.isPictureChecked
import app.album.selection.SelectedPictures.pictures
import app.community.util.PictureUtils
import app.base.util.ViewUtils.getColor as colorOf
import app.base.util.ViewUtils.getDrawable as drawableOf
import app.base.util.ViewUtils.runOnMain as launchTaskOnMain
import app.base.util.ViewUtils.stringOf
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.ui.album.config.model.Picture
import com.milera.community.ui.album.config.model.PictureType
import com.milera.community.ui.publish.adapter.SeeFullImageViewHolder
import com.milera.community.widgets.player.FfmpegMediaPlayer
import kotlinx.android.synthetic.main.activity_see_full_image.*

class SeeFullImageActivity : CommonBaseActivity<DefaultViewModel>() {

    companion object{
        const val DEFAULT_VALUE = 0
        /**
         * Records k as the current page and sets the badge. If the picture at k is checked, the
         * badge shows its 1-based rank in checkedPictures, matched by path. For example, with a
         * checked list of [A, B, C] and page k showing B, the badge shows 2. An unchecked page
         * shows 0. If a checked page matches no path, the badge keeps its old number.
         */
        fun updateCheckNumber(activity: SeeFullImageActivity, k: Int) {
            activity.currentPosition = k
            if (isPictureChecked(k)) {
                for (i in activity.checkedPictures.indices) {
                    val number = i + 1
                    if (activity.checkedPictures[i].path == getPicture(k)?.path) {
                        activity.mTvFinishNum.setNumber(number)
                    }
                }
            } else {
                activity.mTvFinishNum.setNumber(DEFAULT_VALUE)
            }
        }
    }

    // Index of the visible page that the choose button acts on. It changes only through
    // updateCheckNumber.
    private var currentPosition = 0
    // Number of videos in the selection. It starts from the intent and the choose button adds or
    // subtracts one per video.
    private var checkedVideoSize = 0


    private var viewHolder: SeeFullImageViewHolder? = null

    private val adapter = MultiTypeAdapter()
    // Selection in the order it was chosen. That order gives the badge numbers and is what the
    // caller gets back.
    private val checkedPictures = ArrayList<Picture>()
    // These three limits are defaults that initViews replaces with intent extras.
    private var maxSize = 20
    private var maxImageLength = 1000
    private var remainVideoSize = 3
    // Lazy, so the callback is created when initViews first registers it.
    private val pageListener = lazy { PageChangeListener() }

    override fun initViews() {
        launchTaskOnMain {
            // The extra must be a serializable ArrayList. Only items that are Picture are copied
            // into checkedPictures.
            val list = intent.getSerializableExtra("image_checked_list") as ArrayList<Picture>
            list.forEach {
                if (it is Picture) {
                    checkedPictures.add(it)
                }
            }
            // Highlights Next when the screen opens with a selection, using the same styling as
            // the choose handler.
            if (list.isNotEmpty()){
                mTvNext.setTextColor(colorOf(R.color.color_ffffff))
                mTvNext.background = drawableOf(R.drawable.shape_round_36_color_ff5e3b)
            }
            currentPosition = intent.getIntExtra("image_position", 0)
            maxSize = intent.getIntExtra("max_size",20)
            maxImageLength = intent.getIntExtra("image_length", 1000)
            remainVideoSize = intent.getIntExtra("remain_video_size", 3)
            checkedVideoSize = intent.getIntExtra("checked_video_size", 0)

            viewHolder = SeeFullImageViewHolder(this)
            adapter.register(Picture::class.java, viewHolder!!)
            // The pager shows SelectedPictures.pictures, so a page index is also the index that
            // the choose handler marks in that list.
            val allPictures = pictures
            adapter.items = allPictures
            mVpFullImage.apply {
                adapter = this@SeeFullImageActivity.adapter
            }
            // An out-of-range start position leaves the pager on its first page and the badge
            // unset.
            if (currentPosition < allPictures.size) {
                mVpFullImage.setCurrentItem(currentPosition, false)
                updateCheckNumber(this, currentPosition)
            }
        }
        mVpFullImage.registerOnPageChangeCallback(pageListener.value)
        mIvClose.setOnClickListener {
            // Debounce: the last click time is stored as a view tag, and a second click within
            // 1000 ms is ignored.
            val lastClickTime = it.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            it.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // Close returns the selection with code 3002, even when it is empty.
            finishWithCheckedList()
        }
        mTvNext.setOnClickListener {
            val lastClickTime = it.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            it.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // This goes through the overridden finish, which does nothing while the selection is
            // empty.
            finish()
        }
        mRlChooseNum.setOnClickListener {
            //防点击抖动
            val lastClickTime = it.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            // The choose button uses a shorter 200 ms debounce window.
            if (!(lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 200)) {
                it.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                launchTaskOnMain {
                    // Selecting checks, in order, the total count limit, then type-specific
                    // validation, and only then marks the picture.
                    if (!isPictureChecked(currentPosition)) {
                        //最大注图限制
                        if (checkedPictures.size >= maxSize) {
                            val string = String.format(stringOf(R.string.text_photo_choose_max_count), maxSize)
                            showToast(string)
                            return@launchTaskOnMain
                        }
                        //校验图片
                        if (getPicture(currentPosition)?.type == PictureType.PHOTO) {
                            // The picture is not selected when validatePicture returns true.
                            if (PictureUtils.validatePicture(getPicture(currentPosition), maxImageLength)) {
                                return@launchTaskOnMain
                            }
                        } else if (getPicture(currentPosition)?.type == PictureType.VIDEO) {
                            //判断视频数量
                            if (checkedVideoSize >= remainVideoSize) {
                                //最大注视频的限制
                                val string = String.format(stringOf(R.string.text_video_choose_max_count), 3)
                                showToast(string)
                                return@launchTaskOnMain
                            }
                            //校验视频
                            if (getPicture(currentPosition) == null) {
                                return@launchTaskOnMain
                            }
                            getPicture(currentPosition)?.let {
                                //不能大于1G
                                if (it.size > 1024 * 1024 * 1024) {
                                    val string = stringOf(R.string.text_publish_video_too_large)
                                    showToast(string)
                                    return@launchTaskOnMain
                                }
                                val path = it.path
                                // Suffix extraction works like this: "clip.mp4" gives "mp4", while
                                // "clip." or a path with no dot gives "", and a null path gives
                                // null. The comparison below is exact, so each of those last cases
                                // is rejected.
                                val suffix = path?.run {
                                    val index = lastIndexOf('.')
                                    if (!isNullOrEmpty() && index != -1 && index != length - 1) {
                                        substring(index + 1)
                                    } else {
                                        ""
                                    }
                                }
                                if (suffix != "mp4" && suffix != "avi" && suffix != "wmv" && suffix != "mov" && suffix != "webm" && suffix != "m4v" && suffix != "hevc") {
                                    val string = stringOf(R.string.text_publish_video_not_allow_wepb)
                                    showToast(string)
                                    return@launchTaskOnMain
                                }
                            }
                        }
                        // Marks the shared list item, then appends to the selection, so the new
                        // badge number equals the new selection size.
                        if (currentPosition < pictures.size) pictures[currentPosition].isChecked = true
                        if (getPicture(currentPosition) != null) checkedPictures.add(getPicture(currentPosition)!!)
                        if (getPicture(currentPosition)?.type == PictureType.VIDEO) checkedVideoSize++
                        mTvFinishNum.setNumber(checkedPictures.size)
                    } else {
                        //取消注图选择
                        if (currentPosition < pictures.size) pictures[currentPosition].isChecked = false
                        // Removes the first entry whose path matches. The loop breaks right after
                        // remove, so iteration does not continue over the changed list.
                        for (picture in checkedPictures) {
                            if (picture.path == getPicture(currentPosition)?.path) {
                                checkedPictures.remove(picture)
                                if (picture.type == PictureType.VIDEO) checkedVideoSize--
                                break
                            }
                        }
                        // An unchecked page shows 0. Ranks of later selections drop by one, but
                        // they are only shown again when updateCheckNumber runs on a page change.
                        mTvFinishNum.setNumber(DEFAULT_VALUE)
                    }
                    // Next styling follows whether anything is selected after each toggle.
                    if (checkedPictures.isEmpty()){
                        mTvNext.setTextColor(colorOf(R.color.color_4dffffff))
                        mTvNext.background = drawableOf(R.drawable.shape_round_24_color_333333)
                    }else{
                        mTvNext.setTextColor(colorOf(R.color.color_ffffff))
                        mTvNext.background = drawableOf(R.drawable.shape_round_36_color_ff5e3b)
                    }
                }
            }
        }
    }

    override fun finish() {
        // With an empty selection, finish returns early, so tapping Next leaves the screen open.
        if (checkedPictures.isEmpty()){
            return
        }
        val intent = Intent()
        // Code 3003 marks an exit through Next, while close and back use 3002.
        intent.putExtra("response_code", 3003)
        intent.putExtra("image_checked_list", checkedPictures)
        setResult(Activity.RESULT_OK, intent)
        // Releases the players of holders whose item is a video before finishing.
        viewHolder?.apply {
            for (holder in holders){
                val tag = holder.itemView.tag
                if (tag is Picture && tag.isVideo){
                    holder.videoPlayer.release()
                }
            }
        }
        super.finish()
    }

    override fun onDestroy() {
        // Clears the shared pictures list, so anything reading SelectedPictures.pictures
        // afterwards sees it empty.
        pictures.clear()
        viewHolder?.apply {
            for (holder in holders){
                val tag = holder.itemView.tag
                if (tag is Picture && tag.isVideo){
                    holder.videoPlayer.release()
                }
            }
            // Holders are cleared after release so that later lifecycle callbacks find no released
            // players.
            holders.clear()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pauses every video holder that is playing while the screen is not in the foreground.
        viewHolder?.apply {
            for (holder in holders){
                val tag = holder.itemView.tag
                if (tag is Picture && tag.isVideo){
                    holder.videoPlayer.pauseIfPlaying()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewHolder?.apply {
            launchTaskOnMain {
                // 恢复当前页的视频播放
                for ((index, holder) in holders.withIndex()){
                    val tag = holder.itemView.tag
                    if (index == lastPosition && tag is Picture && tag.isVideo){
                        FfmpegMediaPlayer.startPlayback(holder.videoPlayer)
                        break
                    }
                }
            }
        }
    }

    override fun createViewModel(): DefaultViewModel {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    // Calls super.finish directly, bypassing the overridden finish. It therefore closes even with
    // an empty selection and skips the player release there, leaving that to onDestroy.
    private fun finishWithCheckedList() {
        val intent = Intent()
        intent.putExtra("response_code", 3002)
        intent.putExtra("image_checked_list", checkedPictures)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    // Back behaves exactly like the close button.
    override fun onBackPressed() {
        finishWithCheckedList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_see_full_image
    }

    inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        /**
         * Refreshes the badge and stores the page as lastPosition for onResume.
         */
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            updateCheckNumber(this@SeeFullImageActivity, position)
            viewHolder?.lastPosition = position
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
}
