/*
 * Loads an image string into the item's photo view, reading local.element at call time to choose
 * between a file path and a URL. Both branches set a transparent placeholder and error image, and
 * dismiss the loading view when loading ends or fails.
 */
package image.holder.action

import app.ui2.error2
import app.ui2.fromFile
import app.ui2.fromUrl
import app.ui2.load2
import app.ui2.placeholder
import com.bumptech.glide.load.engine.GlideException
import com.milera.common.R
import com.milera.community.ui.image.holder.ElleVexItemViewHolder
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class ImageLoadCallback(private val local: Ref.BooleanRef, private val holder: ElleVexItemViewHolder.ItemHolder) : (String) -> Unit {

    /**
     * These actions are fields so that the weak references handed to the loader stay reachable
     * while this callback lives; a lambda with only a weak reference could be collected before
     * loading ends.
     */
    private val loadedAction: () -> Unit = {
        holder.loadingView.dismiss()
    }

    private val loadFailedAction: (GlideException?) -> Unit = {
        holder.loadingView.dismiss()
    }

    override fun invoke(it: String) {
        if(local.element){
            val options = holder.photoView.fromFile(it)
            options.placeholder(R.color.color_transparent)
            options.error2(R.color.color_transparent)
            options.setLoadedImageActionWeak(
                WeakReference<() -> Unit>(loadedAction)
            )
            options.setLoadFailedImageActionWeak(
                WeakReference<(GlideException?) -> Unit>(loadFailedAction)
            )
            options.load2()
        }else{
            val options = holder.photoView.fromUrl(it)
            options.placeholder(R.color.color_transparent)
            options.error2(R.color.color_transparent)
            options.setLoadedImageActionWeak(
                WeakReference<() -> Unit>(loadedAction)
            )
            options.setLoadFailedImageActionWeak(
                WeakReference<(GlideException?) -> Unit>(loadFailedAction)
            )
            options.load2()
        }

    }

}
