/*
 * Shows or hides a toast for a web page. isValid first closes any current toast. For the
 * "showToast" host it parses ToastData asynchronously and lets the web view's script listener
 * claim it. Otherwise it builds an image, icon-font or plain-text layout and shows it as a
 * non-cancelable DialogFragment when mask is set, or else as a PopupWindow centred over the
 * content root. The shown toast is kept in a WeakReference shared through the companion, so
 * dismissToast can close either kind from any instance. Every other host only notifies the
 * listener and replies.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.base2.BaseApplication
import app.webview.base.ScriptBase
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.ToastDismissRunnable
import app.webview.protocol.ToastShowRunnable
import app.webview.protocol.WebViewResult
import app.webview.util.WebViewUtils
import com.bumptech.glide.Glide
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import java.lang.ref.WeakReference

class ToastProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : ScriptBase(activity, commonWebView, protocol) {


    override fun isSupported() = false

    /**
     * These values belong to the class, not the instance, so one ToastProtocol can close a toast
     * shown by another; the weak reference does not keep a closed toast alive.
     */
    companion object {
        @JvmField
        var toastRef: WeakReference<Any>? = null
        /**
         * 192 dp converted to pixels once, from the application's display density; for example,
         * density 3 gives 576 px.
         */
        @JvmField
        val multiLineThreshold = 192f * BaseApplication.sApplication.applicationContext.resources.displayMetrics.density

    }

    /**
     * Closes the referenced dialog or popup, whichever it is. toastRef is cleared only when the
     * referent is still reachable.
     */
    fun dismissToast() {
        toastRef?.let {
            val o = it.get()
            if (o != null) {
                if (o is DialogFragment) {
                    o.dismissAllowingStateLoss()
                } else if (o is PopupWindow) {
                    // An exception from the popup's dismiss is swallowed, and the reference is
                    // still cleared below.
                    try {
                        o.dismiss()
                    } catch (e: Exception) {
                    }

                }
                toastRef = null
            }
        }
    }

    /**
     * The reference is stored after show, so a later dismissToast can reach this fragment; the
     * fragment also schedules its own dismissal in onCreateView.
     */
    fun showDialogToast(activity: FragmentActivity, view: View, data: ToastData) {
        val f = ToastFragment(view, data)
        f.show(activity.supportFragmentManager, "showToast")
        toastRef = WeakReference(f)
    }

    /**
     * Does nothing when there is no web view. Activity destruction closes the popup through the
     * observer, which then unregisters itself.
     */
    fun showPopupToast(activity: FragmentActivity, view: View, data: ToastData) {
        webView?.run {
            // Falls back to the web view itself when no ancestor has the content id.
            var root: ViewGroup = this
            val toast = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            toast.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            toastRef = WeakReference(toast)
            val lifecycleObserver = object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    dismissToast()
                    activity.lifecycle.removeObserver(this)
                }
            }
            activity.lifecycle.addObserver(lifecycleObserver)
            // The delay is the toast duration in milliseconds, 1500 by default; the runnable
            // receives this protocol, the activity and the observer.
            view.postDelayed(ToastShowRunnable(this@ToastProtocol, activity, lifecycleObserver), data.duration.toLong())
            // The label lets return@outer end the parent walk at the first ancestor whose id is
            // android.R.id.content.
            run outer@ {
                var next = root.parent as ViewGroup?
                while (null != next) {
                    if (next.id == android.R.id.content) {
                        root = next
                        return@outer
                    }
                    next = next.parent as ViewGroup?
                }
            }
            // Centred with zero offset on the chosen root's window.
            toast.showAtLocation(root, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Dismissing first means a new request replaces any toast this class still references. Both
     * branches return true whatever the async result.
     */
    override fun isValid(): Boolean {
        dismissToast()
        // The URI host alone picks the show path or the hide path.
        if ("showToast" == uri.host) {
            getParamsAsync(true, object : ModelCallback<ToastData>(ToastData::class.java) {
                override fun handleModel(m: ToastData) {
                    webView?.run {
                        // A null or empty title ends handling here: no toast is shown and no reply
                        // is posted.
                        if (m.title.isNullOrEmpty()) return
                        WebViewUtils.logInfo("showToast", "onReceiveValue: $m")
                        // When the listener's handleToast returns true, it takes over the display,
                        // and the reply below is still posted.
                        val listener = mtCommandScriptListener
                        if (null == listener || !listener.handleToast(m)) {
                            // Image takes precedence over icon, and icon over plain text.
                            if (!m.image.isNullOrEmpty()) {
                                //显示图片的toast
                                val context = this@run.context
                                val contentView = LayoutInflater.from(context)
                                        .inflate(R.layout.webvew_toast_with_image, null)
                                val iv = contentView.findViewById<ImageView>(R.id.iv_icon)
                                // Glide loads the image into the view asynchronously, so the toast
                                // may appear before the picture does.
                                Glide.with(iv).asDrawable().load(m.image).into(iv)
                                val tv = contentView.findViewById<TextView>(R.id.tv_content)
                                tv.text = m.title
                                val host = activity
                                // A host that is not a FragmentActivity gets no toast, but the
                                // page still gets its reply.
                                if (host is FragmentActivity) {
                                    if (m.mask) {
                                        showDialogToast(host, contentView, m)
                                    } else {
                                        showPopupToast(host, contentView, m)
                                    }
                                }
                            } else if (!m.icon.isNullOrEmpty()) {
                                //显示图标的toast
                                val context = this@run.context
                                val content = m.title
                                val icon = m.icon
                                var contentView = LayoutInflater.from(context)
                                        .inflate(R.layout.webvew_toast_with_icon, null)
                                val tv = contentView.findViewById<TextView>(R.id.tv_icon)
                                // The icon string is drawn as glyphs of the bundled icon font.
                                val typeface = Typeface.createFromAsset(context.assets, "fonts/webview_icomoon.ttf")
                                tv.typeface = typeface
                                tv.text = icon
                                val iconLayoutParams = tv.layoutParams as ViewGroup.MarginLayoutParams
                                val iconSize = tv.textSize
                                val textPaint = Paint()
                                textPaint.typeface = typeface
                                textPaint.textSize = iconSize
                                // The icon's top margin is set to the font's descent at the icon's
                                // text size, truncated; for example, a descent of 5.7 px gives 5.
                                val marginSize = textPaint.fontMetrics.descent.toInt()
                                iconLayoutParams.topMargin = marginSize
                                val tvContent = contentView.findViewById<TextView>(R.id.tv_content)
                                tvContent.text = content
                                val host = activity
                                if (host is FragmentActivity) {
                                    if (m.mask) {
                                        showDialogToast(host, contentView, m)
                                    } else {
                                        showPopupToast(host, contentView, m)
                                    }
                                }
                            } else {
                                val context = this@run.context
                                val content = m.title
                                var contentView = LayoutInflater.from(context)
                                        .inflate(R.layout.webview_toast, null)
                                // A Paint at the TextView's text size is used for measuring. Text
                                // at least as wide as the threshold gets the multi-line
                                // background.
                                val tvContent = contentView.findViewById<TextView>(R.id.tv_content)
                                val textPaint = Paint()
                                textPaint.textSize = tvContent.textSize
                                val textWidth = textPaint.measureText(content)
                                // For example, at density 2 the threshold is 384 px, so text
                                // measuring 400 px gets the multi-line background and 300 px gets
                                // the single-line one.
                                if (textWidth >= multiLineThreshold) {
                                    contentView.setBackgroundResource(R.drawable.web_view_toast_mutil_line_bg)
                                } else {
                                    contentView.setBackgroundResource(R.drawable.web_view_toast_bg)
                                }
                                tvContent.text = content
                                val host = activity
                                if (host is FragmentActivity) {
                                    if (m.mask) {
                                        showDialogToast(host, contentView, m)
                                    } else {
                                        showPopupToast(host, contentView, m)
                                    }
                                }
                            }
                        }
                        // The reply carries this request's handler and echoes the parsed
                        // ToastData.
                        postMessage(WebViewResult(this@ToastProtocol.handler, ProtocolMeta(data = m)))
                    }
                }
            })
        } else {
            // The toast itself was already closed by dismissToast above; this branch only tells
            // the listener and replies with an empty result.
            webView?.mtCommandScriptListener?.onHideToast()
            postMessage(WebViewResult(handler, ProtocolMeta()))
        }
        return true
    }


    /**
     * Gson-mapped request model. Defaults: no mask, empty strings, and a duration of 1500.
     */
    class ToastData : UnProguard {
        @com.google.gson.annotations.SerializedName("mask")
        var mask: Boolean = false
        @com.google.gson.annotations.SerializedName("title")
        var title: String? = ""
        @com.google.gson.annotations.SerializedName("icon")
        var icon: String? = ""
        @com.google.gson.annotations.SerializedName("image")
        var image: String? = ""
        @com.google.gson.annotations.SerializedName("duration")
        var duration: Int = 1500

        override fun toString(): String {
            return "ToastData(title=$title, icon=$icon, image=$image, duration=$duration, mask=$mask)"
        }
    }

    /**
     * A fragment recreated through the no-arg constructor has no content view, so onCreateView
     * dismisses it at once.
     */
    class ToastFragment(@JvmField val contentView: View?, @JvmField val toastData: ToastData?) : DialogFragment() {

        companion object {
            @Suppress("unused")
            const val defaultCode = 0
        }

        @Suppress("unused")
        constructor() : this(null, null)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            if (contentView == null) {
                dismissAllowingStateLoss()
            } else {
                // Self-dismisses after the requested duration, or after 1500 ms when there is no
                // data.
                contentView.postDelayed(ToastDismissRunnable(this), toastData?.duration?.toLong()
                        ?: 1500)
            }
            return contentView
        }

        /**
         * Applied in onStart, once the dialog exists. Back and outside touches cannot close it,
         * the window wraps its content and is centred, and a transparent, undimmed background
         * leaves only the toast layout visible.
         */
        override fun onStart() {
            super.onStart()
            isCancelable = false
            dialog?.run {
                setCanceledOnTouchOutside(false)
            }
            dialog?.window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val lp = attributes
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.dimAmount = 0f
                lp.gravity = Gravity.CENTER
                attributes = lp
            }
        }
    }
}
