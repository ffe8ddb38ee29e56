/*
 * Shows a paged list of the feeds one user has liked, loading pages through LikesApi and appending
 * them to a RecyclerView. reloadData and loadNextPage each create a DataLoader, which runs one
 * request and hands the page or error to notifyLoadFinished. The dataLoader field doubles as the
 * in-flight marker: it is set when a request starts and cleared when it finishes. DataAdapter
 * holds the items, the current page number and the total pages, and adds one footer row after a
 * non-empty list. Binding that footer makes MoreDataHolder ask for the next page, so scrolling to
 * the end drives paging.
 */
package com.milera.community.ui;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.LikesApi;
import com.milera.community.api.entity.Feed;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.ui.viewholder.FeedArticleViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.FeedWorkViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.v2.data.SessionManager;

import java.util.List;

/**
 * TA赞过的
 *  
 */
public class LikesActivity extends SwipeBackLoginSessionActivity implements Extras{
	
	private static final String TAG = "LikesActivity";
	
	private ZcoolBar zcoolBar;
	private MajorRecyclerView majorRecyclerView;
	private DataAdapter dataAdapter;
	private DataLoader dataLoader;

	/**
	 * Id of the user whose likes are shown; it is sent with every request and compared with the
	 * session user to choose the empty-list text.
	 */
	private int specifyUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.likes_activity);
		
		// Saved state wins over the intent so a recreated activity keeps the same user; both
		// lookups fall back to 0 when the key is absent.
		if(savedInstanceState != null) {
			specifyUserId = savedInstanceState.getInt("user_id", 0);
		} else {
			specifyUserId = getIntent().getIntExtra("user_id", 0);
		}
		
		AxxLog.d(TAG + " specifyUserId:" + specifyUserId);
		Utils.requireValidUser(specifyUserId);
		
		zcoolBar = new ZcoolBar(this);
		zcoolBar.getTitle().setText("赞");
		majorRecyclerView = new MajorRecyclerView(this);
		// Pull-to-refresh restarts from page 1 and replaces any request still in flight.
		majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadData();
			}
		});
		
		dataAdapter = new DataAdapter();
		majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
		
		// The first load starts at once, with the adapter's initial page 1 and page size 20.
		reloadData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same "user_id" key that onCreate reads back.
		outState.putInt("user_id", specifyUserId);
	}
	
	/**
	 * Restarts from page 1 and turns auto-loading back on. Assigning a new DataLoader makes any
	 * older loader report itself unavailable, since isAvailable compares against this field.
	 */
	private void reloadData() {
		dataAdapter.setAutoLoading(true);
		dataLoader = new DataLoader(this);
		dataLoader.load(dataAdapter.getPageSize(), 1);
	}
	
	/**
	 * Starts the next page and returns true. It returns false without a request when a load is
	 * already running (dataLoader non-null) or the last page is reached; MoreDataHolder uses the
	 * result to pick its tip text.
	 */
	private boolean loadNextPage() {
		if(dataLoader != null) {
			return false;
		}
		if(!dataAdapter.hasNextPage()) {
			return false;
		}
		dataLoader = new DataLoader(this);
		dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
		return true;
	}
	
	/**
	 * Single completion point for every request: sets the tip panel from the page and error,
	 * clears the in-flight marker, then merges the page, if any, into the adapter.
	 */
	private void notifyLoadFinished(Page<Feed> page, Exception exception) {
		majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, exception), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
			@Override
			public View buildInflateEmpty(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
				View empty = super.buildInflateEmpty(parent, tipPanel);
				// The empty text differs when the listed user is the logged-in session user.
				boolean selfUser = specifyUserId == SessionManager.getInstance().getUserId();
				String tip = "TA还没有赞过内容";
				if(selfUser) {
					tip = "你还没有赞过内容\n为你喜欢的内容点赞，享受鼓励他人的快乐";
				}
                TextView emptyTip = (TextView)ViewUtil.findViewByID(empty, R.id.empty_title);
                emptyTip.setText(tip);
                return empty;
            }
			
			// The tip panel's reload action restarts from page 1.
			@Override
			protected void onReloadData() {
				super.onReloadData();
				LikesActivity.this.reloadData();
			}
			
		});
		// Cleared here so loadNextPage can start another request; until then, footer binds only
		// show the loading text.
		dataLoader = null;
		if(page != null) {
			// Requests use the adapter's page size, so the reply must echo it.
			Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
			zcoolBar.getTitle().setText("赞(" + page.totalCount + ")");
			dataAdapter.setTotalPage(page.totalPages);
			// Page 1 replaces the list, as after a refresh; any other page must directly follow
			// the current one and is appended. Example: with pageNo 2 loaded, only page 3 passes
			// the check, and pageNo then becomes 3.
			if(page.pageNo == 1) {
				dataAdapter.setPageNo(page.pageNo);
				dataAdapter.setData(page.info);
			} else {
				Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
				dataAdapter.setPageNo(page.pageNo);
				dataAdapter.appendData(page.info);
			}
		} else {
			// With no page, turning auto-loading off makes the footer wait for a tap instead of
			// requesting again each time it is rebound.
			dataAdapter.setAutoLoading(false);
		}
		// A full refresh, because the list may have been replaced or extended, or only the footer
		// state changed.
		dataAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Listener for exactly one page request, also passed as the Available object to execute. It
	 * counts as available only while it is still the activity's current loader and the activity
	 * itself is available.
	 */
	private class DataLoader extends SimpleResponseListener<Page<Feed>> implements Available {

		private final LikesActivity activity;
		private boolean execute;

		public DataLoader(final LikesActivity activity) {
			super(true, false, true);
			this.activity = activity;
		}
		
		@Override
		public boolean isAvailable() {
			return activity.dataLoader == this && LikesActivity.this.isAvailable();
		}
		
		public void load(int pageSize, int pageNo) {
			// A loader runs once; reloadData and loadNextPage create a fresh one each time.
			Objects.requireTrue(!execute, "already execute");
			execute = true;
			LikesApi api = new LikesApi();
			api.setPageInfo(pageSize, pageNo);
			api.setUserId(specifyUserId);
			api.execute(this, this);
		}
		
		@Override
		public void onShowStart(HttpApiRequest method, HttpApiResponse response, SimpleResponse<Page<Feed>> simpleResponse) {
			AxxLog.d(TAG + " onShowStart");
			majorRecyclerView.setLoadingType(1);
		}
		
		@Override
		public void onShowProgress(HttpApiRequest method, HttpApiResponse response, SimpleResponse<Page<Feed>> simpleResponse, HttpApiResponse.ApiProgress progress) {
			AxxLog.d(TAG + " onShowProgress");
		}
		
		@Override
		public void onShowEnd(HttpApiRequest method, HttpApiResponse response, SimpleResponse<Page<Feed>> simpleResponse, Exception exception) {
			AxxLog.d(TAG + " onShowEnd");
			// With no response, a null page is passed on, and notifyLoadFinished handles it like a
			// failure.
			Page<Feed> result = null;
			if(simpleResponse != null) {
				result = simpleResponse.getData();
			}
			activity.notifyLoadFinished(result, exception);
		}
	}
	
	/**
	 * Holds the loaded feeds and the paging state; its rows are the items followed by one footer
	 * row.
	 */
	private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private static final int TYPE_MORE = 3;
		private static final int TYPE_ITEM_ARTICLE = 1;
		private static final int TYPE_ITEM_WORK = 2;

		/**
		 * True lets the footer request the next page as soon as it is bound. It turns false after
		 * a load returns no page, until the footer is tapped or the list is reloaded.
		 */
		private boolean autoLoading = true;
		private java.util.List<Feed> items;
		private int totalPage = 1;
		private int pageSize = 20;
		private int pageNo = 1;

		public DataAdapter() {

		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}

		/**
		 * Example: pageNo 2 of totalPage 3 has a next page; 3 of 3 does not. totalPage starts at
		 * 1, so there is no next page before the first reply.
		 */
		public boolean hasNextPage() {
			return pageNo < totalPage;
		}

		public int getPageSize() {
			return pageSize;
		}

		public int getPageNo() {
			return pageNo;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ViewHolderWrapper viewHolder;
			switch(viewType) {
				case TYPE_ITEM_ARTICLE:
					viewHolder = new FeedArticleViewHolder(parent);
					break;
				case TYPE_ITEM_WORK:
					viewHolder = new FeedWorkViewHolder(parent);
					break;
				case TYPE_MORE:
					viewHolder = new MoreDataHolder(parent);
					break;
				default:
					throw new IllegalArgumentException("unknown view type " + viewType);
			}
			return viewHolder;
		}

		/**
		 * Every holder created here implements Updatable; the footer receives null.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			Updatable updatable = (Updatable) holder;
			updatable.update(getItem(position));
		}
		
		public void setAutoLoading(boolean enable) {
			this.autoLoading = enable;
		}
		
		public boolean isAutoLoading() {
			return autoLoading;
		}
		
		public void setData(List<Feed> items) {
			this.items = items;
		}
		
		/**
		 * If no list is held yet, the given list is adopted as is; otherwise a null batch is
		 * ignored.
		 */
		public void appendData(List<Feed> items) {
			if(this.items == null) {
				this.items = items;
				return;
			}
			if(items != null) {
				this.items.addAll(items);
			}
		}
		
		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}
		
		@Override
		public int getItemCount() {
			// An empty or null list shows no rows at all, not even the footer; otherwise one extra
			// row holds the footer. Example: 20 feeds give 21 rows.
			return Objects.isEmpty(items) ? 0 : items.size() + 1;
		}
		
		/**
		 * Position items.size() is the footer row and maps to null.
		 */
		private Feed getItem(int position) {
			if (position == this.items.size()) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			// The last row is always the footer. A feed row gets the article holder when its
			// objectType is 8 and the work holder otherwise.
			if(position == getItemCount() - 1) {
				return TYPE_MORE;
			}
			Feed item = getItem(position);
			if (item != null && item.objectType == 8) {
				return TYPE_ITEM_ARTICLE;
			}
			return TYPE_ITEM_WORK;
		}

	}
	
	/**
	 * Footer row that drives paging whenever it is bound.
	 */
	private class MoreDataHolder extends FeedMoreViewHolder {
		
		public MoreDataHolder(ViewGroup parent) {
			super(parent);
		}
		
		/**
		 * Called on each bind. With auto-loading on, it tries to fetch more; otherwise it shows a
		 * tap prompt whose click turns auto-loading on and reruns this method with the same
		 * argument.
		 */
		@Override
		public void update(final Object object) {
			// Re-enabled on each bind because tryLoadMore may have disabled this recycled view
			// earlier.
			itemView.setEnabled(true);
			if(dataAdapter.isAutoLoading()) {
				itemView.setOnClickListener(null);
				tryLoadMore();
			} else {
				getItemTip().setText("点击加载更多");
				// 手动点击加载更多
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dataAdapter.setAutoLoading(true);
						MoreDataHolder.this.update(object);
					}
				});
			}
		}
		
		/**
		 * Three outcomes: a new request started, one already running, or no further page, in which
		 * case the footer is disabled.
		 */
		private void tryLoadMore() {
			boolean exec = loadNextPage();
			if(exec) {
				getItemTip().setText("正在加载更多数据");
			} else {
				if(dataLoader != null) {
					getItemTip().setText("正在加载更多数据...");
				} else {
					itemView.setEnabled(false);
					getItemTip().setText("暂时就这么多了");
				}
			}
		}
	}
	
	private class ZcoolBar extends ZcoolBarBackTitle {
		public ZcoolBar(BaseActivity activity) {
			super(activity);
		}
	}
}
