/*
 * Passes a tapped design service and its position, with the held fragment, on to
 * ResultBoxFragment.openDesignService.
 */
package app.search.listener

import com.milera.community.ui.search.bean.DesignServiceBean
import com.milera.community.ui.search.view.ResultBoxFragment

class DesignServiceItemReference(
    private val receiver: ResultBoxFragment
) : (DesignServiceBean, Int) -> Unit {

    override fun invoke(service: DesignServiceBean, position: Int) {
        ResultBoxFragment.openDesignService(receiver, service, position)
    }

}
