package app.community.notice

import com.milera.core.net.WrapResponse

/**
 * For requests whose answer the page doesn't use (saving a switch).
 */
object EmptyResponseHandler : (WrapResponse<Any>) -> Unit {

    override fun invoke(response: WrapResponse<Any>) {
    }
}
