/*
 * Shared callback that accepts a Float and ignores it.
 */
package app.mine.listener

internal object NoOpFloatAction : (Float) -> Unit {
    override fun invoke(value: Float) {}
}
