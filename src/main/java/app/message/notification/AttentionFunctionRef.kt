/*
 * Follow toggle callback for the notification fragment. It sends a FollowRequest through the
 * fragment's view model and reports the outcome to the consumer through a LiveData observer.
 */
package app.message.notification

import androidx.lifecycle.MutableLiveData
import app.community.notice.FollowResultHandler
import app.community.request.FollowRequest
import com.milera.community.ui.message.view.CommonNotificationFragment
import com.milera.community.ui.message.viewmodel.CommonNotificationViewModel

class AttentionFunctionRef (
  private val receiver: CommonNotificationFragment
  ) : (Int?, Int?, (Int) -> Unit) -> Unit {

  override fun invoke(followId: Int?, attention: Int?, consumer: (Int) -> Unit) {
    val type = 1
    // Flips the state: attention 0 sends operation 1, while any other value, including null, sends
    // 0.
    val operation = if (attention == 0) 1 else 0

    // A null followId sends no request, and the consumer is never called.
    if (followId != null) {
      val userId = followId.toString()
      val viewModel = (receiver.viewModel as CommonNotificationViewModel)
      val data = MutableLiveData<Boolean>()
      viewModel.fetchDataSilent(
        FollowRequest(
          userId,
          type,
          operation
        ),
        FollowResultHandler(data))
      // Bound to the view lifecycle owner, so the observer is dropped when the fragment's view is
      // destroyed.
      data.observe(receiver.viewLifecycleOwner, FollowStateObserver(consumer, operation))
    }
  }
}
