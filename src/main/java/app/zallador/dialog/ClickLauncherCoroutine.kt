/*
 * Turns the form dialog's action events into work: clickLauncher collects the actionEvents flow of
 * formViews and branches on each event's action code. The branches dismiss the dialog, record and
 * upload voice, parse chat text, preview or pick images, submit the demand, open a goods page or
 * clear the inputs. Voice recording sets up two recorder callbacks that post to the main looper,
 * and the finished take is uploaded only when isVisibleToUser is true. State lives on the dialog
 * and on its ZallaDorViewModel, which several branches cast and update. If formViews is null,
 * nothing is collected and the function returns at once.
 */
package app.zallador.dialog

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.audio.AacEncoder
import app.audio.RecorderBase
import app.community.util.record.AudioRecorderHelper
import app.common.ToastUtil
import app.common.FragmentPermissionRequester
import app.community.dialog.callbacks.ParseDemandContentHandler
import app.community.dialog.callbacks.SaveZallaDorCoroutine
import app.community.dialog.callbacks.UploadResultHandler
import app.community.request.DemandContentParse
import app.community.util.LoginHelper
import app.media.pushfile.CommonUploadCallback
import app.media.pushfile.MediaUploadUtils
import app.media.pushfile.PuffUploader
import app.misc.util.AppUtils3
import app.script.ActivityLauncher
import app.ui2.getSafeContext
import app.base.util.getStringRes
import app.community.util.record.AacEncodeTask
import puff.upload.PuffCall
import app.base.util.ViewUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.common.adapter.Items
import com.milera.community.R
import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean
import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment
import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * collect suspends until the flow completes or the calling scope is cancelled. Events are handled
 * one at a time, in the order they are emitted.
 */
suspend fun clickLauncher(formDialog: ZallaDorDialogFragment) {
    formDialog.formViews?.actionEvents?.collect {
        // Inside the branches, return@check and return@collect end only the current event;
        // collection goes on with the next one.
        when(it.action) {
            //关闭自己
            -1 -> {
                formDialog.dismiss()
            }

            //录音
            1 -> run check@{
                // Without a permission helper, the recording request is dropped silently.
                val permissionHelper = formDialog.permissionHelper ?: return@check
                with(permissionHelper) {
                    val permission = arrayListOf<String>()

                    val permissionName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (Manifest.permission.RECORD_AUDIO == Manifest.permission.READ_EXTERNAL_STORAGE || Manifest.permission.RECORD_AUDIO == Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permission.add(Manifest.permission.READ_MEDIA_IMAGES)
                        Manifest.permission.READ_MEDIA_VIDEO
                    } else Manifest.permission.RECORD_AUDIO
                    permission.add(permissionName)

                    // b starts true and is ANDed with every listed permission, so recording goes
                    // on only when each entry is granted.
                    var b = true

                    for (e in permission) {
                        val isPermissionGranted = this.isPermissionGranted(e)
                        b = b && isPermissionGranted
                    }

                    if (b) {
                        //初始化录音 AudioRecorderHelper
                        if (formDialog.audioRecorder == null) {
                            // The helper and both listeners are created only while audioRecorder
                            // is null; later taps reuse them as they are.
                            formDialog.audioRecorder = AudioRecorderHelper()
                            //录音状态回调
                            formDialog.audioRecorder!!.levelListener = {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    // Each status is posted to the main looper with zero delay, so
                                    // the UI calls run on the main thread. Any exception here is
                                    // logged instead of propagating.
                                    try {
                                        // A detached fragment has no context, so the status is
                                        // ignored.
                                        val context = formDialog.getSafeContext() ?: return@postDelayed
                                        LogUtils.dTag(
                                            "ZallaDorDialogFragment_TAG",
                                            "changeRecordUI status: $it"
                                        )
                                        when (it) {
                                            // Status 4 ends the take: the voice dialog closes, its
                                            // counter is cleared, and the file is encoded and
                                            // uploaded.
                                            4 -> {
                                                formDialog.voiceInputDialog?.dismiss()
                                                formDialog.voiceInputDialog?.countView?.let { it.text = "" }
                                                //语音录完，上传语音
                                                if (formDialog.isVisibleToUser) {
                                                    formDialog.lifecycleScope.launch {
                                                        formDialog.showLoading()
                                                        var filePath: String? = null
                                                        formDialog.audioRecorder?.apply {
                                                            // The encoder is built from audioConfig only on
                                                            // first use, then kept for later recordings.
                                                            if (encoder == null) encoder = AacEncoder(audioConfig)
                                                        }
                                                        formDialog.audioRecorder?.let { helper ->
                                                            filePath = withContext(Dispatchers.IO) { AacEncodeTask(helper).encodeAac() }
                                                        }

                                                        // Encoding runs on Dispatchers.IO. An empty path, or
                                                        // a path whose file does not exist, hides the
                                                        // loading and shows the bad-file toast.
                                                        if (filePath.isNullOrEmpty() || !FileUtils.isFileExists(filePath)) {
                                                            formDialog.hideLoading()
                                                            ToastUtil.showToast(getStringRes(R.string.text_voice_file_was_bad))
                                                        } else {
                                                            var viewModel =
                                                                formDialog.viewModel as ZallaDorViewModel
                                                            // modified is set before the upload is queued, so
                                                            // any further status 4 skips the upload while it
                                                            // stays true.
                                                            if (!viewModel.modified) {
                                                                with(viewModel) {
                                                                    modified = true
                                                                    val fileType = MediaUploadUtils.audioFileType
                                                                    val resultHandler = UploadResultHandler(this)
                                                                    // Starts an audio-type upload of the encoded file.
                                                                    // The result reaches the view model through
                                                                    // UploadResultHandler, wrapped in
                                                                    // CommonUploadCallback.
                                                                    val call = PuffUploader.startUpload(filePath!!, fileType, null, null, null, 28)
                                                                    (call as PuffCall).enqueue(CommonUploadCallback(filePath, resultHandler))
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Status 1 shows the voice dialog and clears
                                            // isEditStatus, so the next start resets the stream
                                            // first.
                                            1 -> {
                                                //开始录音
                                                formDialog.voiceInputDialog?.let { count ->
                                                    count.showIfActivity(context)
                                                }
                                                formDialog.isEditStatus = false
                                            }
                                        }
                                    } catch (e: Exception) {
                                        LogUtils.eTag(
                                            "ZallaDorDialogFragment_TAG",
                                            "changeRecordUI error: $e"
                                        )
                                    }
                                }, 0)
                            }
                            //录音时长
                            formDialog.audioRecorder?.durationListener =
                                { remainTime: Long ->
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            // Example: remainTime 25500 gives 4500 / 1000 + 1 = 5,
                                            // shown as "00 : 05". remainTime 0 gives 31, which is
                                            // capped to "00 : 30". remainTime 31000 gives -1 + 1 =
                                            // 0, shown as "00 : 00".
                                            formDialog.voiceInputDialog?.let { count ->
                                                var seconds = (30000 - remainTime) / 1000 + 1L
                                                if (seconds > 30L) seconds = 30L
                                                val countTime = "00 : " + (if (seconds < 10L) "0$seconds" else seconds)
                                                // The text is written only when it changes, so
                                                // repeated ticks within the same second leave the
                                                // view alone.
                                                if (countTime != count.countView?.text) count.countView?.text =
                                                    countTime
                                            }
                                            // A value above 30000 stops the recorder from inside
                                            // this listener.
                                            if (remainTime > 30000) formDialog.audioRecorder?.stopRecord()
                                        },
                                        0
                                    )
                                }
                        }
                        //录音中...
                        val recording = formDialog.audioRecorder?.recorder?.isRecording() ?: false
                        LogUtils.dTag("ZallaDorDialogFragment_TAG", "isRecording: $recording")
                        // A tap while the recorder is already running does nothing more.
                        if (recording) return@check
                        // Recording starts only inside this focus callback. When isEditStatus is
                        // false, the stream is reset before the recorder starts.
                        formDialog.voiceHelper?.requestFocus {
                            //录音重置
                            if (!formDialog.isEditStatus) formDialog.audioRecorder?.let { recorderHelper ->
                                LogUtils.dTag("AudioRecorderHelper", "reRecord...")
                                recorderHelper.resetStream()
                            }
                            //开始录音
                            formDialog.audioRecorder?.let { recorderHelper ->
                                LogUtils.dTag("AudioRecorderHelper", "startRecord...")
                                recorderHelper.recorder?.let { recorder ->
                                    if (!recorder.recording) {
                                        // The recording flag is set while holding the shared
                                        // RecorderBase.lock.
                                        synchronized(RecorderBase.lock) {
                                            recorder.recording = true
                                            LogUtils.dTag("AudioRecorder", "start...")
                                        }
                                    }
                                    // A RecordingLoop is created and submitted to the recorder's
                                    // executor only when none is stored, so repeated starts don't
                                    // queue a second loop.
                                    if (recorder.recordingLoop == null) {
                                        val task = recorder.RecordingLoop()
                                        recorder.recordingLoop = task
                                        recorder.executor.submit(task)
                                    }
                                }
                            }
                            //标记已开始录音
                            formDialog.isVisibleToUser = true
                        }
                        formDialog.voiceHelper?.requestFocus { }
                        return@check
                    }
                    // When any permission is missing, only RECORD_AUDIO is requested and nothing
                    // waits for the result. Recording begins on a later action 1 once the
                    // permission is granted.
                    with(this) {
                        FragmentPermissionRequester.addPermission(this, Manifest.permission.RECORD_AUDIO)
                        request()
                    }
                }
            }

            //解析聊天内容
            2 -> {
                val chat = it.extra
                // Blank or non-string extras are ignored. Otherwise loading is shown, and
                // ParseDemandContentHandler handles the parsed result.
                if (chat is String && !TextUtils.isEmpty(chat)) {
                    formDialog.showLoading()
                    var viewModel = formDialog.viewModel as ZallaDorViewModel
                    viewModel.fetchDataSilent(
                        DemandContentParse(chat),
                        ParseDemandContentHandler(viewModel)
                    )
                }
            }

            //预览所有大图
            3 -> {
                val list = it.extra
                val index = it.extra2
                // extra must be the image Items and extra2 the start index; if either type does
                // not match, the preview is skipped.
                if (list is Items && index is Int) {
                    formDialog.lifecycleScope.launch {
                        SeeBigImagesCoroutine(formDialog, list, index)()
                    }
                }
            }

            //选择图片
            4 -> run check@{
                // Releases from API 33 on skip the storage permission; older ones ask for
                // READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    formDialog.pickPictures()
                } else {
                    val permissionHelper = formDialog.permissionHelper ?: return@check
                    with(permissionHelper) {
                        FragmentPermissionRequester.addPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        request()
                        // pickPictures runs only when the callback reports a grant; a denial ends
                        // the branch with no message.
                        whenGranted {
                            if (!it) {
                                return@whenGranted
                            }

                            formDialog.pickPictures()
                        }
                    }
                }
            }

            //提交需求
            5 -> run check@{
                //判断绑定手机号
                val context: Context = formDialog.getSafeContext() ?: return@check
                // Only a live AppCompatActivity context goes on. A user without a bound phone gets
                // the login prompt instead of a submission.
                if (context !is AppCompatActivity || !AppUtils3.isContextAlive(context))
                    return@check
                if (!LoginHelper.hasBoundPhone()) {
                    LoginHelper.showLoginIfNeeded(context, true)
                    return@check
                }

                val bean = it.extra
                if (bean == null) return@check
                formDialog.showLoading()
                if (bean is ZallaDorSubmitBean) {
                    val viewModel = formDialog.viewModel as ZallaDorViewModel
                    //正在提交中则忽略
                    if (viewModel.contactHelper.loading) return@check
                    // The bean is filled with the receiver and goods ids from the view model, then
                    // stored as contactHelper.submitBean before SaveZallaDorCoroutine runs.
                    bean.receiveUid = viewModel.receiveZUid
                    bean.goodsId = viewModel.goodsId
                    LogUtils.dTag("ZallaDorViewModel", "saveZallaDor start... bean: $bean")
                    viewModel.contactHelper.submitBean = bean
                    // The save runs in viewModelScope, so it is tied to the view model's lifetime
                    // rather than to the dialog's lifecycleScope.
                    viewModel.viewModelScope.launch {
                        SaveZallaDorCoroutine(viewModel, bean)()
                    }
                    return@check
                }
            }

            //跳转商品详情
            6 -> {
                val link = it.extra
                if (link is String && !TextUtils.isEmpty(link)) {
                    // Without a context, no page opens and the dialog stays open.
                    val context = formDialog.getSafeContext() ?: return@collect

                    ViewUtils.runOnMainThread {
                        val mid = (formDialog.viewModel as ZallaDorViewModel).receiveMUid

                        // link is used as a format string, and receiveMUid is parsed as an Int to
                        // fill its placeholder. That id must be numeric, or parseInt throws inside
                        // the posted block.
                        ActivityLauncher.Launcher.openWebView(context, String.format(link, Integer.parseInt(mid)))
                    }

                    // dismiss is called right after posting, so it may run before the page opens;
                    // the context was captured beforehand.
                    formDialog.dismiss()
                }
            }

            //清空弹窗
            7 -> {
                val formViews = formDialog.formViews ?: return@collect
                // The clear-input dialog is shown on the main thread with the current form views;
                // if there are no views, the event is skipped.
                ViewUtils.runOnMainThread { ShowClearInputDialog(formViews) }
            }
        }
    }
}
