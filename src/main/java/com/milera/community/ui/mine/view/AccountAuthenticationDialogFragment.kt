/*
 * Shows a dialog where the user picks an account authentication type, reported through
 * onTypeSelected as 1 (personal) or 2 (institution). Before it is shown, it observes its view
 * model's real-name result with a RealNameResultObserver bound to this dialog. initView wires
 * three debounced buttons and builds a refresh line whose middle part is clickable. All view
 * lookups go through a per-view cache.
 */
package com.milera.community.ui.mine.view

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.SpanUtils
import com.milera.common.mvvm.view.BaseDialogFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.mine.vm.AccountAuthenticationRefreshViewModel
import app.mine.listener.AuthRefreshClickListener
import app.mine.listener.RealNameResultObserver
import app.outline.StringFormatter
import app.base.util.ViewUtils

class AccountAuthenticationDialogFragment : BaseDialogFragment<CommonVM>() {
    var viewCache50 = mutableMapOf<Int, View>()
    var onTypeSelected: (Int) -> Unit = {}

    override fun getDimAmount(): Float = 0.9f

    /**
     * The cast holds because createViewModel returns an AccountAuthenticationRefreshViewModel, and
     * the observer is tied to the dialog's view lifecycle.
     */
    override fun onBeforeShow() {
        (viewModel as AccountAuthenticationRefreshViewModel).realNameResultLiveData.observe(viewLifecycleOwner, RealNameResultObserver(this))
    }

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(AccountAuthenticationRefreshViewModel::class.java)
    }

    /**
     * Cached views belong to the destroyed hierarchy, so the map is emptied before a new view is
     * created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache50.clear()
    }

    override fun initView(view: View) {
        // each button ignores a second click within 1000 ms
        val personalCommit = findCachedView(R.id.mTvPersonalCommit) as TextView
        personalCommit.setOnClickListener {
            val lastClickTime = personalCommit.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            // The tag holds the last click time; if it is absent or not a Long, the click goes
            // through. Example: tag 5000 and now 5600 give 600 < 1000, so the click is dropped; at
            // 6100 it goes through.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) return@setOnClickListener
            StringFormatter.recordClickTime(personalCommit, com.milera.common.R.id.common_tag_id_view_clicked_current_time, it, "it")
            onTypeSelected(1)
            // The personal choice is reported before dismiss, so the caller hears about it while
            // the dialog is still attached.
            dismiss()
        }
        val close = findCachedView(R.id.mIvClose) as ImageView
        close.setOnClickListener {
            val lastClickTime = close.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) return@setOnClickListener
            StringFormatter.recordClickTime(close, com.milera.common.R.id.common_tag_id_view_clicked_current_time, it, "it")
            dismiss()
        }
        val institutionCommit = findCachedView(R.id.mTvInstitutionCommit) as TextView
        institutionCommit.setOnClickListener {
            val lastClickTime = institutionCommit.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) return@setOnClickListener
            StringFormatter.recordClickTime(institutionCommit, com.milera.common.R.id.common_tag_id_view_clicked_current_time, it, "it")
            // This branch does not call dismiss, so the dialog stays open after reporting 2.
            onTypeSelected(2)
        }
        // Three string resources are appended in order, and only the middle one gets the click
        // span (colored, no underline); create() puts the result on the TextView.
        SpanUtils.with(findCachedView(R.id.mTvRefresh) as TextView)
            .append(ViewUtils.getStringRes(R.string.text_authenticate_and_refresh_status_start))
            .append(ViewUtils.getStringRes(R.string.text_authenticate_and_refresh_status))
            .setClickSpan(Color.parseColor("#FF5E3B"), false, AuthRefreshClickListener(this))
            .append(ViewUtils.getStringRes(R.string.text_authenticate_and_refresh_status_end))
            .create()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_account_authentication
    }

    override fun getDialogTag(): String {
        return "AccountAuthenticationDialogFragment"
    }

    /**
     * Returns the cached view or finds it in the root view and caches it. It returns null before
     * the view exists or when the id is absent, and misses are never cached.
     */
    fun findCachedView(id: Int): View? {
        return viewCache50[id] ?: view?.findViewById<View>(id)?.also { viewCache50[id] = it }
    }

    override fun clearViewCache() {
        viewCache50.clear()
    }

    companion object {
        const val UNSET_CODE = 0
    }
}
