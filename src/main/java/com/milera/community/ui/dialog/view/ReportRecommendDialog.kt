/*
 * Shows a draggable bottom dialog, 0.7 of the height, where the user picks a reason for reporting
 * an object whose id and type come from the fragment arguments, then submits it. The reason list
 * is loaded into a ViewModel-backed LiveData when the view is built, and ReportRecommendObserver
 * passes it on. A non-swipeable ViewPager2 shows one page per entry in the adapter's reportGroups.
 * The back button appears only off the first page and trims the list back to the first group. The
 * submit button is enabled or disabled through updateSubmitState and sends the first selected
 * reason from the first group.
 */
package com.milera.community.ui.dialog.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.base.util.ViewUtils.dp as dp2px
import app.utils.getColor
import app.base.util.getString
import app.base.util.hide
import app.base.util.show
import app.common.ToastUtil
import app.community.dialog.callbacks.ReportCallback
import app.community.dialog.callbacks.ReportListCallback
import app.community.dialog.callback.ReportAddDataFunction
import app.community.dialog.callback.ReportBtnStateAltFunction
import app.community.dialog.callback.ReportBtnStateFunction
import app.community.dialog.callback.ReportRecommendObserver
import app.community.request.CardReportSubmit
import app.community.request.ReportList
import app.outline.inflate2 as inflate
import app.outline.setRoundCorners
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.bean.ReportBean
import com.milera.community.bean.CardReport
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.dialog.holder.ReportCardHolder
import com.milera.community.ui.dialog.holder.ReportChildCardHolder
import com.milera.community.ui.dialog.viewmodel.ReportViewModel
import com.milera.core.net.WrapListResponse
import com.milera.core.net.WrapResponse
import kotlin.collections.first
import java.util.Base64
import com.milera.common.R as CommonR

/**
 * @description: 举报作品
 **/
class ReportRecommendDialog : DragCloseDialogFragment<CommonVM>() {

    /**
     * Kept public so BackClickListener can restore the title after leaving the second page.
     */
    var titleView: TextView? = null
    /**
     * Read by BackClickListener to return to page 0; null until initView runs.
     */
    var reportPager: ViewPager2? = null
    private var reportButton: TextView? = null
    private var backButton: ImageView? = null

    /**
     * Created with the fragment rather than the view, so reportGroups and childHolder are kept
     * while the dialog instance exists.
     */
    val reportAdapter = ReportAdapter(this)

    companion object {

        // Page index of the top-level reason list; the back button is hidden while this page is
        // selected.
        const val defaultIndex = 0

        @JvmStatic
        fun newInstance(objId: String, type: Int): ReportRecommendDialog {
            return ReportRecommendDialog().apply {
                arguments = Bundle().apply {
                    putString("key_obj_id", objId)
                    putInt("key_obj_type", type)
                }
            }
        }
    }

    override fun getContentLayoutRes() = R.layout.dialog_report_recommend

    override fun getDialogTag() = "ReportRecommendDialog"

    override fun getHeightRatio() = 0.7f

    override fun createViewModel() = ViewModelProviders.of(this).get(ReportViewModel::class.java)

    /**
     * The list request starts before the views are looked up, and its observer is tied to
     * viewLifecycleOwner, so results arriving after onDestroyView are not delivered.
     */
    override fun initView(_view: View) {
        super.initView(_view)
        val viewModel = viewModel as ReportViewModel
        val reportRec = MutableLiveData<WrapListResponse<ReportBean>>()
        viewModel.fetchListData(ReportList(), resultCallback = ReportListCallback(reportRec))
        reportRec.observe(viewLifecycleOwner, ReportRecommendObserver(this))
        titleView = _view.findViewById(R.id.titleTv)
        reportPager = _view.findViewById(R.id.reportVp)
        reportButton = _view.findViewById(R.id.reportBtn)
        backButton = _view.findViewById(R.id.backBtn)
        backButton?.apply {
            setOnClickListener(BackClickListener(this, this@ReportRecommendDialog))
        }
        reportButton?.apply {
            setRoundCorners(dp2px(28f))
            setOnClickListener(SubmitClickListener(this, this@ReportRecommendDialog))
        }
        reportPager?.apply {
            adapter = reportAdapter
            // Swiping is turned off, so pages change only through adapter updates and
            // setCurrentItem calls.
            isUserInputEnabled = false
            registerOnPageChangeCallback(pageListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in initView, so the pager does not keep calling this dialog's
        // callback after the view is gone.
        reportPager?.unregisterOnPageChangeCallback(pageListener)
    }

    private val pageListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(_position: Int) {
            super.onPageSelected(_position)
            if (_position == defaultIndex) {
                backButton?.hide()
            } else {
                backButton?.show()
            }
        }
    }

    /**
     * @description 更新举报按钮状态
     * @param _isPass false为禁止点击举报
     */
    fun updateSubmitState(_isPass: Boolean) {
        // Both color sets follow the same flag, so an enabled button is always shown in the
        // highlight color and a disabled one in grey.
        reportButton?.apply {
            isEnabled = _isPass
            setBackgroundColor(if (_isPass) getColor(R.color.color_ff5e3b) else getColor(R.color.color_ededed))
            setTextColor(if (_isPass) getColor(R.color.white) else getColor(R.color.color_bababa))
        }
    }

    class ReportResultObserver(private val dialog: ReportRecommendDialog) : Observer<Any?> {

        override fun onChanged(t: Any?) {
            t as WrapResponse<*>
            // The dialog is dismissed before the toast, so either result closes it; the state-loss
            // variant avoids a crash if state has already been saved.
            dialog.dismissAllowingStateLoss()
            if (t.isSuccessful()) {
                ToastUtil.showToast(getString(R.string.text_report_success))
            } else {
                ToastUtil.showToast(getString(R.string.text_report_failure))
            }
        }
    }

    class BackClickListener(
        private val _clickView: View,
        private val dialog: ReportRecommendDialog
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // 1秒内的重复点击忽略
            val lastClickTime = _clickView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            // The timestamp is saved only when a click passes, so with a pass at 5000 ms, a click
            // at 5800 is dropped (800 < 1000) and one at 6000 goes through.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return
            }
            _clickView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            val _adapter = dialog.reportAdapter
            // With a single group there is no second page, so the click does nothing beyond
            // recording its time.
            if (_adapter.reportGroups.size > 1) {
                dialog.reportPager?.setCurrentItem(0)
                _adapter.reportGroups.run {
                    // Only the group at index 1 is removed, after the pager has moved to page 0,
                    // and every remaining reason is then deselected so the submit check starts
                    // clean.
                    removeAt(1)
                    for (item in this) {
                        item.forEach {
                            it?.isSelect = false
                        }
                    }
                }
                _adapter.notifyItemRangeRemoved(1, 1)
                getString(R.string.text_report).let {
                    dialog.titleView?.text = it
                }
            }
        }
    }

    class SubmitClickListener(
        private val _clickView: View,
        private val dialog: ReportRecommendDialog
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // 1秒内的重复点击忽略
            val lastClickTime = _clickView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return
            }
            _clickView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // 隐藏Keyboard
            dialog.reportAdapter.childHolder?.editText?.apply {
                KeyboardUtils.hideSoftInput(this)
                (parent as ViewGroup).run {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
            // When offline, only a toast is shown and no observer is registered.
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showToast(getString(R.string.common_text_no_net))
            } else {
                val viewModel = dialog.viewModel as ReportViewModel
                val checkReport =
                    dialog.reportAdapter.reportGroups.firstOrNull()?.firstOrNull { it?.isSelect == true }
                val objectId = dialog.arguments?.getString("key_obj_id")
                // getInt already gives 0 for a missing key, and the elvis gives 0 when there are
                // no arguments at all.
                val objectType = dialog.arguments?.getInt("key_obj_type") ?: 0
                val reportBean = MutableLiveData<WrapResponse<Any>>()
                // When no reason is selected or the id is missing, no request is made; reportBean
                // then stays empty, the observer below never fires, and the dialog stays open.
                if (checkReport != null && objectId != null && !TextUtils.isEmpty(objectId)) {
                    objectId.let {
                        // id左移两位后Base64编码并加前缀"Z"，非数字id原样提交
                        val objectBase64 = try {
                            "Z" + Base64.getEncoder()
                                .encodeToString((it.toInt() shl 2).toString().toByteArray(Charsets.UTF_8))
                        } catch (ex: Exception) {
                            // Any id that cannot be parsed as an Int, including numbers outside
                            // Int range, goes out unchanged. For example, "5" becomes 20, whose
                            // text "20" is encoded to give "ZMjA=".
                            it
                        }
                        viewModel.fetchData(
                            CardReportSubmit(checkReport, objectBase64, objectType),
                            resultCallback = ReportCallback(
                                reportBean
                            )
                        )
                    }
                }
                // A fresh LiveData and observer are created on each passing click, so each request
                // gets its own result observer.
                reportBean.observe(dialog.viewLifecycleOwner, ReportResultObserver(dialog))
            }
        }
    }

    class ReportAdapter(
        val dialog: ReportRecommendDialog
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds one list of reasons per pager page: index 0 is the top-level list, and index 1 is
         * the second page that BackClickListener removes.
         */
        val reportGroups: ArrayList<List<CardReport?>> = ArrayList()
        /**
         * Points at the most recently created child holder; SubmitClickListener uses its editText
         * to hide the keyboard, and it stays null until page 1 has been created.
         */
        var childHolder: ReportChildCardHolder? = null

        /**
         * Because the view type equals the position, position 0 always gets a ReportCardHolder and
         * any later position a ReportChildCardHolder.
         */
        override fun getItemViewType(_position: Int) = _position

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val holder = if (viewType == 0) {
                ReportCardHolder(
                    parent.inflate(R.layout.card_report_dialog_item),
                    ReportAddDataFunction(this),
                    ReportBtnStateFunction(dialog)
                )
            } else {
                ReportChildCardHolder(
                    parent.inflate(R.layout.card_report_dialog_item),
                    ReportBtnStateAltFunction(dialog)
                ).apply {
                    // Overwritten on each creation, so only the newest child holder is reachable
                    // from the dialog.
                    childHolder = this
                }
            }
            return holder
        }

        override fun getItemCount() = reportGroups.size

        override fun onBindViewHolder(_holder: RecyclerView.ViewHolder, _position: Int) {
            (_holder as BaseViewHolder).apply {
                if (this is ReportCardHolder) {
                    // The top holder always shows the first group and a child holder the last one,
                    // whatever position it is bound to; the list goes into the holder's own
                    // reportAdapter.
                    reportGroups.first()?.let {
                        reportAdapter.setNewData(it)
                    }
                } else if (this is ReportChildCardHolder) {
                    reportGroups.last()?.let {
                        reportAdapter.setNewData(it)
                    }
                }
            }
        }
    }
}
