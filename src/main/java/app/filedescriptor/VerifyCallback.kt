package app.filedescriptor

import app.state.SharedFlags
import kotlin.jvm.internal.Ref

class VerifyCallback(private val isVerify: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(verified: Boolean) {
        // Pausing also counts as verified, so the visitor stops dispatching.
        isVerify.element = verified || SharedFlags.paused
    }
}
