/*
 * Passes reply info on only when the result is true, with null turned into an empty string.
 */
package app.message.notification

class ReplyResultCallback (
  private val replyInfo: (String) -> Unit
  ) : Function2<Boolean, String?, Unit> {

  override fun invoke(result: Boolean, info: String?) {
    if (result) replyInfo(info ?: "")
  }
}
