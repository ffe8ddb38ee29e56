/*
 * A second do-nothing callback object, with the same empty behavior.
 */
package app.community.dialog.callback

object NoOpAlternateAction : () -> Unit {
  override fun invoke() {}
}
