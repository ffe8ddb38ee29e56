/*
 * Shows a pull-to-refresh, paged list of articles: rows cached in the local database are shown
 * first, then replaced and extended from the network. Requests go through two API clients whose
 * replies are told apart by request tag, one for the first page (refresh, retry, first broadcast)
 * and one for load-more. onSuccess and onFailure turn each reply into a Message with a message_id,
 * and the handler then updates the views, the list data, curPage, lastId and the id list used to
 * drop repeats. A first-page success also replaces the cached table rows. Tapping an article opens
 * its detail screen and records it in a read table trimmed to 50 rows.
 */
package com.milera.community.ui.fregment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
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
import com.milera.community.adapter.HomeListViewWenzhangAdapter;
import com.milera.community.annotation.db.ZCoolDataBaseUtils;
import com.milera.community.api.HttpRequestAjaCallBack;
import com.milera.community.api.HttpRequestCallBack;
import com.milera.community.api.ZCoolApiClient;
import com.milera.community.data.HomeWenzhangTable;
import com.milera.community.data.ReadedTable;
import com.milera.community.ui.ShowWenzhangDetail;
import com.milera.community.utils.JSONHelper;
import com.milera.community.utils.ZCoolLogger;
import com.milera.community.widget.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HomeFragmentWenZhang extends Fragment implements HttpRequestCallBack<Object>, XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener ,AbsListView.OnScrollListener{
	/**
	 * Created during construction, so it is bound to the looper of the thread that built the
	 * fragment; network callbacks post here so that view changes run on that thread.
	 */
	private HomeFragmentWenzhangHandler handler = new HomeFragmentWenzhangHandler();
	private XListView listView;
	private View view_progress;
	private View view_no_data;
	private HomeListViewWenzhangAdapter adapter;
	private ZCoolApiClient apiClient;
	/**
	 * Its callback carries REQUESTTAGET_FIRST, so onSuccess and onFailure route its replies to the
	 * first-page cases; apiClient carries REQUESTTAGET for load-more.
	 */
	private ZCoolApiClient apiClient_firstRequest;
	private ZCoolDataBaseUtils dataBaseUtils;
	/**
	 * List handed to the adapter after network loads; rows from the startup cache go to the
	 * adapter directly and are not added here.
	 */
	private List<HomeWenzhangTable> wenzhangListViewData;
	private List<HomeWenzhangTable> homeWenzhangTables_cache;
	/**
	 * Page size sent with every article request.
	 */
	private int infoLimit = 20;
	/**
	 * Next page to request: refresh and retry reset it to 1, and each successful page adds one, so
	 * after a first-page reply it is 2 and the next load-more asks for page 2.
	 */
	private int curPage = 1;
	/**
	 * Set once in onActivityCreated from whether the database held rows; on a first-page failure
	 * it decides between keeping the list with a toast and showing the no-data view.
	 */
	private boolean havaCache = false;
	/**
	 * Makes the update broadcast start the first request only once.
	 */
	private boolean first_come = true;
	private ImageLoader imageLoader;
	/**
	 * Mirrors onPause/onResume; while true, the handler shows no toasts.
	 */
	private boolean pause = false;
	/**
	 * Id of the last article parsed, sent with load-more requests; it stays -1 until a network
	 * page has arrived.
	 */
	private int lastId = -1;
	private long requestTime = 0;

	/**
	 * Values of message_id carried in each Message's data bundle; the first-page and load-more
	 * sets are handled by separate cases in the handler.
	 */
	private static final int REQUEST_SUCCESS_FIRST = 11010;
	private static final int REQUEST_FAILURE_FIRST = 11011;
	/**
	 * Request tags passed to the API clients and handed back to onSuccess and onFailure.
	 */
	private static final int REQUESTTAGET_FIRST = 110;
	
	private static final int REQUEST_SUCCESS = 11012;
	private static final int REQUEST_SUCCESS_NO_DATA = 11013;
	private static final int REQUEST_FAILURE = 11014;
	private static final int REQUESTTAGET = 111;
	/**
	 * Ids of the articles in wenzhangListViewData; load-more pages skip any id already listed
	 * here, and a first-page reply clears it.
	 */
	private List<Integer> ids = new ArrayList<Integer>();
	private boolean loadMoreForAuto = true;
	/**
	 * Keeps onLoadMore to one request at a time; every handler case except
	 * REQUEST_SUCCESS_NO_DATA's caller path clears it again, including failures.
	 */
	private boolean isLoadingMore = false;

	public HomeFragmentWenZhang() {
		// Only fetches the shared loader here; it is configured in onCreate before the adapter
		// gets it.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		dataBaseUtils = ZCoolApplication.getApplication().mZCoolDataBaseUtils;
		wenzhangListViewData = new ArrayList<HomeWenzhangTable>();
		imageLoader.init(ZCoolApplication.getApplication().configuration);
		adapter = new HomeListViewWenzhangAdapter(getActivity(), imageLoader, null);
		apiClient_firstRequest = new ZCoolApiClient(new HttpRequestAjaCallBack<Object>(
				REQUESTTAGET_FIRST, this));
		apiClient = new ZCoolApiClient(new HttpRequestAjaCallBack<Object>(
				REQUESTTAGET, this));
		

		// view_progress is read here, so the view must already be inflated when the broadcast
		// arrives. Whether or not the progress view is showing, the first broadcast starts the
		// page-1 request and clears first_come, so later broadcasts do nothing.
		getActivity().registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (view_progress.getVisibility() == View.VISIBLE) {
					if (first_come) {
						requestTime = System.currentTimeMillis();
						apiClient_firstRequest.getArticle("0", "0", "0", "0", "0", "200", "1",
								infoLimit, curPage, requestTime,-1);
						first_come = false;
					}
				} else {
					if (first_come) {
						requestTime = System.currentTimeMillis();
						apiClient_firstRequest.getArticle("0", "0", "0", "0", "0", "200", "1",
								infoLimit, curPage, requestTime,-1);
						first_come = false;
					}
				}
			}
		}, new IntentFilter("action_update_wenzhang_first"));
		// Redraws the adapter and scrolls back to the top row each time this action is broadcast.
		getActivity().registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
			}
		}, new IntentFilter("FRAGMENT_INDEX_WENZHANG"));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_layout_home_activity_list_view, null);
		ViewStub viewstub_no_data = (ViewStub) rootView
				.findViewById(R.id.home_activity_viewstub_no_data);
		// Both stubs are inflated at once so that the fields always refer to real views;
		// setVisibility on an inflated ViewStub is forwarded to the inflated view, so both start
		// hidden.
		view_no_data = viewstub_no_data.inflate();
		viewstub_no_data.setVisibility(View.GONE);
		view_no_data.setOnClickListener(this);

		ViewStub viewstub_progress = (ViewStub) rootView
				.findViewById(R.id.home_activity_viewstub_progress);
		view_progress = viewstub_progress.inflate();
		viewstub_progress.setVisibility(View.GONE);

		listView = (XListView) rootView.findViewById(R.id.home_activity_list_view);
		// Enables pull-down refresh and pull-up load-more, which call onRefresh and onLoadMore
		// through the listener set next.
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
		// Shows cached rows at once if there are any; otherwise the progress view replaces the
		// list until the first reply. Cached rows do not fill ids or lastId, so a load-more before
		// any network reply still sends lastId -1.
		homeWenzhangTables_cache = dataBaseUtils.findAll(HomeWenzhangTable.class);
		if (homeWenzhangTables_cache.size() > 0) {
			adapter.updateListView(homeWenzhangTables_cache);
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
		// Page start and end are paired with onPause for analytics, and the pause flag follows the
		// same two calls.
		MobclickAgent.onPageStart("HomeFragmentWenzhang"); 
		pause = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("HomeFragmentWenzhang");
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

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onSuccess(Object t, int requestTaget) {
		ZCoolLogger.d("requestTaget", "" + t.toString());
		// The reply body is parsed into a map; a statusCode of 0 counts as success, and any other
		// code sends its statusDesc as the error text.
		Map<String, Object> map_json = new JSONHelper().parse(t.toString());
		ArrayList<Map<String, Object>> arrayList_first;
		Bundle bundle_first;
		Message message_first;
		switch (requestTaget) {
		case REQUESTTAGET_FIRST:
			if ((Integer) map_json.get("statusCode") == 0) {
				//请求成功
				arrayList_first = (ArrayList<Map<String, Object>>) map_json
						.get("articleArray");
				bundle_first = new Bundle();
				message_first = new Message();
				bundle_first.putInt("message_id", REQUEST_SUCCESS_FIRST);
				// The parsed article maps travel to the handler inside the Bundle and are read
				// back with get in handleMessage.
				bundle_first.putParcelableArrayList("articleArray",
						(ArrayList) arrayList_first);
				message_first.setData(bundle_first);
				handler.sendMessage(message_first);
			} else {
				bundle_first = new Bundle();
				message_first = new Message();
				bundle_first.putString("error_message",
						(String) map_json.get("statusDesc"));
				bundle_first.putInt("message_id", REQUEST_FAILURE_FIRST);
				message_first.setData(bundle_first);
				handler.sendMessage(message_first);
			}
			break;
		case REQUESTTAGET:
			Log.d("wenzhang_http_request" , "curronPage == "+curPage + "   pager ==  "+map_json.get("curPage"));
			if ((Integer) map_json.get("statusCode") == 0) {
				arrayList_first = (ArrayList<Map<String, Object>>) map_json.get("articleArray");
				// An empty load-more page becomes REQUEST_SUCCESS_NO_DATA, while an empty first
				// page still goes out as REQUEST_SUCCESS_FIRST and clears the list.
				if(arrayList_first.size()>0){
					Bundle bundle = new Bundle();
					Message message = new Message();
					bundle.putInt("message_id",REQUEST_SUCCESS);
					bundle.putParcelableArrayList("articleArray", (ArrayList) arrayList_first);
					message.setData(bundle);
					handler.sendMessage(message);
				}else{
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
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg, int requestTaget) {
		// Transport failures reuse the same failure message ids as a non-zero statusCode, so the
		// handler treats both the same way.
		Bundle bundle, bundle_first;
		Message message, message_first;
		switch (requestTaget) {
		case REQUESTTAGET_FIRST:
			bundle_first = new Bundle();
			message_first = new Message();
			bundle_first.putString("error_message", strMsg);
			bundle_first.putInt("message_id", REQUEST_FAILURE_FIRST);
			message_first.setData(bundle_first);
			handler.sendMessage(message_first);
			break;
		case REQUESTTAGET:
			bundle = new Bundle();
			message = new Message();
			bundle.putString("error_message", strMsg);
			bundle.putInt("message_id", REQUEST_FAILURE);
			message.setData(bundle);
			handler.sendMessage(message);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and uses the first-page client, so the reply replaces the list and the
		// cached rows instead of appending.
		curPage = 1;
		requestTime = System.currentTimeMillis();
		apiClient_firstRequest.getArticle("0", "0", "0", "0", "0", "200", "1",
				infoLimit, curPage, requestTime,-1);
	}

	@Override
	public void onLoadMore() {
		// Ignored while a load-more request is outstanding; the request sends curPage together
		// with lastId.
		if(!isLoadingMore){
			requestTime = System.currentTimeMillis();
			isLoadingMore = true;
			apiClient.getArticle("0", "0", "0", "0", "0", "200", "1", infoLimit, curPage,requestTime, lastId);
		}
	}

	@SuppressLint("HandlerLeak")
	private class HomeFragmentWenzhangHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The handler switches on message_id from the data bundle rather than msg.what; ids it
			// does not know are ignored.
			int message_id = msg.getData().getInt("message_id");
			HomeWenzhangTable homeWenzhangTable;
			Map<String, Object> map_wenzhang;
			ArrayList<Map<String, Object>> arrayList;
			Toast toast;
			switch (message_id) {
			
			case REQUEST_SUCCESS_FIRST:
				isLoadingMore = false;
				loadMoreForAuto = true;
				view_progress.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Both indicators are stopped because this reply can answer either a pull-down
				// refresh or a retry.
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(new Date()));
				arrayList = (ArrayList<Map<String, Object>>) msg.getData()
						.get("articleArray");
				// The table is emptied before each row is saved, so the cache always holds only
				// the latest first page; later pages are never saved.
				dataBaseUtils.deleteAll(HomeWenzhangTable.class);
				wenzhangListViewData.clear();
				ids.clear();
				for (int i = 0; i < arrayList.size(); i++) {
					homeWenzhangTable = new HomeWenzhangTable();
					map_wenzhang = arrayList.get(i);
					homeWenzhangTable.setCommentCount((Integer) map_wenzhang
							.get("commentCount"));
					homeWenzhangTable.setCoverImgUrl((String) map_wenzhang
							.get("coverImgUrl"));
					homeWenzhangTable.setCurPage((Integer) map_wenzhang
							.get("curPage"));
					homeWenzhangTable.setCurTime((System.currentTimeMillis()) + "");
					homeWenzhangTable.setMemName((String) map_wenzhang
							.get("memName"));
					homeWenzhangTable.setRecommendCount((Integer) map_wenzhang
							.get("recommendCount"));
					homeWenzhangTable
							.setTitle((String) map_wenzhang.get("title"));
					homeWenzhangTable.setType((Integer) map_wenzhang
							.get("type"));
					homeWenzhangTable
							.setWorkId((Integer) map_wenzhang.get("id"));
					homeWenzhangTable.setReaded(checkReadState(
							(Integer) map_wenzhang.get("type"),
							(Integer) map_wenzhang.get("id")));
					// A missing viewCount becomes 0; the other numeric fields are cast as they
					// arrive.
					homeWenzhangTable
					.setViewCount((Integer) map_wenzhang.get("viewCount") ==null ? 0 :(Integer) map_wenzhang.get("viewCount"));
					// After the loop, lastId holds the id of the page's last article.
					lastId = (Integer) map_wenzhang.get("id");
					ids.add(lastId);
					wenzhangListViewData.add(homeWenzhangTable);
					dataBaseUtils.save(homeWenzhangTable);
				}
				// 刷新数据
				adapter.updateListView(wenzhangListViewData);
				
				// Moves to page 2, so that the next load-more continues after this page.
				curPage ++;
				break;
			case REQUEST_FAILURE_FIRST:
				isLoadingMore = false;
				listView.stopLoadMore();
				listView.stopRefresh();
				// With cached rows the list stays visible and only a toast is shown; without them
				// the no-data view appears, and tapping it retries through onClick.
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
					listView.stopRefresh();
					arrayList = (ArrayList<Map<String, Object>>) msg.getData().get("articleArray");
					// curPage is 1 only if no page has succeeded since the last reset, for example
					// a pull-up before the first reply while cached rows are shown. That page then
					// starts a fresh list in place of the cached display.
					if(curPage==1){
						wenzhangListViewData.clear();
					}
					for (int i = 0; i < arrayList.size(); i++) {
						homeWenzhangTable = new HomeWenzhangTable();
						map_wenzhang = arrayList.get(i);
						homeWenzhangTable.setCommentCount((Integer) map_wenzhang.get("commentCount"));
						homeWenzhangTable.setCoverImgUrl((String) map_wenzhang.get("coverImgUrl"));
						homeWenzhangTable.setCurPage((Integer) map_wenzhang.get("curPage"));
						homeWenzhangTable.setCurTime((System.currentTimeMillis()) + "");
						homeWenzhangTable.setMemName((String) map_wenzhang.get("memName"));
						homeWenzhangTable.setRecommendCount((Integer) map_wenzhang.get("recommendCount"));
						homeWenzhangTable.setTitle((String) map_wenzhang.get("title"));
						homeWenzhangTable.setType((Integer) map_wenzhang.get("type"));
						homeWenzhangTable.setWorkId((Integer) map_wenzhang.get("id"));
						homeWenzhangTable.setViewCount((Integer) map_wenzhang.get("viewCount") ==null ? 0 :(Integer) map_wenzhang.get("viewCount"));
						homeWenzhangTable.setReaded(checkReadState(
								(Integer) map_wenzhang.get("type"),
								(Integer) map_wenzhang.get("id")));
						lastId = (Integer) map_wenzhang.get("id");
						// Repeats are dropped: if page 2 returns id 57, which page 1 already
						// added, that row is skipped. lastId still becomes 57, because it is
						// assigned before the check.
						if(!ids.contains(lastId)){
							ids.add(lastId);
							wenzhangListViewData.add(homeWenzhangTable);					
						}				
					}
					// 刷新数据
					adapter.updateListView(wenzhangListViewData);
					// Advances even when every row on the page was a repeat.
					curPage++;
				break;
			case REQUEST_SUCCESS_NO_DATA:
				isLoadingMore = false;
				listView.stopLoadMore();
				listView.stopRefresh();
				// Toasts are skipped while paused, so no message appears over other screens.
				if (!pause) {
					Toast toast_no_data = Toast.makeText(getActivity(), "没有更多推荐作品了",
							Toast.LENGTH_SHORT);
					toast_no_data.setGravity(Gravity.CENTER, 0, 0);
					toast_no_data.show();
					loadMoreForAuto = false;
				}
				break;
			case REQUEST_FAILURE:
				isLoadingMore = false;
				listView.stopLoadMore();
				listView.stopRefresh();
				if (!pause) {
					toast = Toast.makeText(getActivity(), "网络状况不佳，请检查网络连接",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					loadMoreForAuto = false;
				}
				break;
			}
		}
	}

	// 判断已读
	private int checkReadState(int workType, int workId) {
		// Returns 1 when any ReadedTable row has this workId and 0 otherwise; the query matches on
		// workId alone.
		List<ReadedTable> readedTables = dataBaseUtils.findAllByWhere(
				ReadedTable.class, "workId=" + workId);
		int readState = 0;
		if (readedTables.size() > 0) {
			readState = 1;
		} else {
			readState = 0;
		}
		return readState;
	}

	// 更新已读表
	private void updataReadedTable(int workType, int workId) {
		ReadedTable readedTable = new ReadedTable();
		// 作品类型
		readedTable.setWorkId(workType);
		readedTable.setWorkId(workId);
		// After saving, rows are read in id order and the oldest are deleted: with 53 rows, the
		// loop removes the first 3 and leaves 50.
		dataBaseUtils.save(readedTable);
		// 只保留最近的50条记录
		List<ReadedTable> readedTables = dataBaseUtils.findAll(
				ReadedTable.class, "id");
		if (readedTables.size() > 50) {
			for (int i = 0; i < readedTables.size() - 50; i++) {
				ReadedTable readedTable_delete = readedTables.get(i);
				dataBaseUtils.deleteById(ReadedTable.class,
						readedTable_delete.getId());
			}

		} else {
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts the list's header row, so the adapter index is one less.
		HomeWenzhangTable wenzhangTable = (HomeWenzhangTable) adapter.getItem(position - 1);
		int work_type = wenzhangTable.getType();
		int work_id = wenzhangTable.getWorkId();
		int readed = wenzhangTable.getReaded();
		String image_url = wenzhangTable.getCoverImgUrl();
		Intent intent = new Intent(getActivity(), ShowWenzhangDetail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("works_id", work_id);
		bundle.putInt("works_type", work_type);
		bundle.putString("image_url", image_url);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		// Only unread rows are changed: the row is marked read in place, the adapter is redrawn
		// with the two-argument update and the read table records it. Rows shown straight from the
		// startup cache are in a separate list and pass this check only if equals matches them.
		if (readed == 0) {
			if (wenzhangListViewData.contains(wenzhangTable)) {
				HomeWenzhangTable homeWenzhangTable_new = wenzhangTable;
				homeWenzhangTable_new.setReaded(1);
				wenzhangListViewData.set(position - 1, homeWenzhangTable_new);
				adapter.updateListView(wenzhangListViewData,0);
				// 更新本地数据库
				updataReadedTable(work_type, work_id);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Retry from the no-data view: the progress view is shown again and page 1 is requested
		// through the first-page client.
		if (v.getId() == view_no_data.getId()) {
			view_no_data.setVisibility(View.GONE);
			view_progress.setVisibility(View.VISIBLE);
			curPage = 1;
			apiClient_firstRequest.getArticle("0", "0", "0", "0", "0", "200",
					"1", infoLimit, curPage,requestTime, -1);
		}
	}

	/**
	 * Set by onScroll when the last row is on screen, and cleared once onScrollStateChanged acts
	 * on it.
	 */
	boolean isLastRow = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the last row is reached and the list starts to fling or comes to rest, load-more is
		// started without waiting for a pull-up; onLoadMore's flag still keeps this to one request
		// at a time.
		if (isLastRow && scrollState == SCROLL_STATE_FLING) {
			listView.startLoadMore();
			isLastRow = false;
		} else if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			listView.startLoadMore();
			isLastRow = false;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 15 plus 6 visible rows equals a total of 21, so the last
		// row is visible; the count includes the list's header and footer rows.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {

			isLastRow = true;
		}
	}

	/**
	 * Returns false when there is no active network, and otherwise the active network's
	 * availability.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		} else {
			return false;
		}
	}

}
