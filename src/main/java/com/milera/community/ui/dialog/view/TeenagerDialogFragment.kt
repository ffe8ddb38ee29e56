/*
 * Shows a non-draggable minor-protection dialog with two buttons, each guarded against repeated
 * clicks within one second. The confirm button only closes the dialog. The open button opens the
 * teen-mode web page and then closes the dialog, running a login flow first when the user is not
 * logged in. Both listeners keep the clicked view and the fragment, and share the click-time tag
 * key with other views in the app.
 */
package com.milera.community.ui.dialog.view

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import app.base.util.ViewUtils
import app.base.util.getString
import app.toast2.ToastHelper
import app.community.util.LoginActionCallback
import app.community.util.LoginHelper
import app.script.ActivityLauncher
import app.net.url.UrlBuilder
import app.widget.kit.base.view.context.getViewActivity
import com.blankj.utilcode.util.NetworkUtils
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.utils.ContinueActionAfterLoginHelper
import com.milera.common.R as CommonR

/**
 * @description: 未成年人保护
 **/
class TeenagerDialogFragment : DragCloseDialogFragment<DefaultViewModel>() {

    override fun getDialogTag() = "TeenagerDialogFragment"

    override fun getContentLayoutRes() = R.layout.fragment_teenager_dialog

    /**
     * Turns off the base class's drag-to-close, so the dialog closes only through its buttons or
     * the base class's other paths.
     */
    override fun isDragEnabled() = false

    override fun createViewModel() = ViewModelProviders.of(this).get(DefaultViewModel::class.java)

    override fun initView(_view: View) {
        super.initView(_view)
        _view.findViewById<AppCompatTextView>(R.id.openBtn)?.apply {
            setOnClickListener(OpenClickListener(this, this@TeenagerDialogFragment))
        }
        _view.findViewById<AppCompatTextView>(R.id.sureBtn)?.apply {
            setOnClickListener(SureClickListener(this, this@TeenagerDialogFragment))
        }
    }

    class OpenClickListener(
        private val _clickView: View,
        private val fragment: TeenagerDialogFragment
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // 1秒内的重复点击忽略
            val lastClickTime = _clickView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            // The time is stored only on a passing click, so after a pass at 1000 ms a click at
            // 1900 is ignored and one at 2000 goes through.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return
            }
            _clickView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // Nothing happens unless the view's activity is an AppCompatActivity that ViewUtils
            // reports as alive, though the click time is still recorded.
            val activity = view.getViewActivity() as? AppCompatActivity
            if (activity != null && ViewUtils.isAlive(activity)) {
                // Shared action for both the logged-in path and the after-login path: it opens the
                // mobile host page, then dismisses without a state-loss crash.
                val doPermit: () -> Unit = {
                    ActivityLauncher.Launcher.openWebView(
                        view.context,
                        UrlBuilder.mobileHost + "/setup/teenagerNew",
                    )
                    fragment.dismissAllowingStateLoss()
                }
                // A logged-out user who is offline gets only an error toast, and the dialog stays
                // open.
                if (!LoginHelper.isLoggedIn()) {
                    if (!NetworkUtils.isConnected()) {
                        ToastHelper.show(getString(R.string.common_text_net_error))
                    } else {
                        // doPermit goes into LoginActionCallback together with the activity, so
                        // the page can be opened after the login started here.
                        ContinueActionAfterLoginHelper.getInstance().action(
                            activity, LoginActionCallback(activity, doPermit, null)
                        )
                    }
                } else {
                    doPermit.invoke()
                }
            }
        }
    }

    class SureClickListener(
        private val _clickView: View,
        private val fragment: TeenagerDialogFragment
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // 1秒内的重复点击忽略
            val lastClickTime = _clickView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return
            }
            _clickView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // Closes the dialog with the state-loss variant, so a click arriving after state has
            // been saved does not throw.
            fragment.dismissAllowingStateLoss()
        }
    }
}
