/*
 * Shows a fixed-height dialog holding a demand form, over a ZallaDorViewModel. In edit mode it
 * loads pricing data, and otherwise it loads a demand's details by id. Observers are attached to
 * the model's LiveData before the dialog shows, and they drive the screen. The fragment also adds
 * local photos to a reference-picture list of up to three items and toggles a blocking loading
 * overlay. Helpers created in initView are null-checked everywhere afterwards.
 * ServiceSheetTracker's static fields are set on open and cleared on dismiss, so only one dialog's
 * values are held at a time.
 */
package com.milera.community.ui.dialog.view.zallador

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base.util.ViewUtils.dimenPx
import app.base.util.gone
import app.base.util.ViewUtils.isContextAlive
import app.base.util.visible
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import audiofocus.AudioFocusHelper
import audiofocus.FocusCallback
import com.milera.common.ext.removeAllDecoration
import com.milera.common.mvvm.viewmodel.CommonVM
import app.common.FragmentPermissionRequester
import app.ui2.getSafeContext
import com.milera.community.R
import album.fetch.AlbumLauncher
import com.milera.community.ui.album.config.model.AlbumType
import com.milera.community.ui.album.config.model.Photo
import com.milera.community.ui.album.config.model.LocalPhoto
import album.fetch.cache.PictureCacheManager
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import app.community.request.ZallaDorDetails
import app.community.tracking.ServiceSheetTracker
import app.community.dialog.callbacks.DemandDetailsHandler
import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import app.community.dialog.callbacks.DemandSubmitHandler
import app.zallador.dialog.AsrResultObserver
import app.zallador.dialog.BackKeyListener
import app.zallador.dialog.ClickDebounceListener
import app.zallador.dialog.DemandDetailsObserver
import app.zallador.dialog.KeyIgnoreListener
import app.zallador.dialog.ParseResultObserver
import app.zallador.dialog.ParsedDemandObserver
import app.zallador.dialog.SubmitResultObserver
import app.zallador.dialog.ToastMessageObserver
import app.zallador.dialog.ZallaDorViewScreen
import app.zallador.dialog.clickLauncher
import app.community.util.record.AudioRecorderHelper
import kotlinx.coroutines.launch

class ZallaDorDialogFragment : DragCloseDialogFragment<CommonVM>(), FocusCallback {
    override fun getDialogTag(): String = "ZallaDorDialogFragment_TAG"
    override fun getContentLayoutRes(): Int = R.layout.dialog_fragment_demand_form

    @JvmField var formViews: ZallaDorViewScreen? = null

    @JvmField var permissionHelper: FragmentPermissionRequester? = null

    @JvmField var audioRecorder: AudioRecorderHelper? = null

    // 声音焦点管理
    @JvmField var voiceHelper: AudioFocusHelper? = null

    /**
     * Starts true and is only ever set to false here, when focus is lost or the fragment stops.
     */
    @JvmField var isVisibleToUser: Boolean = true

    // 语音识别弹窗
    @JvmField var voiceInputDialog: VoiceInputDemandDialog? = null

    override fun initView(view: View) {
        super.initView(view)

        // Without a context the dialog dismisses before any field is set, so every later method
        // sees null helpers and skips its work.
        val contextSafe = getSafeContext() ?: run {
            dismiss()
            return
        }

        formViews = ZallaDorViewScreen(view, (viewModel as ZallaDorViewModel).enableEdit)

        // 为埋点准备数据：对方的uid
        ServiceSheetTracker.targetUid = (viewModel as ZallaDorViewModel).receiveMUid

        // The permission, audio-focus and voice-input helpers exist only for an AppCompatActivity
        // host. Otherwise they stay null and the voice features do nothing through their null-safe
        // calls.
        if (contextSafe is AppCompatActivity) {
            permissionHelper = FragmentPermissionRequester(contextSafe, this)
            voiceHelper = AudioFocusHelper(contextSafe, this)
            voiceInputDialog = VoiceInputDemandDialog(::onCallbackSpeakFinishButton)
        }

        // Edit mode fetches with the view model's priceHelper and a submit handler. Read-only mode
        // fetches the details of demandId with a details handler.
        if ((viewModel as ZallaDorViewModel).enableEdit) {
            val model = viewModel as ZallaDorViewModel
            model.fetchDataSilent(model.priceHelper, DemandSubmitHandler(model))
        } else {
            val model = viewModel as ZallaDorViewModel
            model.fetchDataSilent(ZallaDorDetails(model.demandId), DemandDetailsHandler(model))
        }

        // Runs in lifecycleScope, so the click launcher is cancelled when the fragment's lifecycle
        // is destroyed.
        lifecycleScope.launch { clickLauncher(this@ZallaDorDialogFragment) }
    }

    private fun onCallbackSpeakFinishButton() {
        audioRecorder?.stopRecord()
    }

    override fun createViewModel(): CommonVM =
        ViewModelProviders.of(this).get(ZallaDorViewModel::class.java)

    /**
     * All six observers are bound to viewLifecycleOwner, so they are removed when the dialog's
     * view is destroyed and are not registered twice on a recreated view.
     */
    override fun onBeforeShow() {
        (viewModel as ZallaDorViewModel).detailLiveData.observe(viewLifecycleOwner, DemandDetailsObserver(this))
        (viewModel as ZallaDorViewModel).submitLiveData.observe(viewLifecycleOwner, ParsedDemandObserver(this))
        (viewModel as ZallaDorViewModel).textLiveData.observe(viewLifecycleOwner, ToastMessageObserver(this))
        (viewModel as ZallaDorViewModel).resultLiveData.observe(viewLifecycleOwner, AsrResultObserver(this))
        (viewModel as ZallaDorViewModel).parseLiveData.observe(viewLifecycleOwner, ParseResultObserver(this))
        (viewModel as ZallaDorViewModel).getResponseLiveData().observe(viewLifecycleOwner, SubmitResultObserver(this))
    }

    override fun isDragEnabled(): Boolean = false

    /**
     * Height is the window's visible display frame minus the dp_44 dimension. For example, a 2000
     * px frame with dp_44 at 132 px gives 1868. The method returns null when there is no context
     * or the host is not an AppCompatActivity.
     */
    override fun getCustomHeight(): Int? {
        val fragmentActivity = getSafeContext() ?: return null
        var heightInPx: Int? = null
        if (fragmentActivity is AppCompatActivity) {
            val rectangle = Rect()
            val window = fragmentActivity.window
            window.decorView.getWindowVisibleDisplayFrame(rectangle)
            heightInPx = (rectangle.height() - dimenPx(R.dimen.dp_44)).toInt()
        }
        return heightInPx
    }

    override fun getHeightRatio(): Float = 0.9f

    /**
     * Stopping is treated as losing focus, so recording stops whenever the fragment leaves the
     * foreground.
     */
    override fun onStop() {
        onFocusChanged(false)
        super.onStop()
    }

    /**
     * Gaining focus does nothing. Only a loss stops the recorder and clears isVisibleToUser.
     */
    override fun onFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            isVisibleToUser = false
            audioRecorder?.stopRecord()
        }
    }

    /**
     * 开启图片选择
     */
    fun pickPictures() {
        // Limits the album to the free slots in the picture view, or to 1 when the screen or view
        // is missing.
        val maxCount =
            formViews?.referencePictureView?.getSurplusSize() ?: 1

        // Skips anything that is not a LocalPhoto, has an empty path or points to a file that no
        // longer exists, so only readable local files reach the adapter.
        val callback = fun(photoList: List<Photo>?) {
            if (photoList.isNullOrEmpty()) {
                return
            }
            for (photo in photoList) {
                if (photo !is LocalPhoto) continue
                val screen = formViews ?: continue
                val path = photo.path
                if (TextUtils.isEmpty(path)) continue

                // Finds the picture view on first use and stores it on the screen for later calls.
                if (screen.referencePictureView == null) {
                    screen.referencePictureView = screen.rootView.findViewById(R.id.view_reference)
                }
                val pictureView = screen.referencePictureView ?: continue
                val pictureAdapter = pictureView.pictureAdapter ?: continue

                if (FileUtils.isFileExists(path)) {
                    // 最多三项：已满时移除添加项，新图片放到第三位
                    val index: Int
                    // With three or more items, the add item is dropped and the photo goes to
                    // position 2. For example, [A, B, add] becomes [A, B, new]. Otherwise, an
                    // addable list inserts just before the trailing add item, so [A, add] becomes
                    // [A, new, add], and a non-addable list appends.
                    if (pictureAdapter.items.size >= 3) {
                        if (pictureAdapter.addable) {
                            pictureAdapter.items.remove(pictureAdapter.addItem)
                        }
                        index = 2
                    } else {
                        index = if (pictureAdapter.addable) pictureAdapter.items.size - 1 else pictureAdapter.items.size
                    }
                    pictureAdapter.items.add(index, ReferenceData(editMode = pictureAdapter.addable, localPath = path))
                    // A full refresh is used because the insertion can also remove the add item
                    // and shift positions.
                    pictureAdapter.adapter.notifyDataSetChanged()
                }
            }
        }

        // The fragment's hash code identifies this request's picture cache and the album callback.
        val requestId = this@ZallaDorDialogFragment.hashCode()

        activity?.let { fragmentActivity ->
            if (requestId != -1 && requestId != -9999) {
                // The cache is registered as an observer of the fragment lifecycle unless the id
                // is -1 or -9999.
                lifecycle.addObserver(PictureCacheManager.getInstance().getOrCreateCache(requestId))
            }
            // Page size, title, first index and span count take their defaults (mask 0x4C4).
            AlbumLauncher.openAlbum(
                AlbumLauncher.instance,
                fragmentActivity,
                AlbumType.PHOTO,
                0,
                requestId,
                0L,
                callback,
                null,
                0,
                "",
                maxCount,
                0,
                0x4C4
            )
        }
    }

    /**
     * Teardown runs in this order: release audio focus, stop and release the recorder and close
     * its stream, then detach text watchers and list decorations, then clear the tracker fields,
     * then call super.
     */
    override fun onDismiss(dialog: DialogInterface) {
        voiceHelper?.releaseFocus()
        voiceInputDialog = null

        audioRecorder?.apply {
            this.stopRecord()
            LogUtils.dTag("AudioRecorderHelper", "release...")
            recorder?.release()
            this.outputStream?.close()
        }

        // Removes the listeners the screen added, so the edit fields and list no longer call back
        // into this dialog.
        formViews?.let { formViews ->
            formViews.contentEdit?.removeTextChangedListener(formViews.textWatcher)
            formViews.inputContentView?.removeOtherDescWatcher()

            formViews.referencePictureView
                ?.findViewById<RecyclerView>(R.id.rv_demand_pic_list_view)
                ?.removeAllDecoration()
        }


        // 埋点业务 清空对方uid
        ServiceSheetTracker.targetUid = ""
        // These two fields are not set in this fragment but are cleared with targetUid all the
        // same.
        ServiceSheetTracker.cardId = ""
        ServiceSheetTracker.isSeller = ""
        super.onDismiss(dialog)
    }


    companion object {

        const val INITIAL_STATE = 0

        @JvmStatic
        fun newInstance(mUid: String, demandId: String): ZallaDorDialogFragment {
            val args = Bundle().apply {
                putString("INTENT_KEY_RECEIVE_M_UID", mUid)
                putString("INTENT_KEY_DEMAND_ID", demandId)
            }
            args.putBoolean("INTENT_KEY_ENABLE_EDIT", false)
            return ZallaDorDialogFragment().apply { arguments = args }
        }

    }

    /**
     * While loading, the dialog ignores outside touches and uses BackKeyListener for key events.
     * The overlay is then made visible and its tip rotation is started.
     */
    fun showLoading() {
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setOnKeyListener(BackKeyListener.INSTANCE)
        }

        formViews?.let { screen ->
            if (screen.loadingView == null) {
                screen.loadingView = screen.rootView.findViewById(R.id.demand_loading_view)
            }
            val loadingView = screen.loadingView
            // The overlay is touched only while its context is alive, which avoids working on a
            // finished activity.
            if (loadingView != null && isContextAlive(loadingView.context)) {
                loadingView.visible()
                loadingView.showNextTip()
                // 先查缓存，没有再查找并缓存
                var backView = loadingView.viewCache[R.id.view_back]
                if (backView == null) {
                    backView = loadingView.findViewById(R.id.view_back)
                    if (backView != null) {
                        loadingView.viewCache[R.id.view_back] = backView
                    }
                }
                // The back view's click goes through ClickDebounceListener with 1000 as its
                // interval.
                backView?.setOnClickListener(ClickDebounceListener(backView, 1000))
            }
        }
    }

    /**
     * Undoes showLoading: outside touches cancel the dialog again and KeyIgnoreListener replaces
     * BackKeyListener. Hiding the overlay also stops its tips, because the pending task checks
     * visibility before it posts again.
     */
    fun hideLoading() {
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            setOnKeyListener(KeyIgnoreListener.INSTANCE)
        }
        formViews?.let { screen ->
            if (screen.loadingView == null) {
                screen.loadingView = screen.rootView.findViewById(R.id.demand_loading_view)
            }
            val loadingView = screen.loadingView
            if (loadingView != null && isContextAlive(loadingView.context)) {
                loadingView.gone()
            }
        }
    }

    /**
     * Starts true, and nothing in this class reads or changes it.
     */
    var isEditStatus = true

}
