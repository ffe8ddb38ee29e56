/*
 * Shows a private-chat item as a fixed announcement notice, with characters 3 to 6 made into a
 * clickable link that has no underline. bindContent builds the spannable text from a string
 * resource and binds it to contentView. AnnouncementLinkSpan keeps the message so a tap can act on
 * its conversation type.
 */
package com.im.imui.ui.card

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import app.base2.BaseApplication
import app.im.helper.ImCoroutineScope
import app.dialog3.ClickThrottle
import com.im.imui.R
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import kotlinx.coroutines.launch

class JumpToAnnouncementPrivateChatItemHolder(itemView: View) :
    PrivateChatItemViewHolder(itemView, false) {

    class AnnouncementLinkSpan(val messageEntity: IIMMessageBean) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Taps that come too quickly are ignored before any coroutine starts.
            if (ClickThrottle.isRapidClick()) return
            ImCoroutineScope.scope.launch {
                // Group conversations currently need no further handling here
                when (messageEntity.conversationType) {
                    IMConversationTypeEnum.Group.type -> {

                    }

                }
            }

        }

        override fun updateDrawState(ds: TextPaint) {
            // Super runs first so the colour and no-underline settings below replace the default
            // link style.
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.setColor(Color.parseColor("#6187C6"))
        }
    }

    override fun bindContent(messageEntity: IIMMessageBean, position: Int, payloads: List<Any>?) {
        val spannableString = SpannableString(BaseApplication.sApplication.getString(R.string.im_view_group_announcement_notice))
        // The localized string must be at least 6 characters long or setSpan throws. The exclusive
        // flags keep text inserted at either edge out of the link.
        spannableString.setSpan(
            AnnouncementLinkSpan(messageEntity),
            3, 6,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        contentView?.let { contentView ->
            contentView.text = spannableString
            // Without LinkMovementMethod the ClickableSpan gets no taps. The transparent highlight
            // stops the pressed link from being shaded.
            contentView.movementMethod = LinkMovementMethod.getInstance()
            contentView.highlightColor = Color.TRANSPARENT
        }


    }
}
