/*
 * Serves as a no-argument click action that opens the mobile host's privacy policy page through
 * UserAgreementHelper with its highlight text resource.
 */
package app.community.util

import android.content.Context
import app.net.url.UrlBuilder
import com.milera.community.R

class PrivacyPolicyClickAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        UserAgreementHelper.openUrl(UserAgreementHelper.instance, UrlBuilder.mobileHost + "/priPolicy", context, R.string.text_agreement_message_protocol_highlight1)
    }
}
