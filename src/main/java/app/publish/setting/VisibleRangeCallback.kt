/*
 * Applies a visibility range choice: stores the number on the shared draft and shows the matching
 * label in the settings fragment.
 */
package app.publish.setting

import android.widget.TextView
import app.base.util.ViewUtils
import com.milera.community.R
import app.album.selection.PublishDraftManager
import com.milera.community.ui.publish.view.PublishSettingFragment

class VisibleRangeCallback(fragment: PublishSettingFragment) : (Int) -> Unit {

    private val fragment: PublishSettingFragment

    init {
        this.fragment = fragment
    }

    override fun invoke(it: Int) {
        // The value is stored before it is checked, so any number, even one with no label such as
        // 5, reaches the draft.
        PublishDraftManager.draftEntity.showRange = it
        val visibleRangeRes1: Int
        // 0, 1, 2 and 3 select the public, fans-only, self-only and password labels.
        visibleRangeRes1 = when (it) {
            0 -> {
                R.string.text_composition_public
            }
            1 -> {
                R.string.text_composition_only_visible_to_fans
            }
            2 -> {
                R.string.text_composition_only_visible_to_oneself
            }
            3 -> {
                R.string.text_view_by_password
            }
            else -> {
                // Any other number returns here and leaves the label as it was.
                return
            }
        }
        val tvVisibleRange = fragment.requireView().findViewById<TextView>(R.id.mTvVisibleRange)
        tvVisibleRange.text = ViewUtils.getString(visibleRangeRes1)
    }
}
