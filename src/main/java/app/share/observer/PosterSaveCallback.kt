/*
 * Runs when a permission request returns: if it was granted, it renders the poster activity's
 * share content view into an ARGB_8888 bitmap of the view's current size, saves it from the
 * app-wide coroutine scope, and then shows a success toast on the main thread.
 */
package app.share.observer

import android.graphics.Bitmap
import android.graphics.Canvas
import app.common.ToastUtil
import app.community.util.SavePicToSdLambda
import app.scope.LifecycleScopes
import app.base.util.ViewUtils
import com.milera.common.widget.corner.CornerLinearLayout
import com.milera.community.R
import com.milera.community.ui.share.view.GeneratePosterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PosterSaveCallback(private val activity: GeneratePosterActivity) : (Boolean) -> Unit {

    override fun invoke(isGranted: Boolean) {
        if (!isGranted) {
            return
        }
        val template = GeneratePosterActivity.DEFAULT_VALUE
        activity.findViewById<CornerLinearLayout>(R.id.mClShareContent).run {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            LifecycleScopes.appScope.launch {
                SavePicToSdLambda(bitmap)()
                withContext(Dispatchers.Main) {
                    // The toast is shown on the main thread, so the coroutine switches there after
                    // the save finishes.
                    ToastUtil.showToast(ViewUtils.getString(R.string.text_save_succeed))
                }
            }
        }
    }
}
