/*
 * Binds a demand-form layout to behaviour and reports the user's taps as UIActionBean events on a
 * shared flow, keyed by integer action codes. The constructor finds the child views, wires
 * debounced click handlers, sets up the reference-picture list and, when editMode is false,
 * retitles the form and hides its input sections. bindContent later switches between an empty
 * state and a filled state, and the send button works only after a non-null bean has been bound.
 * ContentTextWatcher keeps the character counter and the AI button's look in step with the text.
 * Every tap goes through emitClick, which hides the keyboard, emits the event and then sends a
 * tracking event.
 */
package app.zallador.dialog

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.im.imui.R as ImuiR
import com.milera.common.R as CommonR
import com.milera.common.ext.addDecoration
import com.milera.community.R
import app.common.ToastUtil
import app.base.util.ViewUtils
import app.community.tracking.ServiceSheetTracker
import com.milera.community.ui.dialog.bean.DemandPicture
import com.milera.community.ui.dialog.bean.ParseDemandContentBean
import com.milera.community.ui.dialog.decor.ReferencePictureItemDecoration
import com.milera.community.ui.dialog.view.zallador.DemandLoadingView
import com.milera.community.ui.dialog.view.zallador.InputContentView
import com.milera.community.ui.dialog.view.zallador.ReferenceData
import com.milera.community.ui.dialog.view.zallador.ReferencePictureView
import com.milera.community.ui.dialog.view.zallador.UIActionBean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * desc: 填写需求表单dialog弹窗
 */
class ZallaDorViewScreen(
    @JvmField val rootView: View,
    @JvmField val editMode: Boolean
) {
    var loadingView: DemandLoadingView? = null

    /**
     * 事件 flow
     */
    private val actionFlow: MutableSharedFlow<UIActionBean> = MutableSharedFlow()
    /**
     * Read-only view that callers collect. emitClick emits into it, and so can the picture
     * adapter, which holds a weak reference to the same flow. A default MutableSharedFlow has no
     * replay and no buffer, so an event emitted while nobody collects is dropped. While collectors
     * exist, emit suspends until each one has received it.
     */
    val actionEvents: SharedFlow<UIActionBean> = actionFlow

    // 框输入监听
    private val textWatcherHolder = lazy {
        // One watcher instance, created on first access. The listener added in init, the public
        // textWatcher getter and bindContent all use this same object.
        ContentTextWatcher()
    }

    private var scrollView: ScrollView? = null
    @JvmField var contentEdit: EditText? = null

    private var aiRegionView: View? = null
    /**
     * Looked up only after the watcher is attached. Text changes before that point skip the
     * counter because of the null-safe call.
     */
    private var contentCountView: AppCompatTextView? = null

    // 输入内容相关
    @JvmField var inputContentView: InputContentView? = null
    // 参考图
    @JvmField var referencePictureView: ReferencePictureView? = null

    /**
     * Views are looked up once here. inputContentView stays null until it is found further down,
     * so any earlier watcher callback treats the content area as hidden.
     */
    init {
        // 详情模式下，隐藏一些元素
        if (!editMode) {
            // In detail mode the send button stays visible and only its label changes. Its click
            // handler below still emits code 5.
            rootView.findViewById<AppCompatTextView>(R.id.tv_demand_title_view)?.text = ViewUtils.getString(R.string.text_demand_form_details)
            rootView.findViewById<AppCompatTextView>(R.id.tv_send_demand_form)?.text = ViewUtils.getString(R.string.text_set_final_price)
            rootView.findViewById<View>(R.id.cl_demand_input_box)?.let{ v ->
                ViewUtils.gone(v)
            }
            rootView.findViewById<View>(R.id.tv_input_desc_view)?.let{ v ->
                ViewUtils.gone(v)
            }
            rootView.findViewById<View>(R.id.input_line_box)?.let{ v ->
                ViewUtils.gone(v)
            }
            rootView.findViewById<View>(R.id.view_reference)?.let{ v ->
                ViewUtils.gone(v)
            }
            rootView.findViewById<View>(R.id.bottom_demand_box)?.let{ v ->
                ViewUtils.gone(v)
            }
        }

        // 语音输入点击
        rootView.findViewById<View>(R.id.tv_record_audio_view)?.let { v ->
            v.setOnClickListener {
                // 1 秒内的重复点击忽略
                val lastClickTime = v.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                // The tag holds the time of the last accepted tap, and any tap less than 1000 ms
                // after it is dropped without updating the tag. For taps at 0, 600 and 1100 ms,
                // the tap at 600 is dropped and the tap at 1100 is accepted. On the first tap the
                // tag is not a Long, so it always passes.
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                v.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                // Code 1 is reported as voice input.
                emitClick(1)
            }
        }

        // 关闭
        rootView.findViewById<View>(R.id.iv_close_demand_view)?.let { v ->
            v.setOnClickListener {
                // 1 秒内的重复点击忽略
                val lastClickTime = v.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                v.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                // Code -1 is reported as close.
                emitClick(-1)
            }
        }

        scrollView = rootView.findViewById(R.id.nv_demand_scroll_layout)
        contentEdit = rootView.findViewById(R.id.et_demand_form_input_view)

        // ai识别
        aiRegionView = rootView.findViewById(R.id.tv_ai_region_view)
        aiRegionView?.let { v ->
            v.setOnClickListener {
                // 1 秒内的重复点击忽略
                val lastClickTime = v.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                v.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                val language = contentEdit?.text.toString()
                // Code 2 carries the editor's current text as its extra.
                emitClick(2, language)
            }
        }
        // 输入框监听
        contentEdit?.addTextChangedListener(getTextWatcher())
        contentCountView = rootView.findViewById(R.id.tv_content_input_count_view)

        // 一键清空
        rootView.findViewById<View>(R.id.tv_clean_demand_form)?.let { v ->
            v.setOnClickListener {
                // 1 秒内的重复点击忽略
                val lastClickTime = v.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                v.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                // Only emits code 7. This handler does not change any view itself.
                emitClick(7)
            }
        }

        // 输入内容相关
        inputContentView = rootView.findViewById(R.id.tv_input_content_view)
        // Passes the mode on so the content view can decide whether its fields are editable.
        inputContentView?.setInputMode(editMode)

        // 参考图
        referencePictureView = rootView.findViewById(R.id.view_reference)
        referencePictureView?.let { view ->
            (view.findCachedViewById(R.id.rv_demand_pic_list_view) as RecyclerView?)?.let { recyclerView ->
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.addDecoration(ReferencePictureItemDecoration())
                recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                // The adapter gets a weak reference to actionFlow, so it can post actions into the
                // same stream without keeping this screen's flow alive.
                val pictureAdapter = ReferencePictureView.ReferencePictureAdapter(view.context, editMode, WeakReference(actionFlow))
                view.pictureAdapter = pictureAdapter
                // Both adapters share one list, so items added or removed through
                // pictureAdapter.items are what the RecyclerView shows.
                view.multiTypeAdapter.items = pictureAdapter.items
                view.multiTypeAdapter.register(ReferenceData::class.java, pictureAdapter)
                recyclerView.adapter = view.multiTypeAdapter
            }
            if (editMode) {
                // Edit mode starts with one ReferenceData(true) entry in the list.
                // bindContent(null) restores a single addItem entry in its place.
                view.pictureAdapter?.items?.add(ReferenceData(true))
            }
        }

        // 监听页面滚动事件
        scrollView?.setOnScrollChangeListener(ScrollHideKeyboardListener(this))

        // 发送需求表单
        rootView.findViewById<View>(R.id.tv_send_demand_form)?.let { v ->
            v.setOnClickListener {
                // 1 秒内的重复点击忽略
                val lastClickTime = v.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                v.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                // The debounce stamp is written before this check, so a tap on an unselected
                // button still starts the one-second window. isSelected becomes true only in
                // bindContent with a non-null bean.
                if (!v.isSelected) {
                    return@setOnClickListener
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net))
                    return@setOnClickListener
                }
                if (inputContentView == null) {
                    inputContentView = rootView.findViewById(R.id.tv_input_content_view)
                }
                inputContentView?.let {
                    // 这里只检查必输项目（设计类型，交付时间）
                    val content = it.getContent()
                    content?.let {
                        // 检查设计类型
                        if (TextUtils.isEmpty(content.designCategory)) {
                            ToastUtil.showToast(ViewUtils.getString(R.string.text_input_design_type_please))
                            return@setOnClickListener
                        }
                        // 检查交付时间
                        if (TextUtils.isEmpty(content.deliveryTime)) {
                            ToastUtil.showToast(ViewUtils.getString(R.string.text_input_pay_time_please))
                            return@setOnClickListener
                        }
                        // 收集参考图
                        if (referencePictureView == null) {
                            referencePictureView = rootView.findViewById(R.id.view_reference)
                        }
                        val referencePictures = referencePictureView?.referencePictures ?: emptyList()
                        val uploadImages = mutableListOf<DemandPicture>()
                        // Each reference picture keeps only its url and localPath. The other four
                        // DemandPicture fields are left as empty strings.
                        referencePictures.forEach { originData ->
                            uploadImages.add(
                                DemandPicture(
                                    "",
                                    "",
                                    originData.url,
                                    "",
                                    "",
                                    originData.localPath,
                                )
                            )
                        }
                        // Here it is the content object, and its picture list is replaced rather
                        // than appended to. Repeated sends therefore do not pile up duplicates.
                        // The same mutated object is emitted as the extra of code 5.
                        it.pic.clear()
                        it.pic.addAll(uploadImages)
                        emitClick(5, content)
                    }
                }
            }
        }
    }

    /**
     * A null bean resets the form to its empty state: tips shown; clear button, send button and
     * content view hidden; text and pictures reset. A non-null bean fills and shows the content
     * view and turns the send button on. The AI button is then restyled because the content view's
     * visibility has changed.
     */
    @SuppressLint("SetTextI18n")
    fun bindContent(bean: ParseDemandContentBean?) {
        if (inputContentView == null) {
            inputContentView = rootView.findViewById(R.id.tv_input_content_view)
        }
        if (bean == null) {
            rootView.findViewById<View>(R.id.input_tips_box_view)?.let {
                ViewUtils.visible(it)
            }
            rootView.findViewById<View>(R.id.tv_clean_demand_form)?.let {
                ViewUtils.gone(it)
            }
            rootView.findViewById<View>(R.id.tv_send_demand_form)?.let {
                ViewUtils.gone(it)
            }
            inputContentView?.let {
                ViewUtils.gone(it)
            }
            // Clearing the text fires the watcher, which shows "0/300" and resets the AI button.
            contentEdit?.setText("")

            // 重置参考图View
            referencePictureView?.let { view ->
                val pictureAdapter = view.pictureAdapter
                pictureAdapter?.let { adapter ->
                   with(adapter){
                       // The list is refilled with a single addItem entry, and the whole list is
                       // redrawn because items were removed.
                       items.clear()
                       items.add(addItem)
                       adapter.adapter.notifyDataSetChanged()
                   }
                }
            }

            // isSelected on the send button is not cleared on this path. It is only hidden.
            return
        }
        rootView.findViewById<View>(R.id.input_tips_box_view)?.let {
            ViewUtils.gone(it)
        }

         inputContentView?.let { view ->
            view.let {
                // The view is made visible before the AI check below, because setAiButtonActive
                // picks its look from this visibility.
                ViewUtils.visible(it)
                it.setContent(bean)
            }
        }

        rootView.findViewById<View>(R.id.tv_clean_demand_form)?.let {
            ViewUtils.visible(it)
        }

        rootView.findViewById<AppCompatTextView>(R.id.tv_send_demand_form)?.let { view ->
            view.let {
                ViewUtils.visible(it)
                it.setTextColor(ViewUtils.getColor(R.color.color_ffffff))
                it.setBackgroundResource(CommonR.drawable.shape_circle_back_ff5e3b)
                // Setting isSelected is what lets the send handler pass its selected gate.
                it.isSelected = true
            }
        }

        // 检查一次 ai 识别
        getTextWatcher().let { watcher ->
            if (contentEdit?.text.toString().isEmpty()) {
                watcher.resetAiButton()
            } else {
                watcher.setAiButtonActive()
            }
        }
    }

    /**
     * Runs in the lifecycle scope of the view tree's owner. If the view has no owner, for example
     * before it is attached, nothing happens: no keyboard hide, no event and no tracking. Because
     * emit suspends until collectors take the event, tracking runs after delivery.
     */
    fun emitClick(action: Int, extra: Any? = null) {
        val lifecycleOwner = rootView.findViewTreeLifecycleOwner()
        lifecycleOwner?.lifecycleScope?.launch {
            KeyboardUtils.hideSoftInput(rootView)

            actionFlow.emit(
                UIActionBean(
                    action,
                    extra,
                )
            )

            // 点击上报
            val actionDesc = when (action) {
                -1 -> "关闭"

                1 -> "语音输入"

                2 -> "开始识别"

                4 -> "添加参考图"

                5 -> "发送需求"

                6 -> "设置最终定价"

                7 -> "一键清空"

                else -> ""
            }
            // Tracking is sent only for codes with a label (-1, 1, 2, 4, 5, 6, 7) and only when
            // the content view returns non-null content. A code such as 3 maps to "" and is not
            // tracked.
            if (!TextUtils.isEmpty(actionDesc)) {
                // The fields are read at tracking time, so they reflect any changes collectors
                // made while handling the event.
                inputContentView?.getContent()?.let { request ->
                    ViewUtils.trackEvent("chat_page_service_sheet_click", hashMapOf<String, Any?>().apply {
                        put("target_uid", ServiceSheetTracker.targetUid)
                        put("is_seller", ServiceSheetTracker.isSeller)
                        put("card_id", ServiceSheetTracker.cardId)
                        put("design_type", request.designCategory)
                        put("budget", request.price)
                        put("end_time", request.deliveryTime)
                        put("scene", request.scene)
                        put("design_style", request.designStyle)
                        put("button_type", actionDesc)
                    })
                }
            }
        }
    }

    /**
     * Exposes the same watcher instance that is attached to contentEdit.
     */
    val textWatcher: TextWatcher
        get() = getTextWatcher()

    private fun getTextWatcher(): ContentTextWatcher {
        return textWatcherHolder.value
    }

    /**
     * An inner class, so that it can read and restyle the screen's views directly.
     */
    private inner class ContentTextWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The counter reads the editor's text rather than s. For example, 42 characters shows
            // "42/300". The limit of 300 is only displayed here and is not enforced.
            val count = "${contentEdit?.text.toString().length}/300"
            contentCountView?.text = count
            val size = contentEdit?.text.toString().length
            // Empty text gives the inactive AI button, and any text gives the active one.
            if (size == 0) {
                resetAiButton()
            } else {
                setAiButtonActive()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
        }

        /**
         * Inactive look: the plain selector background, matching icon and text colour, the default
         * label, and isSelected set to false.
         */
        fun resetAiButton() {
            // Looked up again if it is still null, because the watcher can run before init assigns
            // it.
            if (aiRegionView == null) {
                aiRegionView = rootView.findViewById(R.id.tv_ai_region_view)
            }
            aiRegionView?.let {
                it.setBackgroundResource(R.drawable.selector_demand_form_ai_recognition_button_style)
                rootView.findViewById<AppCompatImageView>(R.id.iv_ai_recognition_view)
                    ?.let { imageView ->
                        imageView.setImageDrawable(ViewUtils.getDrawable(R.drawable.ic_svg_ai_weight_700_bbbbbb))
                    }
                rootView.findViewById<AppCompatTextView>(R.id.tv_ai_recognition_text_view)
                    ?.let { textView ->
                        textView.setTextColor(ViewUtils.getColor(ImuiR.color.color_bbbbb))
                        textView.text = ViewUtils.getString(R.string.text_ai_recognition)
                    }
                it.isSelected = false
            }
        }

        /**
         * Active look with two variants, both leaving isSelected true. If the content view is
         * showing, the button gets a bordered style and the "recognise again" label. Otherwise it
         * gets the selector background, a white icon and the default label.
         */
        fun setAiButtonActive() {
            if (aiRegionView == null) {
                aiRegionView = rootView.findViewById(R.id.tv_ai_region_view)
            }
            aiRegionView?.let {
                // 输入内容区域可见时显示“重新识别”
                val contentView = inputContentView
                // A null inputContentView counts as hidden and gets the first-recognition look.
                if (contentView != null && ViewUtils.isVisible(contentView)) {
                    it.setBackgroundResource(CommonR.drawable.shape_circle_border_555_width_1)
                    rootView.findViewById<AppCompatImageView>(R.id.iv_ai_recognition_view)
                        ?.let { imageView ->
                            imageView.setImageDrawable(ViewUtils.getDrawable(R.drawable.ic_svg_ai_weight_700_222222))
                        }
                    rootView.findViewById<AppCompatTextView>(R.id.tv_ai_recognition_text_view)
                        ?.let { textView ->
                            textView.setTextColor(ViewUtils.getColor(ImuiR.color.color_222222))
                            textView.text = ViewUtils.getString(R.string.text_recognition_again)
                        }
                } else {
                    it.setBackgroundResource(R.drawable.selector_demand_form_ai_recognition_button_style)
                    rootView.findViewById<AppCompatImageView>(R.id.iv_ai_recognition_view)
                        ?.let { imageView ->
                            imageView.setImageDrawable(ViewUtils.getDrawable(R.drawable.ic_svg_ai_weight_700_white))
                        }
                    rootView.findViewById<AppCompatTextView>(R.id.tv_ai_recognition_text_view)
                        ?.let { textView ->
                            textView.setTextColor(ViewUtils.getColor(R.color.color_ffffff))
                            textView.text = ViewUtils.getString(R.string.text_ai_recognition)
                        }
                }
                it.isSelected = true
            }
        }
    }
}
