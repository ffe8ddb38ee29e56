/*
 * Shows a paged list of recommended works in an XListView, backed by two API clients. One client
 * loads the first page and the other loads later pages, and each tags its callbacks so onSuccess
 * and onFailure can tell them apart. Those callbacks parse the JSON into a status code and a
 * product array, then post a Message with a message_id to the inner handler, which updates the
 * list, the cached HomeZuopinTable rows and the progress and no-data views. First pages are
 * requested by two of the three broadcasts, by pull-to-refresh and by the retry view; later pages
 * come from pull-up or from reaching the bottom while scrolling. The fields curPage, lastId, ids,
 * isFirstRequestRunning and the request parameters carry state from one request to the next, and
 * opening a work records it in a read table trimmed to 50 rows.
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
import android.os.Parcelable;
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
import com.milera.community.adapter.HomeListViewZuopinAdapter;
import com.milera.community.annotation.db.ZCoolDataBaseUtils;
import com.milera.community.api.HttpRequestAjaCallBack;
import com.milera.community.api.HttpRequestCallBack;
import com.milera.community.api.ZCoolApiClient;
import com.milera.community.data.HomeZuopinTable;
import com.milera.community.data.ReadedTable;
import com.milera.community.data.ZuopinClassifyTable;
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
 * 类说明:首页frament中的推荐fragment 
 */
public class HomeFragmentZuoPin extends Fragment implements HttpRequestCallBack<Object>, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {

	/** handler */
	private HomeFragmentZuopinHandler handler = new HomeFragmentZuopinHandler();

	// request信息类型
	private static final int REQUESTTAGET_FIRST = 120;
	/**
	 * Tags handed to each HttpRequestAjaCallBack and returned to onSuccess and onFailure: 120
	 * marks a first-page answer from apiClient_firstRequest, 121 a next-page answer from
	 * apiClient.
	 */
	private static final int REQUESTTAGET = 121;

	// 网络请求状态
	private static final int REQUEST_SUCCESS_FIRST = 12010;
	/**
	 * Values stored under "message_id" in the Message bundle, each picking one branch of
	 * HomeFragmentZuopinHandler.handleMessage.
	 */
	private static final int REQUEST_FAILURE_FIRST = 12011;
	private static final int REQUEST_SUCCESS = 12012;
	private static final int REQUEST_SUCCESS_NO_DATA = 12013;
	private static final int REQUEST_FAILURE = 12014;

	/** 数据库工具类 */
	private ZCoolDataBaseUtils dataBaseUtils;

	/** 请求返回的推荐作品信息表 */
	private List<HomeZuopinTable> zuopinListViewData;

	/** 首页推荐作品适配器 */
	private HomeListViewZuopinAdapter adapter;

	/** 首页视图xlistview */
	private XListView listView;

	/** APIclient */
	private ZCoolApiClient apiClient_firstRequest, apiClient;

	/** 每次请求返回json数据条数 */
	private int infoLimit = 20;

	/** 第几页 */
	private int curPage = 1;

	/**
	 * Set in onActivityCreated when the database held rows. On a failed first page it decides
	 * between keeping the cached list with a toast and showing the no-data retry view.
	 */
	private boolean havaCache = false;

	// 请求参数
	private String parentCate = "0", childCate = "0", other = "", sort = "", time = "0", recommend = "200", flag = "1", city = "", college = "", device = "";

	// 首次进入fragment
	private boolean first_come = true;

	// 是否弹出吐丝提示
	private boolean showTosat = false;

	/** widget */
	private View view_progress, view_no_data;
	/**
	 * Shared loader instance, initialised in onCreate with the application configuration before
	 * the adapter receives it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	// 当前点击的广场分类标识
	private int fenleiId = 0;

	// 首次请求是否正在执行
	private boolean isFirstRequestRunning = false;

	// 请求时间戳
	private long requestTime = 0;

	/**
	 * True between onPause and onResume. While it is true the handler shows no toasts and, in
	 * those branches, leaves loadMoreForAuto unchanged.
	 */
	private boolean pause = false;

	// 获取回调时lastId
	private int lastId = -1;

	/** 用来保存返回数据中的id信息 */
	private List<Integer> ids = new ArrayList<Integer>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private boolean loadMoreForAuto = true;
	/**
	 * Gate for onLoadMore. It is set when a next-page attempt starts and cleared by every handler
	 * branch, so at most one attempt is pending at a time.
	 */
	private boolean isLoadingMore = false;

	/**
	 * 监听广播自己请求页面数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The adapter and both clients are built here because onCreateView, which runs later,
		// attaches the adapter to the list.
		dataBaseUtils = ZCoolApplication.getApplication().mZCoolDataBaseUtils;
		zuopinListViewData = new ArrayList<HomeZuopinTable>();
		imageLoader.init(ZCoolApplication.getApplication().configuration);
		adapter = new HomeListViewZuopinAdapter(getActivity(), imageLoader, null);
		// Two clients with different tags let a late first-page answer and a next-page answer
		// reach the right handler branch.
		apiClient_firstRequest = new ZCoolApiClient(new HttpRequestAjaCallBack<Object>(REQUESTTAGET_FIRST, this));
		apiClient = new ZCoolApiClient(new HttpRequestAjaCallBack<Object>(REQUESTTAGET, this));

		/*
		 * 来源于大众类别列表
		 */
		getActivity().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// readClassify yields null for a missing, unreadable or wrongly typed extra, and
				// such a broadcast is then ignored.
				ZuopinClassifyTable fenlei = readClassify(intent);
				if (fenlei == null) {
					return;
				}
				// A new classification restarts at page 1. Numeric fields become strings through
				// concatenation, so a parentCate of 3 is sent as "3", while college and device are
				// taken as they are.
				curPage = 1;
				parentCate = fenlei.getParentCate() + "";
				childCate = fenlei.getChildCate() + "";
				other = fenlei.getOther() + "";
				sort = fenlei.getSort() + "";
				time = fenlei.getTime() + "";
				recommend = fenlei.getRecommend() + "";
				flag = fenlei.getFlag() + "";
				city = fenlei.getCity() + "";
				college = fenlei.getCollege();
				device = fenlei.getDevice();
				showTosat = true;
				// Remembered so that onSuccess drops a first-page answer whose childCate differs,
				// for example a late answer for childCate 5 after the user has switched to 7.
				fenleiId = fenlei.getChildCate();

				loadMoreForAuto = true;

				// Blocks onLoadMore from sending a next-page request until the handler has handled
				// this first page, whether it succeeded or failed.
				isFirstRequestRunning = true;
				requestTime = System.currentTimeMillis();
				// 按新分类请求第一页
				apiClient_firstRequest.getWorks(parentCate, childCate, other, sort, time, recommend, flag, city,
						college, device, infoLimit, curPage, requestTime, -1);

				// Unless a refresh is already showing, the header is pulled open to 40dp as a
				// loading cue.
				if (!listView.getRefreshState())
					listView.updateHeaderHeight_(dip2px(40));
			}
		}, new IntentFilter("action_update_zuopin"));

		/*
		 * 首次进入app请求作品数据
		 */
		getActivity().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// 进度提示框显示与否都只在首次进入时请求
				if (view_progress.getVisibility() == View.VISIBLE) {
					// Only a broadcast that arrives while first_come is still true sends a
					// request. fenleiId 0 then lets through an answer whose childCate is 0 or
					// absent.
					if (first_come) {
						fenleiId = 0;
						// 首次进入
						requestTime = System.currentTimeMillis();
						apiClient_firstRequest.getWorks(parentCate, childCate, other, sort, time, recommend, flag, city,
								college, device, infoLimit, curPage, requestTime, -1);
						first_come = false;
						isFirstRequestRunning = true;
					}
				} else {
					if (first_come) {
						fenleiId = 0;
						// 首次进入
						requestTime = System.currentTimeMillis();
						apiClient_firstRequest.getWorks(parentCate, childCate, other, sort, time, recommend, flag, city,
								college, device, infoLimit, curPage, requestTime, -1);
						first_come = false;
						isFirstRequestRunning = true;
					}
				}
			}
		}, new IntentFilter("action_update_zuopin_first"));

		// 置顶Home
		getActivity().registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Redraws the rows and jumps back to the top item.
				adapter.notifyDataSetChanged();
				listView.setSelection(0);

			}
		}, new IntentFilter("FRAGMENT_INDEX_ZUOPIN"));

		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads the "ZuopinClassifyTable" extra. It returns null when there are no extras, when
	 * reading the extra throws a RuntimeException, or when the value has another type.
	 */
	private ZuopinClassifyTable readClassify(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		Object value;
		try {
			value = extras.getSerializable("ZuopinClassifyTable");
		} catch (RuntimeException e) {
			return null;
		}
		return value instanceof ZuopinClassifyTable ? (ZuopinClassifyTable) value : null;
	}

	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, which rounds a positive
	 * value to the nearest pixel: 40 at density 1.5 gives 60.5, truncated to 60.
	 */
	private int dip2px(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_layout_home_activity_list_view,
				null);

		// After inflate, the stub passes setVisibility on to the inflated view, so both the
		// no-data view and the progress view start hidden and are shown later through the fields.
		ViewStub viewstub_no_data = (ViewStub) rootView.findViewById(R.id.home_activity_viewstub_no_data);
		view_no_data = viewstub_no_data.inflate();
		viewstub_no_data.setVisibility(View.GONE);
		view_no_data.setOnClickListener(this);

		ViewStub viewstub_progress = (ViewStub) rootView.findViewById(R.id.home_activity_viewstub_progress);
		view_progress = viewstub_progress.inflate();
		viewstub_progress.setVisibility(View.GONE);

		listView = (XListView) rootView.findViewById(R.id.home_activity_list_view);
		// Both pull directions are enabled. Refresh and load-more arrive through the XListView
		// listener, and scrolling through onScroll and onScrollStateChanged.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// A cached first page is shown at once. With no rows, the progress view replaces the list
		// until the first answer arrives.
		homeZuopinTables_cache = dataBaseUtils.findAll(HomeZuopinTable.class);

		if (homeZuopinTables_cache.size() > 0) {
			adapter.updateListView(homeZuopinTables_cache);
			havaCache = true;
		} else {
			havaCache = false;
			view_progress.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("HomeFragmentZuoPin");
		pause = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("HomeFragmentZuoPin");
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

	/**
	 * 请求成功回调
	 */
	@Override
	public void onSuccess(Object t, int requestTaget) {
		// The callback only parses and posts a Message; every view and list change happens later
		// in handleMessage.
		ZCoolLogger.d("requestTaget", t.toString() + "");

		JSONHelper jsonHelper = new JSONHelper();

		Map<String, Object> map_json = jsonHelper.parse(t.toString());

		switch (requestTaget) {
		case REQUESTTAGET_FIRST:

			// A statusCode other than 0 becomes a failure message that carries statusDesc as
			// error_message.
			if (((Integer) map_json.get("statusCode")) == 0) {
				List<Map<String, Object>> arrayList = (ArrayList<Map<String, Object>>) map_json.get("productArray");
				Bundle bundle = new Bundle();
				Message message = new Message();
				bundle.putInt("message_id", REQUEST_SUCCESS_FIRST);
				bundle.putParcelableArrayList("productArray", (ArrayList<? extends Parcelable>) arrayList);
				message.setData(bundle);
				// 返回数据的childCate等于点击项的id时才更新
				if (map_json.get("childCate") != null) {
					if (fenleiId == (Integer) map_json.get("childCate")) {
						handler.sendMessage(message);
					}
				} else {
					handler.sendMessage(message);
				}
			} else {
				Bundle bundle = new Bundle();
				Message message = new Message();
				bundle.putString("error_message", (String) map_json.get("statusDesc"));
				bundle.putInt("message_id", REQUEST_FAILURE_FIRST);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;
		case REQUESTTAGET:
			if (((Integer) map_json.get("statusCode")) == 0) {

				List<Map<String, Object>> arrayList = (ArrayList<Map<String, Object>>) map_json.get("productArray");
				// An empty array on a later page becomes REQUEST_SUCCESS_NO_DATA, which ends
				// loading and shows the no-more-works toast.
				if (arrayList.size() > 0) {
					Bundle bundle = new Bundle();
					Message message = new Message();
					bundle.putInt("message_id", REQUEST_SUCCESS);
					bundle.putParcelableArrayList("productArray", (ArrayList<? extends Parcelable>) arrayList);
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
				bundle.putString("error_message", (String) map_json.get("statusDesc"));
				bundle.putInt("message_id", REQUEST_FAILURE);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求失败回调
	 */
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg, int requestTaget) {

		// Transport failures map to the same two failure ids as a nonzero statusCode, with strMsg
		// as the message.
		switch (requestTaget) {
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

	/** 下拉刷新数据,更新的永远是第1页数据 */

	@Override
	public void onRefresh() {

		// Uses the first-page client and lastId -1, so the answer takes the REQUEST_SUCCESS_FIRST
		// path and replaces both the list and the cache.
		curPage = 1;
		requestTime = System.currentTimeMillis();
		apiClient_firstRequest.getWorks(parentCate, childCate, other, sort, time, recommend, flag, city, college,
				device, infoLimit, curPage, requestTime, -1);
	}

	/** 上拉加载更多，请求当前页数据 */
	@Override
	public void onLoadMore() {
		// isLoadingMore is set even when isFirstRequestRunning prevents the request. It then stays
		// true until the next handler message clears it.
		if (!isLoadingMore) {
			isLoadingMore = true;
			if (!isFirstRequestRunning) {
				requestTime = System.currentTimeMillis();
				// Sends the page counter and the id of the last item from the previous answer.
				apiClient.getWorks(parentCate, childCate, other, sort, time, recommend, flag, city, college, device,
						infoLimit, curPage, requestTime, lastId);
			}
		}
	}

	/** 查询数据库，检查作品是否被阅读过 */

	private int checkReadState(int workType, int workId) {
		// Only workId is matched. The method returns 1 when any ReadedTable row holds that id and
		// 0 otherwise.
		List<ReadedTable> readedTables = dataBaseUtils.findAllByWhere(ReadedTable.class, "workId=" + workId);
		if (readedTables.size() > 0) {
			return 1;
		}

		return 0;
	}

	/** 更新已读表，只保留最新的50条 */

	private void updataReadedTable(int workType, int workId) {
		ReadedTable readedTable = new ReadedTable();
		readedTable.setWorkId(workType);
		readedTable.setWorkId(workId);
		dataBaseUtils.save(readedTable);

		// 检查已读表，超过50条删除最早的记录
		List<ReadedTable> readedTables = dataBaseUtils.findAll(ReadedTable.class, "id");
		if (readedTables.size() > 50) {
			for (int i = 0; i < (readedTables.size() - 50); i++) {
				ReadedTable table = readedTables.get(i);
				dataBaseUtils.deleteById(ReadedTable.class, table.getId());
			}

		}
	}

	/** 单作品点击 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The XListView header row occupies position 0, so each adapter item sits one position
		// lower.
		HomeZuopinTable zuopinTable = (HomeZuopinTable) adapter.getItem((int) position - 1);
		int work_type = zuopinTable.getType();
		int work_id = zuopinTable.getWorkId();
		int readed = zuopinTable.getReaded();
		String image_url = zuopinTable.getCoverImgUrl();
		Intent intent = new Intent(getActivity(), ShowWorksDetail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("works_id", work_id);
		bundle.putInt("works_type", work_type);
		bundle.putString("image_url", image_url);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// 没被阅读过，更新adapter
		if ((readed == 0) && zuopinListViewData.contains(zuopinTable)) {
			HomeZuopinTable homeTuijianTable_new = (HomeZuopinTable) zuopinTable;
			homeTuijianTable_new.setReaded(1);
			zuopinListViewData.set((int) position - 1, homeTuijianTable_new);
			adapter.updateListView(zuopinListViewData, 0);
			updataReadedTable(work_type, work_id);
		}
	}

	/**
	 * no data,点击重试
	 */
	@Override
	public void onClick(View v) {

		// Retry hides the no-data view, shows progress and reloads page 1 through the first-page
		// client.
		if (v.getId() == view_no_data.getId()) {
			view_no_data.setVisibility(View.GONE);
			view_progress.setVisibility(View.VISIBLE);
			curPage = 1;
			requestTime = System.currentTimeMillis();
			apiClient_firstRequest.getWorks(parentCate, childCate, other, sort, time, recommend, flag, city, college,
					device, infoLimit, curPage, requestTime, -1);
		}
	}

	/**
	 * 内部类handle,更新UI
	 */

	class HomeFragmentZuopinHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Every branch clears isLoadingMore and stops the list's loading states, so a
			// following pull can start again.
			int message_id = msg.getData().getInt("message_id");
			ArrayList<Map<String, Object>> arrayList;
			switch (message_id) {

			case REQUEST_SUCCESS_NO_DATA:
				isLoadingMore = false;
				listView.stopLoadMore();
				listView.stopRefresh();
				if (!pause) {
					Toast toast_no_data = Toast.makeText(getActivity(), "没有更多推荐作品了", Toast.LENGTH_SHORT);
					toast_no_data.setGravity(Gravity.CENTER, 0, 0);
					toast_no_data.show();
					loadMoreForAuto = false;
				}
				break;
			case REQUEST_SUCCESS:

				isLoadingMore = false;
				listView.stopLoadMore();
				listView.stopRefresh();
				arrayList = (ArrayList<Map<String, Object>>) msg.getData().get("productArray");

				// curPage is still 1 only when it was reset and no first page has succeeded since.
				// In that case these results replace the list instead of being appended, while ids
				// is kept.
				if (curPage == 1) {
					zuopinListViewData.clear();
				}

				for (int i = 0; i < arrayList.size(); i++) {
					HomeZuopinTable table = new HomeZuopinTable();
					Map<String, Object> map = arrayList.get(i);
					table.setCommentCount((Integer) map.get("commentCount"));
					table.setCoverImgUrl((String) map.get("coverImgUrl"));
					table.setCurPage((Integer) map.get("curPage"));
					table.setCurTime(System.currentTimeMillis() + "");
					table.setMemName((String) map.get("memName"));
					table.setRecommendCount((Integer) map.get("recommendCount"));
					table.setTitle((String) map.get("title"));
					table.setType((Integer) map.get("type"));
					table.setWorkId((Integer) map.get("id"));
					table.setViewCount((Integer) map.get("viewCount") == null ? 0 : (Integer) map.get("viewCount"));
					// 检查是否被阅读过
					table.setReaded(checkReadState((Integer) map.get("type"), (Integer) map.get("id")));
					// lastId takes the id of the last item in the answer even when that item is
					// skipped as a duplicate, and the next onLoadMore sends it.
					lastId = (Integer) map.get("id");
					// 确保不会出现相同的id，如果出现跳过
					if (!ids.contains(lastId)) {
						ids.add(lastId);
						zuopinListViewData.add(table);
					}
				}

				// 更新adapter
				adapter.updateListView(zuopinListViewData);
				// Advances once per successful page, whatever the number of rows kept.
				curPage += 1;

				break;

			case REQUEST_SUCCESS_FIRST:
				isLoadingMore = false;
				loadMoreForAuto = true;
				view_progress.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.resetHeaderHeight();
				listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				arrayList = (ArrayList<Map<String, Object>>) msg.getData().get("productArray");
				// 删除数据库原有数据,更新数据为第一页数据
				dataBaseUtils.deleteAll(HomeZuopinTable.class);
				zuopinListViewData.clear();
				ids.clear();
				for (int i = 0; i < arrayList.size(); i++) {
					HomeZuopinTable table = new HomeZuopinTable();
					Map<String, Object> map = arrayList.get(i);
					table.setCommentCount((Integer) map.get("commentCount"));
					table.setCoverImgUrl((String) map.get("coverImgUrl"));
					table.setCurPage((Integer) map.get("curPage"));
					table.setCurTime(System.currentTimeMillis() + "");
					table.setMemName((String) map.get("memName"));
					table.setRecommendCount((Integer) map.get("recommendCount"));
					table.setTitle((String) map.get("title"));
					table.setType((Integer) map.get("type"));
					table.setWorkId((Integer) map.get("id"));
					// 检查是否被阅读过
					table.setReaded(checkReadState((Integer) map.get("type"), (Integer) map.get("id")));
					table.setViewCount((Integer) map.get("viewCount") == null ? 0 : (Integer) map.get("viewCount"));
					lastId = (Integer) map.get("id");
					ids.add(lastId);
					zuopinListViewData.add(table);
					dataBaseUtils.save(table);
				}

				// 更新adapter，更新完成后将下一页置为当前页
				adapter.updateListView(zuopinListViewData);
				// Scrolls to the top. curPage, reset to 1 by refresh, retry or a classification
				// change, becomes 2 for the next load-more, and the block on load-more is lifted.
				listView.setSelection(0);
				curPage += 1;
				isFirstRequestRunning = false;
				break;

			case REQUEST_FAILURE_FIRST:
				isLoadingMore = false;
				listView.stopLoadMore();
				listView.stopRefresh();
				// With cached rows the list stays visible and a toast explains the failure.
				// Without them the no-data view is shown, and clicking it retries.
				if (havaCache) {
					view_progress.setVisibility(View.GONE);
					listView.stopRefresh();
					if (!pause) {
						Toast toast_first_failure = Toast.makeText(getActivity(), "网络状况不佳，请检查网络连接",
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

				// showTosat is set only by the classification broadcast, and this toast appears
				// once before the flag is cleared.
				if (showTosat && (!pause)) {
					Toast toast_first_failure = Toast.makeText(getActivity(), "网络状况不佳，请检查网络连接",
							Toast.LENGTH_SHORT);
					toast_first_failure.setGravity(Gravity.CENTER, 0, 0);
					toast_first_failure.show();
					showTosat = false;
					loadMoreForAuto = false;
				}
				isFirstRequestRunning = false;
				break;

			case REQUEST_FAILURE:
				isLoadingMore = false;
				listView.stopLoadMore();
				listView.stopRefresh();
				if (!pause) {
					Toast toast_network_error = Toast.makeText(getActivity(), "网络状况不佳，请检查网络连接",
							Toast.LENGTH_SHORT);
					toast_network_error.setGravity(Gravity.CENTER, 0, 0);
					toast_network_error.show();
					loadMoreForAuto = false;
				}
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Set by onScroll when the last item is visible and cleared by onScrollStateChanged once it
	 * has acted on it.
	 */
	boolean isLastRow = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动到底部时自动加载更多
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

			listView.startLoadMore();
			isLastRow = false;
		} else if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			listView.startLoadMore();
			isLastRow = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes any header or footer rows the list adds. The check for more than
		// zero keeps an empty list from counting as the bottom.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (totalItemCount > 0) {
				isLastRow = true;
			}
		}
	}

	/**
	 * Rows read from the database in onActivityCreated, shown by the adapter until a first-page
	 * answer replaces them.
	 */
	private List<HomeZuopinTable> homeZuopinTables_cache;

}
