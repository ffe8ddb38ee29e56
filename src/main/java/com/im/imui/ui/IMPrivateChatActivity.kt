package com.im.imui.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.action.CardMessageObserver
import app.chat.action.ChatImageClickListener
import app.chat.action.DeleteBannerTask
import app.chat.action.LoadDataObserver
import app.chat.action.PreviewCountObserver
import app.chat.action.ProductListFetchTask
import app.chat.action.PreviewMediaTask
import app.chat.action.ReplyInfoObserver
import app.chat.action.TitleObserver
import app.chat.action.generateProductBanner
import app.chat.action.ZallaDorObserver
import app.im.helper.ImCoroutineScope
import app.im.util.ImuiApiProvider
import app.scheme.processSchemeDefaults
import com.im.imui.R
import com.im.imui.lotus.impl.IMMessageRepositoryImpl
import com.im.imui.ui.bean.OrderBean
import com.im.imui.ui.desgin.ImHorizontalAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.IMImageInfo
import com.renvozo.modularimframework.bean.ReplyInfoBean
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView
import com.renvozo.modularimframework.bean.delegates.IIMUserBean
import com.renvozo.modularimframework.chat.privatechat.IMPrivateChatActivityViewModel
import im.modular.conversation.api.ConversationDataSource
import im.event.ZallaDorCardEvents
import im.modular.conversation.api.ConversationState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 单聊页：与一位用户的消息列表、输入框、表情与图片，顶部的订单/服务卡片条。
 * 打开方式见 [ChatIntentFactory]（[launcher]）。
 */
class IMPrivateChatActivity : IMBaseChatActivity() {

    /** Builds the intents that open a chat; the extras are the ones the chat's view model reads. */
    open class ChatIntentFactory {

        /**
         * user: who to chat with; isFromUnfollow: opened from the strangers' list;
         * isRedirectScript: opened from a link; from: the entrance; goodsId: a product to show a
         * banner for; picId: a picture the chat is about; replyId: the service the chat is about;
         * fromType: the page source reported with the chat's events.
         */
        fun createIntent(
            context: Context,
            user: IIMUserBean,
            isFromUnfollow: Boolean,
            isRedirectScript: Boolean,
            from: String? = null,
            goodsId: String? = null,
            picId: String? = null,
            replyId: Int = 0,
            fromType: Int = 0
        ): Intent {
            val intent = baseIntent(context, user.uid, isFromUnfollow, isRedirectScript, from, goodsId, picId)
            intent.putExtra(KEY_USER_CHAT_WITH, user)
            intent.putExtra(KEY_REPLY_ID, replyId)
            intent.putExtra(KEY_PAGE_SOURCE, fromType.toString())
            return intent
        }

        fun createIntentWithDefaults(
            context: Context,
            user: IIMUserBean,
            isFromUnfollow: Boolean,
            isRedirectScript: Boolean,
            fromActivity: String? = null,
            fromType: Int = 0
        ): Intent = createIntent(context, user, isFromUnfollow, isRedirectScript, from = fromActivity, fromType = fromType)

        /** A chat link that carried the user's profile. */
        fun getIntentByUser(
            context: Context,
            user: UserBean,
            isFromUnfollow: Boolean,
            isRedirectScript: Boolean,
            goodsId: String?,
            entrance: String?,
            picId: String?,
            source: Int
        ): Intent = createIntent(context, user, isFromUnfollow, isRedirectScript, entrance, goodsId, picId, fromType = source)

        /** A chat link with the user's id only: the chat loads the user itself. */
        fun getIntentByUid(
            context: Context,
            uid: Long,
            isFromUnfollow: Boolean,
            isRedirectScript: Boolean,
            goodsId: String?,
            entrance: String?,
            picId: String?,
            source: String?
        ): Intent {
            val intent = baseIntent(context, uid, isFromUnfollow, isRedirectScript, entrance, goodsId, picId)
            intent.putExtra(KEY_PAGE_SOURCE, source)
            return intent
        }

        private fun baseIntent(
            context: Context,
            uid: Long,
            isFromUnfollow: Boolean,
            isRedirectScript: Boolean,
            from: String?,
            goodsId: String?,
            picId: String?
        ): Intent {
            val intent = Intent(context, IMPrivateChatActivity::class.java)
            intent.putExtra(KEY_USER_ID_CHAT_WITH, uid)
            intent.putExtra(KEY_IS_FROM_UNFOLLOW, isFromUnfollow)
            intent.putExtra(KEY_IS_REDIRECT_SCRIPT, isRedirectScript)
            intent.putExtra(KEY_FROM, from)
            intent.putExtra(KEY_GOODS_ID, goodsId)
            intent.putExtra(KEY_PIC_ID, picId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    companion object launcher : ChatIntentFactory() {
        // Read by IMPrivateChatActivityViewModel.Factory as well.
        const val KEY_USER_CHAT_WITH = "KEY_USER_CHAT_WITH"
        const val KEY_USER_ID_CHAT_WITH = "KEY_USER_ID_CHAT_WITH"
        const val KEY_IS_FROM_UNFOLLOW = "KEY_IS_FROM_UNFOLLOW"
        const val KEY_IS_REDIRECT_SCRIPT = "KEY_IS_REDIRECT_SCRIPT"
        const val KEY_FROM = "KEY_FROM"
        const val KEY_GOODS_ID = "KEY_GOODS_ID"
        const val KEY_PIC_ID = "KEY_PIC_ID"
        const val KEY_REPLY_ID = "KEY_REPLY_ID"
        const val KEY_PAGE_SOURCE = "KEY_PAGE_SOURCE"
    }

    @JvmField
    var viewModel: IMPrivateChatActivityViewModel? = null

    /** The chat's data: messages, the two users, the conversation (the view model). */
    @JvmField
    var chatModel: ConversationDataSource? = null

    var chatWithUid: Long = -1L
    var from: String? = null
    var payGoodsId: String? = null
    var picId: String? = null
    var replyId: Int = 0
    var pageSource: String? = null

    var horizontalAdapter: ImHorizontalAdapter? = null

    /** Orders of the top banner already reported as shown. */
    val orders = mutableListOf<OrderBean>()

    override fun initParams() {
        chatWithUid = intent.getLongExtra(KEY_USER_ID_CHAT_WITH, -1L)
        from = intent.getStringExtra(KEY_FROM)
        payGoodsId = intent.getStringExtra(KEY_GOODS_ID)
        picId = intent.getStringExtra(KEY_PIC_ID)
        replyId = intent.getIntExtra(KEY_REPLY_ID, 0)
        pageSource = intent.getStringExtra(KEY_PAGE_SOURCE)
        val model = ViewModelProvider(this, IMPrivateChatActivityViewModel.Factory(intent))
            .get(IMPrivateChatActivityViewModel::class.java)
        viewModel = model
        chatModel = model
        conversationId = model.conversationId
    }

    override fun initViews() {
        val user = intent.getSerializableExtra(KEY_USER_CHAT_WITH) as? IIMUserBean
        findViewById<TextView?>(R.id.tv_toolbar_title)?.text = user?.screen_name
        val adapter = ImHorizontalAdapter(
            this, 0, R.layout.imui_layout_order_card, chatWithUid.toString(),
            { _, order -> openOrder(order) },
            { refreshProcessOrders() },
            // a card's close button unpins its goods banner from the chat
            { _, id -> ImCoroutineScope.scope.launch { DeleteBannerTask(id).invoke(); refreshProcessOrders() } }
        )
        horizontalAdapter = adapter
        topHorizontalRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        topHorizontalRecyclerView?.adapter = adapter
    }

    override fun initChatData() {
        val model = viewModel ?: return
        model.trigger.observe(this, TitleObserver(this))
        // a chat opened for a goods (a goods link) opens its demand form once its user is loaded
        model.ability.loading.observe(this, LoadDataObserver(this))
        model.messageList.observe(this, PreviewCountObserver.instance)
        // the chat's messages, a page at a time from the local database, into the list
        model.ability.pagedMessages.observe(this) { chatAdapter?.submitData(lifecycle, it) }
        (chatAdapter as? IMChatAdapter)?.actionListener = ChatImageClickListener(this)
        // a pay-for-edit card arriving refreshes the orders atop the chat
        (IMHelper.getMessageRepository() as? IMMessageRepositoryImpl)?.onlineMessage?.observe(this, CardMessageObserver(this))
        LiveEventBus.get("replay_info", ReplyInfoBean::class.java).observe(this, ReplyInfoObserver(this))
        // a demand form the server accepted goes out as a card message of this chat
        ZallaDorCardEvents.formCardData.observe(this, ZallaDorObserver(this))
    }

    override fun loadConversation() {
        viewModel?.reload()
        // pins the goods the chat was opened for (a goods link) as a banner, then loads the banners
        ImCoroutineScope.scope.launch { generateProductBanner(null) }
        // this user's products link shows only when he has products
        ImCoroutineScope.scope.launch { ProductListFetchTask(chatWithUid.takeIf { it > 0 }?.toString().orEmpty(), this@IMPrivateChatActivity)() }
    }

    override fun getChatPresenter(): ConversationState? = viewModel

    override fun showPicture(imageView: ImageView, images: List<IMImageInfo>?, message: IIMMessageDBView) {
        postChatEvent(message.messageId, mapOf("buyer_uid" to message.receivedId, "seller_uid" to message.senderId))
    }

    override fun showVideo(imageView: ImageView, images: List<IMImageInfo>?, message: IIMMessageDBView) {
        postChatEvent(message.messageId, mapOf("buyer_uid" to message.receivedId, "seller_uid" to message.senderId))
    }

    override fun showMorePopupMenu(view: View) {
        ImuiApiProvider.getImuiApi().report(supportFragmentManager, chatWithUid)
    }

    override fun releaseResources() {
        orders.clear()
        horizontalAdapter = null
    }

    override fun onUserAvatarClicked(userId: Long) {
        ImuiApiProvider.getImuiApi().startUserMainActivity(this, from, userId)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> finish()
            R.id.btn_send -> {
                val input = findViewById<AppCompatEditText>(R.id.et_content)
                val text = input.text?.toString()?.trim().orEmpty()
                if (text.isEmpty()) {
                    return
                }
                viewModel?.setDraft(text)
                input.setText("")
            }
            R.id.btn_pic -> ImuiApiProvider.getImuiApi().selectMedia(
                this, chatWithUid.toString(), chatModel?.currentUser?.screen_name, replyId,
                chatModel?.currentUser?.expertUser ?: "0", false, false
            )
            R.id.btn_toolbar_right_navi -> showMorePopupMenu(v)
            // the bar over the input: my content (services, materials, works) to send, my
            // products to sell to this user, this user's products
            R.id.ll_product_label -> {
                val me = ImuiApiProvider.getImuiApi().getLoginUserBean() ?: return
                ImuiApiProvider.getImuiApi().showMyContentDialogFragment(
                    supportFragmentManager, me.uid.toString(), me.zc_uid.toString(), chatWithUid.toString()
                ) { }
            }
            R.id.ll_product_links, R.id.ll_his_product_links -> {
                val me = ImuiApiProvider.getImuiApi().getLoginUserBean() ?: return
                ImuiApiProvider.getImuiApi().showProductDialogFragment(
                    supportFragmentManager, if (v.id == R.id.ll_product_links) 0 else 1,
                    chatWithUid.toString(), me.uid.toString(), me.zc_uid.toString()
                ) { }
            }
        }
    }

    /** Opens the media viewer on this chat's pictures and videos, at the tapped message. */
    fun postChatEvent(messageId: String?, params: Map<String, String?>) {
        val extra = HashMap<String, String>()
        params.forEach { (key, value) -> if (value != null) extra[key] = value }
        ImCoroutineScope.scope.launch {
            PreviewMediaTask(this@IMPrivateChatActivity, messageId.orEmpty(), extra).invoke()
        }
    }

    /** Reloads the orders and services in progress with this user into the top banner. */
    fun refreshProcessOrders() {
        val uid = chatWithUid.takeIf { it > 0 }?.toString() ?: return
        ImCoroutineScope.scope.launch {
            val list = try {
                ImuiApiProvider.getImuiApi().getProcessOrders(uid)
            } catch (e: Exception) {
                null
            }
            withContext(Dispatchers.Main) {
                val adapter = horizontalAdapter ?: return@withContext
                adapter.setNewData(list ?: emptyList())
                val visible = !list.isNullOrEmpty()
                topHorizontalRecyclerView?.visibility = if (visible) View.VISIBLE else View.GONE
                topHorizontalLine?.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    private fun openOrder(order: OrderBean) {
        val scheme = order.scheme
        if (scheme.isNotEmpty()) {
            ImuiApiProvider.getImuiApi().processSchemeDefaults(this, scheme)
        }
    }
}
