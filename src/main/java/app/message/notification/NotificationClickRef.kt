/*
 * Sends a notification_announcement_click tracking event with the clicked url and a page name
 * taken from the fragment's showType.
 */
package app.message.notification

import app.base.util.ViewUtils
import com.milera.community.ui.message.view.CommonNotificationFragment

class NotificationClickRef (
  private val receiver: CommonNotificationFragment
  ) : (String) -> Unit {

  override fun invoke(url: String) {
    val map : HashMap<String, String?> = hashMapOf<String, String?>()
    map["url"] = url
    with(receiver) {
      // Only these two show types set page_name; any other type sends the event with the url
      // alone.
      if (showType == "key_notification_type") {
        map["page_name"] = "system_notification"
      } else if (showType == "key_cool_bulletin_type") {
        map["page_name"] = "site_announcement"
      }
    }
    ViewUtils.trackEvent("notification_announcement_click", map)
  }
}
