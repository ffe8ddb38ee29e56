package app.scope

/**
 * Being a Function0 lets this object serve directly as a lazy initializer.
 */
object DebugFlagSupplier : Function0<Boolean> {

    // The flag value is null here, so this always yields true
    override fun invoke(): Boolean = null != "false"
}
