/*
 * Shows the images and videos to publish in a pager, lets the user edit a caption for each image,
 * delete pages and toggle the top bar and input box, and returns the edited list when anything
 * changed. Items are copied from AddAnnotationViewModel into one Items list that backs the adapter
 * and is read by every page-related method. Page changes run through refreshPage, which loads the
 * caption of the current entity into the EditText, while TextLimitWatcher writes typed text back
 * to it. The keyboard watcher is kept in KeyboardRegistry under this activity from initViews until
 * onDestroy, and video players held by annoHolder are paused, resumed and released with the
 * lifecycle.
 */
package com.milera.community.ui.publish.view

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import app.common.ToastUtil
import app.keyboard.KeyboardCallback
import app.keyboard.KeyboardRegistry
import app.keyboard.KeyboardWatcher
import app.publish.imageholder.actions.ImageAnnoResumeVideo
import app.publish.setting.InputBoxMarginRunnable
import app.ui2.applyStatusBarPadding
import app.base.util.animDuration
import app.base.util.animFillAfter
import base.utils.ktx.animFillBefore
import app.base.util.getStringRes
import app.base.util.hide
import base.utils.ktx.postOnMain
import app.base.util.show
import app.base.util.startAnim
import base.utils.ktx.translateAnim
import com.blankj.utilcode.util.KeyboardUtils
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.album.config.model.PictureType
import com.milera.community.ui.publish.adapter.ImageAnnoItemViewHolder
import com.milera.community.ui.publish.bean.PublishImageEntity
import com.milera.community.ui.publish.vm.AddAnnotationViewModel

class AddAnnotationActivity : CommonBaseActivity<CommonVM>(), KeyboardCallback {

    /**
     * Set by onImageClickedAction. When true, the top bar and input box have been slid away and
     * the EditText is hidden, and the close and delete buttons ignore taps.
     */
    var inputVisible = false
    /**
     * Updated by the keyboard callbacks. While true, a tap on an image or on delete only hides the
     * keyboard and does nothing else.
     */
    var keyboardShown = false

    /**
     * 如果发生变动，那么finish()的时候需要返回数据给外部界面
     */
    var hasChanges = false

    /**
     * Created in initViews. Its holders list is walked to pause, resume and release the video
     * players of pages tagged with a video entity.
     */
    var annoHolder: ImageAnnoItemViewHolder? = null

    val adapter = MultiTypeAdapter()
    val items = Items()

    private val pageListener by lazy {
        PageChangeListener()
    }

    val textWatcher by lazy {
        TextLimitWatcher()
    }

    inner class TextLimitWatcher : TextWatcher {

        /**
         * Example: pasting text that makes the field 1005 characters long leaves the first 1000,
         * puts the cursor at 1000 and shows a toast.
         */
        private val maxLength = 1000

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            hasChanges = true
            val editText = findViewById<EditText>(R.id.mInputEdittext)
            val inputChar = editText.text.toString()
            // 超出字数上限时只保留前 maxLength 个字符
            val savedChar = inputChar.take(maxLength)
            if (inputChar.length > maxLength) {
                // The watcher is detached while the text is replaced, so setText does not call
                // onTextChanged again on itself. It is attached again before the cursor is moved.
                findViewById<EditText>(R.id.mInputEdittext).removeTextChangedListener(textWatcher)
                findViewById<EditText>(R.id.mInputEdittext).setText(savedChar)
                findViewById<EditText>(R.id.mInputEdittext).addTextChangedListener(textWatcher)
                findViewById<EditText>(R.id.mInputEdittext).setSelection(maxLength)
                ToastUtil.showToast(getStringRes(R.string.text_max_input_char_with_1000))
            }

            // Runs later on the main thread and writes the possibly cut text into the entity of
            // the page that is current at that moment. savedChar is never longer than maxLength.
            postOnMain {
                val vp = findViewById<ViewPager2>(R.id.mElleVexPagerView)
                val entity = items[vp.currentItem]
                if (entity is PublishImageEntity) {
                    entity.textPicText = savedChar
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * 键盘显示
     */
    override fun onKeyboardShown(height: Int) {
        // Passes the keyboard height so the input box margin follows the keyboard.
        // onKeyboardHidden passes 0 to reset it.
        runOnUiThread(InputBoxMarginRunnable(this, height))
        keyboardShown = true
    }

    /**
     * 键盘隐藏
     */
    override fun onKeyboardHidden() {
        runOnUiThread(InputBoxMarginRunnable(this, 0))
        keyboardShown = false
    }

    /**
     * A result is set only when hasChanges is true, with the whole current list under
     * INTENT_KEY_IMAGE_LIST. Otherwise the caller gets no data. Video players are released before
     * super.finish.
     */
    override fun finish() {
        if (hasChanges) {
            val intent = Intent()
            intent.putExtra("INTENT_KEY_IMAGE_LIST", items)
            setResult(Activity.RESULT_OK, intent)
        }
        annoHolder?.let {
            it.holders.forEach { holder ->
                val contentTag = holder.itemView.tag

                if (contentTag is PublishImageEntity && contentTag.type == PictureType.VIDEO) {
                    holder.videoPlayer.release()
                }
            }
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        val vp = findViewById<ViewPager2>(R.id.mElleVexPagerView)
        // Unregisters the callback that was registered in initViews.
        vp.unregisterOnPageChangeCallback(pageListener)

        // This activity is removed from the shared watcher. The watcher is stopped and dropped
        // from the registry only when no other listeners remain on it.
        val keyboardWatcher = KeyboardRegistry.watchers[this]
        keyboardWatcher?.also { watcher ->
            watcher.listeners.remove(this)
            if (watcher.hasNoListeners()) {
                watcher.running = false
                KeyboardRegistry.watchers.remove(this)
            }
        }

        val editText = findViewById<EditText>(R.id.mInputEdittext)
        editText.removeTextChangedListener(textWatcher)

        // Video players are released here too, and then the holder list is cleared so no holder
        // outlives the activity.
        annoHolder?.let {
            it.holders.forEach { holder ->
                val contentTag = holder.itemView.tag

                if (contentTag is PublishImageEntity && contentTag.type == PictureType.VIDEO) {
                    holder.videoPlayer.release()
                }
            }
            it.holders.clear()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only players of pages whose tag is a video entity are paused. Image pages have nothing
        // to pause.
        annoHolder?.let {
            it.holders.forEach { holder ->
                val contentTag = holder.itemView.tag
                if (contentTag is PublishImageEntity && contentTag.type == PictureType.VIDEO) {
                    holder.videoPlayer.pauseIfPlaying()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        annoHolder?.run {
            // Resuming is posted to the main queue instead of running inside onResume.
            postOnMain(block = ImageAnnoResumeVideo(this))
        }
    }

    override fun initViews() {
        applyStatusBarPadding(findViewById<ConstraintLayout>(R.id.mElleVexTopTitleBoxView))

        // Reuses the watcher already registered under this activity, or creates one. The watcher
        // is then put into the registry so onDestroy can find it again.
        val keyboardWatcher = KeyboardRegistry.watchers[this] ?: KeyboardWatcher(this@AddAnnotationActivity)
        keyboardWatcher.listeners.add(this@AddAnnotationActivity)
        if (!keyboardWatcher.hasNoListeners()) {
            keyboardWatcher.running = true
            keyboardWatcher.thread.start()
        }
        KeyboardRegistry.watchers[this@AddAnnotationActivity] = keyboardWatcher

        val iconView = findViewById<AppCompatImageView>(R.id.mCloseIconView)
        iconView.setOnClickListener {
            // 1秒内的重复点击忽略
            val lastClickTime = iconView.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            iconView.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())

            // Closing works only while the bars are shown.
            if (!inputVisible) {
                finish()
            }
        }

        val deleteView = findViewById<AppCompatImageView>(R.id.mDeleteView)
        deleteView.setOnClickListener {
            // 1秒内的重复点击忽略
            val lastClickTime = deleteView.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            deleteView.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())

            if (inputVisible) {
                return@setOnClickListener
            }

            // With the keyboard open, the first tap only closes it. A later tap deletes the page.
            if (keyboardShown) {
                KeyboardUtils.hideSoftInput(this)
            } else {
                val vp = findViewById<ViewPager2>(R.id.mElleVexPagerView)
                val index = vp.currentItem

                // Example: with 3 items and page 2 showing, the item is removed, 2 remain, and
                // refreshPage(min(2, 1)) shows page 1 as "2/2".
                if (index in 0 until items.size) {
                    hasChanges = true
                    items.removeAt(index)
                    adapter.notifyItemRemoved(index)
                    // After removal the same index holds the next item, or the new last item when the
                    // last page was removed, so the page shown there is refreshed.
                    if (items.isNotEmpty()) {
                        refreshPage(minOf(index, items.size - 1))
                    }

                    // Deleting the last item finishes at once. hasChanges is already true, so the
                    // caller receives the empty list.
                    if (items.isEmpty()) {
                        finish()
                    }
                }
            }
        }

        // Tapping an image in a page calls onImageClickedAction. The same holder instance is kept
        // in annoHolder for the lifecycle methods.
        annoHolder = ImageAnnoItemViewHolder(this, ::onImageClickedAction)
        adapter.register(PublishImageEntity::class.java, annoHolder!!)
        items.addAll((viewModel as AddAnnotationViewModel).images)
        adapter.items = items

        findViewById<ViewPager2>(R.id.mElleVexPagerView).apply {
            adapter = this@AddAnnotationActivity.adapter
            setCurrentItem((viewModel as AddAnnotationViewModel).selectedPosition, false)
            // The page callback is registered only after the jump to the selected position, so
            // that first page is refreshed here by hand.
            this@AddAnnotationActivity.refreshPage((viewModel as AddAnnotationViewModel).selectedPosition)
            registerOnPageChangeCallback(pageListener)
        }

        findViewById<EditText>(R.id.mInputEdittext).addTextChangedListener(textWatcher)
    }

    /**
     * Toggles the bars only while the keyboard is closed. slideView reads inputVisible before it
     * is flipped, so the animation direction comes from the old state.
     */
    private fun onImageClickedAction() {
        if (keyboardShown) {
            KeyboardUtils.hideSoftInput(this)
        } else {
            slideView(findViewById<ConstraintLayout>(R.id.mElleVexTopTitleBoxView))
            slideView(findViewById<FrameLayout>(R.id.mInputBox))
            inputVisible = !inputVisible

            if (inputVisible) {
                findViewById<EditText>(R.id.mInputEdittext).hide()
            } else {
                findViewById<EditText>(R.id.mInputEdittext).show()
            }
        }
    }

    inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            // Starting a drag closes the keyboard so the next page does not open with it still up.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING && keyboardShown) {
                KeyboardUtils.hideSoftInput(this@AddAnnotationActivity)
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            refreshPage(position)
            // The holder is told the new position, so its video handling follows the page being
            // shown.
            annoHolder?.selectedPosition = position
        }
    }

    /**
     * Video pages hide the input box and other pages show it. The counter and the caption are then
     * updated only when the counter view is visible.
     */
    fun refreshPage(position: Int) {
        if (position < items.size) {
            val anno = items[position]
            if (anno is PublishImageEntity) {
                if (anno.type == PictureType.VIDEO) {
                    findViewById<FrameLayout>(R.id.mInputBox).hide()
                } else {
                    findViewById<FrameLayout>(R.id.mInputBox).show()
                }
            }
        }

        val tv = findViewById<AppCompatTextView>(R.id.mImageSizeView)

        if (tv.visibility != View.VISIBLE) {
            return
        }

        // Example: position 0 of 4 items shows "1/4".
        tv.text = "${position + 1}/${items.size}"

        postOnMain {
            val entity = items[position]
            if (entity is PublishImageEntity) {
                val editText = findViewById<EditText>(R.id.mInputEdittext)
                // The watcher is detached while the stored caption is loaded. This keeps the load
                // from setting hasChanges or being written back as an edit.
                editText.removeTextChangedListener(textWatcher)
                editText.setText(entity.textPicText)
                editText.setSelection(entity.textPicText.length)
                editText.addTextChangedListener(textWatcher)
            }
        }
    }

    /**
     * Called with inputVisible still in its old state. When it is false, the offset runs from 0 to
     * the view's height past the screen edge (up for the title box, down for the rest) and the
     * view is hidden. When it is true, the offset runs back to 0 and the view is shown.
     */
    fun slideView(view: View) {
        val mTitleBox = findViewById<ConstraintLayout>(R.id.mElleVexTopTitleBoxView)

        val anim = view.translateAnim(
            0f,
            0f,
            if (inputVisible) {
                if (view == mTitleBox) {
                    -1 * view.height // 上移到屏幕外
                } else {
                    view.height // 下移到屏幕外
                }
            } else 0,
            if (inputVisible) {
                0
            } else {
                if (view == mTitleBox) {
                    -1 * view.height // 上移到屏幕外
                } else {
                    view.height // 下移到屏幕外
                }
            }
        )
        anim.animDuration(100L)
        // Fill-after is on only when sliding out, so a hidden view stays at its off-screen end
        // position.
        anim.animFillAfter(!inputVisible)
        anim.animFillBefore(false)
        anim.startAnim()

        if (inputVisible) {
            view.show()
        } else {
            view.hide()
        }
    }

    override fun isLightStatusBar(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_add_annotatioin

    /**
     * Creates an AddAnnotationViewModel, which initViews relies on when it casts viewModel to read
     * images and selectedPosition.
     */
    override fun createViewModel(): CommonVM = ViewModelProviders.of(this).get(AddAnnotationViewModel::class.java)
}
