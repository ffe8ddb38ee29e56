/*
 * Loads a chat image into a view once given the URL to fetch. A nonzero width turns it into a WebP
 * thumbnail URL, and the plain URL is kept if that throws. Glide then loads the image with a
 * placeholder and a center crop, and ImageLoadListener receives failures with both URLs.
 */
package app.chat.ui.item

import android.content.Context
import android.widget.ImageView
import app.base.util.ViewUtils.dpToPx
import app.im.util.ImageUrlUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.im.imui.R

class ImageLoadLambda(
    private val width: Int,
    private val context: Context,
    private val corners: Int,
    private val imageView: ImageView,
    private val url: String?
) : (String) -> Unit {

    override fun invoke(fitUrl: String) {
        val execute = try {
            if (width != 0) ImageUrlUtils.appendWebpThumb(fitUrl, width) else fitUrl
        } catch (e: Exception) {
            fitUrl
        }

        var create = Glide
            .with(context)
            .load(execute)
            .placeholder(R.drawable.community_bg_chat_image)
            .centerCrop()
        if (corners > 0) {
            // A positive corner value replaces the earlier crop with a center crop followed by
            // rounding, with the radius converted from dp to pixels.
            create = create.transform(MultiTransformation(CenterCrop(), RoundedCorners(dpToPx(corners))))
        }

        create
            .listener(ImageLoadListener(fitUrl, url))
            .into(DrawableImageViewTarget(imageView).waitForLayout())
    }
}
