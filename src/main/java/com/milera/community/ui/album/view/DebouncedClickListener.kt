/*
 * Debounces the next button by keeping the last accepted click time as a tag on targetView. Once a
 * click is accepted and the album fragment holds photos, it reports them and closes the activity.
 */
package com.milera.community.ui.album.view

import android.view.View
import com.milera.common.R

class DebouncedClickListener(
    val targetView: View,
    val intervalMillis: Int,
    val mActivity: AlbumSelectorActivity
) : View.OnClickListener {

    override fun onClick(it: View?) {
        // 防止重复点击
        val ID = R.id.common_tag_id_view_clicked_current_time
        val tag = targetView.getTag(ID)
        if (tag is Long) {
            if (System.currentTimeMillis() - tag < intervalMillis) {
                return
            }
        }
        // Recorded even when no photos are chosen, so a repeat tap within the interval is ignored
        // either way.
        targetView.setTag(ID, System.currentTimeMillis())

        val list = mActivity.albumFragment?.photos
        if (list?.isNotEmpty() == true) {
            AlbumSelectorActivity.selectCallback?.invoke(-1, list, null)
            mActivity.finish()
        }
    }
}
