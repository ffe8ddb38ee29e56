/*
 * Shows a list of products inside a chat in a drag-to-close dialog. The service type argument
 * decides the mode: type 0 loads products for the sender uid, and any other type loads them for
 * the receiver id. initView does the setup: it builds the adapter, wires the close button and the
 * load-more listener, and sets up exposure reporting. It then requests the first page.
 * onBeforeShow hands the view model's productResult to ProductDataObserver, so loaded pages reach
 * this fragment. Each use of viewModel is cast to the ProductViewModel that createViewModel
 * returns.
 */
package com.milera.community.ui.chatroom.view

import android.util.SparseArray
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.base.util.ViewUtils
import app.chat.listener.NavigationBarFlagsAction
import app.chat.listener.ProductDataObserver
import app.chat.listener.ProductItemChildClickListener
import app.im.util.PlaceholderView
import com.im.imui.widget.loadmore.LoadMoreListener
import app.outline.applyOutlineInsets
import app.utils.dpToPx
import com.im.imui.widget.MTLinearLayoutManager
import com.im.imui.widget.recyclerview.LoadMoreRecyclerView
import com.renvozo.mtxx.core.util.RecyclerViewExposureHelper
import com.milera.community.R
import com.milera.community.ui.chatroom.binder.ProductAdapter
import com.milera.community.ui.chatroom.vm.ProductViewModel
import com.milera.community.ui.mine.bean.MineServiceItemEntity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.dialog.base.DragCloseDialogFragment

class ProductDialogFragment : DragCloseDialogFragment<CommonVM>() {

    companion object {
        const val EXTRA_SERVICE_TYPE = "param_service_type" //0：卖给他获取商品，1：获取他的商品
        const val EXTRA_SERVICE_VM_KEY = "ProductViewModel"
        const val EXTRA_SERVICE_ZC_UID = "key_zc_uid"
        const val EXTRA_SERVICE_RECEIVER_ID = "key_receiver_id"
        const val EXTRA_SERVICE_SENDER_ID = "key_sender_uid"
        const val EXTRA_ENTER_SOURCE = "params_source"
    }

    /**
     * Nullable because findViewById may return nothing, so initView only wires it inside a null
     * check.
     */
    @JvmField var recyclerView: LoadMoreRecyclerView? = null
    /**
     * Assigned as the last step of initView, after the placeholder state table is built.
     */
    lateinit var stateView: PlaceholderView
    /**
     * Uses adapter positions as its keys. It is tied to the fragment lifecycle and is also
     * destroyed in onDestroyView.
     */
    @JvmField var exposureHelper: RecyclerViewExposureHelper<Int>? = null

    //选择商品回调
    @JvmField var selectionCallback: (name: String) -> Unit = {}

    /**
     * The observer uses viewLifecycleOwner, so it stops receiving results once the dialog's view
     * is destroyed, even if the fragment lives on.
     */
    override fun onBeforeShow() {
        val vm = viewModel as ProductViewModel
        vm.productResult.observe(viewLifecycleOwner, ProductDataObserver(this))
    }

    /**
     * Built in initView, once the arguments the dialog is shown with are set, so it gets their
     * service type.
     */
    lateinit var productAdapter: ProductAdapter

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Reads the service type from arguments, so the arguments must be set before initView
        // runs.
        productAdapter = ProductAdapter(getServiceType())
        // Turns off cancelling on its own; onStart later calls setCanceledOnTouchOutside(true) on
        // the dialog.
        isCancelable = false
        rootView.applyOutlineInsets(top = dpToPx(16))
        recyclerView = rootView.findViewById(R.id.productRecyclerView)
        rootView.findViewById<View>(R.id.iv_close_dialog)?.let { closeView ->
            closeView.setOnClickListener {
                // 忽略 1 秒内的重复点击
                val lastClickTime = closeView.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
                // The click time is kept in a view tag. Example: a tap at 10000 ms stores 10000,
                // and a tap at 10600 ms gives 600 < 1000, so it is dropped.
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                // The time is stored before dismissing, so a second fast tap finds it.
                closeView.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                // Allows dismissal even after the fragment's state has been saved.
                dismissAllowingStateLoss()
            }
        }
        val mTvTitle = rootView.findViewById<TextView>(R.id.productTitleTv)
        // Type 0 and type 1 set their own titles, and only type 1 reports an exposure event. Any
        // other type keeps the layout's default title.
        if (getServiceType() == 0) {
            mTvTitle.text = ViewUtils.getString(R.string.paid_retouching_choose_product)
        } else if (getServiceType() == 1) {
            mTvTitle.text = ViewUtils.getString(R.string.im_paid_retouching_his_product_link)
            ViewUtils.reportEvent("chat_page_buyer_service_choose_expose", "target_uid", "${getReceiverId()}")
        }
        recyclerView?.let {
            it.layoutManager = MTLinearLayoutManager(it.context)
            it.adapter = productAdapter
            it.loadMoreListener = object : LoadMoreListener {
                override fun onLoadMore() {
                    val vm =
                        viewModel as ProductViewModel
                    // Uses the same uid choice as the first load. A null uid sends no request, and
                    // refresh is false so the next page is fetched.
                    val uid = if (getServiceType() == 0) getSenderUid() else getReceiverId()
                    uid?.let { ProductViewModel.loadProducts(vm, it, false, 0, if (getServiceType() == 0) 3 else 4, 4) }
                }
            }


            //埋点回显
            exposureHelper = object : RecyclerViewExposureHelper<Int>(it, lifecycle = lifecycle) {
                // Maps each position to an adapter item. getOrNull skips positions past the end of
                // the data, and the cast skips items that are not MineServiceItemEntity.
                override fun reportData(positionData: List<Int>) {
                    positionData.forEach { position ->
                        (productAdapter.data.getOrNull(position) as? MineServiceItemEntity)?.apply {
                            if (getServiceType() == 0) {
                                // If the source argument is missing, the string template sends the
                                // text "null".
                                ViewUtils.reportEventWithParams(
                                    eventId = "chat_page_servic_choose_expo",
                                    params = hashMapOf(
                                        "source" to "${
                                            arguments?.getString(
                                                EXTRA_ENTER_SOURCE
                                            )
                                        }",
                                        "send_uid" to "${getSenderUid()}",
                                        "receive_uid" to "${getReceiverId()}",
                                        "service_id" to "${this.id}",
                                        "service_title" to this.name
                                    )
                                )
                            } else {
                                ViewUtils.reportEventWithParams(
                                    eventId = "chat_page_buyer_service_choose_info_expose",
                                    params = hashMapOf(
                                            "target_uid" to "${getReceiverId()}",
                                            "card_id" to "${id}"
                                            )
                                            )
                            }

                        }
                    }
                }

                // The position itself is the exposure key.
                override fun getItem(position: Int): Int {
                    return position
                }
            }
        }
        val vm = viewModel as ProductViewModel
        // Returns early when the chosen uid is null. This skips the first load, the child click
        // listener, the navigation bar flags and the placeholder setup.
        val uid = (if (getServiceType() == 0) getSenderUid() else getReceiverId()) ?: return
        // The first request uses refresh true. Type 0 passes 3 and other types pass 4, the same as
        // the load-more call.
        ProductViewModel.loadProducts(
            vm, uid, true, 0,
            if (getServiceType() == 0) 3 else 4, 4
        )

        // The listener and the navigation bar action each take this fragment.
        productAdapter.setOnItemChildClickListener(ProductItemChildClickListener(this))
        ViewUtils.setNavigationBarFlags(action = NavigationBarFlagsAction(this))
        // Key 1 maps to the no-data text and image.
        val placeViewStates = SparseArray<PlaceholderView.PlaceholderState>()
        val placeHolderViewStub: ViewStub = rootView.findViewById(R.id.vs_place_holder)
        placeViewStates.put(
            1,
            PlaceholderView.PlaceholderState(
                R.string.im_no_data,
                R.mipmap.common_no_data
            )
        )
        // Throws IllegalArgumentException when no state is registered. The put above always adds
        // one.
        require(placeViewStates.size() != 0) { "需要添加状态视图" }
        stateView = PlaceholderView(placeHolderViewStub, placeViewStates, null)
    }

    override fun createViewModel(): ProductViewModel {
        // Scoped to this fragment, so the view model lives as long as the dialog.
        return ViewModelProviders.of(this).get(ProductViewModel::class.java)
    }

    /**
     * The dialog takes 70 percent of the height the base class measures against.
     */
    override fun getHeightRatio(): Float {
        return 0.7F
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the exposure helper after the base teardown.
        exposureHelper?.onDestroy()
    }

    /**
     * Reuses the view model key constant as the dialog tag.
     */
    override fun getDialogTag(): String {
        return EXTRA_SERVICE_VM_KEY
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.imui_choose_product_dialog
    }

    /**
     * Falls back to 0 when there are no arguments or the key is absent.
     */
    fun getServiceType() = arguments?.getInt(EXTRA_SERVICE_TYPE, 0)?:0
    /**
     * Falls back to an empty string; the two getters below may return null.
     */
    fun getZcUid() = arguments?.getString(EXTRA_SERVICE_ZC_UID, "")?:""
    fun getReceiverId() = arguments?.getString(EXTRA_SERVICE_RECEIVER_ID)
    fun getSenderUid() = arguments?.getString(EXTRA_SERVICE_SENDER_ID)


    override fun onStart() {
        super.onStart()
        // Runs on every start, after the base class has done its own start work.
        dialog?.setCanceledOnTouchOutside(true)
    }



}
