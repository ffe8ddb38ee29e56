/*
 * Holds state for an image-based search result screen. handleBundle or handleIntent fill the image
 * id, source type and display size from extras. loadImages then copies the id and source type into
 * the one shared request object and posts each fetched page to imageListLiveData, overwriting the
 * request's fields before every fetch.
 */
package com.milera.community.ui.search.viewmodel

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.base.util.ViewUtils
import app.search.model.SearchImageModel
import com.blankj.utilcode.util.ScreenUtils
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.search.bean.ImageBean
import com.milera.core.net.WrapListResponse

class PicSearchPicResultViewModel: CommonVM() {

    val request = SearchImageModel()

    @JvmField var picturePath: String = ""
    @JvmField var imageId = ""
    var sourceType = 1 //1:上传本地图片   2:图片库图片
    /**
     * Starts as the device screen size. handleIntent may replace the height so that the pair
     * becomes the size at which to show the image.
     */
    @JvmField val screenSize = intArrayOf(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    val imageListLiveData: MutableLiveData<WrapListResponse<ImageBean>> by ViewUtils.lazyFast_Factory {
        MutableLiveData<WrapListResponse<ImageBean>>()
    }


    override fun handleBundle(bundle: Bundle?) {
        bundle?.run {
            this@PicSearchPicResultViewModel.imageId = getString("INTENT_KEY_IMAGE_ID") ?: ""
            // A true loaded-file flag selects type 1. Anything else, including a missing key,
            // selects type 2.
            this@PicSearchPicResultViewModel.sourceType = if (getBoolean("INTENT_KEY_LOADED_FILE")) 1 else 2

        }
    }

    override fun handleIntent(intent: Intent) {
        intent.extras?.run {
            picturePath = getString("INTENT_KEY_PICTURE_LOCAL_PATH")?:""
            imageId = getString("INTENT_KEY_IMAGE_ID")?:""

            val width = getInt("INTENT_KEY_IMAGE_WIDTH")
            val height = getInt("INTENT_KEY_IMAGE_HEIGHT")

            // keep the screen width and scale the height to the image's aspect ratio
            if (width != 0 && height != 0) {
                // For example, a 1080-wide screen and a 540x720 image give (1080/540)*720 = 1440.
                // A zero width or height leaves the screen height unchanged.
                screenSize[1] = ((screenSize[0].toFloat()/width)*height).toInt()
            }
        }
    }

    fun loadImages(isReload: Boolean) {
        request.imageId = imageId
        request.searchType = sourceType

        this.fetchListData(request, isReload, false) {
            imageListLiveData.postValue(it)
        }
    }



}
