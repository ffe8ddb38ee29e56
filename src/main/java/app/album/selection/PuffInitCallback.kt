/*
 * Handles the cover upload response. On success it saves the key's first two segments and the data
 * URL as cover fields and posts -97. It then resets the counters and starts the image chain at the
 * first entry. A failed response or a missing key posts -96.
 */
package app.album.selection

import com.renvozo.puff.Puff

object PuffInitCallback : (Puff.Response2?) -> Unit {
    override fun invoke(response: Puff.Response2?) {
        if (response == null || !response.isSuccessful) {
            PublishDraftManager.postProgress(-96)
            return
        }
        val data = response.response?.optString("data").toString()
        val key = response.response?.optString("key")
        if (key.isNullOrEmpty()) {
            PublishDraftManager.postProgress(-96)
            return
        }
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

        PublishDraftManager.uploadEntity.coverPath = path
        PublishDraftManager.uploadEntity.coverName = object_name
        PublishDraftManager.uploadEntity.url = data

        PublishDraftManager.postProgress(-97)

        // With no images, nothing is posted after -97.
        if (PublishDraftManager.draftEntity.imgList.isNullOrEmpty().not()) {
            // The counters are set before the first call because uploadNextOrFinish compares them
            // to choose between the next upload and the finish step.
            PublishDraftManager.uploadedCount.set(0)
            PublishDraftManager.totalCount.set(PublishDraftManager.draftEntity.imgList!!.size)
            PublishDraftManager.uploadImage(PublishDraftManager.draftEntity.imgList!![0])
        }
    }

}
