/*
 * Shows a dialog listing recommended users in a vertical list, each row with a follow action.
 * After the base class lays out its content, setUpContent finds the views, registers the row
 * holder on a shared Items list, shows the loading view and asks the view model for data. The
 * change button repeats that request and spins the refresh icon while isRotated is set. Results
 * arrive through the friends LiveData, observed from onBeforeShow with a CoolRecommendObserver
 * that is given this fragment. The @JvmField fields are public, so that observer can read and
 * change the views, items and isRotated. Follow clicks go through FollowHelper, whose callbacks
 * refresh the row, send a tracking event and post a FollowRequest.
 */
package com.milera.community.ui.dialog.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.getSafeContext
import app.status.StatusViewConfig
import app.common.ToastUtil
import community.cache.CacheHolder
import app.community.dialog.callback.CoolRecommendObserver
import app.community.dialog.callback.RecommendContextAction
import app.community.dialog.callbacks.CoolFriendsLoadHandler
import app.community.tracking.FollowHelper
import app.community.request.FollowRequest
import app.community.util.LoginHelper
import app.base.util.animDuration
import app.base.util.animFillAfter
import app.base.util.animInterpolator
import app.base.util.animRepeat
import app.base.util.getResString
import app.base.util.loginAfter
import app.base.util.rotateAnimation
import app.base.util.startAnim
import app.base.util.trackEvent
import com.blankj.utilcode.util.NetworkUtils
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.widget.DefaultView
import com.milera.common.widget.LoadingView
import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.dialog.decor.CoolForRecommendItemDecoration
import com.milera.community.ui.dialog.holder.CoolFriendInterestItemHolder
import com.milera.community.ui.dialog.viewmodel.CoolDialogViewModel
import java.lang.ref.WeakReference
import com.milera.community.R
import com.milera.common.R as CommonR

class CoolForRecommendDialogFragment : DragCloseDialogFragment<CoolDialogViewModel>() {

    override fun getDialogTag(): String = "CoolForRecommendDialogFragment_TAG"

    override fun getContentLayoutRes(): Int = R.layout.dialog_cool_for_recommend

    override fun getHeightRatio(): Float {
        return 0.9f
    }

    companion object {
        /**
         * Putting the source in the arguments Bundle rather than a constructor lets the system
         * recreate the fragment with the same value.
         */
        fun newInstance(source: String): CoolForRecommendDialogFragment {
            return CoolForRecommendDialogFragment().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putString("INTENT_KEY_SOURCE", source)
                }
            }
        }
    }

    private var recyclerView: RecyclerView? = null
    private var changeButton: View? = null
    @JvmField var loadingView: LoadingView? = null
    @JvmField var defaultView: DefaultView? = null
    /**
     * The adapter is given this same items instance in setUpContent, so changes to items appear
     * after a notify call.
     */
    @JvmField val adapter = MultiTypeAdapter()
    /**
     * Created only on the first read of value, not when the fragment is constructed.
     */
    @JvmField val emptyView = lazy {
        StatusViewConfig(-1, R.mipmap.common_no_data, R.string.common_text_empty.getResString(), null, 0, 0, 56)
    }
    @JvmField val items: Items = Items()
    @JvmField var refreshIcon: View? = null
    /**
     * While true, change-button clicks are dropped, so only one spin and one extra fetch run at a
     * time.
     */
    @JvmField var isRotated = false
    /**
     * Stays null until setUpContent runs, which is why every use goes through a safe call.
     */
    private var recommendHelper: FollowHelper? = null

    override fun initView(view: View) {
        super.initView(view)
        // The base adds the content layout on a post; the views are set up on the next one.
        app.base.util.ViewUtils.postSafely { setUpContent(view) }
    }

    private fun setUpContent(view: View) {
        // With no context, setup stops here: no adapter, no click listeners and no first fetch.
        val context = getSafeContext() ?: return
        // The helper gets only a weak reference, so it does not keep the context alive.
        val wrContext = WeakReference(context)
        recommendHelper = FollowHelper(wrContext)

        recyclerView = view.findViewById(R.id.rv_cool_recommend_list)
        recyclerView?.addDecoration(CoolForRecommendItemDecoration())
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation.
        recyclerView?.itemAnimator = null
        changeButton = view.findViewById(R.id.ll_cool_recommend_change_button)
        loadingView = view.findViewById(R.id.loading_cool_for_recommend)
        defaultView = view.findViewById(R.id.default_cool_for_recommend)
        refreshIcon = view.findViewById(R.id.iv_cool_recommend_refresh)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter.register(
            CoolFriendBean::class.java, CoolFriendInterestItemHolder(
                context,
                true,
                true,
                ::callbackPersonClick,
                { item, position ->
                    if (LoginHelper.isLoggedIn()) {
                        // Logged-in users without a network get a toast and no follow call;
                        // logged-out users are sent to login with an action bound to this
                        // fragment.
                        if (!NetworkUtils.isConnected()) {
                            ToastUtil.showToast(R.string.common_text_no_net.getResString())
                        } else {
                            recommendHelper?.handleFocusClick(item as CoolFriendBean, position as Int)
                        }
                    } else {
                        loginAfter(action = RecommendContextAction(this))
                    }
                },
                0
            )
        )
        adapter.items = items
        recyclerView?.adapter = adapter

        // The loading view is shown before the first request, so the empty list is never the first
        // thing the user sees.
        loadingView?.show()
        viewModel.fetchListData(viewModel.helper, false, false, CoolFriendsLoadHandler(viewModel))
        changeButton?.let {
            it.setOnClickListener { _ ->
                // Ignore repeated clicks within one second
                val lastClickTime = it.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
                // Example: a stored time of 1000 and a click at 1800 gives 800, which is below
                // 1000, so the click is dropped; at 2100 it passes.
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) return@setOnClickListener
                // The time is stored before the isRotated check, so a click dropped for rotation
                // still restarts the one-second window.
                it.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                if (isRotated) return@setOnClickListener
                defaultView?.visibility = View.GONE
                // An empty list shows the loading view; a non-empty one stays visible while only
                // the refresh icon spins.
                if (items.isEmpty()) {
                    loadingView?.show()
                } else {
                    refreshIcon?.let { icon ->
                        val animation = icon.rotateAnimation(0, -360)
                        animation.animFillAfter(false)
                        animation.animDuration(1000L)
                        animation.animRepeat(true)
                        animation.animInterpolator()
                        animation.startAnim()
                    }
                    isRotated = true
                }
                // With a null bean, only click_type and source are sent.
                trackDesignerClick("switch", null, 0)
                viewModel.fetchListData(viewModel.helper, false, false, CoolFriendsLoadHandler(viewModel))
            }
        }

        // The helper reports an adapter position, and only that row is redrawn.
        recommendHelper?.setStatusListener { adapterPosition ->
            adapter.notifyItemChanged(adapterPosition)
        }
        recommendHelper?.setBeanListener { bean ->
            if (bean != null) {
                // A focusStatus of 2 gives is_friend 1 and cancel 0; any other value gives
                // is_friend 0 and cancel 1.
                val sendEvent = hashMapOf<String, Any>(
                    "source_page" to "recommend_cool_user_page",
                    "is_friend" to if (bean.focusStatus == 2) 1 else 0,
                    "cancel" to if (bean.focusStatus == 2) 0 else 1,
                    "content_type" to ""
                )
                "followSuccess".trackEvent(sendEvent)
            }
            val model = viewModel
            // A null bean sends neither the event nor the request.
            if (bean != null) {
                model.fetchDataSilent(FollowRequest(bean.id, 1, bean.reverseStatus()))
            }
        }
    }

    override fun getPageName(): String = "recommend_cool_user_page"

    @SuppressLint("NotifyDataSetChanged")
    override fun onBeforeShow() {
        // Using viewLifecycleOwner removes the observer when the view is destroyed, so a recreated
        // view does not get two observers.
        viewModel.friends.observe(viewLifecycleOwner, CoolRecommendObserver(this))
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment.
     */
    override fun createViewModel(): CoolDialogViewModel =
        ViewModelProviders.of(this).get(CoolDialogViewModel::class.java)

    private fun callbackPersonClick(bean: CoolFriendBean, adapterPosition: Int) {
        trackDesignerClick("designer", bean, adapterPosition)
    }

    /**
     * Designer id, counts and position are added only for a non-null bean; click_type and source
     * are added every time.
     */
    private fun trackDesignerClick(clickType: String, bean: CoolFriendBean?, adapterPosition: Int) {
        val sendEvent = hashMapOf<String, Any>().also {
            if (bean != null) {
                it["designer_id"] = bean.id
                it["designer_works_num"] = bean.contentCount
                it["designer_fans_num"] = bean.fansCount
                it["position_id"] = adapterPosition
            }
            it["click_type"] = clickType
            it["source"] = viewModel.source
        }
        "feed_recommend_popup_designer_click".trackEvent(sendEvent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onDestroyView can run while the fragment itself survives, so CacheHolder is cleared each
        // time the view goes away.
        CacheHolder.clear()
    }
}
