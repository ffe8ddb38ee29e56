/*
 * Handles the collect button for one Image. After the 1000 ms repeat-click check, a logged-out
 * user is sent to the login flow. A logged-in user gets a collection dialog for image.imageId.
 */
package com.milera.community.ui.image.view

import android.view.View
import lib.member.account.AccountSdk as AccountLauncher
import app.community.util.LoginHelper
import com.milera.common.R
import com.milera.community.ui.collection.view.CollectionListDialogFragment
import com.milera.community.ui.image.bean.Image

class CollectClickListener(
    private val mView: View,
    private val clickInterval: Int,
    private val mActivity: ElleVexActivity,
    private val image: Image
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 1 秒内的重复点击忽略
        val lastClickTime = mView.getTag(R.id.common_tag_id_view_clicked_current_time)
        if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        mView.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
        if (LoginHelper.isLoggedIn().not()) {
            AccountLauncher.login(mActivity, null)
        } else {
            // The CollectCountUpdater passed here writes the resulting count change back into the
            // image and into the activity's collect views.
            CollectionListDialogFragment.newInstance(
                image.imageId,
                27,
                29,
                "picture_detail_page",
                CollectCountUpdater(image,mActivity)
            ).apply {
                this.showIfActivity(mActivity)
            }
        }

    }
}
