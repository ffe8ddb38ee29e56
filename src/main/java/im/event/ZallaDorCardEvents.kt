package im.event

import androidx.lifecycle.MutableLiveData
import com.im.imui.ui.bean.ZallaDorCardPayload

/**
 * Carries the card of a demand form the server accepted, from the demand dialog to the private
 * chat that sends it as a card message. A null value means nothing is waiting to be sent.
 */
object ZallaDorCardEvents {

    @JvmStatic
    val formCardData: MutableLiveData<ZallaDorCardPayload?> = MutableLiveData()
}
