/*
 * Shows a paged list of nearby designers fetched from NearDesignersApi around the device location.
 * reloadData clears the list, then either polls GpsManager until a location appears or starts a
 * page-1 DataLoader. Each DataLoader's callbacks go through notifyLoadFinished, which checks page
 * size and page order before replacing or appending rows. The shared dataLoader field marks the
 * current request: loaders that no longer match it report themselves unavailable, and loadNextPage
 * only starts when it is null. Binding the footer row is what asks for the next page.
 */
package com.milera.community.ui.feed;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.community.util.ToastUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.data.GpsManager;
import com.milera.base.lang.Objects;
import com.milera.base.lang.WeakHandler;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.community.api.NearDesignersApi;
import com.milera.community.api.entity.UserDesigner;
import com.milera.community.app.LoginSessionFragment;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.FeedNearDesignerViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;

import java.util.List;

public class FeedNearerFragment extends LoginSessionFragment{

	private static final String TAG = "FeedNearerFragment";

	private MajorRecyclerView majorRecyclerView;
	private DataAdapter dataAdapter;
	private DataLoader dataLoader;
	/**
	 * Taken from GpsManager in onCreate or by tryGetLocation, and never cleared here, so later
	 * reloads reuse the first location found.
	 */
	private Location location;
	private Handler handler;
	/**
	 * Location attempts since the last swipe refresh; login changes and the reload tip reload
	 * without resetting it.
	 */
	private int tryGetLocationCount;

	public FeedNearerFragment(){
		super();
		handler = WeakHandler.create(true, this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.location = GpsManager.getInstance().getLocation();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(com.milera.community.R.layout.feed_nearer_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		majorRecyclerView = new MajorRecyclerView(this);
		majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh(){
				tryGetLocationCount = 0;
				reloadData();
			}
		});
		dataAdapter = new DataAdapter();
		majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
		reloadData();
	}

	@Override
	protected void onLoginSessionChanged(){
		super.onLoginSessionChanged();
		reloadData();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		this.dataLoader = null;
		this.majorRecyclerView = null;
		this.dataAdapter = null;
	}

	/**
	 * Clears rows before loading, so a page-1 result always replaces the list rather than
	 * appending to it.
	 */
	private void reloadData(){
		if(dataAdapter.getItemCount() > 0){
			majorRecyclerView.forceShowRefresh();
		}
		dataAdapter.setData(null);
		dataAdapter.notifyDataSetChanged();
		// Without a location no request can be built, so control passes to tryGetLocation, which
		// calls back into reloadData later.
		if(location == null){
			tryGetLocation();
		}else{
			dataAdapter.setAutoLoading(true);
			// Replacing dataLoader makes any older loader's isAvailable return false.
			dataLoader = new DataLoader(this, location);
			dataLoader.load(dataAdapter.getPageSize(), 1);
		}
	}

	private void tryGetLocation(){
		try{
			// Post-increment: calls made with counts 0 to 3 retry, so after four tries the fifth
			// call gives up, e.g. count 4 gives 4 > 3.
			if(tryGetLocationCount++ > 3){
				ToastUtil.show("获取位置信息失败。请检查GPS定位或者网络定位是否开启。");
				// A null page with isEnd clears dataLoader and switches auto loading off.
				notifyLoadFinished(null, true, null);
			}else{
				ToastUtil.show("正在获取位置信息");
				Location locationNow = GpsManager.getInstance().getLocation();
				if(locationNow != null){
					location = locationNow;
					// Posted rather than called directly, so reloadData does not re-enter itself
					// on the current call stack.
					handler.post(new Runnable(){
						@Override
						public void run(){
							reloadData();
						}
					});
				}else{
					GpsManager.getInstance().start();
					// Gives GpsManager a second after start before the next check; each retry goes
					// back through reloadData and this method.
					handler.postDelayed(new Runnable(){
						@Override
						public void run(){
							reloadData();
						}
					}, 1000);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			notifyLoadFinished(null, true, e);
		}
	}

	/**
	 * Returns true only when it starts a request: none may be in flight and the adapter must have
	 * a further page, e.g. pageNo 2 of totalPage 3 loads page 3.
	 */
	private boolean loadNextPage(){
		boolean loading;
		if(dataLoader == null && dataAdapter.hasNextPage()){
			loading = true;
			dataLoader = new DataLoader(this, location);
			dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
		}else{
			loading = false;
		}
		return loading;
	}

	/**
	 * isEnd false keeps dataLoader set, so no second page request can start while the current one
	 * still has callbacks to come.
	 */
	private void notifyLoadFinished(Page<UserDesigner> page, boolean isEnd, Exception exception){
		majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, exception), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder(){
			@Override
			protected void onReloadData(){
				super.onReloadData();
				reloadData();
			}
		});
		if(isEnd){
			dataLoader = null;
		}
		if(page != null){
			// The adapter's fixed size of 20 is sent with each request, so a page of any other
			// size fails this check.
			Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
			dataAdapter.setTotalPage(page.totalPages);
			if(page.pageNo == 1){
				dataAdapter.setPageNo(page.pageNo);
				dataAdapter.setData(page.info);
			}else{
				// Appends only the page directly after the current one, e.g. pageNo 2 followed by
				// page 3.
				Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
				dataAdapter.setPageNo(page.pageNo);
				dataAdapter.appendData(page.info);
			}
		}else{
			// A failed or empty result turns the footer into a tap-to-load row instead of loading
			// again on bind.
			dataAdapter.setAutoLoading(false);
		}
		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows one row per designer plus a trailing footer row; it also keeps the paging state that
	 * the fragment reads and updates.
	 */
	private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		private static final int TYPE_ITEM = 1;
		private static final int TYPE_MORE = TYPE_ITEM + 1;

		private List<UserDesigner> items;

		private boolean autoLoading;
		private int totalPage;
		private int pageSize;
		private int pageNo;

		public DataAdapter(){
			autoLoading = true;
			totalPage = 1;
			pageSize = 20;
			pageNo = 1;
		}

		public void setTotalPage(int totalPage){
			this.totalPage = totalPage;
		}

		public boolean hasNextPage(){
			return pageNo < totalPage;
		}

		public int getPageSize(){
			return pageSize;
		}

		public int getPageNo(){
			return pageNo;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			ViewHolderWrapper viewHolder;
			switch(viewType){
				case TYPE_ITEM:
					viewHolder = new FeedNearDesignerViewHolder(parent);
					break;
				case TYPE_MORE:
					viewHolder = new MoreDataHolder(parent);
					break;
				default:
					throw new IllegalArgumentException("unknown view type " + viewType);
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
			Updatable viewHolder = (Updatable) holder;
			viewHolder.update(getItem(position));
		}

		public void setAutoLoading(boolean autoLoading){
			this.autoLoading = autoLoading;
		}

		public boolean isAutoLoading(){
			return autoLoading;
		}

		public void setData(List<UserDesigner> items){
			this.items = items;
		}

		/**
		 * The first appended list is adopted by reference, and later pages are added into that
		 * same list.
		 */
		public void appendData(List<UserDesigner> items){
			if(this.items == null){
				this.items = items;
			}else{
				if(items != null){
					this.items.addAll(items);
				}
			}
		}

		public void setPageNo(int pageNo){
			this.pageNo = pageNo;
		}

		@Override
		public int getItemCount(){
			// The footer appears only when rows exist, e.g. 20 designers give 21 rows, and null or
			// empty gives 0.
			return Objects.isEmpty(items) ? 0 : items.size() + 1;
		}

		private UserDesigner getItem(int position){
			// The footer position (items.size()) binds with null.
			return (position == items.size()) ? null : items.get(position);
		}

		@Override
		public int getItemViewType(int position){
			return position == getItemCount() - 1 ? TYPE_MORE : TYPE_ITEM;
		}
	}

	private class DataLoader extends SimpleResponseListener<Page<UserDesigner>> implements Available{

		private final FeedNearerFragment fragment;
		private final Location location;

		/**
		 * Guards load so each loader sends exactly one request.
		 */
		private boolean execute;

		public DataLoader(FeedNearerFragment fragment, Location location){
			super(true, true, true);
			this.fragment = fragment;
			this.location = location;
		}

		@Override
		public boolean isAvailable(){
			// False once the fragment has moved to another loader or cleared the field in
			// onDestroyView.
			return fragment.dataLoader == this && fragment.isAvailable();
		}

		public void load(int pageSize, int pageNo){
			Objects.requireTrue(!execute, "already execute");
			execute = true;

			NearDesignersApi api = new NearDesignersApi();
			api.setLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
			api.setPageInfo(pageSize, pageNo);
			api.execute(this, this);
		}

		@Override
		public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<UserDesigner>> entity){
			AxxLog.d("FeedNearerFragment onShowStart");
			// A successful entity already present at start is applied with isEnd false, leaving
			// this loader current for its end callback.
			if(entity != null && entity.isOk()){
				fragment.notifyLoadFinished(entity.getData(), false, null);
			}
			majorRecyclerView.setLoadingType(1);
		}

		@Override
		public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<UserDesigner>> entity, HttpApiResponse.ApiProgress progress){
			AxxLog.d("FeedNearerFragment onShowProgress");
		}

		@Override
		public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<UserDesigner>> entity, Exception exception){
			AxxLog.d("FeedNearerFragment onShowEnd");
			Page<UserDesigner> page = null;
			if(entity != null){
				page = entity.getData();
			}
			// Always passes isEnd true, freeing dataLoader for the next page whether the request
			// worked or not.
			fragment.notifyLoadFinished(page, true, exception);
		}

	}

	private class MoreDataHolder extends FeedMoreViewHolder{

		public MoreDataHolder(ViewGroup parent){
			super(parent);
		}

		/**
		 * Runs on every bind of the footer; in auto-loading mode, binding alone is enough to
		 * request the next page.
		 */
		@Override
		public void update(Object object){
			itemView.setEnabled(true);
			if(dataAdapter.isAutoLoading()){
				itemView.setOnClickListener(null);
				tryLoadMore();
			}else{
				getItemTip().setText("点击加载更多");
				itemView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Objects.requireTrue(!dataAdapter.isAutoLoading(), "clicked in auto loading");
						// Switches to auto loading and rebinds this footer, which then goes
						// through tryLoadMore.
						dataAdapter.setAutoLoading(true);
						update(object);
					}
				});
			}
		}

		/**
		 * Three states: a new request has started, an earlier request is still running, or there
		 * is no next page and the footer is disabled.
		 */
		private void tryLoadMore(){
			if(loadNextPage()){
				getItemTip().setText("正在加载更多数据");
			}else if(dataLoader != null){
				getItemTip().setText("正在加载更多数据...");
			}else{
				itemView.setEnabled(false);
				getItemTip().setText("暂时就这么多了");
			}
		}
	}
}
