/*
 * A shared callback that does nothing, for when no action applies.
 */
package app.community.dialog.callback

object NoOpAction : () -> Unit {
  override fun invoke() {}
}
