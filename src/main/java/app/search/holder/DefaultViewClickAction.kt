/*
 * Click handler for a DefaultView that tells the holder whether the bound status config has status
 * -4.
 */
package app.search.holder

import app.status.StatusViewConfig
import com.milera.common.widget.DefaultView
import com.milera.community.ui.search.holder.DefaultViewHolder

class DefaultViewClickAction(private val holder: DefaultViewHolder, private val item: StatusViewConfig) : (DefaultView) ->Unit {

    override fun invoke(it: DefaultView) {
        holder.onClickedImageItemAction(item.status == -4)
    }
}
