/*
 * Gives the product dialog's window a white navigation bar with the layout drawn behind it, but
 * only when the platform's config_showNavigationBar resource exists and is true.
 */
package app.chat.listener

import android.graphics.Color
import android.view.View
import android.view.WindowManager

import com.milera.community.ui.chatroom.view.ProductDialogFragment

class NavigationBarFlagsAction(
    val fragment: ProductDialogFragment
) : Function0<Unit> {
    override fun invoke() = Unit.apply {
        fragment.dialog?.run {
            window?.run {
                (fragment.resources.getIdentifier("config_showNavigationBar", "bool", "android")).takeIf { it > 0 }?.let {
                    // getIdentifier returns 0 for a missing resource, which takeIf drops, and a
                    // missing dialog or window also ends the call without effect.
                    if (fragment.resources.getBoolean(it)) {
                        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        // navigationBarColor only applies when the window draws the system bar
                        // backgrounds and the bar is not translucent.
                        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        navigationBarColor = Color.WHITE
                    }
                }
            }
        }
    }
}
