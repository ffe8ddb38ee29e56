/*
 * Provides a shared do-nothing action for callers that need a non-null callback.
 */
package app.community.util

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
