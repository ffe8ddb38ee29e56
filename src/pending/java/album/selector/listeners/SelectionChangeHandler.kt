/*
 * Handles changes to the picked pictures. The Next button is dimmed while nothing is picked and
 * highlighted otherwise. On a confirmed change, the fragment's selection goes to the static select
 * callback and the activity finishes.
 */
package album.selector.listeners

import android.widget.TextView

import app.base.util.ViewUtils

import com.milera.community.R
import com.milera.community.ui.album.config.model.Picture
import com.milera.community.ui.album.view.AlbumSelectorActivity

class SelectionChangeHandler(private val activity: AlbumSelectorActivity) : Function2<ArrayList<Picture>, Boolean, Unit> {
    override fun invoke(
        pictures: ArrayList<Picture>,
        confirmed: Boolean
    ) {
        run {
            if (pictures.isEmpty()) {
                // The pair holds the text color first and the background drawable second, and the
                // let below reads it in that order.
                R.color.color_4dffffff to R.drawable.shape_round_24_color_333333
            } else {
                R.color.color_ffffff to R.drawable.shape_round_24_color_ff5e3b
            }.let {
                activity
                    .findViewById<TextView>(R.id.mTvNext)
                    .setTextColor(ViewUtils.getColor(it.first))
                activity
                    .findViewById<TextView>(R.id.mTvNext).background = ViewUtils.getDrawable(it.second)
            }
        }.also {

            // Nothing is sent when the fragment is missing or its selection is empty, even if the
            // change is confirmed.
            if (confirmed) {
                activity
                    .albumFragment
                    ?.selectedPictures
                    ?.let {
                        if (it.isNotEmpty()) {
                            // The list passed on is read again from the fragment, not taken from
                            // the pictures parameter.
                            AlbumSelectorActivity.selectCallback?.invoke(-1, activity.albumFragment!!.selectedPictures, null)
                            activity.finish()
                        }
                    }
            }
        }
    }
}
