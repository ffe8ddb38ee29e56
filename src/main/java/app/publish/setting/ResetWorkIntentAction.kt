/*
 * Replaces the activity intent's extras with those of an empty Intent, then restores the draft, so
 * the restore no longer sees the old extras.
 */
package app.publish.setting

import android.content.Intent
import com.milera.community.ui.publish.view.PublishWorkActivity

class ResetWorkIntentAction(activity: PublishWorkActivity) : () -> Unit {

    private val activity: PublishWorkActivity

    init {
        this.activity = activity
    }

    override fun invoke() {
        activity.intent.replaceExtras(Intent())
        activity.restoreDraft()
    }
}
