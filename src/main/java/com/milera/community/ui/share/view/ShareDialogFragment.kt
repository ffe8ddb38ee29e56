/*
 * Shows a bottom share sheet as a five-column grid of action icons and runs the action for the
 * icon that is tapped. Callers build the icon list with createIconList and pass it, together with
 * a string map of content parameters, to newInstance. initView reads both back from the arguments
 * on the next main-thread idle, fills the shared items list and binds it to the adapter. When the
 * list has a block icon, it also starts a block-state fetch. Taps arrive in onItemRangeChanged,
 * which first reports the type to the caller, then shares, copies, opens dialogs or sends
 * ShareViewModel requests, and finally logs a "shareMethod" event unless a branch returned early.
 */
package com.milera.community.ui.share.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.member.account.AccountSdk as AccountLauncher
import app.config.AppConfig
import app.adapter.AdapterRangeListener
import app.ui2.getSafeContext
import app.common.ToastUtil
import app.community.dialog.callback.NoOpAlternateAction
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.community.request.IdRequest
import app.share.callbacks.BlockLiveDataCallback
import app.share.callbacks.ShareIdCallback
import app.share.callbacks.ShareStatusCallback
import app.share.callbacks.ShareStatusUpdateCallback
import app.share.observer.BlockStateObserver
import app.share.observer.DeleteResultObserver
import app.share.observer.ShareResultObserver
import app.share.observer.ShieldObserver
import app.share.observer.TopResultObserver
import app.share.request.ProductActionRequest
import app.share.request.ShowProductRequest
import app.share.request.TopProductRequest
import app.community.util.LoginHelper
import app.community.util.WeiboShareImageListener
import app.community.util.WeixinShareImageListener
import app.toolkit.extensions.convertToBasic62
import app.toolkit.extensions.doOnMainThreadIdle
import app.toolkit.extensions.isLoggedIn
import app.base.util.toResString
import app.base.util.trackEvent
import app.share.ShareResultMessage
import app.utils.getOrCreatePlatform
import app.utils.isPackageInstalled
import com.milera.core.net.WrapResponse
import com.blankj.utilcode.util.GsonUtils
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare
import com.renvozo.libmtsns.Tencent.PlatformTencent
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.libmtsns.framwork.i.Platform
import com.renvozo.libmtsns.framwork.i.PlatformActionListener
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.dialog.view.ReportRecommendDialog
import com.milera.community.ui.share.bean.SerializableHashMap
import com.milera.community.ui.share.bean.ShareIconEntity
import com.milera.community.ui.share.bean.SharePosterEntity
import com.milera.community.ui.share.binder.ShareIconItemViewBinder
import com.milera.community.ui.share.vm.ShareViewModel

class ShareDialogFragment : DragCloseDialogFragment<ShareViewModel>(), AdapterRangeListener {

    companion object {
        /**
         * Only the icon list and params go into the arguments bundle. The two lambdas are plain
         * fields, so a fragment the system recreates from its arguments gets the no-op defaults
         * declared below.
         */
        fun newInstance(list: ArrayList<ShareIconEntity>, param: SerializableHashMap, onItemClickedAction: (type: Int) -> Unit, onActionResult: (sourcePage: String, type: Int, objId: String) -> Unit): ShareDialogFragment {
            val shareDialogCustomFragment = ShareDialogFragment()
            shareDialogCustomFragment.onItemClickedAction = onItemClickedAction
            shareDialogCustomFragment.onActionResult = onActionResult
            val bundle = Bundle()
            bundle.putSerializable("icon_list", list)
            bundle.putSerializable("params", param)
            shareDialogCustomFragment.arguments = bundle
            return shareDialogCustomFragment
        }

        /**
         * Maps each id in order to an icon entity whose type equals the id, so duplicate ids give
         * duplicate icons. Ids outside 1..15 are skipped. Id 10 is skipped unless the user is
         * logged in, so createIconList(3, 10, 99) while logged out returns a single entry.
         */
        fun createIconList(vararg ids: Int): ArrayList<ShareIconEntity> {
            val list = arrayListOf<ShareIconEntity>()
            for (id in ids) {
                list.add(
                    when (id) {
                        1 -> ShareIconEntity(
                            R.drawable.ic_svg_share_qq,
                            R.string.text_share_qq.toResString(),
                            1
                        )

                        2 -> ShareIconEntity(
                            R.drawable.ic_svg_share_q_zone,
                            R.string.text_share_qq_zone.toResString(),
                            2
                        )

                        3 -> ShareIconEntity(
                            R.drawable.ic_svg_share_wx,
                            R.string.text_share_wx_friend.toResString(),
                            3
                        )

                        4 -> ShareIconEntity(
                            R.drawable.ic_svg_share_wx_friend_cricle,
                            R.string.text_share_wx_friend_circle.toResString(),
                            4
                        )

                        5 -> ShareIconEntity(
                            R.drawable.ic_svg_share_weibo,
                            R.string.text_share_weibo.toResString(),
                            5
                        )

                        6 -> ShareIconEntity(
                            R.drawable.ic_svg_share_copy_link,
                            R.string.text_share_copy_url.toResString(),
                            6
                        )

                        7 -> ShareIconEntity(
                            R.drawable.ic_svg_share_generate_poster,
                            R.string.text_share_create_poster.toResString(),
                            7
                        )

                        8 -> ShareIconEntity(
                            R.drawable.ic_svg_share_sava_photo,
                            R.string.text_share_save_photo.toResString(),
                            8
                        )

                        9 -> ShareIconEntity(
                            R.drawable.ic_svg_share_report,
                            R.string.text_share_report.toResString(),
                            9
                        )

                        10 ->
                            if (LoginHelper.isLoggedIn()) ShareIconEntity(
                            R.drawable.ic_svg_share_shield,
                            R.string.text_share_shield.toResString(),
                            10
                        ) else {
                                // Skips the block icon for logged-out users instead of adding a
                                // placeholder.
                                continue
                            }

                        11 -> ShareIconEntity(
                            R.drawable.ic_svg_share_edit,
                            R.string.text_share_edit.toResString(),
                            11
                        )

                        12 -> ShareIconEntity(
                            R.drawable.ic_svg_share_delete,
                            R.string.text_share_delete.toResString(),
                            12
                        )

                        13 -> ShareIconEntity(
                            R.drawable.ic_svg_share_topping,
                            R.string.text_share_topping.toResString(),
                            13
                        )

                        // Uses the same drawable as id 13, and only the label differs between
                        // setting and cancelling the topping.
                        14 -> ShareIconEntity(
                            R.drawable.ic_svg_share_topping,
                            R.string.text_share_topping_cancel.toResString(),
                            14
                        )

                        15 -> ShareIconEntity(
                            R.drawable.ic_svg_share_visible_range,
                            R.string.text_share_visible_range.toResString(),
                            15
                        )

                        else -> {
                            continue
                        }

                    }
                )
            }
            return list
        }
    }

    /**
     * Filled in initView from the "params" argument, and read by key in every click branch. While
     * it is null, every lookup yields null.
     */
    var params: SerializableHashMap? = null
    @JvmField
    val adapter = MultiTypeAdapter()
    var onItemClickedAction: (type: Int) -> Unit = {}
    @JvmField
    var onActionResult: (sourcePage: String, type: Int, objId: String) -> Unit = { _, _, _ -> }
    /**
     * The same list instance is handed to the adapter, so a change to an entry here is what the
     * grid shows after it is notified.
     */
    var items = Items()
    @JvmField
    var loaded = false

    override fun getDialogTag(): String {
        return "ShareDialogFragment"
    }

    /**
     * All four observers are bound to the view lifecycle, so they stop receiving results once the
     * dialog's view is destroyed.
     */
    override fun onBeforeShow() {
        viewModel.shareSuccess.observe(viewLifecycleOwner, ShieldObserver(this))
        viewModel.shareActionResult.observe(viewLifecycleOwner, DeleteResultObserver(this))
        viewModel.shareActionResult2.observe(viewLifecycleOwner, TopResultObserver(this))
        viewModel.shareActionResult3.observe(viewLifecycleOwner, ShareResultObserver(this))
    }

    override fun createViewModel(): ShareViewModel {
        // Scoped to this fragment, so the view model and its LiveData live only as long as the
        // dialog.
        return ViewModelProviders.of(this).get(ShareViewModel::class.java)
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_share_dialog
    }

    /**
     * Returns true only when already logged in. Otherwise it opens the account login screen, but
     * only if the context is an AppCompatActivity. It returns false in either case, so callers
     * abandon the action and the user has to tap again after logging in.
     */
    fun ensureLoggedIn(): Boolean {
        if (!LoginHelper.isLoggedIn()) {
            getSafeContext()?.let {
                when {
                    it is AppCompatActivity -> {
                        AccountLauncher.login(it, null)
                    }
                }
            }
            return false
        }
        return true
    }

    override fun initView(view: View) {
        super.initView(view)
        // All setup runs deferred on main-thread idle, so params, items and the adapter are still
        // empty for a short time after the view is created.
        doOnMainThreadIdle {
            if (requireArguments().getSerializable("params") is SerializableHashMap) {
                params = requireArguments().getSerializable("params") as SerializableHashMap
            }
            // Clearing first keeps the list from getting duplicate icons if this block runs again
            // on the same instance.
            items.clear()
            if (requireArguments().getSerializable("icon_list") is ArrayList<*>) {
                items.addAll(requireArguments().getSerializable("icon_list") as ArrayList<ShareIconEntity>)
            }
            // Looks for the first block icon (type 10) only. The break after it means a second
            // block icon would get no state fetch.
            for (index in 0 until items.size) {
                val entity = items[index] as ShareIconEntity
                if (entity.type != 10) {
                    continue
                }
                val id: Long?
                id = (params?.get("block_id"))?.toLong()
                val data = MutableLiveData<WrapResponse<Any>>()
                id?.apply {
                    viewModel.fetchData(IdRequest(this), resultCallback = BlockLiveDataCallback(data))
                }
                // BlockStateObserver gets the entity and its index so the response can be applied
                // to that exact grid cell.
                data.observe(
                    viewLifecycleOwner,
                    BlockStateObserver(
                        this@ShareDialogFragment,
                        entity, index
                    )
                )
                break
            }

            val cancelLayout = view.findViewById<View>(R.id.cancelContainer)
            cancelLayout?.setOnClickListener {
                // Ignore repeated clicks within one second
                val lastClickTime = cancelLayout.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
                // For example, with a stored time of 5000 ms, a click at 5600 is ignored, and a
                // click at 6100 dismisses and stores the new time.
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                cancelLayout.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                dismiss()
            }
            val container = view.findViewById<RecyclerView>(R.id.shareVerticalContainer)
            container?.apply {
                val context = getSafeContext() ?: return@apply
                // Five columns: a seven-icon list lays out as one full row of five and a second
                // row of two.
                layoutManager = GridLayoutManager(context, 5)
                this@ShareDialogFragment.adapter.register(ShareIconEntity::class.java, ShareIconItemViewBinder(this@ShareDialogFragment))
                this@ShareDialogFragment.adapter.items = items
                setAdapter(this@ShareDialogFragment.adapter)
            }
        }
    }

    /**
     * Reacts only to payloads that are icon entities, and the payload's type selects the action.
     * The caller's onItemClickedAction is notified before anything else, even when the action
     * later stops for lack of login.
     */
    override fun onItemRangeChanged(index: Int, count: Int, payload: Any?) {
        if (payload !is ShareIconEntity) {
            return
        }
        // Built as a lambda but invoked only at the very end. Any early return, such as no login,
        // an empty poster payload or a missing context, therefore sends no event.
        val sendLogParams = {
            val sourcePage = params?.get("source_page")
            val objId = params?.get("id")
            val contentType = params?.get("content_type")
            val param = hashMapOf<String, Any>()
            val objIdText = objId.toString()
            param["content_id"] = if (objIdText.startsWith("Z")) objIdText.convertToBasic62().toString() else objIdText
            param["source_page"] = sourcePage.toString()
            param["share_method"] =
                when (payload.type) {
                    1 -> "qq_friend"
                    2 -> "qq_community"
                    3 -> "wechat"
                    4 -> "wechat_community"
                    5 -> "blog"
                    6 -> "copy_link"
                    8 -> "down_load_image"
                    9 -> "report"
                    10 -> "shield"
                    13 -> "top"
                    14 -> "un_top"
                    15 -> "view_permission"
                    12 -> "delete"
                    7 -> "to_post"
                    else -> "qq_friend"
                }
            param["content_type"] = contentType.toString()
            "shareMethod".trackEvent(param)
        }
        onItemClickedAction(payload.type)
        when (payload.type) {
            1, 2, 3, 4, 5 -> {
                // Missing keys become the string "null" through toString, not an empty string.
                val title = params?.get("title").toString()
                val desc = params?.get("desc").toString()//description
                val imgUrl = params?.get("picture").toString()
                val targetUrl = params?.get("url").toString()
                val activity = requireActivity()
                // Any status report from the platform, whether success, failure or cancel, closes
                // the dialog.
                val platformActionListener: PlatformActionListener = object : PlatformActionListener() {
                    override fun onStatus(platform: Platform?, i: Int, shareResultMessage: ShareResultMessage?, vararg objects: Any?) {
                        dismiss()
                    }
                }
                when (payload.type) {
                    1, 2 -> {
                        // The QQ share only starts when the package check returns exactly 1, and
                        // otherwise a toast is shown.
                        if (isPackageInstalled(activity, "com.tencent.mobileqq") == 1) {
                            val platform = getOrCreatePlatform(activity, PlatformTencent::class.java)
                            platform.setPlatformActionListener(platformActionListener)
                            val shareParams = PlatformTencent.WebShareParams()
                            shareParams.title = title
                            shareParams.summary = desc
                            shareParams.targetUrl = targetUrl
                            shareParams.text = title
                            // The icon type is passed through as the share type, so 1 is used for
                            // the friend share and 2 for the zone share.
                            shareParams.shareType = payload.type
                            platform.doAction(shareParams)
                        } else {
                            ToastUtil.show(R.string.share_uninstalled_qq.toResString())
                        }
                    }
                    3, 4 -> {
                        // Unlike QQ and Weibo, there is no package check here. The platform
                        // instance must be non-null, and errorMessage gives the text to show if
                        // the app is absent.
                        val platform = getOrCreatePlatform(activity, PlatformWeixin::class.java)
                        if (platform != null) {
                            platform.setPlatformActionListener(platformActionListener)
                            val shareParams = PlatformWeixin.WebpageShareParams()
                            shareParams.showToast = true
                            shareParams.errorMessage = R.string.share_uninstalled_weixin.toResString()
                            shareParams.text = title
                            shareParams.description = desc
                            shareParams.url = targetUrl
                            // Type 4 sends to the timeline and type 3 to a chat.
                            shareParams.isTimeline = payload.type == 4
                            // Load the picture as a bitmap; the listener passes it on to the platform
                            val imgRequest = com.bumptech.glide.Glide.with(activity).asBitmap().load(imgUrl)
                                .listener(WeixinShareImageListener(shareParams, platform))
                            // Preloading returns at once. The share itself happens later, in the
                            // listener, once the bitmap is ready.
                            imgRequest.preload()
                        } else {
                            ToastUtil.show(R.string.share_uninstalled_weixin.toResString())
                        }
                    }
                    5 -> {
                        // Same pattern as QQ: an installation check, then a bitmap preload whose
                        // listener completes the share.
                        if (isPackageInstalled(activity, "com.sina.weibo") == 1) {
                            val platform = getOrCreatePlatform(activity, PlatformWeiboSSOShare::class.java)
                            val shareParams = PlatformWeiboSSOShare.WeiboWebpageShareParams()
                            platform.setPlatformActionListener(platformActionListener)
                            shareParams.showToast = true
                            shareParams.tipMessage = R.string.share_uninstalled_sina.toResString()
                            shareParams.text = title
                            shareParams.title = title
                            shareParams.description = desc
                            shareParams.url = targetUrl
                            // Load the picture as a bitmap; the listener passes it on to the platform
                            val imgRequest = com.bumptech.glide.Glide.with(activity).asBitmap().load(imgUrl)
                                .listener(WeiboShareImageListener(shareParams, platform))
                            imgRequest.preload()
                        } else {
                            ToastUtil.show(R.string.share_uninstalled_sina.toResString())
                        }
                    }
                }
            }
            6 -> {
                val copiedUrl = params?.get("url").toString()
                // A non-numeric or missing status becomes null, which takes the plain link path.
                val visibilityStatus = params?.get("visibility_status").toString().toIntOrNull()
                var copyTips = R.string.text_copied_to_clip_broad.toResString()
                var copiedData = copiedUrl
                // A status of 3 replaces the bare URL with a message built from the last login
                // phone, the URL and the password, and uses the password-copied toast text.
                if (visibilityStatus == 3) {
                    val password = params?.get("password").toString()
                    copyTips = R.string.text_password_copied_to_clip_broad.toResString()
                    copiedData = "${LoginHelper.lastLoginPhone}分享了一篇星图作品${copiedUrl}，该作品查看密码为${password}，复制本条信息，打开星图APP查看吧"
                }
                val clipboard: ClipboardManager? = AppConfig.application.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // Creates a new text clip to put on the clipboard
                clip@ while (true) {
                    val clip: ClipData = ClipData.newPlainText("Label", copiedData)
                    clipboard?.setPrimaryClip(clip) ?: break
                    // No toast is shown when the device brand is "samsung", or when the tip text
                    // is empty.
                    if (copyTips.isNotEmpty() && Build.BRAND != "samsung") ToastUtil.show(copyTips)
                    break
                }
            }
            7 -> {
                // The poster payload is a JSON string in params, which Gson turns into a
                // SharePosterEntity for the poster activity.
                val entityJson = params?.get("generate_poster_data").toString()
                // An empty payload shows the network-error toast and returns, so no share event is
                // logged.
                if (entityJson.isEmpty()) {
                    ToastUtil.show(R.string.text_net_error.toResString())
                    return
                }
                val posterFragment = requireActivity()
                val entity = GsonUtils.fromJson(entityJson, SharePosterEntity::class.java)
                val intent = Intent(posterFragment, GeneratePosterActivity::class.java)
                intent.putExtra("share_entity", entity)
                posterFragment.startActivity(intent)
                dismiss()
            }
            8 -> {
                // Saving the photo only closes the dialog here, and anything further is up to the
                // caller's onItemClickedAction.
                dismiss()
            }
            9 -> {
                if (!ensureLoggedIn()) {
                    return
                }
                val objId = params?.get("obj_id")
                // obj_type must be numeric, because toInt fails on other text.
                val objType = params?.get("obj_type")?.toInt()
                val context = getSafeContext() ?: return
                // The report dialog opens, and this sheet closes, only when obj_id is non-empty,
                // the context reports being logged in and obj_type is present. Otherwise the tap
                // does nothing visible.
                if (!objId.isNullOrEmpty() && context.isLoggedIn() && objType != null) {
                    val dialog = ReportRecommendDialog()
                    val bundle = Bundle()
                    bundle.putString("key_obj_id", objId)
                    bundle.putInt("key_obj_type", objType)
                    dialog.arguments = bundle
                    dialog.showIfActivity(context)
                    dismiss()
                }
            }
            10 -> {
                if (!ensureLoggedIn()) {
                    return
                }
                // The current action is taken from the icon's label. A label equal to the
                // cancel-block text sends -1, and any other label sends 0.
                when (payload.title) {
                    R.string.text_cancel_block.toResString() -> {
                        val blockId = params?.get("block_id")
                        if (!blockId.isNullOrEmpty()) {
                            // The string id is parsed to Long, and the result comes back through
                            // the view model's LiveData observed in onBeforeShow.
                            viewModel.requestShare(blockId.toLong(), -1)
                        }
                    }
                    else -> {
                        val blockId = params?.get("block_id")
                        if (!blockId.isNullOrEmpty()) {
                            viewModel.requestShare(blockId.toLong(), 0)
                        }
                    }
                }
            }
            13, 14 -> {
                if (!ensureLoggedIn()) {
                    return
                }
                doOnMainThreadIdle {
                    val postId = params?.get("id")
                    // A missing topping_status counts as "1", meaning currently topped.
                    var status = params?.get("topping_status") ?: "1"
                    val contentType = params?.get("content_type")
                    val tips: String
                    val confirm: String
                    val cancel: String
                    // The status is flipped before the request. "1" becomes 0 with the cancel
                    // wording, and anything else, such as "0", becomes 1 with the place-up
                    // wording.
                    if (status == "1") {
                        status = "0"
                        tips = R.string.text_cancel_place_up_composition.toResString()
                        confirm = R.string.text_place_up_cancel.toResString()
                        cancel = R.string.text_not_yet.toResString()
                    } else {
                        status = "1"
                        tips = R.string.text_place_up_composition.toResString()
                        confirm = R.string.text_place_up.toResString()
                        cancel = R.string.text_cancel.toResString()
                    }
                    ZallaDorConfirmDialog(
                        requireActivity(), null, tips, confirm, cancel, 0,
                        {
                            // Sent only when the user confirms. The callback gets the new status
                            // so the view model can record it for that post id.
                            viewModel.fetchDataSilent(
                                TopProductRequest(postId.toString(), contentType.toString(), status.toInt()),
                                ShareStatusUpdateCallback(postId.toString(), status.toInt(), viewModel)
                            )
                        }, NoOpAlternateAction
                    ).show()
                }
            }
            15 -> {
                if (!ensureLoggedIn()) {
                    return
                }
                doOnMainThreadIdle {
                    val postId = params?.get("id")
                    val contentType = params?.get("content_type")
                    // Without a visibility_status, the visibility dialog is not shown at all.
                    val status = params?.get("visibility_status")
                    val password = params?.get("password").toString()
                    if (status != null) {
                        // The dialog is given the current status as an Int, plus the password and
                        // post identifiers. The type it reports back is sent unchanged as the new
                        // visibility in ShowProductRequest.
                        SettingVisibleDialogFragment.newInstance(
                            status.toInt(),
                            LoginHelper.loginInProgress,
                            true,
                            password,
                            postId.toString(),
                            contentType.toString()
                        ) { type ->
                            viewModel.fetchDataSilent(
                                ShowProductRequest(postId.toString(), contentType.toString(), type),
                                ShareStatusCallback(postId.toString(), type, viewModel)
                            )
                        }.showIfActivity(requireActivity())
                    }
                }
            }
            12 -> {
                if (!ensureLoggedIn()) {
                    return
                }
                doOnMainThreadIdle {
                    val postId = params?.get("id")
                    val contentType = params?.get("content_type")
                    // Deletion needs both a post id and a content type. If either is missing, the
                    // network-error toast is shown instead of the confirm dialog.
                    if (!postId.isNullOrEmpty() && !contentType.isNullOrEmpty()) {

                        ZallaDorConfirmDialog(
                            requireActivity(),
                            null,
                            R.string.text_confirm_delete_composition.toResString(),
                            R.string.text_delete.toResString(),
                            R.string.text_cancel.toResString(),
                            0,
                            {
                                // Runs only after the user confirms in the dialog. ShareIdCallback
                                // receives the deleted post id together with the view model.
                                viewModel.fetchDataSilent(
                                    ProductActionRequest(postId, contentType),
                                    ShareIdCallback(postId, viewModel)
                                )
                            }, NoOpAlternateAction
                        ).show()

                    } else {
                        ToastUtil.show(R.string.text_net_error.toResString())
                    }
                }
            }
        }
        // Reached for every type that did not return early, including the asynchronous branches,
        // so the event is logged before their dialogs or requests finish.
        sendLogParams.invoke()
    }
}
