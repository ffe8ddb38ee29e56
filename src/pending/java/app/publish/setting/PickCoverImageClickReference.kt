package app.publish.setting

import com.milera.community.ui.publish.view.PickCoverActivity

class PickCoverImageClickReference(receiver: PickCoverActivity) : (String) -> Unit {
    private val receiver: PickCoverActivity
    init {
        this.receiver = receiver
    }
    override fun invoke(path: String) {
        // Passes the chosen path to the static handler together with the held activity.
        PickCoverActivity.handleImageSelected(this.receiver, path)
    }
}
