package base.vendor.library.market

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the app's page in an installed app market. */
object MarketHelper {

    /**
     * Starts the market's detail page of packageName; false when no market takes it. newTask adds
     * FLAG_ACTIVITY_NEW_TASK for a context that is not an Activity.
     */
    @JvmStatic
    fun openAppDetail(context: Context, packageName: String, newTask: Boolean): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        if (newTask && context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (intent.resolveActivity(context.packageManager) == null) {
            return false
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
