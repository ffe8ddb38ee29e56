/*
 * Shows a picked album name on the selector screen. It reveals the title icon, writes the name
 * into the page title and, when the cover fragment is attached, hides it with the top animations
 * and turns the selector icon back.
 */
package album.selector.listeners

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import app.base.util.ViewUtils

import com.milera.community.R
import com.milera.community.ui.album.view.AlbumSelectorActivity

class TitleUpdater(private val activity: AlbumSelectorActivity) : Function1<String, Unit> {
    override fun invoke(name: String) {
        // An empty name changes nothing, so a cover that is showing stays open.
        if (TextUtils.isEmpty(name)) {
            return
        }
        activity
            .findViewById<ImageView>(R.id.ivPhotoSelectorIcon)
            .let {
                ViewUtils.show(it)
            }
        activity
            .findViewById<TextView>(R.id.tvPhotoSelectorPageTitle)
            .text = name
        activity
            .supportFragmentManager
            .findFragmentByTag("CoverFragment")
            ?.takeIf {
                // A fragment found by its tag but not added gets no hide transaction and no icon
                // rotation.
                it.isAdded
            }
            ?.let {
                activity
                    .supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.anim_top_in, R.anim.anim_top_out)
                    .hide(it)
                    .commit()
                activity.rotateSelectorIcon(false)
            }
    }

}
