/*
 * Shows a picked photo in a crop view with confirm and close buttons. onCreate takes the photo
 * path and the background flag from the intent before the base setup runs. initViews then loads
 * the file and, for background crops, sets a fixed aspect ratio. observeData watches the view
 * model's cropFinished data through CropResultObserver.
 */
package com.milera.community.ui.mine.view.preview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import app.base.util.ViewUtils
import app.page.callback.ActivityAddContentAction
import lib.base.utils.ResourceUtils
import lib.common.app.ui.mine.view.preview.CloseClickListener
import lib.common.app.ui.mine.view.preview.ConfirmClickListener
import lib.common.app.ui.mine.view.preview.CropResultObserver
import com.milera.common.mvvm.view.BaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.databinding.ActivityCropImageBinding
import com.milera.community.ui.image.viewmodel.CropImageViewModel

class CropImageActivity : BaseActivity<CommonVM>() {
    private lateinit var binding: ActivityCropImageBinding
    /**
     * Set from the "photo_url" extra. If that extra is absent the value is null, and initViews
     * returns before loading anything.
     */
    internal var photoUrl: String? = ""

    //是否是从设置背景页面到裁剪页面
    internal var fromBackground: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        binding =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.activity_crop_image,
                null,
                false
            )
        setChildRootView(binding.root)
        // Read before super.onCreate so the fields are already filled for anything the base
        // onCreate sets off.
        this.photoUrl = intent?.getStringExtra("photo_url")
        fromBackground = intent?.getBooleanExtra("extra_from_bg", false) ?: false
        super.onCreate(savedInstanceState)
        // The base class adds only a layout it inflates itself; the binding's root goes in the same way.
        ViewUtils.runOnMain(block = ActivityAddContentAction(this))
    }

    override fun getLayoutId(): Int = 0

    override fun observeData() {
        super.observeData()
        // The cast holds because createViewModel builds a CropImageViewModel.
        val viewModel = this.viewModel as CropImageViewModel
        viewModel.cropFinished.observe(this, CropResultObserver(this))
    }

    @SuppressLint("CheckResult")
    override fun initViews() {
        binding.photoView.run {
            val photo = photoUrl?: return
            setImageFile(photo)
            if (fromBackground) {
                // 2560f / 344 comes to about 7.44; only background crops get this ratio.
                aspectRatio = 2560f / 344
                //仅在已有图片且 view 已测量时重新适配
                if(bitmap != null && width > 0 && height > 0){
                    fitToView()
                    invalidate()
                }
            }
        }
        val ivClose = binding.ivClose
        val statusBarHeight = ResourceUtils.getStatusBarHeight(this@CropImageActivity)
        (ivClose.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = statusBarHeight
        }.also { ivClose.layoutParams = it }
        binding.tvSure.setOnClickListener(ConfirmClickListener(this, binding))
        binding.ivClose.setOnClickListener(CloseClickListener(this))
    }

    val statusBarColor: Int
        get() = ResourceUtils.getColor(R.color.color_000000)

    override fun createViewModel(): CommonVM =
        ViewModelProviders.of(this).get(CropImageViewModel::class.java)

    val isNeedStatusBar: Boolean
        get() = true

    override fun onResume() {
        super.onResume()
    }

    fun createPageId(): Int = 0

    companion object {
        const val ZERO = 0
    }
}
