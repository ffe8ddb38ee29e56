/*
 * Opens AlbumSelectorActivity with the AlbumRequest settings as intent extras and sends the chosen
 * photos to dispatchPhotos. The result comes back through a static callback set on
 * AlbumSelectorActivity rather than through onActivityResult. If the launch throws, an empty list
 * is dispatched.
 */
package com.milera.community.ui.album.config.factory

import android.app.Activity
import android.content.Context
import android.content.Intent
import album.fetch.callback.AlbumRequest
import album.fetch.callback.PhotoLoadCallback
import com.milera.community.ui.album.config.callback.BaseCallback
import com.milera.community.ui.album.config.model.Photo
import com.milera.community.ui.album.view.AlbumSelectorActivity
import kotlin.random.Random

/**
 * @des 选择图片后返回
 */
class SelectPictureCallback(val config: AlbumRequest) : BaseCallback() {

    override fun startLoading(context: Context) {
        // The context must be an Activity, because this cast sits outside the try block and throws
        // for any other context.
        val activity = context as Activity
        val albumType = config.albumType
        val maxCount = config.maxSize
        val imageSelectMaxLength = config.pageSize
        // Request fields map to differently named extras, for example initialIndex is sent as
        // key_page_remain_video_size.
        val pageRemainVideoSize = config.initialIndex
        val requestCode = config.sourceId
        val videoSelectMaxDuration = config.requestTime
        val title = config.title
        val pageSource = config.pageSource

        val intent = Intent(context, AlbumSelectorActivity::class.java)
        intent.putExtra("INTENT_KEY_TITLE", title)
        intent.putExtra("key_photo_selector_id", requestCode)
        intent.putExtra("key_photo_selector_album_type", albumType.type)
        intent.putExtra("key_photo_selector_max_count", maxCount)
        intent.putExtra("key_image_selector_max_length", imageSelectMaxLength)
        intent.putExtra("key_page_remain_video_size", pageRemainVideoSize)
        intent.putExtra("key_page_source", pageSource)
        // The duration is sent only when positive, multiplied by 1000, so 15 is sent as 15000.
        if (videoSelectMaxDuration > 0L) {
            intent.putExtra("key_photo_selector_max_duration", videoSelectMaxDuration * 1000)
        }
        // The selector index and the error are ignored, and a null photo list is dispatched as
        // empty.
        val callback: ((selector: Int, photos: List<Photo>?, error: Exception?) -> Unit) = { selector, photos, error ->
            dispatchPhotos(photos ?: emptyList())
        }
        try {
            // 以当前时间为种子生成随机请求码
            activity.startActivityForResult(intent, Random(System.currentTimeMillis()).nextInt(0, 65536))
            // The callback is set only after the launch call returns without throwing, so a failed
            // launch leaves the static callback as it was.
            AlbumSelectorActivity.selectCallback = PhotoLoadCallback(callback)
        } catch (e: Exception) {
            callback(0, null, e)
        }
    }


}
