/*
 * Shows the choose-category fragment only when the selected tab index is 2; other indexes do
 * nothing.
 */
package app.register.info.callbacks

import com.milera.community.ui.registerinfo.view.RegisterUserInfoActivity

class TabSelectCallback(private val activity: RegisterUserInfoActivity) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        if (index == 2) {
            activity.showChooseCategoryFragment()
        }
    }
}
