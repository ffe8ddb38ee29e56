package account

/**
 * The account module's settings: the environment (1 pre, 2 beta, anything else production), the
 * channel the app reports, and the hosts of the passport, the API and the feedback pages that
 * follow from the environment. [AccountInitializer][app.account.init.AccountInitializer] sets them
 * through the account facade (lib.member.account.AccountSdk) when the app starts.
 */
object AccountConfig {

    /** The application, held weakly, for the account module's files (the debug log). */
    @JvmField
    var appContextRef: java.lang.ref.WeakReference<android.content.Context>? = null

    @JvmField
    var envMode = 3

    /** The channel name the app reports with its events. */
    @JvmField
    var lastToken: String = ""

    /**
     * The host every account call goes to when set (tests and the start command point it at the
     * stand-in server); null keeps the hosts of [envMode].
     */
    @JvmField
    var hostOverride: String? = null

    @JvmStatic
    fun getApiHost(): String {
        hostOverride?.let { return it }
        return when (envMode) {
            1 -> "https://pre-api.design-portal.example"
            2 -> "https://beta-api.design-portal.example"
            else -> "https://api.design-portal.example"
        }
    }

    @JvmStatic
    fun getPassportHost(): String {
        hostOverride?.let { return it }
        return when (envMode) {
            1 -> "https://pre-passport.design-portal.example/"
            2 -> "https://beta-passport.design-portal.example/"
            else -> "https://passport.design-portal.example/"
        }
    }

    /** WeChat's sign-in API, where the login code is exchanged (the override when set). */
    @JvmStatic
    fun getWechatApiHost(): String = hostOverride ?: "https://api.weixin.qq.com/"

    /** The passport host: the base URL of the login calls. */
    @JvmStatic
    fun baseUrl(): String = getPassportHost()

    @JvmStatic
    fun getFeedbackHost(): String {
        return when (envMode) {
            1 -> "https://pre-feedback.photo-group.example/m"
            2 -> "https://beta-feedback.photo-group.example/m"
            else -> "https://feedback.photo-group.example/m"
        }
    }
}
