/*
 * Builds the "more" tab, which has fixed entries for designer, nearer and life at the top and a
 * refreshable list below them. The list holds one block of More links followed by recommended
 * apps. onViewCreated wires the fixed entries, creates the MajorRecyclerView and DataAdapter,
 * binds the life tip, then calls reloadData, which starts two independent loaders. Each loader
 * sends an early result (onShowStart) and a final one (onShowEnd) into onDataLoadFinish or
 * onRecommendAppDataLoad. Those methods push the data into the adapter and, on the final result,
 * set the list's loading state.
 */
package com.milera.community.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.AndroidUtil;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseFragment;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.MoreApi;
import com.milera.community.api.RecommendAppApi;
import com.milera.community.api.entity.More;
import com.milera.community.api.entity.RecommendApp;
import com.milera.community.data.WebUrlManager;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.v2.data.LifeNewTipBinder;
import com.milera.community.v2.life.ui.LifeListActivity;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTabContentMoreFragment extends BaseFragment {
	private static final String TAG = "MainActivityTabContentMoreFragment";

	/**
	 * Wraps the life entry and its tip views; it is handed to LifeNewTipBinder, which drives its
	 * show and hide methods.
	 */
	private ItemLife mItemLife;
	private View mDesigner;
	private View mNearer;
	private MajorRecyclerView majorRecyclerView;

	private DataAdapter dataAdapter;

	/**
	 * Always the loader from the latest reloadData; each loader's isAvailable compares itself to
	 * this field, so a reload retires the earlier loaders.
	 */
	private MoreDataLoader moreDataLoader;
	private RecommendAppDataLoader recommendAppDataLoader;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_activity_tab_content_more_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mItemLife = new ItemLife();

		mDesigner = findViewByID(R.id.item_designer);
		mDesigner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZcoolEvent.onEvent(ContextUtil.get(), "more_click_designer");
				Intent intent = new Intent(MainActivityTabContentMoreFragment.this.getActivity(), DesignerActivity.class);
				startActivity(intent);
			}
		});

		mNearer = findViewByID(R.id.item_nearer);
		mNearer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZcoolEvent.onEvent(ContextUtil.get(), "more_click_nearer");
				Intent intent = new Intent(MainActivityTabContentMoreFragment.this.getActivity(), NearerActivity.class);
				startActivity(intent);
			}
		});

		// Pull-to-refresh runs the same reloadData as the first load, replacing both loaders.
		majorRecyclerView = new MajorRecyclerView(this);
		majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadData();
			}
		});
		dataAdapter = new DataAdapter();
		majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);

		// Must follow the creation of mItemLife, since the binder receives that instance.
		LifeNewTipBinder.bind(mItemLife);

		reloadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Released with the view hierarchy; onViewCreated builds fresh ones each time the view is
		// recreated.
		majorRecyclerView = null;
		dataAdapter = null;
	}

	private void reloadData() {
		// Sets the list to loading before either request starts; the final callbacks replace this
		// state.
		majorRecyclerView.setLoadingType(1);

		moreDataLoader = new MoreDataLoader(this);
		moreDataLoader.load();

		recommendAppDataLoader = new RecommendAppDataLoader(this);
		recommendAppDataLoader.load();
	}

	/**
	 * Both loaders report here and on a final result each sets the loading state; rows the other
	 * loader already shows keep the content state. A partial result (finish false) only updates the data.
	 */
	private void onDataLoadFinish(List<More> items, boolean finish, final Exception e) {
		if (finish) {
			// The other list decides the state when it already has rows. Example: more rows are
			// empty and the apps request fails, so the state comes from (null, e); if three app
			// rows are already shown, it comes from those rows with no error, and the list keeps
			// its content.
			majorRecyclerView.setLoadingType(Objects.isEmpty(dataAdapter.appItems) ? MajorLoadingTypeUtil.from(items, e) : MajorLoadingTypeUtil.from(dataAdapter.appItems, null), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder(){
				@Override
				protected void onReloadData() {
					super.onReloadData();
					reloadData();
				}
			});
		}

		// On error the adapter keeps the More items it already had, so a failed refresh does not
		// blank shown links.
		if (e == null) {
			dataAdapter.setMoreItems(items);
		}
	}

	/**
	 * Mirrors onDataLoadFinish for recommended apps: when moreItems is empty the state follows
	 * this result and its error, otherwise it follows moreItems with no error.
	 */
	private void onRecommendAppDataLoad(List<RecommendApp> items, boolean finish, final Exception e) {
		if (finish) {
			majorRecyclerView.setLoadingType(Objects.isEmpty(dataAdapter.moreItems) ? MajorLoadingTypeUtil.from(items, e) : MajorLoadingTypeUtil.from(dataAdapter.moreItems, null), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder(){
				@Override
				protected void onReloadData() {
					super.onReloadData();
					reloadData();
				}
			});
		}

		// A successful result with a null list clears the app rows through setAppItems; an error
		// leaves them unchanged.
		if (e == null) {
			dataAdapter.setAppItems(items);
		}
	}

	/**
	 * showDot and showTipText each hide the other kind of tip first, so at most one of the avatar
	 * dot and the tip text is visible after either call.
	 */
	public class ItemLife {
		public final View mView;
		private final View mTipContainer;
		private final TextView mTipText;
		private final View mTipAvatar;
		private final DraweeView mTipAvatarDraweeView;
		private final View mTipDot;

		/**
		 * Decode size for the tip avatar: 30 dp converted to pixels once per instance.
		 */
		private final int mAvatarSize = DimenUtil.dp2px(30);

		public ItemLife() {
			mView = MainActivityTabContentMoreFragment.this.findViewByID(R.id.item_life);
			mTipContainer = ViewUtil.findViewByID(mView, R.id.item_life_tip_container);
			mTipText = ViewUtil.findViewByID(mTipContainer, R.id.item_life_tip_text);
			mTipAvatar = ViewUtil.findViewByID(mTipContainer, R.id.item_life_tip_avatar);
			mTipAvatarDraweeView = ViewUtil.findViewByID(mTipAvatar, R.id.fresco_simple_drawee_view);
			mTipDot = ViewUtil.findViewByID(mView, R.id.item_life_tip_dot);

			// Both tips start hidden until LifeNewTipBinder reports something to show.
			hideDot();
			hideTipText();
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The life list opens only when the returned user id is positive; otherwise
					// the click does nothing here.
					if (Utils.getLoginUserIdOrDirect() > 0) {
						LifeListActivity.start(MainActivityTabContentMoreFragment.this.getActivity());
					}
				}
			});
		}

		public void showDot(String iconUrl) {
			hideTipText();

			mTipDot.setVisibility(View.VISIBLE);
			mTipAvatar.setVisibility(View.VISIBLE);
			SimpleDraweeViewHelper.setImageURI(mTipAvatarDraweeView, iconUrl, false, null, mAvatarSize, mAvatarSize);
		}

		public void hideDot() {
			mTipDot.setVisibility(View.GONE);
			mTipAvatar.setVisibility(View.GONE);
		}

		public void hideTipText() {
			mTipText.setVisibility(View.GONE);
		}

		public void showTipText(String text) {
			hideDot();

			mTipText.setVisibility(View.VISIBLE);
			mTipText.setText(text);
		}
	}

	/**
	 * Row layout: when moreItems is non-empty, position 0 is the whole More list as one row and
	 * apps follow, shifted by one; otherwise every row is an app. Example: 4 More items and 2 apps
	 * give 3 rows, where row 0 holds the More list and rows 1 and 2 hold app 0 and app 1.
	 */
	private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private static final int TYPE_MORE = 1;
		private static final int TYPE_APP = 2;

		private List<More> moreItems;
		/**
		 * Starts empty and is never set to null, so getItem and getItemCount can call size and get
		 * on it directly.
		 */
		private List<RecommendApp> appItems = new ArrayList<>();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ViewHolderWrapper viewHolder;
			switch (viewType) {
				case TYPE_MORE:
					viewHolder = new HolderMore(parent);
					break;

				case TYPE_APP:
					viewHolder = new HolderApp(parent);
					break;

				default:
					throw new IllegalArgumentException("unknown view type " + viewType);
			}

			return viewHolder;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Both holders implement Updatable, but the item type differs by row (a List of More
			// or a single RecommendApp), hence the raw cast.
			Updatable updatable = (Updatable) holder;
			updatable.update(getItem(position));
		}

		public void setMoreItems(List<More> moreItems) {
			this.moreItems = moreItems;
			notifyDataSetChanged();
		}

		public void setAppItems(List<RecommendApp> appItems) {
			// A null list empties the current list instead of storing null, keeping appItems
			// non-null.
			if (appItems == null) {
				this.appItems.clear();

			} else {
				this.appItems = appItems;
			}

			notifyDataSetChanged();
		}

		public Object getItem(int position) {
			if (Objects.isEmpty(moreItems)) {
				return appItems.get(position);
			}

			return position == 0 ? moreItems : appItems.get(position - 1);
		}

		@Override
		public int getItemViewType(int position) {
			// Matches getItem: TYPE_MORE only for row 0 and only while there are More items.
			return !Objects.isEmpty(moreItems) && position == 0 ? TYPE_MORE : TYPE_APP;
		}

		@Override
		public int getItemCount() {
			// Adds one row for the More block only when it has items.
			return Objects.isEmpty(moreItems) ? appItems.size() : 1 + appItems.size();
		}
	}

	/**
	 * Renders the More list as repeated line layouts, each holding up to two entries.
	 */
	private static class HolderMore extends ViewHolderWrapper implements Updatable<List<More>> {

		private final LinearLayout itemRoot;

		public HolderMore(ViewGroup parent) {
			super(R.layout.main_activity_tab_content_more_fragment_item_more, parent);

			itemRoot = (LinearLayout)itemView;
		}

		@Override
		public void update(@Nullable List<More> moreItems) {
			// The holder can be rebound, so lines from the previous bind are removed before new
			// ones are added.
			itemRoot.removeAllViews();

			if (Objects.isEmpty(moreItems)) {
				reset();

			} else {
				fill(moreItems);
			}
		}

		private void reset() {
			itemView.setVisibility(View.GONE);
		}

		private void fill(List<More> moreItems) {
			itemView.setVisibility(View.VISIBLE);

			int size = moreItems.size();

			// The index advances inside the body, one or two steps per line. Example: 5 items give
			// the pairs (0,1), (2,3) and (4,null), so the last line has an empty second slot.
			for (int i = 0; i < size;) {
				final More item1 = moreItems.get(i++);
				final More item2 = i < size ? moreItems.get(i++) : null;
				View item2_line = create(itemRoot, item1, item2);
				itemRoot.addView(item2_line);
			}
		}

		/**
		 * A missing entry is made INVISIBLE rather than GONE, so it still takes its space and the
		 * single entry on the last line keeps its column.
		 */
		private View create(ViewGroup parent, final More more1, final More more2) {
			View item2_line = LayoutInflater.from(ContextUtil.get()).inflate(R.layout.main_activity_tab_content_more_fragment_item_more_line, parent, false);

			{
				View item1 = ViewUtil.findViewByID(item2_line, R.id.item1);
				SimpleDraweeView item1_image = ViewUtil.findViewByID(item1, R.id.fresco_simple_drawee_view);
				TextView item1_text = ViewUtil.findViewByID(item1, R.id.item1_text);

				if (more1 != null) {
					SimpleDraweeViewHelper.setImageURI(item1_image, more1.pic);
					item1_text.setText(more1.name);
					item1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ZcoolEvent.onEvent(ContextUtil.get(), "MainActivityTabContentMoreFragment#onClick#more#" + more1.name);

							String url = more1.url;
							// An entry without a url only records the click event.
							if (!Objects.isEmpty(url)) {
								WebUrlManager.getInstance().browse(url, more1.name);
							}
						}
					});

				} else {
					item1.setVisibility(View.INVISIBLE);
				}
			}

			{
				View item2 = ViewUtil.findViewByID(item2_line, R.id.item2);
				SimpleDraweeView item2_image = ViewUtil.findViewByID(item2, R.id.fresco_simple_drawee_view);
				TextView item2_text = ViewUtil.findViewByID(item2, R.id.item2_text);

				if (more2 != null) {
					SimpleDraweeViewHelper.setImageURI(item2_image, more2.pic);
					item2_text.setText(more2.name);
					item2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ZcoolEvent.onEvent(ContextUtil.get(), "MainActivityTabContentMoreFragment#onClick#more item#" + more2.name);

							String url = more2.url;
							if (!Objects.isEmpty(url)) {
								WebUrlManager.getInstance().browse(url, more2.name);
							}
						}
					});

				} else {
					item2.setVisibility(View.INVISIBLE);
				}
			}

			return item2_line;
		}
	}

	/**
	 * Shows one recommended app; a click opens the market when a package name is set, else the url
	 * in a browser, else only logs.
	 */
	private static class HolderApp extends ViewHolderWrapper implements Updatable<RecommendApp> {

		private SimpleDraweeView image;
		private TextView name;
		private TextView tip;

		public HolderApp(ViewGroup parent) {
			super(R.layout.main_activity_tab_content_more_fragment_item_app, parent);

			image = (SimpleDraweeView) findViewByID(R.id.fresco_simple_drawee_view);
			name = (TextView) findViewByID(R.id.item_name);
			tip = (TextView) findViewByID(R.id.item_tip);
		}

		@Override
		public void update(@Nullable RecommendApp recommendApp) {
			if (recommendApp == null) {
				reset();

			} else {
				fill(recommendApp);
			}
		}

		/**
		 * Clears the image, texts and click listener so a rebound holder does not keep the
		 * previous app's values or action.
		 */
		private void reset() {
			SimpleDraweeViewHelper.setImageURI(image, null);
			name.setText(null);
			tip.setText(null);
			itemView.setOnClickListener(null);
		}

		private void fill(final RecommendApp app) {
			SimpleDraweeViewHelper.setImageURI(image, app.pic);
			name.setText(app.name);
			tip.setText(app.description);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZcoolEvent.onEvent(ContextUtil.get(), "MainActivityTabContentMoreFragment#onClick#app item#" + app.name);

					String pkg = app.packageName;
					// The package name takes precedence: when it is present the url is never
					// tried, even if opening the market fails.
					if (!Objects.isEmpty(pkg)) {
						if (!AndroidUtil.openMarketOrIgnore(pkg)) {
							ToastUtil.show("需要安装软件商店");
						}

						return;
					}

					if (!TextUtils.isEmpty(app.url)) {
						if (!AndroidUtil.openBrowserOrIgnore(app.url)) {
							ToastUtil.show("链接未识别");
						}

						return;
					}

					AxxLog.d(TAG + " package name and url not found");
				}
			});
		}
	}

	/**
	 * Loads the More list; its callbacks go to onDataLoadFinish, first as a partial result and
	 * then as the final one.
	 */
	private class MoreDataLoader extends SimpleResponseListener<List<More>> implements Available {

		private final MainActivityTabContentMoreFragment fragment;

		public MoreDataLoader(MainActivityTabContentMoreFragment fragment) {
			super(true, false, true);

			this.fragment = fragment;
		}

		@Override
		public boolean isAvailable() {
			// True only while this is still the fragment's current loader and the fragment itself
			// is available.
			return fragment.moreDataLoader == this && fragment.isAvailable();
		}

		@Override
		public void onShowStart(HttpApiRequest req, HttpApiResponse rsp, SimpleResponse<List<More>> entity) {
			// Only an ok entity is forwarded early, and always with no error and finish false.
			if (entity != null && entity.isOk()) {
				onDataLoadFinish(entity.getData(), false, null);
			}
		}

		@Override
		public void onShowEnd(HttpApiRequest req, HttpApiResponse rsp, SimpleResponse<List<More>> entity, Exception e) {
			// The final call always reaches onDataLoadFinish: items stay null when the entity is
			// missing or not ok, and the exception is passed through.
			List<More> items = null;
			if (entity != null && entity.isOk()) {
				items = entity.getData();
			}
			onDataLoadFinish(items, true, e);
		}

		public void load() {
			MoreApi api = new MoreApi();
			api.execute(this, this);
		}
	}

	/**
	 * Same flow as MoreDataLoader, for the recommended apps, reporting to onRecommendAppDataLoad.
	 */
	private class RecommendAppDataLoader extends SimpleResponseListener<List<RecommendApp>> implements Available {

		private final MainActivityTabContentMoreFragment fragment;

		public RecommendAppDataLoader(MainActivityTabContentMoreFragment fragment) {
			super(true, false, true);

			this.fragment = fragment;
		}

		@Override
		public boolean isAvailable() {
			// Retired once reloadData creates a newer loader or the fragment becomes unavailable.
			return fragment.recommendAppDataLoader == this && fragment.isAvailable();
		}

		@Override
		public void onShowStart(HttpApiRequest req, HttpApiResponse rsp, SimpleResponse<List<RecommendApp>> entity) {
			if (entity != null && entity.isOk()) {
				onRecommendAppDataLoad(entity.getData(), false, null);
			}
		}

		@Override
		public void onShowEnd(HttpApiRequest req, HttpApiResponse rsp, SimpleResponse<List<RecommendApp>> entity, Exception e) {
			// Items stay null when the entity is missing or not ok; with no exception, setAppItems
			// then clears the app rows.
			List<RecommendApp> items = null;
			if (entity != null && entity.isOk()) {
				items = entity.getData();
			}
			onRecommendAppDataLoad(items, true, e);
		}

		public void load() {
			RecommendAppApi api = new RecommendAppApi();
			api.execute(this, this);
		}
	}
}
