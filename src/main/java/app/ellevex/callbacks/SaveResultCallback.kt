/*
 * Completes a save download. It dismisses the activity's dialog, then shows a success toast for a
 * non-empty file path or a failure toast for an empty one, and logs which case happened.
 */
package app.ellevex.callbacks

import android.text.TextUtils
import app.common.ToastUtil
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.community.R
import com.milera.community.ui.image.view.ElleVexActivity

class SaveResultCallback(private val activity: ElleVexActivity) : (String) -> Unit {

    override fun invoke(filePath: String) {
        val dialog = activity.dialogHelper
        dialog.dismiss()
        // An empty path is how downloadImage signals failure.
        var id = if (TextUtils.isEmpty(filePath)) {
            LogUtils.dTag("ElleVexActivity_TAG", "save --> download failed.")
            R.string.text_save_failed
        } else {
            LogUtils.dTag("ElleVexActivity_TAG", "save --> saved.")
            R.string.text_save_succeed
        }
        ToastUtil.showToast(ViewUtils.getString(id))
    }
}
