package app.scope

import app.net.url.AppMode

/**
 * Being a Function0 lets this object serve directly as a lazy initializer.
 */
object DebugFlagSupplier : Function0<Boolean> {

    // Debug in every app mode but 3, the release one
    override fun invoke(): Boolean = AppMode.defaultMode != 3
}
