/*
 * Shows a recommended feed: cached rows from the local database appear first, then a first-page
 * request replaces them, and later pages are appended as the user scrolls. Two API clients tag
 * each response as first-page or load-more. onSuccess and onFailure turn each response into a
 * Message whose "message_id" picks the branch in the inner handler, which updates the list, the
 * database cache and the progress or no-data views. curPage, lastId and ids carry paging state
 * between requests, and isLoadingMore keeps one load-more request in flight. Tapping an item opens
 * a detail screen and marks the item as read.
 */
package com.milera.community.ui.fregment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.milera.community.R;
import com.milera.community.ZCoolApplication;
import com.milera.community.adapter.HomeListViewTuijianAdapter;
import com.milera.community.annotation.db.ZCoolDataBaseUtils;
import com.milera.community.api.HttpRequestAjaCallBack;
import com.milera.community.api.HttpRequestCallBack;
import com.milera.community.api.ZCoolApiClient;
import com.milera.community.data.HomeTuijianTable;
import com.milera.community.data.ReadedTable;
import com.milera.community.ui.ShowWenzhangDetail;
import com.milera.community.ui.ShowWorksDetail;
import com.milera.community.utils.JSONHelper;
import com.milera.community.utils.ZCoolLogger;
import com.milera.community.widget.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *
 *         <p>
 *         ZCOOL社区APP的中推荐界面Fragment,有以下的功能点：
 *         </p>
 *         <p>
 *         1、推荐内容从API接口中获取
 *         </p>
 *         <p>
 *         2、listview的显示使用了XListView,自带下拉刷新和底部上拉加载功能
 *         </p>
 *         <p>
 *         3、滑动到底部时由本类实现的OnScrollListener触发加载更多
 *         </p>
 *         <p>
 *         4、无网络的时候可以浏览之前缓存的内容，没有缓存内容的时候提供无数据提示。加载更多失败时会提醒网络状况不佳
 */

public class HomeFragmentTuiJian extends Fragment implements
		HttpRequestCallBack<Object>, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * handler 消息处理
	 */
	private HomeFragmentTuijianHandler handler = new HomeFragmentTuijianHandler();
	/**
	 * 检索数据时使用，为了缓存而设置
	 */
	private static final int REQUESTTAGET_FIRST = 100;// 首次及刷新请求的标识
	private static final int REQUESTTAGET = 101;// 加载更多请求的标识
	/**
	 * 每页显示数，当前页
	 */
	private int infoLimit = 20;
	/**
	 * Goes up by one after each successful first-page or load-more response, and is reset to 1 by
	 * refresh and by the no-data retry. For example, a refresh requests page 1, and its success
	 * leaves curPage at 2 for the next load-more.
	 */
	private int curPage = 1;

	/**
	 * 是否有缓存,首次请求是否尚未发出
	 */
	private boolean havaCache = false;
	/**
	 * Cleared once a first-page request has been sent, so the "action_update_tuijian_first"
	 * broadcast cannot start a second one.
	 */
	private boolean first_come = true;
	/**
	 * 自定义的listView，有上拉加载更新和下拉刷新的功能
	 */
	private XListView listView;
	/**
	 * 适配器，将数据填充在listview中
	 */
	private HomeListViewTuijianAdapter adapter;
	/**
	 * 暂时存储listview数据的地方
	 */
	private List<HomeTuijianTable> tuijianListViewData;
	/**
	 * Rows read from the database in onActivityCreated, shown before any network response arrives.
	 */
	private List<HomeTuijianTable> homeTuijianTables_cache;

	/**
	 * 网络接口
	 */
	private ZCoolApiClient apiClient;
	/**
	 * Separate clients let every callback carry either REQUESTTAGET_FIRST or REQUESTTAGET, which
	 * onSuccess and onFailure use to tell a first-page response from a load-more response.
	 */
	private ZCoolApiClient apiClient_firstRequest;
	/**
	 * UIL开源的网络图片加载库
	 */
	private ImageLoader imageLoader;

	/**
	 * 加载数据时显示的进度条
	 */
	private View view_progress;
	/**
	 * 无缓存数据的时候显示
	 */
	private View view_no_data;
	/**
	 * 记录请求时间和页面是否处于暂停状态
	 */
	private long requestTime = 0;
	/**
	 * While true, the handler skips its toasts. In those branches loadMoreForAuto is also left
	 * unchanged.
	 */
	private boolean pause = false;
	/**
	 * 最后一条数据的id和已加载数据的id列表，用于请求接口及去重
	 */
	private int lastId = -1;
	/**
	 * Ids of every row now in tuijianListViewData, so that load-more pages can skip rows already
	 * shown. Rebuilt from scratch on each first-page success.
	 */
	private List<Integer> ids = new ArrayList<Integer>();
	/**
	 * 自动加载更多的标志，请求失败或没有更多数据时置为false
	 */
	private boolean loadMoreForAuto = true;
	/**
	 * 是否正在加载更多，防止重复请求
	 */
	private boolean isLoadingMore = false;
	/**
	 * 这个是提供自动加载更多使用的
	 */
	boolean isLastRow = false;
	/**
	 * 数据库工具
	 */
	private ZCoolDataBaseUtils dataBaseUtils;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		dataBaseUtils = ZCoolApplication.getApplication().mZCoolDataBaseUtils;
		tuijianListViewData = new ArrayList<HomeTuijianTable>();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ZCoolApplication.getApplication().configuration);
		adapter = new HomeListViewTuijianAdapter(getActivity(), imageLoader,
				null);
		/**
		 * 检索数据时使用，为了缓存而设置
		 */
		apiClient_firstRequest = new ZCoolApiClient(
				new HttpRequestAjaCallBack<Object>(REQUESTTAGET_FIRST, this));
		apiClient = new ZCoolApiClient(new HttpRequestAjaCallBack<Object>(
				REQUESTTAGET, this));
		// Both branches do the same thing: send the first-page request only while first_come is
		// still true, then clear it so later broadcasts do nothing.
		getActivity().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (view_progress.getVisibility() == View.VISIBLE) {
					if (first_come) {
						requestTime = System.currentTimeMillis();
						apiClient_firstRequest.getIndex(infoLimit, curPage,
								requestTime, lastId);
						first_come = false;
					}

				} else {
					if (first_come) {
						requestTime = System.currentTimeMillis();
						apiClient_firstRequest.getIndex(infoLimit, curPage,
								requestTime, lastId);
						first_come = false;
					}
				}

			}
		}, new IntentFilter("action_update_tuijian_first"));

		// On this broadcast the adapter is redrawn and the list jumps back to its first row.
		getActivity().registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
			}
		}, new IntentFilter("FRAGMENT_INDEX_TUIJIAN"));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_layout_home_activity_list_view, null);
		ViewStub viewstub_no_data = (ViewStub) rootView
				.findViewById(R.id.home_activity_viewstub_no_data);
		// Both stubs are inflated at once so the views can be toggled later. Once a stub is
		// inflated, setting the stub's visibility applies to the inflated view, so both views
		// start hidden.
		view_no_data = viewstub_no_data.inflate();
		viewstub_no_data.setVisibility(View.GONE);
		// The no-data view is its own retry button; see onClick.
		view_no_data.setOnClickListener(this);
		ViewStub viewstub_progress = (ViewStub) rootView
				.findViewById(R.id.home_activity_viewstub_progress);
		view_progress = viewstub_progress.inflate();
		viewstub_progress.setVisibility(View.GONE);
		listView = (XListView) rootView
				.findViewById(R.id.home_activity_list_view);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// A non-empty cache is shown at once and recorded in havaCache. With an empty cache the
		// progress view takes the list's place instead. In both cases the first-page request is
		// sent next.
		homeTuijianTables_cache = dataBaseUtils.findAll(HomeTuijianTable.class);
		if (homeTuijianTables_cache.size() > 0) {
			adapter.updateListView(homeTuijianTables_cache);
			havaCache = true;
		} else {
			havaCache = false;
			view_progress.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		requestTime = System.currentTimeMillis();
		apiClient_firstRequest.getIndex(infoLimit, curPage, requestTime, lastId);
		// Set after the request so the first broadcast receiver does not send the same request
		// again.
		first_come = false;
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Umeng page timing for this fragment starts and ends with resume and pause, keyed by the
		// class's simple name.
		MobclickAgent.onPageStart(HomeFragmentTuiJian.class.getSimpleName());
		pause = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(HomeFragmentTuiJian.class.getSimpleName());
		pause = true;
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSuccess(Object t, int requestTaget) {
		ZCoolLogger.d("requestTaget", "" + t.toString());
		JSONHelper helper = new JSONHelper();
		// The response text is parsed into a map, and a "statusCode" of 0 counts as success. Other
		// codes forward "statusDesc" as the error message.
		Map<String, Object> map_json = helper.parse(t.toString());
		switch (requestTaget) {
		// A first-page success is forwarded even when "indexArray" is empty, so the handler still
		// clears the list and the cache.
		case REQUESTTAGET_FIRST:
			int statusMode = (Integer) map_json.get("statusCode");
			if (statusMode == 0) {
				List<Map<String, Object>> arrayList = (ArrayList<Map<String, Object>>) map_json
						.get("indexArray");
				Bundle bundle = new Bundle();
				Message message = new Message();
				bundle.putInt("message_id", REQUEST_SUCCESS_FIRST);
				bundle.putParcelableArrayList("indexArray",
						(ArrayList) arrayList);
				message.setData(bundle);
				// The handler posts the message to the looper of the thread that built the
				// fragment, so list and view updates run on that thread and not on the callback's
				// thread.
				handler.sendMessage(message);
			} else {
				Bundle bundle = new Bundle();
				Message message = new Message();
				bundle.putString("error_message",
						(String) map_json.get("statusDesc"));
				bundle.putInt("message_id", REQUEST_FAILURE_FIRST);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;
		case REQUESTTAGET:
			statusMode = (Integer) map_json.get("statusCode");
			if (statusMode == 0) {
				List<Map<String, Object>> arrayList = (ArrayList<Map<String, Object>>) map_json
						.get("indexArray");
				// Only on load-more does an empty page become REQUEST_SUCCESS_NO_DATA, which ends
				// paging with a "no more" toast.
				if (arrayList.size() > 0) {
					Bundle bundle = new Bundle();
					Message message = new Message();
					bundle.putInt("message_id", REQUEST_SUCCESS);
					bundle.putParcelableArrayList("indexArray",
							(ArrayList) arrayList);
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					Bundle bundle = new Bundle();
					Message message = new Message();
					bundle.putInt("message_id", REQUEST_SUCCESS_NO_DATA);
					message.setData(bundle);
					handler.sendMessage(message);
				}

			} else {
				Bundle bundle = new Bundle();
				Message message = new Message();
				bundle.putString("error_message",
						(String) map_json.get("statusDesc"));
				bundle.putInt("message_id", REQUEST_FAILURE);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg,
			int requestTaget) {
		switch (requestTaget) {
		// Transport failures follow the same two failure paths as a non-zero statusCode, with the
		// client's message in "error_message".
		case REQUESTTAGET_FIRST:
			Bundle bundle_first = new Bundle();
			Message message_first = new Message();
			bundle_first.putString("error_message", strMsg);
			bundle_first.putInt("message_id", REQUEST_FAILURE_FIRST);
			message_first.setData(bundle_first);
			handler.sendMessage(message_first);
			break;
		case REQUESTTAGET:
			Bundle bundle = new Bundle();
			Message message = new Message();
			bundle.putString("error_message", strMsg);
			bundle.putInt("message_id", REQUEST_FAILURE);
			message.setData(bundle);
			handler.sendMessage(message);
			break;
		default:
			break;
		}
	}

	class HomeFragmentTuijianHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int message_id = msg.getData().getInt("message_id");
			switch (message_id) {
			case REQUEST_SUCCESS_NO_DATA:
				isLoadingMore = false;
				listView.stopLoadMore();
				if (!pause) {
					Toast toast_no_data = Toast.makeText(getActivity(),
							"没有更多推荐作品了", Toast.LENGTH_SHORT);
					toast_no_data.setGravity(Gravity.CENTER, 0, 0);
					toast_no_data.show();
					loadMoreForAuto = false;
				}
				break;
			case REQUEST_SUCCESS_FIRST:
				loadMoreForAuto = true;
				isLoadingMore = false;
				view_progress.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.stopRefresh();
				listView.setRefreshTime(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(new Date()));
				ArrayList<Map<String, Object>> arrayList_first = (ArrayList<Map<String, Object>>) msg
						.getData().get("indexArray");
				// The stored cache, the in-memory list and the id list are all replaced by this
				// page. Each row is saved as it is built, so the database ends up holding exactly
				// the latest first page.
				dataBaseUtils.deleteAll(HomeTuijianTable.class);
				tuijianListViewData.clear();
				ids.clear();
				for (int i = 0; i < arrayList_first.size(); i++) {
					HomeTuijianTable table = new HomeTuijianTable();
					Map<String, Object> map = arrayList_first.get(i);
					table.setCommentCount((Integer) map.get("commentCount"));
					table.setCoverImgUrl((String) map.get("coverImgUrl"));
					table.setCurPage((Integer) map.get("curPage"));
					table.setCurTime("" + System.currentTimeMillis());
					table.setMemName((String) map.get("memName"));
					table.setRecommendCount((Integer) map.get("recommendCount"));
					table.setTitle((String) map.get("title"));
					table.setType((Integer) map.get("type"));
					table.setWorkId((Integer) map.get("id"));
					// A missing "viewCount" becomes 0. The other counts are cast without such a
					// default.
					table.setViewCount(((Integer) map.get("viewCount")) == null ? 0
							: ((Integer) map.get("viewCount")));
					table.setReaded(checkReadState((Integer) map.get("type"),
							(Integer) map.get("id")));
					// After the loop, lastId holds the id of the last row of the page and is sent
					// with the next request.
					lastId = (Integer) map.get("id");
					ids.add((Integer) map.get("id"));
					tuijianListViewData.add(table);
					dataBaseUtils.save(table);
				}
				adapter.updateListView(tuijianListViewData);
				curPage++;
				break;
			case REQUEST_FAILURE_FIRST:
				listView.stopLoadMore();
				isLoadingMore = false;
				// With cached rows on screen, the list stays visible and only a toast reports the
				// failure. Without a cache, the no-data view replaces both the list and the
				// progress view.
				if (havaCache) {
					view_progress.setVisibility(View.GONE);
					listView.stopRefresh();
					if (!pause) {
						Toast toast_first_failure = Toast.makeText(
								getActivity(), "网络状况不佳，请检查网络连接",
								Toast.LENGTH_SHORT);
						toast_first_failure.setGravity(Gravity.CENTER, 0, 0);
						toast_first_failure.show();
						loadMoreForAuto = false;
					}
				} else {
					view_progress.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					listView.stopRefresh();
					view_no_data.setVisibility(View.VISIBLE);
				}
				break;
			case REQUEST_SUCCESS:
				isLoadingMore = false;
				listView.stopLoadMore();
				isLoadingMore = false;
				ArrayList<Map<String, Object>> arrayList = (ArrayList<Map<String, Object>>) msg
						.getData().get("indexArray");
				// The list is cleared here only when a load-more answer arrives while curPage is
				// still 1.
				if (curPage == 1) {
					tuijianListViewData.clear();
				}
				for (int i = 0; i < arrayList.size(); i++) {
					HomeTuijianTable table = new HomeTuijianTable();
					Map<String, Object> map = arrayList.get(i);
					table.setCommentCount((Integer) map.get("commentCount"));
					table.setCoverImgUrl((String) map.get("coverImgUrl"));
					table.setCurPage((Integer) map.get("curPage"));
					table.setCurTime("" + System.currentTimeMillis());
					table.setMemName((String) map.get("memName"));
					table.setRecommendCount((Integer) map.get("recommendCount"));
					table.setTitle((String) map.get("title"));
					table.setType((Integer) map.get("type"));
					table.setWorkId((Integer) map.get("id"));
					table.setViewCount(((Integer) map.get("viewCount")) == null ? 0
							: ((Integer) map.get("viewCount")));
					table.setReaded(checkReadState((Integer) map.get("type"),
							(Integer) map.get("id")));
					// lastId advances to each returned id, even one skipped as a duplicate. For
					// example, with ids {5, 7} and a page of 7 and 9, only 9 is added and lastId
					// becomes 9.
					lastId = (Integer) map.get("id");
					if (!ids.contains((Integer) map.get("id"))) {
						ids.add((Integer) map.get("id"));
						tuijianListViewData.add(table);
					}

				}
				adapter.updateListView(tuijianListViewData);
				curPage++;
				break;
			case REQUEST_FAILURE:
				isLoadingMore = false;
				listView.stopLoadMore();
				if (!pause) {
					Toast toast_network_error = Toast.makeText(getActivity(),
							"网络状况不佳，请检查网络连接", Toast.LENGTH_SHORT);
					toast_network_error.setGravity(Gravity.CENTER, 0, 0);
					toast_network_error.show();
					loadMoreForAuto = false;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always asks for page 1 through the first-page client, so its answer takes the
		// REQUEST_SUCCESS_FIRST path and replaces the list and the cache.
		curPage = 1;
		requestTime = System.currentTimeMillis();
		apiClient_firstRequest.getIndex(infoLimit, curPage, requestTime, lastId);
	}

	@Override
	public void onLoadMore() {
		// isLoadingMore is set here and cleared in every handler branch that ends a request, so
		// repeated triggers from scrolling send one request at a time.
		if (!isLoadingMore) {
			isLoadingMore = true;
			requestTime = System.currentTimeMillis();
			apiClient.getIndex(infoLimit, curPage, requestTime, lastId);
		}
	}

	/**
	 * 检查作品状态，是否已读
	 * 
	 * @return 0表示未读，1表示已读
	 */
	private int checkReadState(int workType, int workId) {
		// The row counts as read if any ReadedTable row has this workId. The workType argument
		// does not take part in the lookup.
		int result = 0;// 表示未读状态,1表示已读状态
		List<ReadedTable> readedTables = dataBaseUtils.findAllByWhere(
				ReadedTable.class, "workId=" + workId);
		if (readedTables.size() > 0) {
			result = 1;
		}
		return result;
	}

	/**
	 * 点击阅读作品后要刷新数据库，表示已经读过此文了，只保留最近的50条记录
	 */
	private void updataReadedTable(int workType, int workId) {
		ReadedTable readedTable = new ReadedTable();
		readedTable.setWorkId(workType);
		readedTable.setWorkId(workId);
		dataBaseUtils.save(readedTable);
		// Keeps the read table at 50 rows by deleting the leading entries of the list fetched with
		// the "id" argument. With 53 rows, indices 0 to 2 are deleted.
		List<ReadedTable> readedTables = dataBaseUtils.findAll(
				ReadedTable.class, "id");
		if (readedTables.size() > 50) {
			for (int i = 0; i < readedTables.size() - 50; i++) {
				ReadedTable table = readedTables.get(i);
				dataBaseUtils.deleteById(ReadedTable.class, table.getId());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// The click position is shifted down by one before it indexes the adapter, and the same
		// shifted index is used to replace the entry in tuijianListViewData.
		HomeTuijianTable tuijianTable = (HomeTuijianTable) adapter
				.getItem(position - 1);
		int work_type = tuijianTable.getType();
		int work_id = tuijianTable.getWorkId();
		int readed = tuijianTable.getReaded();
		String image_url = tuijianTable.getCoverImgUrl();
		// Type 3 opens ShowWorksDetail. Every other type opens ShowWenzhangDetail, with the same
		// extras.
		if (work_type == 3) {
			intent = new Intent(getActivity(), ShowWorksDetail.class);
		} else {
			intent = new Intent(getActivity(), ShowWenzhangDetail.class);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("works_id", work_id);
		bundle.putInt("works_type", work_type);
		bundle.putString("image_url", image_url);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		// The table object is the same one held in the list, so setting it to read updates the
		// on-screen row directly. It is then also stored in the read table so later pages and
		// refreshes mark it as read through checkReadState.
		if (readed == 0) {
			if (tuijianListViewData.contains(tuijianTable)) {
				HomeTuijianTable homeTuijianTable_new = tuijianTable;
				homeTuijianTable_new.setReaded(1);
				tuijianListViewData.set(position - 1, homeTuijianTable_new);
				adapter.updateListView(tuijianListViewData, 0);
				updataReadedTable(work_type, work_id);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == view_no_data.getId()) {
			view_no_data.setVisibility(View.GONE);
			view_progress.setVisibility(View.VISIBLE);
			// The retry works like a refresh but shows the progress view in place of the no-data
			// view until the handler answers.
			curPage = 1;
			requestTime = System.currentTimeMillis();
			apiClient_firstRequest.getIndex(infoLimit, curPage, requestTime,
					lastId);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts when scrolling comes to rest or turns into a fling while the last row is
		// visible. isLastRow is cleared so one reach of the bottom starts one load.
		if (isLastRow
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			listView.startLoadMore();
			isLastRow = false;
		} else if (isLastRow
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			listView.startLoadMore();
			isLastRow = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row counts as reached when the visible range ends at the final item. An empty
		// list (totalItemCount 0) never sets the flag.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	/**
	 * Values carried under "message_id" in each Message Bundle, kept apart from the request tags
	 * 100 and 101 that the API callbacks receive.
	 */
	private static final int REQUEST_SUCCESS_FIRST = 10010,
			REQUEST_FAILURE_FIRST = 10011, REQUEST_SUCCESS = 10012,
			REQUEST_SUCCESS_NO_DATA = 10013, REQUEST_FAILURE = 10014;
}
