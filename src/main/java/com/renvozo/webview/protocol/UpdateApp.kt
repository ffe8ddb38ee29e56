/*
 * Answers a page's update check. isValid asks the default protocol's checkUpdate with the host
 * activity and, in the callback, posts either an empty success result or code 410 with a message.
 * Also holds a confirm dialog fragment whose upgrade and decline buttons hand clicks to
 * UpdateAppClickListener and UpdateCancelClickListener.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.webview.base.ScriptBase
import app.webview.command.WebViewProtocolDefaults
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.UpdateAppClickListener
import app.webview.protocol.UpdateCancelClickListener
import app.webview.protocol.WebViewResult
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView

class UpdateApp(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : ScriptBase(activity, commonWebView, protocol) {

    override fun isSupported() = true

    override fun isValid(): Boolean {
        // Without an activity the request is invalid. A host that is not a FragmentActivity is
        // accepted but gets no reply.
        val host = activity ?: return false
        if (host !is FragmentActivity) return true
        // The callback can fire after isValid has already returned true.
        WebViewProtocolDefaults.defaultProtocol.checkUpdate(host) { hasUpdate ->
            val resultObject = if (hasUpdate) {
                WebViewResult(handler, ProtocolMeta())
            } else {
                // Code 410 tells the page that no update was found.
                WebViewResult(handler, ProtocolMeta(code = 410, message = "Lastest app version"))
            }
            postMessage(resultObject)
        }
        return true
    }


    class UpdateDialogFragment : DialogFragment() {

        companion object {
            @Suppress("unused")
            const val defaultCode = 0
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.webview_confirm_dialog, container, false)
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            tvTitle.visibility = View.GONE
            tvContent.text = getString(R.string.webivew_upgrade_content)
            tvConfirm.text = getString(R.string.webivew_goto_upgrade)
            tvConfirm.setTextColor(Color.WHITE)
            tvConfirm.setOnClickListener(UpdateAppClickListener(this))
            // If the layout has no cancel view, only the confirm button is wired.
            tvCancel?.run {
                text = getString(R.string.webivew_not_upgrade)
                setOnClickListener(UpdateCancelClickListener(this@UpdateDialogFragment))
            }
            return view
        }

        override fun onStart() {
            super.onStart()
            dialog?.run {
                window?.run {
                    val lp = attributes
                    // The dialog is 280/360 of the system screen width in integer math; for
                    // example, 1080 px gives 840 px.
                    lp.width = Resources.getSystem().displayMetrics.widthPixels * 280 / 360
                    attributes = lp
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        }
    }
}
