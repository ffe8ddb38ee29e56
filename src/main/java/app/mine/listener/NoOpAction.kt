/*
 * Shared callback that ignores its call, for places where a () -> Unit is required.
 */
package app.mine.listener

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
