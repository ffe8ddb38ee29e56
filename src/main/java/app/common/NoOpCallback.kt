/*
 * Default result listener that ignores every code and permission it receives.
 */
package app.common

internal object NoOpCallback : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {}
}
