/*
 * Share-result listener that takes three values and does nothing.
 */
package app.share.observer

object NoOpShareListener : (String, Int, String) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: String) {
    }
}
