/*
 * Implements PayCallback with empty finish and failure handlers, so both outcomes are ignored.
 */
package app.community.util

import app.pay.PayCallback

internal class EmptyPayListener : PayCallback {
    override fun onFinish() {
    }

    override fun onFailure(errorMsg: String?) {
    }
}
