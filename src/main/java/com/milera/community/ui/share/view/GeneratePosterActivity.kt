/*
 * Shows a poster built from the SharePosterEntity passed in the intent, with a grid of share
 * targets below it. initViews fills the grid with six icon entities and picks which poster view to
 * add to the mClShareContent container from the entity's type. The activity is handed to
 * ShareIconItemViewBinder, and onItemRangeChanged receives a ShareIconEntity payload. For types 1
 * to 5, that method draws the container into a bitmap and passes it to the QQ, WeChat or Weibo
 * platform. For type 8, it requests storage write permission and saves through PosterSaveCallback.
 * Permission results are forwarded to the same lazy PermissionRequester, so its granted callback
 * can run.
 */
package com.milera.community.ui.share.view

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterRangeListener
import app.common.PermissionRequester
import app.common.ToastUtil
import app.imageloader.core.ImageLoaderRequest
import app.share.observer.PosterSaveCallback
import app.community.util.SharePictureQQLambda
import app.community.util.SharePictureWeixinLambda
import app.view.ShareProfileView
import app.view.ShareWorkPosterView
import app.net.url.UrlBuilder
import app.scope.LifecycleScopes
import app.share.ShareResultMessage
import app.utils.getOrCreatePlatform
import app.utils.isPackageInstalled
import app.base.util.ViewUtils
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare
import com.renvozo.libmtsns.Tencent.PlatformTencent
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.libmtsns.framwork.i.Platform
import com.renvozo.libmtsns.framwork.i.PlatformActionListener
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.corner.CornerLinearLayout
import com.milera.common.widget.image.ImageLoaderView
import com.milera.community.R
import com.milera.community.ui.share.bean.ShareIconEntity
import com.milera.community.ui.share.bean.SharePosterEntity
import com.milera.community.ui.share.binder.ShareIconItemViewBinder
import com.milera.community.ui.share.vm.GeneratePosterViewModel
import com.milera.community.widgets.ImageGroupView
import com.milera.community.widgets.ShareCommonBottomView
import kotlinx.coroutines.launch

/**
 * 生成海报界面
 */
class GeneratePosterActivity : CommonBaseActivity<CommonVM>() , AdapterRangeListener {


    companion object{
        /**
         * Fallback type passed to bindEntity when posterEntity's type is null.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Null until initViews reads it from the intent extra "share_entity".
     */
    private var posterEntity: SharePosterEntity? = null
    private val adapter = MultiTypeAdapter()
    /**
     * The same list instance is given to the adapter in initViews, so the entries added after that
     * assignment are what the grid shows.
     */
    private var items = Items()
    /**
     * Lazy, so one requester is created on first use and shared by the type 8 branch and
     * onRequestPermissionsResult. The permission result must reach the instance that registered
     * the onAllGranted callback.
     */
    private val permissionRequester by lazy { PermissionRequester(this) }


    /**
     * Dispatches on the payload's type number, which initViews sets per icon. Payloads that are
     * not ShareIconEntity, and types other than 1 to 5 and 8, do nothing. Types 1 to 5 first
     * snapshot the poster container, then choose a platform. Type 8 needs no snapshot.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        if(payload is ShareIconEntity){
            when(payload.type){
                1, 2, 3, 4, 5 ->{
                    val linearLayout = findViewById<CornerLinearLayout>(R.id.mClShareContent)
                    // The bitmap takes the container's current laid-out size. Bitmap.createBitmap
                    // rejects a zero width or height, so this relies on the container having been
                    // measured.
                    val bitmap = Bitmap.createBitmap(linearLayout.width,linearLayout.height, Bitmap.Config.ARGB_8888)
                    // Renders the container and every child poster view into the bitmap, so the
                    // shared image matches what is on screen.
                    linearLayout.draw(Canvas(bitmap))
                    when(payload.type){
                        1, 2 ->{
                            // isPackageInstalled is treated as "installed" only when it returns 1.
                            // Any other value shows the not-installed toast and returns before a
                            // platform is created.
                            if (isPackageInstalled(this@GeneratePosterActivity, "com.tencent.mobileqq") != 1) {
                                ToastUtil.showToast(ViewUtils.getString(R.string.share_uninstalled_qq))
                                return
                            }
                            val platform = getOrCreatePlatform(
                                this,
                                PlatformTencent::class.java
                            )
                            val params = PlatformTencent.QzoneImageParams()
                            // Each share branch sets a fresh ShareResultListener, whose onStatus
                            // has an empty body.
                            platform.setPlatformActionListener(ShareResultListener())
                            // The icon's type is passed through unchanged: 1 for the QQ icon, 2
                            // for the QQ zone icon.
                            params.shareType = payload.type
                            // The share runs in a coroutine on GlobalGlideScope, which captures
                            // the bitmap, so this method returns before the share finishes.
                            LifecycleScopes.GlobalGlideScope.launch {
                                SharePictureQQLambda(bitmap ,params,platform)()
                            }
                        }

                        3, 4 ->{
                            // No package check is made here. A null result from
                            // getOrCreatePlatform is what triggers the not-installed toast and the
                            // early return.
                            val platform = getOrCreatePlatform(
                                this,
                                PlatformWeixin::class.java
                            ) ?: kotlin.run {
                                ToastUtil.showToast(ViewUtils.getString(R.string.share_uninstalled_weixin))
                                return
                            }

                            platform.setPlatformActionListener(ShareResultListener())
                            val params = PlatformWeixin.ImageShareParams()
                            params.showToast = true
                            params.errorMessage  = ViewUtils.getString(R.string.share_uninstalled_weixin)
                            // Type 4 is the friend-circle icon, so it shares to the timeline. Type
                            // 3, the friend icon, gives false.
                            params.isTimeline = payload.type  == 4
                            LifecycleScopes.GlobalGlideScope.launch {
                                SharePictureWeixinLambda(bitmap ,params,platform)()
                            }
                        }

                        5 -> {
                            val isInstalledSina = isPackageInstalled(this@GeneratePosterActivity, "com.sina.weibo") == 1
                            if(isInstalledSina){
                                val platform = getOrCreatePlatform(
                                    this,
                                    PlatformWeiboSSOShare::class.java
                                )
                                val params = PlatformWeiboSSOShare.WeiboImageShareParams()
                                platform.setPlatformActionListener(ShareResultListener())
                                params.image = bitmap
                                // Weibo is called directly on this thread, without a coroutine.
                                // The bitmap is recycled right after doAction returns.
                                platform.doAction(params)
                                bitmap.recycle()
                            }else{
                                ToastUtil.showToast(ViewUtils.getString(R.string.share_uninstalled_sina))
                                return
                            }
                        }

                    }
                }
                // Save-photo icon. The permission is added, the requester restarted and the
                // granted callback registered, in that order.
                8 ->{
                    val requester = permissionRequester
                    requester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    requester.restart()
                    requester.onAllGranted(PosterSaveCallback(this))
                }
            }
        }
    }



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Runs the base handling first, then forwards to the requester so it can match the request
        // code to its own request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Initializes the views.
     */
    override fun initViews() {
        // The cast is to a non-null type, so a missing "share_entity" extra throws here. Callers
        // must always supply it.
        posterEntity = intent.getSerializableExtra("share_entity") as SharePosterEntity
        // Five columns for six icons give a full first row of five and a second row holding only
        // save-photo.
        findViewById<RecyclerView>(R.id.mRvShare).layoutManager = GridLayoutManager(this,5)
        adapter.register(ShareIconEntity::class.java, ShareIconItemViewBinder(this))
        adapter.items = items
        // The order of these adds is the grid order. The third constructor argument is the type
        // number that onItemRangeChanged switches on.
        items.add(
            ShareIconEntity(
                R.drawable.ic_svg_share_wx_friend_cricle,
                ViewUtils.getString(R.string.text_share_wx_friend_circle),
                4
            )
        )
        items.add(
            ShareIconEntity(
                R.drawable.ic_svg_share_wx,
                ViewUtils.getString(R.string.text_share_wx_friend),
                3
            )
        )
        items.add(
            ShareIconEntity(
                R.drawable.ic_svg_share_weibo,
                ViewUtils.getString(R.string.text_share_weibo),
                5
            )
        )
        items.add(
            ShareIconEntity(
                R.drawable.ic_svg_share_qq,
                ViewUtils.getString(R.string.text_share_qq),
                1
            )
        )
        items.add(
            ShareIconEntity(
                R.drawable.ic_svg_share_q_zone,
                ViewUtils.getString(R.string.text_share_qq_zone),
                2
            )
        )
        items.add(
            ShareIconEntity(
                R.drawable.ic_svg_share_sava_photo,
                ViewUtils.getString(R.string.text_share_save_photo),
                8
            )
        )
        // Attached after all six items are added, so the first bind sees the full list.
        findViewById<RecyclerView>(R.id.mRvShare).adapter = adapter
        // Only 1001 builds a profile poster. Every other type, including the else branch, adds a
        // ShareWorkPosterView bound with the type. In each branch nothing is added if the matching
        // nested entity is null.
        when(posterEntity?.type  ){
            3, 8, 20 ->{
                val workPosterView = ShareWorkPosterView(this)
                posterEntity?.shareWorkEntity?.apply {
                    workPosterView.bindEntity(this,posterEntity?.type ?: DEFAULT_VALUE)
                    findViewById<CornerLinearLayout>(R.id.mClShareContent).addView(workPosterView)
                }
            }
            1001 ->{
                // Fields are filled by looking up child views directly, rather than through a bind
                // method as the work poster does.
                val profilePosterView = ShareProfileView(this, null, 0, 0)
                posterEntity?.profileEntity?.apply {
                    // height holds the poster type, which is 1001 in this branch, and is passed as
                    // bindData's second argument.
                    val height = posterEntity?.type ?: 1001
                    val request = ImageLoaderRequest(profilePosterView.context)
                    request.url = avatar
                    request.into(profilePosterView.findViewById<ImageLoaderView>(R.id.mIvHeadView))
                    profilePosterView.findViewById<TextView>(R.id.mTvNickName).text = username
                    val medalImages = ArrayList<String>()
                    // One image per honor, in list order. No honors gives an empty list.
                    for (honor in memberHonors) {
                        medalImages.add(honor.image)
                    }
                    // Each medal image is sized from the dp_16 dimension.
                    profilePosterView.findViewById<ImageGroupView>(R.id.mIvMedal)
                        .populateImages(medalImages, ViewUtils.getDimension(R.dimen.dp_16).toInt())
                    // City and profession are joined with a full-width vertical bar, e.g. city A
                    // and profession B show as "A ｜ B".
                    profilePosterView.findViewById<TextView>(R.id.mTvLabel).text = city + " \uff5c " + profession
                    profilePosterView.findViewById<TextView>(R.id.mTvWorkNum).text = creationCount.toString()
                    profilePosterView.findViewById<TextView>(R.id.mTvFansNum).text = fansCount.toString()
                    // Profile link built from the mobile host, e.g. an id of 42 gives mobileHost
                    // followed by "/u/42".
                    val profileUrl = UrlBuilder.mobileHost + "/u/" + id
                    profilePosterView.findViewById<ShareCommonBottomView>(R.id.mViewProfileBottom)
                        .bindData(profileUrl, height, ViewUtils.getString(R.string.text_share_desc))
                    // Added to the same container that onItemRangeChanged later draws into a
                    // bitmap.
                    findViewById<CornerLinearLayout>(R.id.mClShareContent).addView(profilePosterView)
                }
            }
            60 ->{
                val workPosterView = ShareWorkPosterView(this)
                posterEntity?.shareWorkEntity?.apply {
                    workPosterView.bindEntity(this,posterEntity?.type ?: 60)
                    findViewById<CornerLinearLayout>(R.id.mClShareContent).addView(workPosterView)
                }
            }
            1002 ->{
                val workPosterView = ShareWorkPosterView(this)
                posterEntity?.shareWorkEntity?.apply {
                    workPosterView.bindEntity(this,posterEntity?.type ?: 1002)
                    findViewById<CornerLinearLayout>(R.id.mClShareContent).addView(workPosterView)
                }
            }
            else ->{
                val workPosterView = ShareWorkPosterView(this)
                posterEntity?.shareWorkEntity?.apply {
                    workPosterView.bindEntity(this,posterEntity?.type ?: DEFAULT_VALUE)
                    findViewById<CornerLinearLayout>(R.id.mClShareContent).addView(workPosterView)
                }
            }
        }
        val cancelView = findViewById<TextView>(R.id.mTvCancel)
        cancelView.setOnClickListener {
            // Ignore repeated clicks within 1000 ms
            val lastClickTime = cancelView.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            // On the first click the tag is unset, so it is not a Long and the click passes.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            // Stored before finish so that a second tap during closing falls inside the window.
            cancelView.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            finish()
        }
    }

    /**
     * Creates the view model.
     * @return [GeneratePosterViewModel].
     */
    override fun createViewModel(): CommonVM {
        // ViewModelProviders keeps the instance tied to this activity, and the base type CommonVM
        // is returned.
        return ViewModelProviders.of(this).get(GeneratePosterViewModel::class.java)
    }

    /**
     * Gets the layout id.
     * @return Layout id.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_generate_poster
    }


    /**
     * Receives share status callbacks and ignores them.
     */
    class ShareResultListener : PlatformActionListener() {
        /**
         * The body is empty, so share success, failure and cancel produce no visible result from
         * this listener.
         */
        override fun onStatus(platform: Platform?, action: Int, message: ShareResultMessage?, vararg args: Any?) {
        }
    }
}
