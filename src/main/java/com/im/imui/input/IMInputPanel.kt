package com.im.imui.input

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import app.chat.input.InputPanel
import app.chat.input.PanelToggleListener
import app.chat.input.PanelTouchListener
import app.chat.input.ResetPanelTask
import app.chat.input.anim.InputStateListener
import app.chat.input.anim.KeyboardStateManager
import com.im.imui.R
import com.im.imui.input.base.PanelTypeEnum

/**
 * The chat's input bar: the text field (et_content) and the emoji toggle (btn_expression) among
 * its children. It tracks which panel sits under it (keyboard, emoji panel or none) and hands the
 * moves between them to the animator listeners the chat screen sets.
 */
class IMInputPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), InputPanel {

    /** Set while the screen is resumed; the list is only animated then. */
    @JvmField
    var pendingState = false

    /** True once a keyboard or panel has pushed the bar up. */
    @JvmField
    var panelActive = false

    /** True while the text field is hidden; taps on it then switch nothing. */
    @JvmField
    var inputHidden = false

    @JvmField
    var editText: EditText? = null

    /** Runs on each tap of the emoji toggle, before the panel switches. */
    @JvmField
    var emojiBtnClick: (() -> Unit)? = null

    @JvmField
    var inputStateChangedListener: InputStateListener? = null

    @JvmField
    var layoutAnimatorHandleListener: ((PanelTypeEnum, PanelTypeEnum, Float, Float) -> Unit)? = null

    @JvmField
    var panelAnimatorHandleListener: ((PanelTypeEnum, PanelTypeEnum, Float, Float) -> Unit)? = null

    @JvmField
    var rvAnimatorHandleListener: ((PanelTypeEnum, PanelTypeEnum, Float, Float) -> Unit)? = null

    /** The panel under the bar now. */
    @JvmField
    var previousPanelType = PanelTypeEnum.NONE

    override fun onFinishInflate() {
        super.onFinishInflate()
        editText = findViewById(R.id.et_content)
        editText?.setOnTouchListener(PanelTouchListener(this))
        findViewById<android.view.View?>(R.id.btn_expression)?.setOnClickListener(PanelToggleListener(this))
    }

    fun setEmojiBtnClick(click: (() -> Unit)?) {
        emojiBtnClick = click
    }

    /**
     * Moves to [type]: the bar (and with [pendingState] the list) slides from the height of the
     * panel it left to the height of the new one. Switching to the current panel does nothing.
     */
    fun switchPanel(type: PanelTypeEnum) {
        val last = previousPanelType
        if (type == last) return
        previousPanelType = type
        val from = -heightOf(last)
        val to = -heightOf(type)
        panelActive = type != PanelTypeEnum.NONE
        val listener = if (pendingState) panelAnimatorHandleListener else layoutAnimatorHandleListener
        listener?.invoke(type, last, from, to)
    }

    private fun heightOf(type: PanelTypeEnum): Float = when (type) {
        PanelTypeEnum.NONE -> 0f
        PanelTypeEnum.INPUT_METHOD -> KeyboardStateManager.keyboardHeight.toFloat()
        else -> KeyboardStateManager.morePanelHeight.toFloat()
    }

    override fun getPanelHeight(): Int = measuredHeight

    /** Drops back to no panel, after the current layout pass. */
    override fun reset() {
        post(ResetPanelTask(this))
    }

    /** The keyboard came up: it takes the place of any panel. */
    override fun hidePanel() {
        previousPanelType = PanelTypeEnum.INPUT_METHOD
        panelActive = true
    }

    /** The keyboard went down: when no other panel took its place, the bar goes back down. */
    override fun showPanel() {
        if (previousPanelType == PanelTypeEnum.INPUT_METHOD) {
            switchPanel(PanelTypeEnum.NONE)
            inputStateChangedListener?.onPanelClosed()
        }
    }

    override fun setOnInputStateChangedListener(inputStateListener: InputStateListener?) {
        inputStateChangedListener = inputStateListener
    }

    override fun setOnLayoutAnimatorHandleListener(listener: ((PanelTypeEnum, PanelTypeEnum, Float, Float) -> Unit)?) {
        layoutAnimatorHandleListener = listener
    }

    override fun setOnPanelAnimatorHandleListener(listener: ((PanelTypeEnum, PanelTypeEnum, Float, Float) -> Unit)?) {
        panelAnimatorHandleListener = listener
    }

    override fun setOnRvAnimatorHandleListener(listener: ((PanelTypeEnum, PanelTypeEnum, Float, Float) -> Unit)?) {
        rvAnimatorHandleListener = listener
    }

    companion object {
        /** Index of the panel shown first (none). */
        @JvmField
        val DEFAULT_INDEX = PanelTypeEnum.NONE.ordinal
    }
}
