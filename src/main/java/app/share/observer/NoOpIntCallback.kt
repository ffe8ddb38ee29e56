/*
 * Int callback that ignores its argument, for places requiring one.
 */
package app.share.observer

object NoOpIntCallback : (Int) -> Unit {
    override fun invoke(t: Int) {
    }
}
