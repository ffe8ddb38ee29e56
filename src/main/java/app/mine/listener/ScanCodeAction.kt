/*
 * Opens ScanCodeActivity when called with true and does nothing on false.
 */
package app.mine.listener

import android.content.Intent
import com.milera.community.ui.mine.view.MineFragment
import com.milera.community.ui.scan.view.ScanCodeActivity

internal class ScanCodeAction(private val f: MineFragment) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        if (!it) {
            return
        }
        // requireActivity throws if the fragment is no longer attached.
        val context = f.requireActivity()
        context.startActivity(Intent(context, ScanCodeActivity::class.java))
    }

}
