package app.publish.setting

import com.milera.community.ui.publish.view.PickCoverActivity

class PickCoverImageClickReference(receiver: PickCoverActivity) : (String) -> Unit {
    private val receiver: PickCoverActivity
    init {
        this.receiver = receiver
    }
    override fun invoke(path: String) {
        // Passes the chosen path to the held activity.
        this.receiver.onImageClickedAction(path)
    }
}
