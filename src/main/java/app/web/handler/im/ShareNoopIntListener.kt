/*
 * Singleton Int callback that does nothing with the value it gets.
 */
package app.web.handler.im

object ShareNoopIntListener : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
