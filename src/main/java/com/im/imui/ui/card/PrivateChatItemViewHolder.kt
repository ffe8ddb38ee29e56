/*
 * Binds one private-chat message row. A time header appears when this message and its neighbour
 * are at least five minutes apart. Subclasses render the message body through bindContent. The
 * avatar and name come from the entity or from sender info in the message payload. A warning tip
 * is parsed from the payload's tips JSON. Both bind callbacks run the message steps first, then
 * the user steps, so one entity implementing both interfaces gets all of them.
 */
package com.im.imui.ui.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.im.helper.ImCoroutineScope
import app.im.util.ImuiApiProvider
import app.im.util.TimeFormatter
import app.misc.util.AppUtils3
import app.base.util.ViewUtils
import app.pug.config.Logger2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.im.imui.R
import com.im.imui.ui.IMChatAdapter
import com.im.imui.widget.EmojTextView
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMWarningTipShowTypeEnum
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView
import com.renvozo.modularimframework.bean.delegates.IIMUserBean
import com.renvozo.modularimframework.rvfactory.viewholder.AbstractRecyclerViewViewHolder
import kotlinx.coroutines.launch
import org.json.JSONArray
import kotlin.math.abs

abstract class PrivateChatItemViewHolder(itemView: View, val showUserName: Boolean) :
    AbstractRecyclerViewViewHolder(itemView) {

    /**
     * A single CircleCrop instance is reused for every avatar load from this holder.
     */
    val avatarTransform = CircleCrop()

    @JvmField var timeView: TextView? = itemView.findViewById(R.id.tv_chat_item_time)
    @JvmField var contentView: EmojTextView? = itemView.findViewById(R.id.tv_chat_item_text)
    @JvmField var avatarView: ImageView? = itemView.findViewById(R.id.iv_chat_item_avatar)
    @JvmField var nameView: TextView? = itemView.findViewById(R.id.tv_chat_item_name)
    @JvmField var warningTipView: EmojTextView? = itemView.findViewById(R.id.tv_warning_tip)


    override fun onItemsInserted(entity: Any?, position: Int, payloads: List<Any>) {
        if (entity is IIMMessageBean) {
            val mAdapter = bindingAdapter as IMChatAdapter
            // The neighbour is the item at position + 1. If it is missing, the previous time falls
            // back to 0 and the header shows. Example: sendTime 1,000,000 against 800,000 gives a
            // gap of 200,000 ms, which is under 300,000, so the header is hidden.
            var preSendTime = (mAdapter.getItemSafely(position + 1) as IIMMessageDBView?)?.sendTime
            preSendTime = preSendTime ?: 0

            if (abs(entity.sendTime - preSendTime) < 5 * 60 * 1000) {
                timeView?.visibility = View.GONE
            } else {
                timeView?.visibility = View.VISIBLE
                // sendTime is in milliseconds, as the five-minute check shows. It is divided by
                // 1000 before formatting.
                timeView?.text = TimeFormatter.formatRelativeTime((entity.sendTime / 1000))
            }
            bindContent(entity, position, payloads)
            dealWarningTip(entity)
        }
        if (entity is IIMUserBean) {
            // A uid of 0 means the entity has no usable user data, so the sender info in the
            // message payload is used instead.
            if (entity.uid == 0L) {
                val senderInfo = (entity as? IIMMessageBean)?.payload?.senderInfo

                if (senderInfo == null) {
                    (entity as? IIMMessageBean)?.let {
                        val senderId = it.senderId
                        if (senderId == null) {
                            return
                        }
                        // With no sender info, a user sync is started and its result is
                        // force-inserted into the database from a coroutine. The senderId is then
                        // taken out of pendingGroupIds. The row's avatar and name are not touched
                        // here, so they show whatever was bound before until a later rebind.
                        IMHelper.syncUserInfo(senderId) {
                            ImCoroutineScope.scope.launch {
                                ImuiApiProvider.imuiApi.forceInsert2db(senderId) {
                                    if (IMHelper.pendingGroupIds.contains(senderId)) {
                                        IMHelper.pendingGroupIds.remove(senderId)
                                    }
                                }
                            }
                        }
                    }
                    return
                }
                // Only uid, screenName, avatarUrl, identityType and pendants come from the sender
                // info. Every other field gets a zero, empty or null value.
                bindUserInfo(
                    UserBean(
                        0L, senderInfo.uid, 0L, 0, senderInfo.screenName, 0L, senderInfo.avatarUrl,
                        null, 0, 0, 0, 0, senderInfo.identityType, "", 0L, "", senderInfo.pendants, 0, "", false
                    )
                )
                return
            }
            // A partial refresh only rebinds the user info when the payload asks for it
            if (payloads.isNotEmpty()) {
                // A first payload that is not a list also returns early. The message time, content
                // and tip have already been rebound by this point.
                val changes = payloads.getOrNull(0) as? List<*>
                if (changes?.contains(4) != true) {
                    return
                }
            }
            bindUserInfo(entity)
        }
    }

    /**
     * Unlike onItemsInserted, this sets the time text without changing its visibility. It also
     * passes null payloads to bindContent and rebinds user info without any payload filter.
     */
    override fun onItemsRemoved(entity: Any?, position: Int) {
        if (entity is IIMMessageBean) {
            timeView?.text = TimeFormatter.formatRelativeTime((entity.sendTime / 1000))
            bindContent(entity, position, null)
            dealWarningTip(entity)
        }
        if (entity is IIMUserBean) {
            if (entity.uid == 0L) {
                val senderInfo = (entity as? IIMMessageBean)?.payload?.senderInfo

                if (senderInfo == null) {
                    (entity as? IIMMessageBean)?.let {
                        val senderId = it.senderId
                        if (senderId == null) {
                            return
                        }
                        IMHelper.syncUserInfo(senderId) {
                            ImCoroutineScope.scope.launch {
                                ImuiApiProvider.imuiApi.forceInsert2db(senderId) {
                                    if (IMHelper.pendingGroupIds.contains(senderId)) {
                                        IMHelper.pendingGroupIds.remove(senderId)
                                    }
                                }
                            }
                        }
                    }
                    return
                }
                bindUserInfo(
                    UserBean(
                        0L, senderInfo.uid, 0L, 0, senderInfo.screenName, 0L, senderInfo.avatarUrl,
                        null, 0, 0, 0, 0, senderInfo.identityType, "", 0L, "", senderInfo.pendants, 0, "", false
                    )
                )
            } else {
                bindUserInfo(entity)
            }
        }
    }

    abstract fun bindContent(msgData: IIMMessageBean, position: Int, payloads: List<Any>?)

    /**
     * A null userBean loads a null URL, which leaves the placeholder in the avatar. The name text
     * is then set to null.
     */
    fun bindUserInfo(userBean: IIMUserBean?) {
        avatarView?.let {
            Glide.with(itemView.context).load(userBean?.avatar_url)
                .transform(avatarTransform).placeholder(R.drawable.icon_default_header).into(it)
        }
        if (showUserName) {
            nameView?.visibility = View.VISIBLE
            // A null screen_name skips the let block and sets the text to null. Only an empty
            // string gets the banned-user fallback.
            nameView?.text = userBean?.screen_name?.let {
                if (it.isNullOrEmpty()) AppUtils3.getString2(R.string.im_ban_user_name) else it
            }
        } else {
            nameView?.visibility = View.GONE
        }
    }

    /**
     * Any parse error, such as malformed JSON or an empty array, is caught and logged. Either way
     * no new tip is shown.
     */
    fun dealWarningTip(messageBean: IIMMessageBean) {
        try {
            if (warningTipView == null)
                return
            val tipsStr = messageBean.payload?.tips
            if (tipsStr.isNullOrEmpty()) {
                ViewUtils.setVisibilitySafely(warningTipView, View.GONE)
                return
            }
            Logger2.i("IMModular", "tipsStr=$tipsStr")
            val tips = JSONArray(tipsStr)
            // Only the first element of the tips array is read.
            val tipJson = tips.getJSONObject(0)
            val warningTip = tipJson.optString("warningTip")
            val warningTipShowType = tipJson.optInt("warningTipShowType")
            // The tip is hidden first. NoShow, or a show type that does not match the current
            // user, leaves it hidden, and only setWarningTip can show it again.
            ViewUtils.setVisibilitySafely(warningTipView, View.GONE)
            if (warningTipShowType == IMWarningTipShowTypeEnum.NoShow.type)
                return
            // Example: ReceiverShow on a message whose receivedId equals the current user key
            // shows the tip. SenderShow on the same message shows it only if senderId matches that
            // key.
            if (warningTipShowType == IMWarningTipShowTypeEnum.Show.type
                || (warningTipShowType == IMWarningTipShowTypeEnum.ReceiverShow.type && messageBean.receivedId == IMHelper.getUserKey())
                || (warningTipShowType == IMWarningTipShowTypeEnum.SenderShow.type && messageBean.senderId == IMHelper.getUserKey())
            ) {
                setWarningTip(warningTip, this)
            }
        } catch (e: Throwable) {
            Logger2.e("IMModular", "dealWarningTip ==> $e")
        }

    }

    companion object {
        /**
         * Even when the show type matches, a null or empty tip keeps the view hidden.
         */
        fun setWarningTip(warningTip: String?, holder: PrivateChatItemViewHolder) {
            if (warningTip.isNullOrEmpty()) {
                ViewUtils.setVisibilitySafely(holder.warningTipView, View.GONE)
            } else {
                ViewUtils.setVisibilitySafely(holder.warningTipView,View.VISIBLE)
                holder.warningTipView?.text = warningTip
            }
        }
    }
}
