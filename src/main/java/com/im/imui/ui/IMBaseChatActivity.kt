/*
 * Base chat screen that ties a newest-at-bottom message list, the text input with its keyboard and
 * emoji panels, and per-message actions together, while subclasses supply the conversation through
 * the abstract hooks. onCreate builds the views, the paged adapter and a KeyboardStateManager in a
 * fixed order, calling initParams, initViews, onPostInit, initChatData and finally
 * loadConversation. After a refresh, the adapter's load-state listener brings the list back to the
 * newest message and then calls adjustInputPanelForKeyboard, which measures the gap under the
 * newest item to set the keyboard state and drive the panel animation. Item taps open media, run
 * card schemes or resend failed messages, and long presses open a copy, delete or recall popup
 * backed by getChatPresenter. Panel values stored on KeyboardStateManager itself outlive a single
 * screen and are reset in onDestroy.
 */
package com.im.imui.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.action.ChatPopupDismissListener
import app.chat.action.ChatTouchListener
import app.chat.action.ConfirmClickListener
import app.chat.action.ConnectingStateObserver
import app.chat.action.ConnectionStateObserver
import app.chat.action.EmojiClickReference
import app.chat.action.EmojiInputListener
import app.chat.action.KeyboardHeightListener
import app.chat.action.NoOpClickListener
import app.chat.action.SentMessageScrollObserver
import app.chat.action.TrimTextWatcher
import im.ui.base.EmptyBase
import app.chat.input.anim.InputPanelSlideAnimation
import app.chat.input.anim.KeyboardStateHandler
import app.chat.input.anim.KeyboardStateManager
import app.chat.input.anim.KeyboardStatePopupWindow
import app.chat.input.anim.PanelListenerAdapter
import app.chat.input.anim.PanelSwitchAnimation
import app.chat.input.anim.PanelView
import app.chat.input.anim.RecyclerSlideAnimation
import app.im.util.ImuiApiProvider
import app.im.util.StatusBarUtils
import app.base2.BaseApplication
import app.misc.util.AppUtils3
import display.metrics.DisplayUtil
import app.toast2.ToastHelper
import app.im.helper.ImCoroutineScope
import im.modular.conversation.api.ConversationState
import app.dialog3.ClickThrottle
import app.chat.action.BaseClickTask
import app.dialog3.LiveEventBusUtilsKt
import app.scheme.processSchemeDefaults
import app.storage3.MmkvUtil
import app.base.util.ViewUtils
import app.pug.config.Logger2

import com.im.imui.R
import com.im.imui.input.IMInputPanel
import com.im.imui.input.base.PanelTypeEnum
import com.im.imui.input.emojikeyboard.IMEmojiPanel
import com.im.imui.ui.card.order.OrderCardView
import com.im.imui.ui.dialog.ChatMsgLongTouchPopWindow
import com.im.imui.ui.dialog.CommonAlertDialog
import com.im.imui.ui.event.SentMessageEvent
import com.im.imui.widget.MTLinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import com.renvozo.modularimframework.bean.IMImageInfo
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView
import com.renvozo.modularimframework.chat.IMChatItemDiffCallback
import com.renvozo.modularimframework.rvfactory.adapter.AbstractPagedListAdapter
import com.renvozo.mtxx.core.gson.GsonHolder

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.abs

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class IMBaseChatActivity : IMBaseActivity(), View.OnClickListener {
    // 缓存 Lazy 属性，在第一次访问时初始化一次
    private val screenWidthLazy = lazy { DisplayUtil.getScreenShortSide() }
    private val screenHeightLazy = lazy { DisplayUtil.getScreenLongSide() }

    /**
     * The reversed layout manager created in onCreate, kept here so that onEmojiBtnClick can
     * scroll to position 0, which is the newest message.
     */
    var layoutManager: LinearLayoutManager? = null
    var inputController: KeyboardStateManager? = null
    var emptyView: View? = null
    /**
     * True only between onResume and onPause.
     */
    var isPageResumed = false
    /**
     * Set when a refresh starts loading and cleared by the next refresh result, so that only a
     * finished refresh runs the scroll-and-empty-view step.
     */
    var needScrollToBottom = false
    var topTipsView: TextView? = null
    var orderCardView: OrderCardView? = null
    var networkTipsView: TextView? = null
    var productLinksLayout: LinearLayout? = null
    var historyProductLinksLayout: LinearLayout? = null
    var productLabelLayout: LinearLayout? = null
    /**
     * Its measured height is added to the keyboard space in adjustInputPanelForKeyboard when the
     * product label or links are visible.
     */
    var productLabelContainer: ConstraintLayout? = null
    var topHorizontalRecyclerView: RecyclerView? = null
    var topHorizontalLine : View? = null
    

    abstract fun initParams()
    abstract fun initViews()
    open fun onPostInit() {}
    abstract fun initChatData()
    abstract fun loadConversation()
    abstract fun getChatPresenter(): ConversationState?
    abstract fun showPicture(imageView: ImageView, images: List<IMImageInfo>?, message: IIMMessageDBView)
    abstract fun showVideo(imageView: ImageView, images: List<IMImageInfo>?, message: IIMMessageDBView)
    abstract fun showMorePopupMenu(view: View)
    abstract fun releaseResources()

    open fun onUserAvatarClicked(userId: Long) {}
    open fun onPanelHeightChanged(height: Int) {}
    open fun onPrepareChat() {}
    open fun onDataLoaded() {}
    open fun onKeyIntercept(keyCode: Int): Boolean = false

    /**
     * The emoji toggle was tapped (before the panel switches): like the keyboard coming up, the
     * list goes to the newest message and the order card gives way.
     */
    open fun onEmojiBtnClick() {
        layoutManager?.scrollToPosition(0)
        if (ViewUtils.isVisible(orderCardView)) {
            ViewUtils.setVisibilitySafely(orderCardView, View.GONE)
        }
    }

    @JvmField
    var conversationId: String? = null
    var chatAdapter: AbstractPagedListAdapter<IIMMessageDBView>? = null
    /**
     * First visible adapter position recorded when a refresh begins; 0 or less means the user was
     * at the newest message, so the finished refresh may jump back there.
     */
    var scrollOffset = 0

    fun getScreenWidth(): Int {
        return screenWidthLazy.value
    }

    fun getScreenHeight(): Int {
        return screenHeightLazy.value
    }

    fun dpToPx(dp: Int): Int {
        // Converts with the application context rather than this activity, so it can be called
        // before the window exists.
        return DisplayUtil.dpToPxWithContext(BaseApplication.sApplication, dp.toFloat())
    }

    fun hideKeyboard() {
        // Panels are reset before the soft keyboard is hidden, so no emoji or input panel stays
        // open once the keyboard is gone.
        inputController?.resetPanels()
        val chatInput = findViewById<EditText>(R.id.et_content)
        val imm = chatInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (chatInput.hasFocus()) {
            chatInput.clearFocus()
        }
        // Hides the keyboard through the input's window token even when the field had no focus.
        imm.hideSoftInputFromWindow(chatInput.windowToken, 0)
    }

    /**
     * Builds a new adapter each time it is called (onCreate and refreshChat) and installs it on
     * rv_chat_msg, so any earlier adapter and its listeners are replaced.
     */
    fun setupAdapter() {
        val chatList = findViewById<RecyclerView>(R.id.rv_chat_msg)
        val diffCallback = IMChatItemDiffCallback()
        val presenter = getChatPresenter()
        // The group flag is read once here, so the presenter must already know the conversation
        // when this runs.
        val isGroupChat =
            presenter?.getConversationInfo()?.conversationType == IMConversationTypeEnum.Group.type

        chatAdapter = IMChatAdapter(chatList, diffCallback, isGroupChat)
        chatAdapter!!.addLoadStateListener { state: CombinedLoadStates ->
            val refreshState = state.refresh
            // A finished refresh only acts if a Loading state came first; for example,
            // scrollOffset 5 leaves the list where it is, while 0 scrolls to the newest message.
            if (refreshState is LoadState.NotLoading) {
                if (needScrollToBottom) {
                    needScrollToBottom = false
                    if (scrollOffset <= 0) {
                        findViewById<RecyclerView>(R.id.rv_chat_msg)
                            .scrollToPosition(0)
                    }
                    // The 200 ms delay lets the new items lay out, so that getItemCount and the
                    // newest item's position are current when the empty view and the panel offset
                    // are worked out.
                    findViewById<RecyclerView>(R.id.rv_chat_msg).postDelayed({
                        val adapterCount = if (chatAdapter == null) 0 else chatAdapter!!.getItemCount()
                        IMHelper.getStatistics()
                            .outputLog("消息列表加载 ====> 加载消息数量：$adapterCount, IM连接状态： ${IMHelper.isConnected2()}")
                        if (adapterCount == 0) {
                            Logger2.i("IMBaseChatActivity", "emptyView visible")
                            ViewUtils.setVisibilitySafely(emptyView, View.VISIBLE)
                        } else {
                            ViewUtils.setVisibilitySafely(emptyView, View.GONE)
                            Logger2.i("IMBaseChatActivity", "emptyView gone")
                        }
                        adjustInputPanelForKeyboard(this)
                    }, 200)
                }
            } else if (refreshState is LoadState.Loading) {
                val recyclerView = findViewById<RecyclerView>(R.id.rv_chat_msg)
                // Remembers where the user was before the refresh replaces the data.
                scrollOffset = ViewUtils.findFirstVisiblePosition(recyclerView, false)
                needScrollToBottom = true
            } else {
                // An error refresh cancels any pending scroll, so a later NotLoading state does
                // not move the list.
                needScrollToBottom = false
            }

            val endState = state.append
            if (endState is LoadState.NotLoading) {
            } else if (endState is LoadState.Loading) {
            }

            val beginState = state.prepend
            if (beginState is LoadState.NotLoading) {
            } else if (beginState is LoadState.Loading) {
            }
        }
        findViewById<RecyclerView>(R.id.rv_chat_msg).setAdapter(chatAdapter)

        chatAdapter?.recyclerView = findViewById<RecyclerView>(R.id.rv_chat_msg)
        chatAdapter?.clickListener = onItemClick@{ viewId: Int, itemView: View, position: Int ->
            if (ClickThrottle.isRapidClick()) {
                return@onItemClick
            }
            // getItemSafely is used because the paged list may have changed between the tap and
            // this callback.
            val message = if (chatAdapter == null) null else chatAdapter!!.getItemSafely(position)
            if (message == null) {
                return@onItemClick
            }

            var scheme: String? = null
            // The branches dispatch on the tapped child view's id; only the card and click-to-see
            // branches fall through to the scheme call at the end, and every other path returns
            // early.
            if (viewId == R.id.iv_chat_item_avatar) {
                //头像
                onUserAvatarClicked(message.zc_uid)
                return@onItemClick
            } else if (viewId == R.id.iv_chat_item_send_fail) {
                //发送失败按钮
                if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
                    // Resend is refused offline with a toast, and the failed message stays as it
                    // is.
                    ToastHelper.showResource(R.string.feedback_error_network)
                    return@onItemClick
                }

                // 先深拷贝消息再重新发送
                val mMessage = GsonHolder.get().fromJson(GsonHolder.toJson(message), message.javaClass) as IIMMessageDBView
                ImCoroutineScope.scope.launch { BaseClickTask(this@IMBaseChatActivity, mMessage)() }
                return@onItemClick
            } else if (viewId == R.id.ll_content) {
                //查看Payload
                val imgInfo = message.payload?.img
                //点击了图片
                if (message.messageType == IMNormalMessageTypeEnum.Picture.type) {
                    val imageView = itemView.findViewById<ImageView>(R.id.iv_media)
                    showPicture(imageView, imgInfo, message)
                    return@onItemClick
                } else if (message.messageType == IMNormalMessageTypeEnum.Video.type) {
                    //点击了视频
                    val imageView = itemView.findViewById<ImageView>(R.id.iv_media)
                    showVideo(imageView, imgInfo, message)
                    return@onItemClick
                } else if (message.messageType != IMNormalMessageTypeEnum.Card.type) {
                    return@onItemClick
                } else {
                    scheme = message.payload?.scheme
                    if (scheme.isNullOrEmpty()) {
                        return@onItemClick
                    }
                }
            } else if (viewId == R.id.tv_click_to_see) {
                scheme = message.payload?.scheme
                if (scheme.isNullOrEmpty()) {
                    return@onItemClick
                }
            } else {
                return@onItemClick
            }
            // Reached only with a non-empty scheme from a card or click-to-see tap, and handled
            // with this activity as context.
            ImuiApiProvider.getImuiApi().processSchemeDefaults(
                this,
                scheme,
            )
        }

        chatAdapter?.longClickListener = { viewId: Int, v: View, position: Int ->
            val message =
                if (chatAdapter == null) null else chatAdapter!!.getItemSafely(position)
            val canTouch = if (viewId == R.id.tv_chat_item_text) {
                (message != null && (message.sendState != IMMessageSendStateEnum.Sending.type))
            } else if ((viewId == R.id.ll_content)) {
                //查看Payload
                (message != null && (message.sendState != IMMessageSendStateEnum.Sending.type))
            } else {
                false
            }
            if (canTouch && message != null) {
                showLongTouchPopup(v, message)
            }

        }
    }

    fun refreshChat() {
        setupAdapter()
        hideKeyboard()
        // Posts the inverse of the trigger's current boolean so observers see a changed value and
        // reload; if the value is null, null is posted.
        getChatPresenter()?.getTrigger()?.postValue(getChatPresenter()?.getTrigger()?.value?.not())
    }

    fun showLongTouchPopup(v: View?, message: IIMMessageBean) {
        v?:return
        // Free space is measured inside layout_main in screen coordinates, so both rects share one
        // origin.
        val content = findViewById<ConstraintLayout>(R.id.layout_main)
        val contentRect = Rect()
        content.getGlobalVisibleRect(contentRect)
        val messageView = v
        val messageRect = Rect()
        messageView.getGlobalVisibleRect(messageRect)

        // 可用空间
        val availableUp = messageRect.top - contentRect.top
        val availableDown = contentRect.bottom - messageRect.bottom

        // 菜单尺寸
        val menuHeight = dpToPx(55)
        val menuWidth = dpToPx(116)
        var finalX: Int
        var finalY: Int
        val showUp: Boolean
        // Tried in order: above the bubble, then 9 dp below it, then overlapping the bubble's top
        // by 9 dp when neither fits. At 3x density the menu is 165 x 348 px; with content top 100
        // and message top 300, 200 px is free above, so finalY is 135 and showUp is true.
        if (availableUp >= menuHeight) {
            showUp = true
            finalY = messageRect.top - menuHeight
            finalX = messageRect.centerX() - menuWidth / 2
        } else if (availableDown >= menuHeight) {
            showUp = false
            finalY = messageRect.bottom + dpToPx(9)
            finalX = messageRect.centerX() - menuWidth / 2
        } else {
            showUp = false
            finalY = messageRect.top + dpToPx(9)
            finalX = messageRect.centerX() - menuWidth / 2
        }
        // Only the right edge is clamped: with a 1080 px screen and a bubble centred at 1000,
        // finalX starts at 826 and is pulled back to 732 so that the 348 px menu fits.
        if (getScreenWidth() - finalX < menuWidth) {
            finalX = getScreenWidth() - menuWidth
        }

        // Recall is offered for the user's own messages sent within two minutes (120000 ms, either
        // direction because of abs), except SpoilMedia and failed sends.
        val isShowRecall =
            (abs(message.sendTime - System.currentTimeMillis()) <= (2 * 60 * 1000)) &&
                    (message.senderId == IMHelper.getUserKey()) && (message.messageType != IMNormalMessageTypeEnum.SpoilMedia.type) &&
                    message.sendState != IMMessageSendStateEnum.Failed.type
        val popUpWindow = ChatMsgLongTouchPopWindow(
            this, showUp, isShowRecall, message.messageType == IMNormalMessageTypeEnum.Text.type
        )
        val listener = MessageMenuListener(message,this)
        popUpWindow.operationListener = listener
        popUpWindow.setOnDismissListener((ChatPopupDismissListener(this)))
        try {
            // Showing can throw if the window is no longer valid, so failures are logged and the
            // press is otherwise ignored.
            popUpWindow.showAtLocation(v, Gravity.TOP or Gravity.LEFT, finalX, finalY)
        }catch(t:Throwable){
            Logger2.logThrowable("ChatMsgLongTouchPopWindow", t)
        }
    }

    /**
     * Handles the popup's choices: 2 asks for confirmation and then passes the message to
     * deliverMessage, 1 copies the text, 5 asks for confirmation and then passes it to
     * processMessage; any other type does nothing.
     */
    private class MessageMenuListener(private val message: IIMMessageBean,private val instance: IMBaseChatActivity) : ChatMsgLongTouchPopWindow.OperationListener {
        override fun onOperation(type: Int) {
            if (type == 2) {
                // 删除
                instance.hideKeyboard()

                instance.showConfirmDialog(
                    R.string.conversation_delete_msg_dialog_tips,
                    {
                        // Runs on ImCoroutineScope after confirmation; if the presenter is gone by
                        // then, nothing happens.
                        ImCoroutineScope.scope.launch {
                            val presenter = instance.getChatPresenter() ?: return@launch
                            // Bridges the presenter's continuation-taking call into the coroutine
                            // without extra dispatch.
                            suspendCoroutineUninterceptedOrReturn<Unit> { presenter.deliverMessage(message, it) }
                        }
                    }
                )
            } else if (type == 1) {
                // 复制
                val textStr = if (message.payload != null) message.payload!!.text else ""
                // Messages with no payload or empty text are skipped with no toast.
                if ((textStr.isNullOrEmpty()) ) {
                    return
                }
                val clipboard = BaseApplication.sApplication.getSystemService(Context.CLIPBOARD_SERVICE)
                // The toast appears only when the clipboard service was actually obtained and
                // written.
                if (clipboard is ClipboardManager) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("chat", textStr))
                    ToastHelper.showResource(R.string.copy_success)
                }
            } else if (type == 5) {
                // 撤回
                instance.hideKeyboard()
              instance. showConfirmDialog(
                    R.string.conversation_recall_msg_dialog_tips,
                    {
                        ImCoroutineScope.scope.launch {
                            val presenter = instance.getChatPresenter() ?: return@launch
                            suspendCoroutineUninterceptedOrReturn<Unit> { presenter.processMessage(message, it) }
                        }
                    })
            }
        }
    }


    /**
     * The dialog cannot be dismissed by tapping outside; cancel does nothing, and confirmAction
     * runs only from the positive button.
     */
    fun showConfirmDialog(@StringRes messageResId: Int, confirmAction: () -> Unit) {
        val builder: CommonAlertDialog.Builder = CommonAlertDialog.Builder(this)
        val context = builder.context
        if (context != null) {
            builder.message = context.getString(messageResId)
        }
        builder.setPositiveButton(R.string.sure, ConfirmClickListener(confirmAction))
        builder.setNegativeButton(R.string.cancel, NoOpClickListener.instance)
        builder.canceledOnTouchOutside = false
        builder.build().show()
    }

    fun updateSendButton(isClickable: Boolean) {
        val sendBtn = findViewById<TextView?>(R.id.btn_send)
        if (sendBtn == null) {
            return
        }

        // The colour and enabled state change only when the requested state differs, so repeated
        // calls while typing do no work.
        if (isClickable != sendBtn.isEnabled) {
            sendBtn.setTextColor(AppUtils3.getColor2(if (isClickable) R.color.color_ff5e3b else R.color.color_bababa))
            sendBtn.setEnabled(isClickable)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.applyImmersiveFlags(StatusBarUtils.INSTANCE, this, true, 0)
        val bus = EventBus.getDefault()
        // Registering only when not already registered avoids the error EventBus raises on a
        // duplicate register.
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
        // The content view must be set before any findViewById below; initParams runs after it.
        setContentView(R.layout.chat_activity_imui_private_chat)
        IMHelper.getStatistics().outputLog("聊天页面 $this , onCreate ")
        System.currentTimeMillis()
        initParams()
        val manager: LinearLayoutManager = MTLinearLayoutManager(this)
        // With reverseLayout and stackFromEnd, adapter position 0 sits at the bottom, so "scroll
        // to 0" across this class means "show the newest message".
        manager.stackFromEnd = true
        manager.reverseLayout = true
        val chatList = findViewById<RecyclerView>(R.id.rv_chat_msg)
        chatList.layoutManager = manager
        layoutManager = manager
        chatList.setHasFixedSize(true)
        val moreButton = findViewById<ImageButton?>(R.id.btn_toolbar_right_navi)
        if (moreButton != null) {
            ViewUtils.setVisibilitySafely(moreButton, View.VISIBLE)
            moreButton.setImageResource(R.drawable.icon_more_black_normal)
        }
        topTipsView = findViewById(R.id.topTips)
        networkTipsView = findViewById(R.id.tv_network_tips)
        orderCardView = findViewById(R.id.orderView)
        topHorizontalRecyclerView = findViewById(R.id.topHorizontalRv)
        topHorizontalLine = findViewById(R.id.topHorizontalLine)
        IMHelper.getStateListener().connectionState.observe(this, ConnectionStateObserver(this))
        LiveEventBus.get("network_state_changed", Boolean::class.java)
            .observeForever(networkStateObserver)
        emptyView = findViewById(R.id.empty_view)
        // initViews runs before setupAdapter so subclass views and the presenter are ready when
        // the adapter reads the conversation type.
        initViews()
        setupAdapter()
        onPostInit()

        // 键盘与面板切换控制
        val controller = KeyboardStateManager()
        controller.context = this
        controller.recyclerView = findViewById<RecyclerView>(R.id.rv_chat_msg)
        val layoutMain = findViewById<ConstraintLayout>(R.id.layout_main)
        val keyboardPopup = KeyboardStatePopupWindow(controller.context, layoutMain)
        controller.keyboardPopup = keyboardPopup
        keyboardPopup.listener = KeyboardStateHandler(controller)
        val inputPanel = findViewById<IMInputPanel>(R.id.chat_input_panel)
        controller.inputPanel = inputPanel
        // These panel heights are overwritten a few lines below by the keyboard height estimate.
        KeyboardStateManager.inputPanelHeight = inputPanel.panelHeight
        inputPanel.setOnInputStateChangedListener(PanelListenerAdapter(controller))
        inputPanel.setOnLayoutAnimatorHandleListener(InputPanelSlideAnimation(controller))
        inputPanel.setOnRvAnimatorHandleListener(RecyclerSlideAnimation(controller))
        inputPanel.setOnPanelAnimatorHandleListener(PanelSwitchAnimation(controller))
        val emojiPanel: PanelView = findViewById<IMEmojiPanel>(R.id.chat_emoji_panel)
        controller.morePanel = emojiPanel
        KeyboardStateManager.morePanelHeight = emojiPanel.panelHeight
        // 没有缓存的键盘高度时按屏幕高度估算
        val keyboardHeight =
            if ((MmkvUtil.getSetting(key = "KEYBOARD_HEIGHT_CACHED", defValue = 0) as Number).toInt() == 0) {
                // Without a cached height the keyboard is estimated as two fifths of the long
                // side; for 2400 px, 2400 / 5 = 480 and 480 * 2 = 960, with integer division done
                // first.
                getScreenHeight() / 5 * 2
            } else {
                (MmkvUtil.getSetting(key = "KEYBOARD_HEIGHT_CACHED", defValue = 0) as Number).toInt()
            }
        KeyboardStateManager.keyboardHeight = keyboardHeight
        // Input and emoji panels are sized to the keyboard so switching between them does not
        // resize the layout.
        KeyboardStateManager.inputPanelHeight = keyboardHeight
        KeyboardStateManager.morePanelHeight = keyboardHeight
        controller.listener = KeyboardHeightListener(this)
        // Stored last, once every panel is wired, so hideKeyboard and the layout pass see a
        // complete controller.
        inputController = controller

        findViewById<IMInputPanel?>(R.id.chat_input_panel)?.setEmojiBtnClick(
            EmojiClickReference(this)
        )
        findViewById<TextView>(R.id.btn_send).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_pic).setOnClickListener(this)
        topTipsView?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_toolbar_right_navi).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_toolbar_right_navi2).setOnClickListener(this)
        productLabelContainer = findViewById(R.id.productLabelCl)
        productLinksLayout = findViewById(R.id.ll_product_links)
        historyProductLinksLayout = findViewById(R.id.ll_his_product_links)
        productLabelLayout = findViewById(R.id.ll_product_label)
        productLabelLayout?.setOnClickListener(this)
        productLinksLayout?.setOnClickListener(this)
        historyProductLinksLayout?.setOnClickListener(this)
        findViewById<IMEmojiPanel>(R.id.chat_emoji_panel).setEmojiPanelListener(EmojiInputListener(this))
        findViewById<RecyclerView>(R.id.rv_chat_msg).setOnTouchListener(ChatTouchListener(this))
        val chatContent = findViewById<AppCompatEditText>(R.id.et_content)
        chatContent.addTextChangedListener(TrimTextWatcher(this))
        // 发送成功之后，滚动到底部，并刷新消息列表
        LiveEventBusUtilsKt.observeSticky(
            "KEY_SEND_MESSAGE_EVENT",
            SentMessageEvent::class.java,
            this,
            SentMessageScrollObserver(
                this
            )
        )
        val length = chatContent?.text?.length ?: 0
        // Sets the initial send-button state from any text already in the field.
        updateSendButton(length > 0)
        initChatData()
        val presenter = getChatPresenter()
        // The conversation id is read after initChatData, which lets the subclass set up the
        // presenter first.
        val unreadConversationId = presenter?.getConversationInfo()?.conversationId
        ImCoroutineScope.scope.launch {
            IMHelper.messageRepository.clearLocalConversationUnread(unreadConversationId)
        }
        // Runs last, once views, adapter and keyboard handling are in place.
        loadConversation()
    }

    override fun onDestroy() {
        super.onDestroy()
        val bus = EventBus.getDefault()
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
        // Must be the same observer instance that onCreate added, or the forever observer would
        // remain attached.
        LiveEventBus.get("network_state_changed", Boolean::class.java)
            .removeObserver(networkStateObserver)
        val controller = this.inputController
        if (controller != null) {
            // The panel mode and keyboard flag are reset on KeyboardStateManager itself, so the
            // next chat screen does not start with this screen's panel state.
            controller.resetPanels()
            controller.inputPanel = null
            controller.morePanel = null
            KeyboardStateManager.panelMode = 0
            KeyboardStateManager.keyboardVisible = false
            controller.keyboardPopup?.dismiss()
            controller.keyboardPopup = null
        }

        val presenter = getChatPresenter()
        // Unread is cleared again on exit so messages read while the screen was open stay cleared.
        val unreadConversationId = presenter?.getConversationInfo()?.conversationId
        ImCoroutineScope.scope.launch {
            IMHelper.messageRepository.clearLocalConversationUnread(unreadConversationId)
        }

        releaseResources()
        IMHelper.getStatistics().outputLog("聊天页面 $this, onDestroy ")
    }


    override fun onPause() {
        // Cleared before super.onPause, so adjustInputPanelForKeyboard stops animating the list
        // once the page leaves the foreground.
        findViewById<IMInputPanel?>(R.id.chat_input_panel)?.pendingState = false
        super.onPause()
        getChatPresenter()?.reset()
        isPageResumed = false
        this.inputController?.resetPanels()
    }

    override fun onResume() {
        val chatInputPanel = findViewById<IMInputPanel?>(R.id.chat_input_panel)
        if (chatInputPanel != null) {
            // Set before super.onResume, so layout passes during resume may already animate.
            chatInputPanel.pendingState = true
        }
        super.onResume()
        Logger2.i("IMModular","onResume方法，onLoadMessage 执行 , IM连接状态： ${IMHelper.isConnected2()}")
        // Reselects this conversation on every resume; onPause calls reset on the same presenter.
        getChatPresenter()?.switchConversation(conversationId.orEmpty())
       
        isPageResumed = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EmptyBase) {
        refreshChat()
    }

    // 网络状态变化监听
    val networkStateObserver: Observer<Boolean> = ConnectingStateObserver(this)

    companion object {
        @JvmStatic
        fun adjustInputPanelForKeyboard(activity: IMBaseChatActivity) {
            // 获取消息列表
            val recyclerView: RecyclerView = activity.findViewById<RecyclerView>(R.id.rv_chat_msg)

            // 反向布局中位置 0 为最后一条消息
            var itemBottom: Int? = null

            // If the newest item has no laid-out holder, the method does nothing and panelMode
            // keeps its previous value.
            val itemView = recyclerView.findViewHolderForAdapterPosition(0)
            if (itemView != null && itemView.itemView != null) {
                itemBottom = itemView.itemView.bottom
            }
            // 需要为键盘让出的高度
            var currentHeight = 0
            if (itemBottom != null) {

                // Turns the item's bottom into the gap between it and the list's bottom; for a
                // 1800 px list and an item bottom of 1500 the gap is 300.
                itemBottom = recyclerView.height - itemBottom
                val productLabelCl = activity.productLabelContainer
                var productLabelHeight: Int? = null
                if (productLabelCl != null) {
                    productLabelHeight = productLabelCl.height
                }

                // 读取缓存的键盘高度，没有缓存时按屏幕高度估算
                val keyboardHeightCached =
                    (MmkvUtil.getSetting(key = "KEYBOARD_HEIGHT_CACHED", defValue = 0) as Number).toInt()
                var recentKeyboardHeight: Int
                if (keyboardHeightCached == 0) {
                    recentKeyboardHeight =
                        activity.getScreenHeight() / 5 * 2
                } else {
                    recentKeyboardHeight = keyboardHeightCached
                }

                if (itemBottom >= 0) {
                    // A gap under the keyboard height marks the keyboard as shown. With a 960 px
                    // keyboard and a 300 px gap, 660 px must be yielded, and a visible 144 px
                    // product label raises it to 804. A negative gap leaves keyboardShown
                    // untouched and the offset at 0.
                    if (itemBottom < recentKeyboardHeight) {
                        //键盘显示中
                        if (activity.inputController != null) {
                            activity.inputController!!.keyboardShown = true
                        }
                        currentHeight = recentKeyboardHeight - itemBottom
                        if (ViewUtils.isVisible(activity.productLabelLayout) || ViewUtils.isVisible(activity.productLinksLayout)) {
                            Logger2.i("IMModular", "hideHeight=$recentKeyboardHeight")
                            if (productLabelHeight == null) {
                                // Falls back to 48 dp when the label container was not found.
                                productLabelHeight = ViewUtils.dpToPx(48)
                            }
                            currentHeight += productLabelHeight
                        }
                    } else {
                        //键盘收起
                        if (activity.inputController != null) {
                            activity.inputController!!.keyboardShown = false
                        }
                    }
                }

                // 处理面板布局
                val prevPanelMode = KeyboardStateManager.panelMode
                // The previous value is kept first so the animation can run from the old offset to
                // the new one.
                KeyboardStateManager.panelMode = currentHeight
                // The offset is recorded even when the keyboard is not visible, but no animation
                // runs then.
                if (!KeyboardStateManager.keyboardVisible) {
                    return
                }

                val panel = activity.findViewById<IMInputPanel>(R.id.chat_input_panel)
                val oldHeight = prevPanelMode.toFloat()
                val newHeight = currentHeight.toFloat()

                // pendingState is true only between onResume and onPause, so background layout
                // passes do not animate.
                if (panel.pendingState) {
                    // 设置面板状态
                    panel.panelActive = true

                    // Both offsets are negated before being passed, so a 0 to 804 change arrives
                    // as 0 and -804.
                    val prevKeyboardSize = -oldHeight
                    val currentKeyboardSize = -newHeight
                    val targetState = PanelTypeEnum.INPUT_METHOD

                    val keyboardSize = prevKeyboardSize
                    val panelSize = currentKeyboardSize
                    val panelType = targetState

                    // The same INPUT_METHOD type is passed as both previous and target panel, so
                    // only the list offset changes and no panel switch is started.
                    panel.rvAnimatorHandleListener?.invoke(
                        panelType,
                        panelType,
                        keyboardSize,
                        panelSize
                    )
                }
            }
        }
    }

}
