package com.milera.community.ui.mine.view

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterRangeListener
import app.common.ToastUtil
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.community.util.LoginHelper
import app.community.util.SendMediaHelper
import app.config.AppConfig
import app.mine.callbacks.ServiceActionCallback
import app.mine.listener.MineServiceDataObserver
import app.mine.listener.MineServiceEventObserver
import app.mine.listener.MineServiceRefreshListener
import app.net.url.AppMode
import app.router.RouterController
import app.ui2.getSafeContext
import app.base.util.ViewUtils
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.mine.bean.MineServiceItemEntity
import com.milera.community.ui.mine.bean.RefreshServiceEvent
import com.milera.community.ui.mine.binder.MineServiceVerViewBinder
import com.milera.community.ui.mine.vm.MineServiceViewModel
import kotlinx.android.synthetic.main.fragment_mine_service.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineServiceFragment : CommonBaseFragment<CommonVM>(), AdapterRangeListener {

    companion object {
        private const val defaultType: Int = 0
    }

    var selectedPosition: Int = defaultType
    val adapter: MultiTypeAdapter = MultiTypeAdapter()
    var items: Items = Items()

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_service
    }

    override fun initView(view: View?) {
        mSrlProduct.run {
            setEnableOverScrollDrag(false)
            setEnableOverScrollBounce(false)
            setEnableScrollContentWhenLoaded(true)
            setEnableHeaderTranslationContent(true)
            setEnableFooterTranslationContent(true)
            setEnableNestedScroll(false)
            setEnableScrollContentWhenRefreshed(true)
            setEnableAutoLoadMore(true)
            setEnableRefresh(false)
            setOnLoadMoreListener(MineServiceRefreshListener(this@MineServiceFragment))
        }
        // Runs before the binder is registered and before the adapter is attached to the
        // RecyclerView.
        reloadData()
        adapter.run {
            register(MineServiceItemEntity::class.java, MineServiceVerViewBinder(requireActivity(), this@MineServiceFragment))
        }
        mRvProduct.run {
            layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            // The adapter is given this fragment's items list, which reloadData clears before each
            // load.
            adapter = this@MineServiceFragment.adapter.apply { this.items = this@MineServiceFragment.items }
        }
    }

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(MineServiceViewModel::class.java)
    }

    /**
     * Resets serviceType and drops the current items, so fresh results don't pile onto the old
     * ones.
     */
    fun reloadData() {
        (viewModel as MineServiceViewModel).run {
            serviceType = ""
            this@MineServiceFragment.items.clear()
            loadServices()
        }
    }

    /**
     * position comes from onItemRangeChanged's itemCount, which carries the clicked position for
     * these action codes.
     */
    fun trackClick(entity: MineServiceItemEntity, position: Int, clickType: String) {
        val map = hashMapOf<String, Any?>()
        map["user_id"] = AppConfig.buildType.toString()
        map["visited_user_id"] = entity.user.id.toString()
        // "1" only when AppConfig.buildType equals the seller's user id. The same value is sent as
        // user_id.
        map["is_self"] = if (AppConfig.buildType == entity.user.id) "1" else "0"
        map["seller_id"] = entity.user.id.toString()
        map["card_id"] = entity.id.toString()
        map["position_id"] = position.toString()
        map["price"] = entity.price.toString()
        map["click_type"] = clickType
        ViewUtils.trackEvent("personal_paid_design_click", map)
    }

    override fun onItemRangeChanged(position: Int, itemCount: Int, payload: Any?) {
        when (position) {
            1012 -> {
                // A missing payload, a wrong payload type or a null user gets a network-error
                // toast, and no chat or tracking happens.
                if (payload == null || payload !is MineServiceItemEntity || payload.user == null) {
                    ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error))
                    return
                }
                SendMediaHelper.startChat(
                    requireContext(),
                    payload.user.id.toLong(),
                    payload.user.username,
                    payload.user.avatar,
                    payload.user.mt_uid.toLong(),
                    1, payload
                )
                trackClick(payload, itemCount, "consult_now")
            }
            1013 -> {
                if (payload is MineServiceItemEntity) {
                    // selectedPosition is stored only when the user confirms. The shared
                    // deleteRequest has its serviceId overwritten on every confirm.
                    ZallaDorConfirmDialog(
                        requireActivity(),
                        null,
                        String.format(ViewUtils.getString(R.string.text_commit_delete), payload.name),
                        ViewUtils.getString(R.string.text_affirm),
                        ViewUtils.getString(R.string.text_cancel),
                        0,
                        {
                            this@MineServiceFragment.selectedPosition = itemCount
                            val model = viewModel as MineServiceViewModel
                            val request = model.detailRequest
                            request.targetId = payload.id
                            model.fetchMtDataSilent(request, ServiceActionCallback(model))
                        },
                        {}
                    ).show()
                    // Tracked when the dialog is shown, whether or not the deletion is confirmed.
                    trackClick(payload, itemCount, "delete")
                }
            }
            1014 -> {
                if (payload is MineServiceItemEntity) {
                    // A loginRequestCode of 4 blocks editing with a toast, before any button is
                    // read.
                    if (LoginHelper.loginRequestCode == 4) {
                        ToastUtil.showToast(ViewUtils.getString(R.string.text_unable_to_speak))
                        return
                    }
                    var schema = ""
                    // No break: if several buttons carry the edit label, the last one's schema
                    // wins.
                    for (item in payload.buttons) {
                        if (item.text == ViewUtils.getString(R.string.text_collection_edit)) {
                            schema = item.schema
                        }
                    }
                    // Without a schema, editing stops. The toast appears only when
                    // AppMode.defaultMode is not 3.
                    if (schema.isEmpty()) {
                        if (AppMode.defaultMode != 3) {
                            ToastUtil.showToast("没有编辑按钮下的scheme协议")
                        }
                        return
                    }
                    // With no usable context, routing and tracking are both skipped.
                    val context = getSafeContext() ?: return
                    RouterController.execute(Uri.parse(schema), context)
                    trackClick(payload, itemCount, "edit")
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so events also arrive while the
        // view is torn down.
        EventBus.getDefault().register(this)
        // Missing keys fall back to "", 0 and false for keyword, page and hasMore.
        arguments?.run {
            (viewModel as MineServiceViewModel).keyword = getString("m_uid", "")
            (viewModel as MineServiceViewModel).page = getInt("z_uid")
            (viewModel as MineServiceViewModel).hasMore = getBoolean("is_self")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun observeStatus() {
        super.observeStatus()
        (viewModel as MineServiceViewModel).serviceLiveData.observe(viewLifecycleOwner, MineServiceDataObserver(this))
        (viewModel as MineServiceViewModel).objectLiveData.observe(viewLifecycleOwner, MineServiceEventObserver(this))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshServiceEvent) {
        reloadData()
    }
}
