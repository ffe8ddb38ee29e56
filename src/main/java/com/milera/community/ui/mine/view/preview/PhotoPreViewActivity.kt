/*
 * Previews a user's avatar or background photo and lets them pick a new one to crop. start keeps a
 * weak reference to the caller and passes the photo path and background flag as extras, which
 * onCreate reads before the base setup. initViews swaps in the background texts when the flag is
 * set and loads the photo. openCropForPictures opens the album and sends each picked Photo's path
 * to CropImageActivity. Crop results come back over the event bus key "KEY_CROP_RESULT" as
 * UpdateResultEvent and are handled by CropResultListener.
 */
package com.milera.community.ui.mine.view.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import album.fetch.AlbumLauncher
import app.base.util.ViewUtils
import app.page.callback.ActivityAddContentAction
import lib.base.utils.ResourceUtils
import lib.common.core.image.ImageLoader
import lib.common.core.permission.PermissionHelper
import lib.common.app.ui.mine.view.preview.BackClickListener
import lib.common.app.ui.mine.view.preview.CropResultListener
import lib.common.app.ui.mine.view.preview.PublishClickListener
import lib.framework.global.data.res.StringResources
import lib.framework.live.event.bus.EventBusHelper
import com.milera.common.mvvm.view.BaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.bean.event.UpdateResultEvent
import com.milera.community.databinding.ActivityMediaPreviewBinding
import com.milera.community.ui.album.config.model.Photo
import java.lang.ref.WeakReference

/**
 * 用户头像预览与背景预览公用的页面
 */
class PhotoPreViewActivity : BaseActivity<CommonVM>() {
    private lateinit var binding: ActivityMediaPreviewBinding
    internal var photoUrl: String? = ""
    /**
     * Created on first use. onRequestPermissionsResult forwards every result to it, so requests it
     * starts receive their answers.
     */
    internal val permissionHelper by lazy { PermissionHelper(this) }

    //是否是从设置背景页面到裁剪页面
    private var fromBackground: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        binding =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.activity_media_preview,
                null,
                false
            )
        setChildRootView(binding.root)
        // The key here is "extra_photo_url", unlike the "photo_url" key CropImageActivity reads;
        // start writes both extras this method reads.
        this.photoUrl = intent?.getStringExtra("extra_photo_url")
        fromBackground = intent?.getBooleanExtra("extra_from_bg", false) ?: false
        super.onCreate(savedInstanceState)
        // The base class adds only a layout it inflates itself; the binding's root goes in the same way.
        ViewUtils.runOnMain(block = ActivityAddContentAction(this))
    }

    override fun getLayoutId(): Int = 0

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun createViewModel(): CommonVM =
        ViewModelProviders.of(this).get(DefaultViewModel::class.java)

    val statusBarColor: Int
        get() = ResourceUtils.getColor(R.color.color_000000)
    fun createPageId(): Int = 0

    override fun observeData() {
        super.observeData()
        // Only UpdateResultEvent values posted under "KEY_CROP_RESULT" reach CropResultListener,
        // and this activity is passed as the lifecycle owner.
        EventBusHelper.observe("KEY_CROP_RESULT", UpdateResultEvent::class.java, this, CropResultListener(this))
    }

    override fun initViews() {
        // When the flag is not set, the layout's default texts stay.
        if (fromBackground) {
            //背景预览
            binding.tvGoChangePhoto.text = StringResources.getString(R.string.user_info_change_background)
            binding.tvBottomDes.text = StringResources.getString(R.string.user_info_change_bg_des)
        }
        val ivClose = binding.ivClose
        val statusBarHeight = ResourceUtils.getStatusBarHeight(this@PhotoPreViewActivity)
        (ivClose.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = statusBarHeight
        }.also { ivClose.layoutParams = it }
        // A null url skips loading. Otherwise the image is loaded into vpImages with a transparent
        // placeholder.
        photoUrl?.let { url ->
            binding.vpImages.run {
                val option = ImageLoader.optionsFor(binding.vpImages, url)
                ImageLoader.setPlaceholder(option, R.color.transparent)
                ImageLoader.load(option)
            }
        }
        binding.ivClose.setOnClickListener(BackClickListener(this))
        binding.tvGoChangePhoto.setOnClickListener(PublishClickListener(this))
    }

    /**
     * 打开选择图片
     */
    internal fun openCropForPictures() {
        AlbumLauncher.pickPhoto(AlbumLauncher.instance, this, 0, 1, 0, "publish", { result: Any? ->
                val photos = result as? List<*>
                if (!photos.isNullOrEmpty()) {
                    // Each Photo starts its own CropImageActivity, so two picked photos open two
                    // crop pages.
                    photos.forEach {
                        if (it is Photo) {
                            val it_photo = it.path
                            val needCropPhotoPath = it_photo
                            // This reads the intent again rather than the field. Both come from
                            // the same "extra_from_bg" extra, so they agree.
                            val fromBackground = intent?.getBooleanExtra("extra_from_bg", false) ?: false
                            startActivity(Intent(this@PhotoPreViewActivity, CropImageActivity::class.java).apply {
                                putExtra("photo_url", needCropPhotoPath)
                                putExtra("extra_from_bg", fromBackground)
                            })
                        }
                    }
                }
                Unit
            }, 10)
    }

    companion object {
        fun start(context: Activity, photo: String,fromBackground:Boolean) {
            // Only start writes this reference and only onDestroy clears it; being weak, it does
            // not keep the caller alive.
            activityRef = WeakReference(context)
            val intent = Intent(context, PhotoPreViewActivity::class.java)
            intent.putExtra("extra_photo_url", photo)
            intent.putExtra("extra_from_bg",fromBackground)
            context.startActivity(intent)
        }

        private var activityRef : WeakReference<Activity>? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        activityRef = null
    }

    override fun onResume() {
        super.onResume()
    }

    val isNeedStatusBar: Boolean
        get() = true
}
