/*
 * A single shared zero-argument callback whose invoke returns with no effect.
 */
package app.publish.setting

object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
