package com.im.imui.ui.message.cleaner

import android.os.Bundle
import android.view.View
import app.toast2.ToastHelper
import app.pug.config.Logger2
import app.dialog3.ClickThrottle
import androidx.lifecycle.lifecycleScope
import app.im.util.ImuiApiProvider
import app.im.util.StatusBarUtils
import com.im.imui.R
import com.im.imui.ui.IMBaseActivity
import com.renvozo.modularimframework.IMHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IMCleanMessageConfirmActivity : IMBaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_message_confirm)
        StatusBarUtils.applyImmersiveFlags(StatusBarUtils.INSTANCE, this, true, 2)
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_clear_all).setOnClickListener(this)
        findViewById<View>(R.id.tv_clear_with_3days).setOnClickListener(this)
        findViewById<View>(R.id.tv_clear_with_8days).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // Drops rapid repeated taps so the same clean is not started twice.
        if (ClickThrottle.isRapidClick()) {
            return
        }

        when (view.id) {
            R.id.btn_back -> finish()
            R.id.tv_clear_all -> {
                lifecycleScope.launch {
                    // A null result means the clean failed; nothing else runs and the screen stays
                    // open.
                    val triple = ImuiApiProvider.imuiApi.cleanMessage(0)
                    val msgId = triple?.first
                    Logger2.i("IMModular", "cleanMessage all: success:$${triple != null}, msgId:$msgId")
                    // 清理指定消息之前的消息
                    if (triple == null) {
                        return@launch
                    } else if (msgId.isNullOrEmpty()) {
                        // 清空会话列表
                        ImuiApiProvider.imuiApi.cleanConversation(null)
                        // An empty id after a successful clean clears the whole conversation list,
                        // so the header item is rebuilt for the current login state.
                        IMHelper.dealHeaderItem(ImuiApiProvider.imuiApi.isLogin())
                    } else {
                        ImuiApiProvider.imuiApi.cleanConversation(msgId)
                    }
                    // Unread, toast and finish run on the main thread, and only after the
                    // conversation cleanup above.
                    withContext(Dispatchers.Main) {
                        // Clear-all resets every unread count; the day-based branches subtract
                        // only the count returned with the message id.
                        IMHelper.reduceUnread(isAll = true)
                        ToastHelper.showResource(R.string.im_clean_all_toast)
                        finish()
                    }
                }
            }

            R.id.tv_clear_with_3days -> {
                lifecycleScope.launch {
                    val triple = ImuiApiProvider.imuiApi.cleanMessage(3)
                    val msgId = triple?.first
                    // Falls back to 0 when the clean returns nothing.
                    val unReadCount = triple?.second ?: 0
                    Logger2.i("IMModular", "cleanMessage 3days: success:${triple != null}, msgId:$msgId")
                    // 清理指定消息之前的消息
                    if (msgId.isNullOrEmpty()) {
                        // Without a message id nothing is trimmed: no unread change, no toast, and
                        // the activity stays open.
                        return@launch
                    } else {
                        ImuiApiProvider.imuiApi.cleanConversation(msgId)
                    }
                    withContext(Dispatchers.Main) {
                        IMHelper.reduceUnread(unReadCount)
                        ToastHelper.showResource(R.string.im_clean_3days_toast)
                        finish()
                    }
                }
            }

            R.id.tv_clear_with_8days -> {
                lifecycleScope.launch {
                    val triple = ImuiApiProvider.imuiApi.cleanMessage(8)
                    val success = triple != null
                    val msgId = triple?.first
                    val unReadCount = triple?.second ?: 0
                    Logger2.i("IMModular", "cleanMessage 8days: success:$success, msgId:$msgId")
                    // 清理指定消息之前的消息
                    if (msgId.isNullOrEmpty()) {
                        return@launch
                    } else if (!success) {
                        //调用imsdk的方法清理消息失败，无需操作
                        return@launch
                    } else {
                        ImuiApiProvider.imuiApi.cleanConversation(msgId)
                    }
                    withContext(Dispatchers.Main) {
                        IMHelper.reduceUnread(unReadCount)
                        ToastHelper.showResource(R.string.im_clean_8days_toast)
                        finish()
                    }
                }
            }
        }
    }
}
