package lib.common.app.ui.mine.view.preview

import android.view.View
import com.milera.community.ui.mine.view.preview.PhotoPreViewActivity

/** The preview page's close button: leaves the page. */
class BackClickListener(private val activity: PhotoPreViewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
