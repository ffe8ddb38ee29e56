/*
 * Reports failed Glide loads through the IM API as an ImageDisplayException with the image URL,
 * the request URL or an empty string, and the first-resource flag.
 */
package app.chat.ui.item

import android.graphics.drawable.Drawable
import app.im.util.ImuiApiProvider
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.im.imui.util.exception.ImageDisplayException

class ImageLoadListener(private val imageUrl: String, private val requestUrl: String?) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        ImuiApiProvider.getImuiApi().uploadException(
            ImageDisplayException(e, imageUrl, requestUrl ?: "", "isFirstResource: $isFirstResource"))
        // Returning false leaves Glide to carry on with its normal failure handling on the target.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide set the drawable on the target as usual.
        return false
    }
}
