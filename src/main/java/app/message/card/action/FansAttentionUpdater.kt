/*
 * Callback that stores a new eachOther value on the fans item and redraws that card's attention
 * button to match.
 */
package app.message.card.action

import com.milera.community.databinding.HolderCardFansBinding
import com.milera.community.ui.message.bean.FansBean
import com.milera.community.ui.message.card.FansViewHolder

class FansAttentionUpdater (
  private val item: FansBean,
  private val holder: FansViewHolder,
  private val binding: HolderCardFansBinding
) : (Int) -> Unit {

  override fun invoke(eachOther: Int) {
    item.eachOther = eachOther
    // The button gets state true only when the value is 0, e.g. 0 gives true and 1 gives false.
    holder.setAttentionState(binding.attentionBtn, item.eachOther == 0)
  }
}
