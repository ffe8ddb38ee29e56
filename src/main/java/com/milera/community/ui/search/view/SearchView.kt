/*
 * A search bar that inflates its own layout and passes user actions to callbacks the host sets.
 * Each edit goes through SearchTextWatcher, which toggles the clear icon and reports the full text
 * to onTextChangedListener. The keyboard's search key goes through onEditorAction to
 * textSearchListener. The clear, search-icon and cancel views get listener objects that are given
 * this view. setInputText detaches the watcher while it writes, and releaseSearchInput detaches it
 * for good.
 */
package com.milera.community.ui.search.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import app.base.util.hide
import app.base.util.show
import app.ad.callback.EventCallback
import app.search.listener.ClearSearchClickListener
import app.search.listener.SearchBackClickListener
import app.search.listener.SearchBarTouchTracker
import app.search.listener.SearchFocusRunnable
import app.search.listener.SearchViewClickListener
import com.blankj.utilcode.util.KeyboardUtils
import com.milera.community.R
import kotlinx.android.synthetic.main.view_search.view.*

/**
 * 搜索自定义View
 */
class SearchView(@JvmField val context: Context, attributes: AttributeSet?) : LinearLayout(context, attributes),
    TextView.OnEditorActionListener {

    // Receives the whole field text after each edit; the empty default lets the watcher call it
    // before a host registers one.
    private var onTextChangedListener: (String) -> Unit    = {}
    @JvmField var onInputTextClearedListener: () -> Unit     = {}
    @JvmField var onClickedSearchPicListener: () -> Unit     = {}
    // Null until setOnTextSearchListener is called, so a search-key press before then reports
    // nothing.
    private var textSearchListener: EventCallback? = null

    // One shared instance, so setInputText and releaseSearchInput can remove and add back the same
    // watcher object.
    private val searchTextInputWatcher by lazy { SearchTextWatcher() }
    init {
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true)
        mSearchEditText.setOnTouchListener(SearchBarTouchTracker.INSTANCE)
        mSearchEditText.addTextChangedListener(searchTextInputWatcher)
        // Runs SearchFocusRunnable for this view once, 200 ms after construction, on the main
        // thread.
        Handler(Looper.getMainLooper()).postDelayed(
            SearchFocusRunnable(this), 200
        )
        mSearchClearContentView.setOnClickListener(ClearSearchClickListener(mSearchClearContentView, 1000, this))
        mSearchImageView.setOnClickListener(SearchViewClickListener(mSearchImageView, 1000, this))
        mSearchCancel.setOnClickListener(SearchBackClickListener(mSearchCancel, 1000, this))
        mSearchEditText.setOnEditorActionListener(this)
    }

    /**
     * 根据输入框文字长度切换清空图标的显示与隐藏
     */
    fun updateClearButtonVisibility(text: String?) {
        // Both null and "" hide the icon; any other text, even spaces, shows it.
        if (null == text || TextUtils.isEmpty(text)) {
            mSearchClearContentView.hide()
        } else {
            mSearchClearContentView.show()
        }
    }

    /**
     * 回收输入框焦点
     */
    fun clearInputFocus() {
        // 隐藏键盘并清除输入焦点
        KeyboardUtils.hideSoftInput(mSearchEditText)
        mSearchEditText.clearFocus()
    }
    /**
     * 释放
     */
    fun releaseSearchInput() {
        clearInputFocus()
        // After this, edits no longer toggle the clear icon or reach onTextChangedListener until
        // setInputText adds the watcher back.
        mSearchEditText.removeTextChangedListener(searchTextInputWatcher)
    }

    // handle the search action of the input method
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when(actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                // The text is read before focus is cleared, then passed to the callback with 0 as
                // the second argument.
                val text: Editable? = mSearchEditText.text
                clearInputFocus()
                textSearchListener?.onEvent(text.toString(), 0)
            }
        }
        // Returning false leaves the event unconsumed, so the platform's default editor-action
        // handling still runs.
        return false
    }

    /**
     * 设置hintText
     */
    fun setHintText(text: String) {
        // An empty hint is ignored, and the previous hint stays.
        if (text.isEmpty()) return
        mSearchEditText.hint = text
    }
    /**
     * 设置输入框文字
     */
    fun setInputText(content: String) {
        // Detaching first keeps setText from reaching onTextChangedListener; because the watcher
        // is off, the clear icon is updated by hand before it is reattached.
        mSearchEditText.removeTextChangedListener(searchTextInputWatcher)
        mSearchEditText.setText(content)
        updateClearButtonVisibility(content)
        mSearchEditText.addTextChangedListener(searchTextInputWatcher)
    }
    /**
     * 输入框文字变化回调
     */
    fun setOnTextChangedListener(listener: (String) -> Unit) {
        onTextChangedListener = listener
    }
    /**
     * 输入框文字清除监听回调
     */
    fun setOnInputTextClearedListener(listener: () -> Unit) {
        onInputTextClearedListener = listener
    }
    /**
     * 点击搜图标监听回调
     */
    fun setOnClickedSearchPicListener(listener: () -> Unit) {
        onClickedSearchPicListener = listener
    }

    fun setOnTextSearchListener(listener: EventCallback) {
        textSearchListener = listener
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Reads the field itself rather than the changed range, so the listener always gets
            // the full current text.
            val content: String = mSearchEditText.text.toString()
            updateClearButtonVisibility(content)
            onTextChangedListener.invoke(content)
        }
        override fun afterTextChanged(s: Editable?) {}
    }
}
