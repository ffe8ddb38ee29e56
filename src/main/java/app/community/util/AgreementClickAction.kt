/*
 * Serves as a no-argument click action that opens the mobile host's agreement page through
 * UserAgreementHelper, passing the highlight text resource.
 */
package app.community.util

import android.content.Context
import app.net.url.UrlBuilder
import com.milera.community.R

class AgreementClickAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        UserAgreementHelper.openUrl(UserAgreementHelper.instance, UrlBuilder.mobileHost + "/agreementNew", context, R.string.text_agreement_message_protocol_highlight)
    }
}
