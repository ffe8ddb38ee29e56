/*
 * Passes each product response on to the view model's productResult, then keeps the response's
 * next cursor for the next page request, or an empty string when the response has no data.
 */
package chatroom.viewmodel.handlers

import com.milera.community.ui.chatroom.vm.ProductViewModel
import com.milera.community.ui.mine.bean.MineServiceEntity
import com.milera.core.net.MtWrapResponse

class ProductResponseHandler(private val model: ProductViewModel) : Function1<MtWrapResponse<MineServiceEntity>, Unit> {
    override fun invoke(it: MtWrapResponse<MineServiceEntity>) {
        model.productResult.postValue(it)
        model.cursor = it.data?.next_cursor ?: ""
    }

}
