/*
 * Backs a search entry screen. handleIntent reads the initial tip, link and source page extras,
 * and hasInitialData reports whether both tip and link arrived. The LiveData fields carry config,
 * associate-word and history results to observers. resizeImage is a standalone helper that shrinks
 * a local image into the temp download directory. It returns a usable path in every case, so
 * callers can go on with either the new file or the original one.
 */
package com.milera.community.ui.search.viewmodel

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import app.base.util.ViewUtils
import app.storage.DownloadDirs
import app.search.model.SearchAssociateModel
import app.search.model.SearchConfigModel
import app.search.model.SearchFilterHelper
import app.search.model.SearchTopicModel
import app.misc.util.AppUtils3
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.FileUtils
import com.renvozo.library.util.Debug.Debug
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.search.bean.SearchAssociateWordBean
import com.milera.community.ui.search.bean.SearchConfigBean
import com.milera.core.net.WrapResponse

class SearchCentreViewModel : CommonVM() {
    //Activity跳转
    var initialTips = ""
    var initialLink = ""
    var sourcePageId = ""

    val searchRecorder = SearchConfigModel()
    val suggestionRequester = SearchAssociateModel()
    val cacheHelper = SearchTopicModel()
    val imageHistory = SearchFilterHelper()

    val configLiveData: MutableLiveData<WrapResponse<SearchConfigBean>> by ViewUtils.lazyFast_Factory { MutableLiveData() }
    val associateLiveData: MutableLiveData<WrapResponse<SearchAssociateWordBean>> by ViewUtils.lazyFast_Factory { MutableLiveData() }
    /**
     * Kept as the Lazy itself rather than as a delegated property, so the LiveData is only created
     * when getHistoryLiveData first reads its value.
     */
    private val historyLiveData: Lazy<MutableLiveData<Any>> = ViewUtils.lazyFast_Factory { MutableLiveData() }

    override fun handleIntent(intent: Intent) {
        intent.extras?.run {
            // Each key falls back to an empty string, so a missing extra leaves hasInitialData
            // false.
            initialTips = getString("INTENT_KEY_INITIAL_TIPS", "")
            initialLink = getString("INTENT_KEY_INITIAL_LINK", "")
            sourcePageId = getString("INTENT_KEY_SOURCE_PAGE_ID", "")
        }
    }

    fun hasInitialData(): Boolean {
        return initialTips.isNotEmpty() && initialLink.isNotEmpty()
    }

    fun getHistoryLiveData(): MutableLiveData<Any> {
        return historyLiveData.value
    }

    // Scales the image down to at most 1024px on its longer side and saves it as JPEG; returns the original path on failure
    fun resizeImage(filePath: String): String {
        val srcBitmap: Bitmap?
        if (FileUtils.isFileExists(filePath)) {
            val options = BitmapFactory.Options().apply {
                inScaled = false
                inPreferredConfig = Bitmap.Config.ARGB_8888
                inJustDecodeBounds = false
                inPurgeable = true
            }
            // A decode exception is logged and treated like a missing file. decodeFile can also
            // return null for unreadable data, which takes the same early return below.
            srcBitmap = try {
                BitmapFactory.decodeFile(filePath, options)
            } catch (e: Exception) {
                Debug.c(e)
                null
            }
        } else {
            srcBitmap = null
        }

        if (srcBitmap == null) {
            return filePath
        }

        LogUtils.dTag("SearchCentreViewModel", "imageResizer --> srcBitmap width: ${srcBitmap.width}, height: ${srcBitmap.height}, size: ${srcBitmap.allocationByteCount}")

        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height

        // Images already within 1024 on both sides are not rewritten; only the decoded copy is
        // recycled.
        if (srcWidth <= 1024 && srcHeight <= 1024) {
            AppUtils3.recycleBitmap(srcBitmap)
            return filePath
        }
        // The scale comes from the longer side. For example, 3000x2000 gives 1024/3000, about
        // 0.341, so the new size is 1024x682 after truncation.
        val scale = 1024f / if (srcWidth == srcHeight) srcWidth.toFloat() else if (srcWidth > srcHeight) srcWidth.toFloat() else srcHeight.toFloat()
        val newWidth = (srcWidth * scale).toInt()
        val newHeight = (srcHeight * scale).toInt()
        // The final true asks the library to recycle the source bitmap once it is scaled. A null
        // result falls back to the original path.
        val newBitmap = ImageUtils.scale(srcBitmap, newWidth, newHeight, true) ?: return filePath

        LogUtils.dTag("SearchCentreViewModel", "imageResizer --> newBitmap created. width: ${newBitmap.width}, height: ${newBitmap.height}, size: ${newBitmap.byteCount}")

        val fileNameWithoutExt = FileUtils.getFileNameNoExtension(filePath)
        // The name carries no extension even though the data is written as JPEG. A later resize of
        // a file with the same name overwrites the earlier output.
        val newFilePath = DownloadDirs.getTempDir(true) + fileNameWithoutExt
        LogUtils.dTag("SearchCentreViewModel", "imageResizer --> targetFilePath: $newFilePath")

        val isSaveSuccess = AppUtils3.saveBitmap(newBitmap, newFilePath, Bitmap.CompressFormat.JPEG)
        LogUtils.dTag("SearchCentreViewModel", "imageResizer --> compress and save success: $isSaveSuccess")
        // The scaled bitmap is recycled whether or not saving worked, since only the file path
        // leaves this method.
        AppUtils3.recycleBitmap(newBitmap)
        return if (isSaveSuccess) newFilePath else filePath

    }
}
