/*
 * A no-argument callback that forwards to the activity's emoji button handler.
 */
package app.chat.action

import com.im.imui.ui.IMBaseChatActivity

class EmojiClickReference(private val receiver: IMBaseChatActivity) : () -> Unit {
    override fun invoke() {
        receiver.onEmojiBtnClick()
    }
}
