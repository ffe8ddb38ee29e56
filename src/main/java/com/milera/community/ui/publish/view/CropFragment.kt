/*
 * Hosts a uCrop UCropFragment as a child fragment and reports the path of the cropped image.
 * startCrop puts file URIs for the input and output paths into the shared cropArguments bundle,
 * drops any earlier crop child, and adds a new UCropFragment into R.id.ucrop_box with this
 * fragment as its callback. The host then starts the crop on the child held in cropFragment, and
 * uCrop answers through onCropFinish, which passes the saved path to cropResultCallback.
 */
package com.milera.community.ui.publish.view

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.base.util.ViewUtils
import app.ui2.getSafeContext
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R

class CropFragment : CommonBaseFragment<CommonVM>(), UCropFragmentCallback {
    /**
     * Fixed uCrop options keyed by the library's extra names: a 4:3 frame with no bottom controls,
     * no grid lines and a zero stroke width, on a white background. The same Bundle is reused by
     * every startCrop call, which overwrites only its input and output URIs.
     */
    val cropArguments = Bundle().apply {
        putInt("com.yalantis.ucrop.UcropLogoColor", ViewUtils.getColorInt(R.color.color_ffffff))
        putBoolean("com.yalantis.ucrop.HideBottomControls", true)
        putIntArray("com.yalantis.ucrop.AllowedGestures", intArrayOf(1))
        putInt("com.yalantis.ucrop.CropFrameStrokeWidth", 0)
        putFloat("com.yalantis.ucrop.AspectRatioX", 4f)
        putFloat("com.yalantis.ucrop.AspectRatioY", 3f)
        putInt("com.yalantis.ucrop.CropGridRowCount", 0)
        putInt("com.yalantis.ucrop.CropGridColumnCount", 0)
        putInt("com.yalantis.ucrop.CropGridColor", ViewUtils.getColorInt(R.color.color_transparent))
        putInt("com.yalantis.ucrop.CropGridStrokeWidth", 0)
        putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", ViewUtils.getColorInt(R.color.color_ffffff))
    }

    /**
     * Receives the output file path after a successful crop; the default does nothing, so the
     * owner must set it before cropping finishes.
     */
    var cropResultCallback: (String) -> Unit = NoOpCropCallback

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_crop
    }

    override fun initView(contentView: View?) {

    }

    override fun loadingProgress(loading: Boolean) {

    }

    /**
     * The current uCrop child, replaced on each startCrop; the host calls cropAndSaveImage on it.
     */
    var cropFragment: UCropFragment? = null
    fun startCrop(inputPath: String, outputPath: String) {
        var clearFragment = cropFragment
        if (clearFragment != null) {
            // remove the previous crop page before a new one is shown
            val transaction = childFragmentManager.beginTransaction()
            // Without a usable context the old child stays in place, but cropFragment is still
            // pointed at the new instance below.
            this@CropFragment.getSafeContext()?.let { context ->
                if (ViewUtils.isContextValid(context)) {
                    if (clearFragment.isAdded) {
                        transaction.remove(clearFragment)
                    }
                    transaction.commitAllowingStateLoss()
                }
            }
        }
        val inputUri = Uri.parse("file://" + inputPath)
        val outputUri = Uri.parse("file://" + outputPath)

        cropArguments.apply {
            putParcelable("com.yalantis.ucrop.InputUri", inputUri)
            putParcelable("com.yalantis.ucrop.OutputUri", outputUri)
        }
        val newCropFragment = UCropFragment.newInstance(cropArguments)
        cropFragment = newCropFragment
        newCropFragment?.let { fragment ->
            fragment.setCallback(this)
            val transaction = childFragmentManager.beginTransaction()
            this@CropFragment.getSafeContext()?.let { context ->
                if (ViewUtils.isContextValid(context)) {
                    val textComment = fragment
                    if (!textComment.isAdded) {
                        // A newly created instance is not yet added, so it takes this branch and
                        // is tagged with its class name.
                        transaction.add(R.id.ucrop_box, fragment, fragment.javaClass.simpleName)
                    }else{
                        transaction.show(fragment)
                    }
                    transaction.commitAllowingStateLoss()
                }
            }
        }

    }

    override fun onCropFinish(result: UCropFragment.UCropResult?) {
        if (result == null) {
            return
        }

        // Only RESULT_OK is handled; any other result code, a missing result Intent or a missing
        // output URI is ignored and the callback is not called. A URI without a path is reported
        // as an empty string.
        when (result.mResultCode) {
            Activity.RESULT_OK -> {
                result.mResultData?.let { resultData ->
                    val resultUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        resultData.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)
                    } else {
                        resultData.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
                    }
                    resultUri?.let { uri ->
                        cropResultCallback.invoke(uri.path ?: "")
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    object NoOpCropCallback: (String) -> Unit {
        override fun invoke(p1: String) {
        }

    }
}
