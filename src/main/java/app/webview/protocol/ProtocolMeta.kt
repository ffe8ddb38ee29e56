package app.webview.protocol

/**
 * The meta part of a JS bridge answer: the result code (0 = success), a message, and the
 * parameters of the request it answers (callers name that slot params, model or data).
 */
class ProtocolMeta @JvmOverloads constructor(
    var code: Int = 0,
    var message: String? = "",
    var params: Any? = null,
    var model: Any? = null,
    var data: Any? = null
) {

    /**
     * For callers that pass the default-argument mask as the last argument: a set bit i means
     * argument i keeps its default.
     */
    constructor(code: Int, message: String?, params: Any?, model: Any?, data: Any?, mask: Int) : this(
        if (mask and 1 != 0) 0 else code,
        if (mask and 2 != 0) "" else message,
        if (mask and 4 != 0) null else params,
        if (mask and 8 != 0) null else model,
        if (mask and 16 != 0) null else data
    )

    /** The request this meta answers, whichever slot holds it. */
    val request: Any?
        get() = params ?: model ?: data

    val isSuccess: Boolean
        get() = code == 0

    override fun toString(): String = "ProtocolMeta(code=$code, message=$message, params=$request)"

    companion object {
        /** Meta that echoes [request], code 0. */
        @JvmStatic
        operator fun invoke(request: Any?): ProtocolMeta = ProtocolMeta(params = request)
    }
}
