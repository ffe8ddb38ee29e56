/*
 * Shows a dialog where the user picks one of four visibility levels for an object and reports the
 * choice back. checkedStatus is the shared state: 0 public, 1 fans, 2 personal, 3 password.
 * newInstance packs the inputs into the arguments Bundle. initView reads them back, draws the
 * check marks and wires the row, cancel, commit and refresh clicks, and those clicks change
 * checkedStatus. Password and profile data come from SettingVisibleViewModel requests, whose
 * LiveData observers are each given this fragment. createViewModel must return that view model
 * type, because every other access casts to it.
 */
package com.milera.community.ui.share.view

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.base.util.ViewUtils
import lib.member.account.AccountSdk as UserAccount
import app.common.ToastUtil
import app.community.dialog.callback.NoOpAlternateAction
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.share.callbacks.PasswordVisibleCallback
import app.share.callbacks.ProfileLiveDataCallback
import app.share.callbacks.SettingVisibleResultCallback
import app.share.observer.PasswordObserver
import app.share.observer.ProfileObserver
import app.share.observer.ViewPermissionObserver
import app.share.request.ProductIdRequest
import app.share.request.ViewPasswordRequest
import app.base2.BaseApplication
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.share.vm.SettingVisibleViewModel

class SettingVisibleDialogFragment : DragCloseDialogFragment<CommonVM>() {
    /**
     * Called with the chosen status on confirm, except on the status-3 path with a non-empty
     * targetId. It lives only in memory, not in the arguments, and the ?. call at commit skips it
     * when it is null.
     */
    @JvmField
    var clickActionListener: ((checkedStatus: Int) -> Unit)? = null
    /**
     * Starts from the "checked_status" argument and changes on each row click. A value outside
     * 0..3 gets no check mark in initView, is tracked as "public", and is still passed unchanged
     * to clickActionListener on confirm.
     */
    @JvmField
    var checkedStatus: Int = 0
    /**
     * Decides whether the password row (mRlSetPassword) can ever be shown; without it, choosing
     * status 3 only moves the check mark.
     */
    var showPassword = false
    /**
     * Only members can select status 3; for anyone else the password row opens a purchase prompt
     * instead.
     */
    var memberStatus = false
    /**
     * Spins the refresh icon and also acts as the in-flight flag for the refresh click, which
     * reads isRunning. It is created in initView and cancelled and cleared in onDestroyView.
     */
    @JvmField
    var animator: ObjectAnimator? = null
    /**
     * An empty value means no password is available, and it blocks confirming status 3 while the
     * password row is shown.
     */
    @JvmField
    var password = ""
    /**
     * objId and objType are the two values sent in each ViewPasswordRequest.
     */
    var objId = ""
    var objType = ""
    /**
     * Only read in this class; when it is non-empty, confirming status 3 sends a ProductIdRequest
     * instead of dismissing.
     */
    @JvmField
    var targetId = ""

    /**
     * Observers are bound to viewLifecycleOwner, so they stop receiving updates once the view is
     * destroyed, even if the view model lives on.
     */
    override fun onBeforeShow() {
        (viewModel as SettingVisibleViewModel).profileLiveData.observe(viewLifecycleOwner, ProfileObserver(this))
        (viewModel as SettingVisibleViewModel).passwordLiveData.observe(viewLifecycleOwner, PasswordObserver(this))
        (viewModel as SettingVisibleViewModel).emptyLiveData.observe(viewLifecycleOwner, ViewPermissionObserver(this))
    }

    /**
     * ViewModelProviders scopes the view model to this fragment. The concrete type is
     * SettingVisibleViewModel, which the casts elsewhere rely on.
     */
    override fun createViewModel(): CommonVM = ViewModelProviders.of(this).get(SettingVisibleViewModel::class.java)

    override fun getDialogTag(): String = "SettingVisibleDialogFragment"

    override fun onDestroyView() {
        // An INFINITE animation runs until it is cancelled. Clearing the field makes later ?.
        // calls on it do nothing after the view is gone.
        animator?.cancel()
        animator = null
        super.onDestroyView()
    }

    override fun getContentLayoutRes(): Int = R.layout.dialog_setting_visible_fragment

    /**
     * Reads the arguments, builds the animator, draws the initial state, then attaches every click
     * handler. The showPassword block runs first and the checkedStatus block can undo it. For
     * example, showPassword true with status 1 first shows mRlSetPassword, then the 0/1/2 branch
     * hides and disables it, so the row starts visible only for status 3.
     */
    override fun initView(view: View) {
        super.initView(view)
        // Tracked every time the view is created, before any arguments are read.
        ViewUtils.trackEvent("view_permission_show")
        checkedStatus = requireArguments().getInt("checked_status")
        memberStatus = requireArguments().getBoolean("member_status")
        showPassword = requireArguments().getBoolean("is_show_password")
        password = requireArguments().getString("password_content").toString()
        objId = requireArguments().getString("obj_id").toString()
        objType = requireArguments().getString("obj_type").toString()
        // Rotates mIvRefresh through 0 to 360 degrees in 1000 ms per turn, repeated until
        // cancelled. It is only started by the password-row and refresh clicks.
        animator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.mIvRefresh), "rotation", 0f, 360f)
        animator!!.duration = 1000
        animator!!.repeatCount = ObjectAnimator.INFINITE
        if (showPassword) {
            ViewUtils.show(requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword))
            requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword).isEnabled = true
            requireView().findViewById<TextView>(R.id.mTvPasswordDesc)
                .setText(ViewUtils.getString(R.string.text_composition_password_desc_2))
            // An empty password shows the failure tip; otherwise the password text is filled in
            // and the tip is hidden.
            if (password.isEmpty()) {
                ViewUtils.show(requireView().findViewById<TextView>(R.id.mTvFailTips))
            } else {
                requireView().findViewById<TextView>(R.id.mTvPassword).text = password
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.mTvFailTips))
            }
        } else {
            ViewUtils.hide(requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword))
            requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword).isEnabled = false
            requireView().findViewById<TextView>(R.id.mTvPasswordDesc)
                .setText(ViewUtils.getString(R.string.text_composition_password_desc_1))
        }
        // Exactly one status icon gets the check mark and the other three are cleared; the
        // password row stays visible only in the status-3 branch.
        when (checkedStatus) {
            3 -> {
                requireView().findViewById<ImageView>(R.id.mIvPasswordStatus)
                    .setImageResource(R.drawable.ic_svg_item_checked)
                requireView().findViewById<ImageView>(R.id.mIvPublicStatus).setImageDrawable(null)
                requireView().findViewById<ImageView>(R.id.mIvFansStatus).setImageDrawable(null)
                requireView().findViewById<ImageView>(R.id.mIvPrivateStatus).setImageDrawable(null)
                if (showPassword) {
                    ViewUtils.show(requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword))
                    requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword).isEnabled = true
                } else {
                    ViewUtils.hide(requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword))
                }
            }
            // The nested else covers status 2.
            2, 1, 0 -> {
                when (checkedStatus) {
                    0 -> {
                        requireView().findViewById<ImageView>(R.id.mIvPublicStatus)
                            .setImageResource(R.drawable.ic_svg_item_checked)
                        requireView().findViewById<ImageView>(R.id.mIvFansStatus)
                            .setImageDrawable(null)
                        requireView().findViewById<ImageView>(R.id.mIvPrivateStatus)
                            .setImageDrawable(null)
                    }
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.mIvFansStatus)
                            .setImageResource(R.drawable.ic_svg_item_checked)
                        requireView().findViewById<ImageView>(R.id.mIvPublicStatus)
                            .setImageDrawable(null)
                        requireView().findViewById<ImageView>(R.id.mIvPrivateStatus)
                            .setImageDrawable(null)
                    }
                    else -> {
                        requireView().findViewById<ImageView>(R.id.mIvPrivateStatus)
                            .setImageResource(R.drawable.ic_svg_item_checked)
                        requireView().findViewById<ImageView>(R.id.mIvPublicStatus)
                            .setImageDrawable(null)
                        requireView().findViewById<ImageView>(R.id.mIvFansStatus)
                            .setImageDrawable(null)
                    }
                }
                // For statuses 0 to 2, the password row and failure tip are hidden whatever
                // showPassword is.
                requireView().findViewById<ImageView>(R.id.mIvPasswordStatus).setImageDrawable(null)
                ViewUtils.hide(requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword))
                requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword).isEnabled = false
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.mTvFailTips))
            }
        }
        // Cancel dismisses without calling clickActionListener. The tracked range_type is the
        // status selected at that moment, which may differ from the one passed in.
        requireView().findViewById<TextView>(R.id.mTvCancel).setOnSingleClickListener {
            dismiss()
            val map = HashMap<String, Any>()
            var status = "public"
            // Any status outside 0..3 keeps the default "public".
            when (checkedStatus) {
                0 -> status = "public"
                1 -> status = "fans"
                2 -> status = "personal"
                3 -> status = "code"
            }
            map["range_type"] = status
            map["button_type"] = "cancel"
            ViewUtils.trackEvent("view_permission_click", map)
        }
        requireView().findViewById<TextView>(R.id.mTvCommit).setOnSingleClickListener {
            // The password row is shown but no password was fetched, so the dialog stays open with
            // a toast instead of confirming a password it lacks.
            if (checkedStatus == 3 && showPassword && password.isEmpty()) {
                ToastUtil.showToast(ViewUtils.getString(R.string.text_fetch_password_fail_and_cannot_set))
                return@setOnSingleClickListener
            }
            // Here the dialog is not dismissed, the listener is not called and nothing is tracked;
            // what follows depends on SettingVisibleResultCallback.
            if (checkedStatus == 3 && targetId.isNotEmpty()) {
                val model = viewModel as SettingVisibleViewModel
                model.fetchDataSilent(
                    ProductIdRequest(targetId),
                    SettingVisibleResultCallback(model)
                )
            } else {
                // Dismisses first, then hands the selected status to the caller, then tracks it
                // with button_type "confirm".
                dismiss()
                clickActionListener?.invoke(checkedStatus)
                val map = HashMap<String, Any>()
                var status = "public"
                when (checkedStatus) {
                    0 -> status = "public"
                    1 -> status = "fans"
                    2 -> status = "personal"
                    3 -> status = "code"
                }
                map["range_type"] = status
                map["button_type"] = "confirm"
                ViewUtils.trackEvent("view_permission_click", map)
            }
        }
        // Rows 0 to 2 share one shape: set the status, move the check mark, and hide the password
        // row and failure tip when showPassword is set. They do not cancel a running refresh
        // animation.
        requireView().findViewById<RelativeLayout>(R.id.mRlPublic).setOnSingleClickListener {
            checkedStatus = 0
            requireView().findViewById<ImageView>(R.id.mIvPublicStatus)
                .setImageResource(R.drawable.ic_svg_item_checked)
            requireView().findViewById<ImageView>(R.id.mIvFansStatus).setImageDrawable(null)
            requireView().findViewById<ImageView>(R.id.mIvPrivateStatus).setImageDrawable(null)
            requireView().findViewById<ImageView>(R.id.mIvPasswordStatus).setImageDrawable(null)
            if (showPassword) {
                ViewUtils.hide(requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword))
                requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword).isEnabled = false
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.mTvFailTips))
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.mRlFans).setOnSingleClickListener {
            checkedStatus = 1
            requireView().findViewById<ImageView>(R.id.mIvFansStatus)
                .setImageResource(R.drawable.ic_svg_item_checked)
            requireView().findViewById<ImageView>(R.id.mIvPublicStatus).setImageDrawable(null)
            requireView().findViewById<ImageView>(R.id.mIvPrivateStatus).setImageDrawable(null)
            requireView().findViewById<ImageView>(R.id.mIvPasswordStatus).setImageDrawable(null)
            if (showPassword) {
                ViewUtils.hide(requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword))
                requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword).isEnabled = false
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.mTvFailTips))
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.mRlPrivate).setOnSingleClickListener {
            checkedStatus = 2
            requireView().findViewById<ImageView>(R.id.mIvPrivateStatus)
                .setImageResource(R.drawable.ic_svg_item_checked)
            requireView().findViewById<ImageView>(R.id.mIvPublicStatus).setImageDrawable(null)
            requireView().findViewById<ImageView>(R.id.mIvFansStatus).setImageDrawable(null)
            requireView().findViewById<ImageView>(R.id.mIvPasswordStatus).setImageDrawable(null)
            if (showPassword) {
                ViewUtils.hide(requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword))
                requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword).isEnabled = false
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.mTvFailTips))
            }
        }
        // Selecting status 3 moves the check mark at once. With an empty password it also starts
        // the spinner and requests the password, and the commit guard covers the case where no
        // password arrives.
        requireView().findViewById<RelativeLayout>(R.id.mRlPassword).setOnSingleClickListener {
            if (memberStatus) {
                checkedStatus = 3
                if (showPassword) {
                    if (password.isEmpty()) {
                        animator?.start()
                        val model = viewModel as SettingVisibleViewModel
                        model.fetchDataSilent(
                            ViewPasswordRequest(
                                objId,
                                objType
                            ), PasswordVisibleCallback(model)
                        )
                    }
                    requireView().findViewById<ImageView>(R.id.mIvPasswordStatus)
                        .setImageResource(R.drawable.ic_svg_item_checked)
                    requireView().findViewById<ImageView>(R.id.mIvPublicStatus)
                        .setImageDrawable(null)
                    requireView().findViewById<ImageView>(R.id.mIvFansStatus).setImageDrawable(null)
                    requireView().findViewById<ImageView>(R.id.mIvPrivateStatus)
                        .setImageDrawable(null)
                    ViewUtils.show(requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword))
                    requireView().findViewById<RelativeLayout>(R.id.mRlSetPassword).isEnabled = true
                } else {
                    requireView().findViewById<ImageView>(R.id.mIvPasswordStatus)
                        .setImageResource(R.drawable.ic_svg_item_checked)
                    requireView().findViewById<ImageView>(R.id.mIvPublicStatus)
                        .setImageDrawable(null)
                    requireView().findViewById<ImageView>(R.id.mIvFansStatus).setImageDrawable(null)
                    requireView().findViewById<ImageView>(R.id.mIvPrivateStatus)
                        .setImageDrawable(null)
                }
            } else {
                // Non-members keep their current checkedStatus. The dialog's first action
                // re-fetches the current user's profile, so a purchase made elsewhere can be
                // picked up.
                ZallaDorConfirmDialog(
                    requireActivity(),
                    ViewUtils.getString(R.string.text_buy_member_tips_title),
                    ViewUtils.getString(R.string.text_buy_member_tips_desc),
                    ViewUtils.getString(R.string.text_already_buy),
                    ViewUtils.getString(R.string.text_cancel),
                    1,
                    {
                        val model = viewModel as SettingVisibleViewModel
                        // Continues only when communityUid is non-empty and parses as an Int. For
                        // example, "12345" becomes 12345, is passed through ViewUtils.encode and
                        // set on the repository before the fetch; "abc" yields null and nothing is
                        // fetched.
                        val mid = UserAccount.getCurrentUser(BaseApplication.sApplication)?.communityUid
                        if (!mid.isNullOrEmpty()) {
                            val uid = UserAccount.getCurrentUser(BaseApplication.sApplication)?.communityUid
                            val zUid = uid!!.toIntOrNull()
                            if (zUid != null) {
                                model.repository.setUserId(ViewUtils.encode(zUid))
                                model.fetchDataSilent(
                                    model.repository,
                                    ProfileLiveDataCallback(model)
                                )
                            }
                        }
                    },
                    NoOpAlternateAction
                ).show()
                // Tracked each time the purchase prompt is shown, not when its buttons are tapped.
                ViewUtils.trackEvent(
                    "vip_guide_expose",
                    "entrance",
                    ViewUtils.getString(R.string.text_share_visible_range)
                )
            }
        }
        requireView().findViewById<ImageView>(R.id.mIvRefresh).setOnSingleClickListener {
            // Taps while the spinner runs are ignored, so repeated taps cannot queue duplicate
            // password requests; the request is sent before the animation starts.
            if (animator?.isRunning != true) {
                val model = viewModel as SettingVisibleViewModel
                model.fetchDataSilent(
                    ViewPasswordRequest(objId, objType),
                    PasswordVisibleCallback(model)
                )
                animator?.start()
            }
        }
    }

    // Ignores a click that comes within 1000 ms of the last accepted one on the same view.
    private inline fun <T : View> T.setOnSingleClickListener(crossinline action: (View) -> Unit) {
        // The timestamp is stored as a tag on the view itself, so each view is throttled on its
        // own. A first click finds no Long tag and passes. Ignored clicks do not update the tag:
        // with a click accepted at 5000 ms, one at 5600 is dropped and one at 6000 passes, since
        // 1000 is not below 1000.
        setOnClickListener {
            val lastClickTime = getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            action(it)
        }
    }

    companion object {
        /**
         * Every Bundle key written here must match the key initView reads back. Note that
         * visibleStatus is stored under "checked_status", and the listener is kept outside the
         * Bundle.
         */
        fun newInstance(
            visibleStatus: Int,
            memberStatus: Boolean,
            showPassword: Boolean,
            password: String,
            objId: String,
            objType: String,
            clickActionListener: (checkedStatus: Int) -> Unit
        ) =
            SettingVisibleDialogFragment().apply {
                this.clickActionListener = clickActionListener
                arguments = Bundle().apply {
                    putInt("checked_status", visibleStatus)
                    putBoolean("member_status", memberStatus)
                    putBoolean("is_show_password", showPassword)
                    putString("password_content", password)
                    putString("obj_id", objId)
                    putString("obj_type", objType)
                }
            }
    }
}
