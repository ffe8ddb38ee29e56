/*
 * Provides a shared do-nothing action, used as actionWithLogin's default continue action.
 */
package app.community.util

object NoOpAction : () -> Unit{
    override fun invoke() {

    }
}
