/*
 * Base fragment for a feed list: it sets up a RecyclerView whose multi-type adapter shows the list
 * produced by a DataConvertHelper built from the subclass's view type, and it handles refresh,
 * load-more, click and exposure events for those items. onCreateView must create the helper before
 * initView, which reads the helper's list for the adapter and for the exposure scroll listener.
 * The add, replace and delete methods each edit helper.items while holding a lock on the helper,
 * then notify the adapter outside the lock. Card clicks come back through onItemRangeChanged as
 * numeric types, and exposures held while the fragment was not resumed are released in onResume.
 * Subclasses supply getViewType and may override the layout manager, padding, extra item types and
 * data loading.
 */
package com.milera.community.feed.view

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterRangeListener
import app.common.ToastUtil
import app.ui2.cacheExplores
import app.ui2.getSafeContext
import app.ui2.releaseExplores
import app.feed.callbacks.CardClickTracker
import app.feed.callbacks.ExploreCallback
import app.feed.callbacks.FeedLoadMoreListener
import app.feed.callbacks.FeedRefreshListener
import app.feed.click.DataConvertHelper
import app.script.ActivityLauncher
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addUpExploreListener
import com.milera.common.ext.refreshStaggeredSpans
import com.milera.common.ext.removeExploreListener
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.feed.bean.card.Card30011Bean
import com.milera.community.feed.bean.card.Card30012Bean
import com.milera.community.feed.bean.card.Card3001Bean
import com.milera.community.feed.bean.card.Card30021Bean
import com.milera.community.feed.bean.card.Card3002Bean
import com.milera.community.feed.bean.card.Card3003Bean
import com.milera.community.feed.holder.Card30011Holder
import com.milera.community.feed.holder.Card30012Holder
import com.milera.community.feed.holder.Card3001Holder
import com.milera.community.feed.holder.Card30021Holder
import com.milera.community.feed.holder.Card3002Holder
import com.milera.community.feed.holder.Card3003Holder
import com.milera.community.ui.collection.view.CollectionDetailsActivity
import com.milera.community.ui.profile.ProfileActivity

abstract class FeedListView<VM: CommonVM> : CommonBaseFragment<VM>(), AdapterRangeListener {

	companion object {
		const val defaultType = 0
	}

	/**
	 * Stays null until onCreateView runs. While it is null, the data methods leave the list
	 * untouched, though all of them except deleteData still notify the adapter.
	 */
	var dataHelper: DataConvertHelper? = null
		protected set
	protected var recyclerView: RecyclerView? = null
	var layoutManager: RecyclerView.LayoutManager? = null
	val adapter = MultiTypeAdapter()
	/**
	 * Kept so that onDestroyView can detach the exposure listener that initView adds.
	 */
	private var scrollListener: RecyclerView.OnScrollListener? = null

	/**
	 * Read when the DataConvertHelper is built, and again at each click or exposure to decide
	 * whether tracking is sent.
	 */
	protected abstract fun getViewType(): Int

	protected open fun isRefreshEnabled() = true
	protected open fun isLoadMoreEnabled() = true

	/**
	 * 填充额外的类型
	 */
	protected open fun registerItemTypes(adapter: MultiTypeAdapter) {

	}

	protected open fun createLayoutManager(): RecyclerView.LayoutManager {
		return LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
	}

	protected open fun getContentPadding(): Rect = Rect()

	/**
	 * 加载列表数据
	 */
	open fun loadData() {

	}

	/**
	 * By default, loading more simply calls loadData again, so a subclass that pages has to
	 * override one of these methods.
	 */
	open fun onLoadMore() {
		loadData()
	}

	fun loadMore() {
		onLoadMore()
	}

	override fun getLayoutId() = R.layout.view_feed_list

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// The helper is created before the base view creation, so the helper exists by the time
		// initView reads its list.
		dataHelper = DataConvertHelper(getViewType())
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override fun initView(view: View?) {
		recyclerView = view?.findViewById(R.id.feed_recycler_view)

		layoutManager = createLayoutManager().also {
			recyclerView?.layoutManager = it
		}

		val padding = getContentPadding()
		// Padding is set only when at least one side is positive, so the default empty Rect keeps
		// whatever padding the layout already has.
		if (padding.left > 0 || padding.top > 0 || padding.right > 0 || padding.bottom > 0) {
			recyclerView?.setPadding(padding.left, padding.top, padding.right, padding.bottom)
		}
		// With no item animator, the notify calls below redraw changes at once instead of
		// animating them.
		recyclerView?.itemAnimator = null
		recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Staggered spans are recomputed only once scrolling stops, not on every
					// frame.
					recyclerView.refreshStaggeredSpans()
				}
			}
		})

		// Each holder except Card3003Holder gets this fragment as its AdapterRangeListener, so
		// their clicks reach onItemRangeChanged.
		val context = requireActivity()
		adapter.register(Card3001Bean::class.java, Card3001Holder(context, this))
		adapter.register(Card30011Bean::class.java, Card30011Holder(context, this))
		adapter.register(Card3002Bean::class.java, Card3002Holder(context, this))
		adapter.register(Card3003Bean::class.java, Card3003Holder(context))
		adapter.register(Card30012Bean::class.java, Card30012Holder(context, this))
		adapter.register(Card30021Bean::class.java, Card30021Holder(context, this))

		//注册其他类型
		registerItemTypes(adapter)
		// If no helper exists, the adapter falls back to an empty Items.
		adapter.items = dataHelper?.fetchList() ?: Items()
		recyclerView?.adapter = adapter

		// The refresh and load-more listeners get this fragment, and the subclass switches decide
		// whether each gesture is enabled.
		refreshLayout?.let {
			it.setEnableRefresh(isRefreshEnabled())
			it.setEnableLoadMore(isLoadMoreEnabled())
			it.setOnRefreshListener(FeedRefreshListener(this))
			it.setOnLoadMoreListener(FeedLoadMoreListener(this))
		}

		// The exposure listener is handed its own fetchList result. The returned listener is
		// stored so it can be removed later.
		scrollListener = recyclerView?.addUpExploreListener(dataHelper?.fetchList() ?: Items(), ExploreCallback(this))
	}

	open fun onRefreshEnd() {

	}

	open fun onLoadEnd() {

	}

	@SuppressLint("NotifyDataSetChanged")
	fun addData(beans: List<CardCommonBean>) {
		dataHelper?.let { helper ->
			synchronized(helper) {
				LogUtils.dTag("DataConvertHelper_TAG", "addData... beans size: ${beans.size}")
				// An empty batch skips conversion, but the adapter is still fully refreshed.
				if (beans.isNotEmpty()) {
					helper.convertToCards(beans)
				}
			}
		}
		adapter.notifyDataSetChanged()
	}

	@SuppressLint("NotifyDataSetChanged")
	fun replaceData(beans: List<CardCommonBean>) {
		dataHelper?.let { helper ->
			synchronized(helper) {
				LogUtils.dTag("DataConvertHelper_TAG", "replaceData...")
				// The list is cleared and the custom entries are inserted before the new cards, so
				// those entries lead the list. With an empty beans list, only the custom entries
				// remain.
				helper.items.clear()
				helper.insertCustomData()
				helper.convertToCards(beans)
			}
		}
		adapter.notifyDataSetChanged()
	}

	@SuppressLint("NotifyDataSetChanged")
	fun addAnyData(beans: List<Any>) {
		dataHelper?.let { helper ->
			synchronized(helper) {
				LogUtils.dTag("DataConvertHelper_TAG", "addAnyData...")
				if (beans.isNotEmpty()) {
					helper.items.addAll(beans)
				}
			}
		}
		adapter.notifyDataSetChanged()
	}

	@SuppressLint("NotifyDataSetChanged")
	fun replaceAnyData(beans: List<Any>) {
		dataHelper?.let { helper ->
			synchronized(helper) {
				LogUtils.dTag("DataConvertHelper_TAG", "replaceAnyData...")
				// Unlike replaceData, an empty list here keeps the old items rather than clearing
				// them.
				if (beans.isNotEmpty()) {
					helper.items.clear()
					helper.items.addAll(beans)
				}
			}
		}
		adapter.notifyDataSetChanged()
	}

	@SuppressLint("NotifyDataSetChanged")
	fun deleteData(id: String) {
		var position = -1
		// If there is no helper, the method returns before locking and nothing is removed or
		// notified.
		synchronized(dataHelper ?: return) {
			LogUtils.dTag("DataConvertHelper_TAG", "deleteData...$id")
			if (dataHelper?.items?.isNotEmpty() == true) {
				for (i in dataHelper!!.items.indices) {
					// Only a Card30012Bean whose nested card3001Bean id, as text, equals id is
					// matched. The first match is removed and the loop breaks, so indices never
					// shift mid-loop. Example: items [Card3001Bean, Card30012Bean with id 42] and
					// deleteData("42") remove index 1, and notifyItemRemoved(1) follows.
					when (val data = dataHelper!!.items[i]) {
						is Card30012Bean -> {
							if ("${data.card3001Bean.id}" == id) {
								dataHelper!!.items.removeAt(i)
								position = i
								break
							}
						}
					}
				}
			}
		}

		// The position stays -1 when nothing matched, so no removal is notified.
		if (position >= 0 && position <= adapter.items.size) {
			adapter.notifyItemRemoved(position)
		}
	}

	override fun onItemRangeChanged(type: Int, position: Int, data: Any?) {
		// Without a usable context the click is dropped.
		val context = getSafeContext() ?: return
		when {
			// 内容卡片点击
			type == 2091 -> {
				if (data !is Card3001Bean) return
				val viewType = getViewType()
				// Tracking is sent only for these view types. A failure is logged and swallowed,
				// so the page still opens.
				if (viewType in listOf(11, 12, 13, 16, 24)) {
					try {
						CardClickTracker.trackCardClick(CardClickTracker.INSTANCE, data, position, viewType, "contentCardClick", "card_click")
					} catch (e: Exception) {
						LogUtils.e(e)
					}
				}
				ActivityLauncher.Launcher.openWebView(context, data.pageUrl)
			}
			// 作者点击
			type == 2092 -> {
				if (data !is Card3001Bean) return
				// An id that is not numeric parses to 0, which leads to the toast instead of the
				// profile. For example, "abc" gives 0.
				val authorId = try { data.authorId.toInt() } catch (e: Exception) { 0 }
				if (authorId != 0) {
					val viewType = getViewType()
					if (viewType in listOf(11, 12, 13, 16, 24)) {
						try {
							CardClickTracker.trackCardClick(CardClickTracker.INSTANCE, data, position, viewType, "contentCardClick", "user_click")
						} catch (e: Exception) {
							LogUtils.e(e)
						}
					}
					ProfileActivity.start(context, "", authorId)
				} else {
					ToastUtil.showPreOnlyToast("id为空~")
				}
			}
			// 收藏夹点击
			type == 2090 -> {
				if (data !is Card3002Bean) return
				// The string id wins. Otherwise the numeric id goes through ViewUtils.idToString.
				// For example, idStr "" and id "15" give idToString(15), while an unparsable id
				// gives "" and the toast.
				val collectionId = when {
					data.idStr.isNotEmpty() -> data.idStr
					data.id.isNotEmpty() -> try { ViewUtils.idToString(data.id.toInt()) } catch (e: Exception) { "" }
					else -> ""
				}
				if (collectionId.isNotEmpty()) {
					val viewType = getViewType()
					if (viewType in listOf(11, 12, 13, 16, 24)) {
						try {
							CardClickTracker.trackCardClick(CardClickTracker.INSTANCE, data, position, viewType, "contentCardClick", "card_click")
						} catch (e: Exception) {
							LogUtils.e(e)
						}
					}
					CollectionDetailsActivity.start(context, idStr = collectionId, compositionType = data.objectType)
				} else {
					val msg = "点击的收藏夹:${data.title}的ID为空."
					ToastUtil.showPreOnlyToast(msg)
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Exposures are re-cached if the fragment has stopped being resumed by the time each one
		// is released. Otherwise they are tracked now.
		releaseExplores<Any> { bean, position ->
			if (!isResumed) {
				cacheExplores(bean, position)
			} else {
				val viewType = getViewType()
				// Show events are sent only for view types the tracker recognises, and tracking
				// errors are logged without stopping the loop.
				if (CardClickTracker.INSTANCE.isKnownSourceType(viewType)) {
					try {
						CardClickTracker.trackCardClick(CardClickTracker.INSTANCE, bean, position, viewType, "contentCardShow", "")
					} catch (e: Exception) {
						LogUtils.e(e)
					}
				}

				if (bean is Card3003Bean) {
					// position_id counts from 1 within the card's members, so the first designer
					// is reported as 1.
					var index = 0
					bean.members.forEach {
						index++
						val params = HashMap<String, Any?>()
						params["designer_id"] = it.id
						params["designer_works_num"] = it.contentCount
						params["designer_fans_num"] = it.fansCount
						params["position_id"] = index
						ViewUtils.trackEvent("feed_recommend_designer_expo", params)
					}
				}
			}
		}
	}

	override fun onDestroyView() {
		// The listener is removed before the base teardown, while the recyclerView reference is
		// still held.
		recyclerView?.removeExploreListener(scrollListener)
		super.onDestroyView()
	}

}
