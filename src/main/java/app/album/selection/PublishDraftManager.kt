/*
 * Keeps one draft post in memory, uploads its images and videos one at a time, and saves or
 * restores the draft as JSON. uploadImage handles the entry at draftEntity.imgList[uploadedCount].
 * uploadNextOrFinish then starts the next entry or, once uploadedCount reaches totalCount,
 * attaches captions and posts -99. Both counters must be set before the first uploadImage call.
 * Progress goes out through progressLiveData: a non-negative value is the upload count, -98 means
 * an upload failed and -96 means the response had no key.
 */
package app.album.selection

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import app.config.AppConfig
import app.media.pushfile.MediaUploadUtils
import app.storage.TempStorage
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.renvozo.puff.Puff
import com.milera.community.ui.album.config.model.PictureType
import com.milera.community.ui.publish.bean.PublishDraftEntity
import com.milera.community.ui.publish.bean.PublishImageEntity
import com.milera.community.ui.publish.bean.PublishUploadEntity
import com.milera.community.ui.publish.bean.UploadResponseEntity
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

object PublishDraftManager {

    /**
     * Observers get values through postValue, so upload callbacks may report from any thread.
     */
    val progressLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    var publishing = false
    var cancelled = false

    /**
     * Its imgList is the upload queue, and entries whose file is empty or missing are removed from
     * it in place.
     */
    var draftEntity: PublishDraftEntity = PublishDraftEntity()
    var uploadEntity = PublishUploadEntity()

    /**
     * totalCount is lowered once for each skipped entry, so the chain ends after the files that
     * were actually uploaded. reset swaps in new instances, so a reference held from before a
     * reset no longer changes.
     */
    var totalCount = AtomicInteger(0)
    var uploadedCount = AtomicInteger(0)

    /**
     * Clears the three stored keys and replaces the draft, the upload results and both counters;
     * publishing and cancelled keep their values.
     */
    fun reset() {
        TempStorage.remove("publish_status")
        TempStorage.remove("publish_entity")
        TempStorage.remove("publish_upload_entity")

        draftEntity = PublishDraftEntity()
        uploadEntity = PublishUploadEntity()
        totalCount = AtomicInteger(0)
        uploadedCount = AtomicInteger(0)
    }

    // Non-negative values are the number of uploaded files, negative values are status codes
    fun postProgress(progress: Int) {
        // If several values are posted before the main thread runs, observers may see only the
        // last one.
        progressLiveData.postValue(progress)
    }

    fun uploadImage(entity: PublishImageEntity) {
        if (entity.path.isNullOrEmpty()) {
            // Drops the empty entry so later indexes line up, then continues the chain.
            if (draftEntity.imgList?.size!! > uploadedCount.get()) {
                draftEntity.imgList!!.removeAt(uploadedCount.get())
            }
            // Example: with three entries where the second is empty and one is done, the removal
            // moves the third entry to index 1 and total drops from 3 to 2.
            totalCount.getAndDecrement()
            uploadNextOrFinish()
            return
        }
        // A stored result at the same index, with the same localPath and a non-empty url, counts
        // as already uploaded, so the chain moves on without a network call.
        if (uploadEntity.appImageVideoList.isNullOrEmpty().not() && uploadedCount.get() < uploadEntity.appImageVideoList.size && entity.path == uploadEntity.appImageVideoList[uploadedCount.get()].localPath && uploadEntity.appImageVideoList[uploadedCount.get()].url.isNullOrEmpty().not()) {
            uploadedCount.incrementAndGet()
            postProgress(uploadedCount.get())
            uploadNextOrFinish()
        } else if (File(entity.path).exists()) {
            // PHOTO entries use communityFileType and every other type uses videoFileType.
            MediaUploadUtils.uploadMedia(entity.path, if (entity.type == PictureType.PHOTO) MediaUploadUtils.communityFileType else MediaUploadUtils.videoFileType, callback@{ response: Puff.Response2? ->
                if (response == null || !response.isSuccessful) {
                    // The chain stops here and the counters keep their values.
                    postProgress(-98)
                    return@callback
                }
                // When response.response is null, toString turns the null into the text "null".
                val data = response.response?.optString("data").toString()
                val key = response.response?.optString("key")
                if (key.isNullOrEmpty()) {
                    postProgress(-96)
                    return@callback
                }
                // Example: the key "a/b/c" gives path "a" and object_name "b"; a key with no slash
                // leaves object_name empty.
                val keys = key.split("/")
                var path = ""
                var object_name = ""
                for (index in keys.indices) {
                    if (index == 0) {
                        path = keys[0]
                    }
                    if (index == 1) {
                        object_name = keys[1]
                    }
                }

                // The final argument is the local path that the reuse check in uploadImage
                // compares against. The type is 1 for a photo and 2 otherwise.
                val uploadEntity = UploadResponseEntity(
                        entity.height,
                        "",
                        "",
                        -1,
                        object_name,
                        path,
                        data,
                        entity.width,
                        "",
                        if (entity.type == PictureType.PHOTO) 1 else 2,
                        entity.path)

                // Uploads run one after another, so each result's index matches its entry in
                // imgList.
                this@PublishDraftManager.uploadEntity.appImageVideoList.add(uploadEntity)

                uploadedCount.incrementAndGet()


                postProgress(uploadedCount.get())
                uploadNextOrFinish()
            })

        } else {
            // Drops the missing file from the draft so later indexes line up, then continues the
            // chain.
            if (draftEntity.imgList?.size!! > uploadedCount.get()) {
                draftEntity.imgList!!.removeAt(uploadedCount.get())
            }
            totalCount.getAndDecrement()
            uploadNextOrFinish()
        }
    }

    private fun uploadNextOrFinish() {
        if (uploadedCount.get() < totalCount.get()) {
            if (draftEntity.imgList?.size!! > uploadedCount.get()) {
                uploadImage(draftEntity.imgList!![uploadedCount.get()])
            }
        } else {
            // Captions are copied by index; any exception, such as an index past the end of
            // imgList, is logged and that entry is skipped.
            for (i in uploadEntity.appImageVideoList.indices) {
                try {
                    uploadEntity.appImageVideoList[i].description = draftEntity.imgList!![i].textPicText
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
            postProgress(-99)
        }
    }

    /**
     * Only the status and the draft are stored; the upload results are not saved.
     */
    fun saveDraft(status: Int) {
        TempStorage.putInt("publish_status", status)
        val entity = GsonUtils.toJson(draftEntity)
        TempStorage.putString("publish_entity", entity)
    }

    /**
     * Reads "publish_status" straight from the named preferences file and falls back to 0.
     */
    val publishStatus: Int
        get() {
            val spName = "zc_inside_temp_shared_name"
            val sp: SharedPreferences?
            sp = AppConfig.application.applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
            return sp?.getInt("publish_status", 0) ?: 0
        }

    /**
     * Returns true only when stored JSON exists and the parsed draft has images, a title or a
     * description. draftEntity is replaced even when it returns false.
     */
    fun restoreDraft(): Boolean {
        val spName = "zc_inside_temp_shared_name"
        val sp: SharedPreferences?
        sp = AppConfig.application.applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
        val string = sp?.getString("publish_entity", "") ?: ""
        if (string.isNotEmpty()) {
            draftEntity = GsonUtils.fromJson(string, PublishDraftEntity::class.java)
            if (draftEntity.imgList.isNullOrEmpty() && draftEntity.title.isNullOrEmpty() && draftEntity.desc.isNullOrEmpty()) {
                return false
            }
            return true
        }
        return false
    }
}
