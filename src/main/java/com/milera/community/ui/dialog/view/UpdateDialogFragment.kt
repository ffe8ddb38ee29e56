/*
 * Shows an upgrade prompt filled from updateBean and reports the user's choice through callback.
 * When updateBean marks a suggested upgrade, the prompt has a cancel button, can be closed by
 * dragging or back, and records in shared preferences that it was shown; otherwise the cancel
 * button is hidden and the dialog cannot be cancelled. The upgrade button calls openMarket, which
 * first tries the device maker's app store. If no store opens, it checks the URL, any running
 * download, storage and an existing APK file, then the network type, before it installs, asks for
 * confirmation or starts a download.
 */
package com.milera.community.ui.dialog.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import app.apk.install.ApkDownloadHelper
import app.apk.install.ApkInstallAction
import app.base.util.ViewUtils
import app.base2.BaseApplication
import app.community.dialog.callback.NoOpAlternateAction
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.toast2.ToastHelper
import app.base.util.trackEvent
import base.vendor.library.device.storage.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.bean.UpdateBean
import com.milera.community.bean.UpgradeVersion
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import java.io.File
import java.util.Locale
import com.milera.common.R as CommonR

class UpdateDialogFragment : DragCloseDialogFragment<DefaultViewModel>() {

    /**
     * Must be set before the view is created, because initView reads it. If it stays null,
     * isDragEnabled is false, so the dialog acts as a forced upgrade and the buttons use their
     * string resource texts.
     */
    var updateBean: UpdateBean? = null
    /**
     * Receives true on cancel, drag close and upgrade. No path here passes false.
     */
    var callback: ((isOk: Boolean) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_update_dialog
    }

    /** The content is this dialog's own layout (getLayoutId), not one inflated into the drag frame. */
    override fun getContentLayoutRes(): Int = 0

    override fun createViewModel(): DefaultViewModel {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    override fun getDialogTag(): String {
        return "UpdateDialogFragment"
    }

    override fun getCustomHeight(): Int? {
        return -2
    }

    /**
     * Compares forceUpgrade with the SuggestUpgrade value, so a null bean or any other value
     * disables drag close.
     */
    override fun isDragEnabled(): Boolean {
        // 只有建议升级的弹窗才支持拖动关闭
        return updateBean?.forceUpgrade == UpgradeVersion.SuggestUpgrade.value
    }

    /**
     * A drag close reports true, the same value the cancel button reports.
     */
    override fun onDragClose() {
        callback?.invoke(true)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Back and outside taps can dismiss only the suggested-upgrade dialog. The forced branch
        // below sets false again.
        isCancelable = isDragEnabled()

        val titleStr = updateBean?.popTitle
        val titleTv = view.findViewById<AppCompatTextView>(R.id.titleTv)

        if (isDragEnabled()) {
            if (titleTv != null) {
                // The suggested dialog puts the title 6dp from the top; the forced dialog uses
                // 36dp.
                val topMargin = ViewUtils.dpToPx(6)
                val params = titleTv.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = topMargin
                titleTv.layoutParams = params
            }

            // 记录更新弹窗已经显示过
            BaseApplication.sApplication.applicationContext
                .getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
                ?.edit()
                ?.putBoolean("key_update_showed5.8.0", true)
                ?.apply()
        } else if (titleTv != null) {
            val topMargin = ViewUtils.dpToPx(36)
            val params = titleTv.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = topMargin
            titleTv.layoutParams = params
        }
        // A null or empty popTitle keeps the layout's own title text.
        if (!titleStr.isNullOrEmpty() && titleTv != null) {
            titleTv.text = titleStr
        }

        val upgradeDesc = updateBean?.upgradeDesc
        if (!upgradeDesc.isNullOrEmpty()) {
            val updateTv = view.findViewById<AppCompatTextView>(R.id.updateItemsTv)
            updateTv?.text = upgradeDesc
        }

        trackEvent("upgrade_window_show")

        view.findViewById<AppCompatTextView>(R.id.cancelTv).apply {
            if (isDragEnabled()) {
                ViewUtils.visible(this)
                text = updateBean?.cancelButton ?: ViewUtils.getString(R.string.text_cancel_update)
                setOnClickListener {
                    // 1 秒内的重复点击不处理
                    val lastClickTime = getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                    // The tag holds the time of the last click that was accepted. For example, a
                    // click at 10,000 ms is accepted and stored, a click at 10,600 ms is ignored
                    // (600 < 1000), and a click at 11,200 ms is accepted because the stored value
                    // is still 10,000.
                    if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                        return@setOnClickListener
                    }
                    setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                    callback?.invoke(true)
                    ViewUtils.trackEventWithParams("upgrade_window_click", hashMapOf("button_type" to "cancel"))
                    dismiss()
                }
            } else {
                ViewUtils.gone(this)
                isCancelable = false
            }
        }
        view.findViewById<AppCompatTextView>(R.id.updateTv)?.apply {
            text = updateBean?.upgradeButton ?: ViewUtils.getString(R.string.text_version_update)
            setOnClickListener {
                // 1 秒内的重复点击不处理
                val lastClickTime = getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                // openMarket runs before dismiss, while the button's context is still available.
                openMarket(it.context, this)
                ViewUtils.trackEventWithParams("upgrade_window_click", hashMapOf("button_type" to "upgrade_now"))
                callback?.invoke(true)
                dismiss()
            }
        }
    }

    private fun openMarket(context: Context, updateTv: AppCompatTextView) {
        val packageName: String = updateTv.context.packageName

        // 各厂商的应用市场包名
        val marketPackages = mapOf(
            "huawei" to arrayOf("com.huawei.appmarket"),
            "honor" to arrayOf("com.huawei.appmarket"),
            "oppo" to arrayOf("com.oppo.market", "com.heytap.market"),
            "vivo" to arrayOf("com.bbk.appstore"),
            "xiaomi" to arrayOf("com.xiaomi.market")
        )
        // Lowercasing with Locale.ROOT keeps the map lookup independent of the device language. A
        // maker that is not in the map gives null, so the code skips straight to the download
        // path.
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        val packages = marketPackages[manufacturer]

        var result = false
        if (packages != null) {
            // Tries each store package in order. The first startActivity that does not throw sets
            // result and stops the loop, and a missing store's exception moves on to the next
            // package.
            for (marketPackage in packages) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    intent.setPackage(marketPackage)
                    // NEW_TASK allows the start from a context that may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    result = true
                    break
                } catch (e: java.lang.Exception) {
                    LogUtils.wTag("MarketUtil", e.toString())
                }
            }
        }
        if (result) {
            return
        }

        // 无法打开应用市场时直接下载安装包
        val downloadContext: Context? = updateTv.context
        val downloadUrl = updateBean?.downloadUrl ?: ""
        val installPackageMd5 = updateBean?.installPackageMd5 ?: ""
        // An empty or missing URL only writes a log line, so the user gets no message.
        if (downloadContext == null || TextUtils.isEmpty(downloadUrl)) {
            LogUtils.eTag("DownloadApkHelper", "download url is null or length = 0")
            return
        }
        // A URL already held in urlById is treated as a download in progress, so a second download
        // is not queued.
        if (ApkDownloadHelper.urlById.containsValue(downloadUrl)) {
            LogUtils.eTag("DownloadApkHelper", "file is download! so return. $downloadUrl")
            ToastHelper.show("正在下载中...")
            return
        }

        val dirReady = if (DeviceUtils.isStorageAvailable(10240)) {
            val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // && binds before ||, so the check is true for an existing directory and otherwise
            // true only if mkdirs succeeds. If storage or the directory fails, the method returns
            // with no message.
            downloadDir.exists() && downloadDir.isDirectory || downloadDir.mkdirs()
        } else {
            false
        }
        if (!dirReady) {
            return
        }

        val apkExists = if (!TextUtils.isEmpty(downloadUrl)) {
            try {
                // The file path is derived from the URL, so the same URL always maps to the same
                // file. An exception while building the path counts as no file.
                File(ApkDownloadHelper.instance.buildDownloadPath(ApkDownloadHelper.instance.buildApkName(downloadUrl))).exists()
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
        val apkPath = if (apkExists) {
            ApkDownloadHelper.instance.buildDownloadPath(ApkDownloadHelper.instance.buildApkName(downloadUrl))
        } else {
            null
        }
        // A valid file that is already there goes to verifyApk with the expected MD5 instead of a
        // new download.
        if (apkPath != null && DeviceUtils.isFileValid(apkPath)) {
            // 安装包已下载过，直接安装
            ApkDownloadHelper.instance.verifyApk(installPackageMd5, apkPath)
            return
        }

        // Stays empty when no network is connected or when the lookup throws, which sends the flow
        // into the non-wifi branch.
        var netType = ""
        try {
            val connectivityManager = downloadContext.getSystemService("connectivity") as ConnectivityManager
            // Also stores the manager and the active network info in DeviceUtils, as shared state.
            DeviceUtils.connectivityManager = connectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            DeviceUtils.activeNetworkInfo = activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                // A type name containing "wifi" wins. Otherwise extraInfo is checked for "3g",
                // then "net", then "wap", so an extraInfo of "xnet" becomes "net". Any other
                // extraInfo is kept as it is.
                netType = if (activeNetworkInfo.typeName.lowercase(Locale.getDefault()).contains("wifi")) {
                    "wifi"
                } else if (activeNetworkInfo.extraInfo != null) {
                    val extraInfo = activeNetworkInfo.extraInfo.lowercase(Locale.getDefault())
                    when {
                        extraInfo.contains("3g") -> "3g"
                        extraInfo.contains("net") -> "net"
                        extraInfo.contains("wap") -> "wap"
                        else -> extraInfo
                    }
                } else {
                    "other"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only wifi starts the download at once with no prompt.
        if (!"wifi".equals(netType, ignoreCase = true)) {
            if (!DeviceUtils.isNetworkAvailable(downloadContext)) {
                ToastHelper.show(ViewUtils.getString(R.string.text_net_error))
            } else if (downloadContext is Activity) {
                // 非 wifi 网络下先弹窗确认
                val title = ViewUtils.getString(R.string.network_alert)
                val message = ViewUtils.getString(R.string.non_wifi_alert)
                val cancelText = ViewUtils.getString(R.string.text_cancel)
                val confirmText = ViewUtils.getString(R.string.text_confirm)
                // The confirmation dialog needs an Activity context. It receives ApkInstallAction
                // with the URL and MD5 as the confirm action and NoOpAlternateAction as the other
                // action.
                ZallaDorConfirmDialog(
                    downloadContext, title, message, confirmText, cancelText, 0,
                    ApkInstallAction(downloadUrl, installPackageMd5), NoOpAlternateAction
                ).show()
            } else {
                // Without an Activity to host a dialog, a non-wifi connection downloads with no
                // prompt, using the application context.
                ApkDownloadHelper.instance.startDownload(BaseApplication.sApplication, downloadUrl, installPackageMd5)
            }
        } else {
            ApkDownloadHelper.instance.startDownload(BaseApplication.sApplication, downloadUrl, installPackageMd5)
        }
    }

}
