/*
 * Shared do-nothing () -> Unit for slots needing a callback.
 */
package app.search.holder

object NoOpAction : () ->Unit{

    override fun invoke() {

    }
}
