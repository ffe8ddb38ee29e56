/*
 * No-op function object for wherever a () -> Unit callback is required.
 */
package audiofocus

object VoidAction : () -> Unit {
    override fun invoke() {}
}
