/*
 * Builds the home tab's content as a RecyclerView with three groups (a banner, a feed, and a
 * trailing "more" row), each filled from network requests. The constructor stores a Data object
 * under KEY_DATA. init reads it back on an IO thread, where it also touches HomeFilterDataManager,
 * and then on the main thread Data.create attaches the adapter and starts the first load. Every
 * load creates a fresh DataLoader or BannerDataLoader, and a loader reports itself available only
 * while Data still references it. Feed pages pass through notifyLoadFinished, which checks the
 * page size and page order before replacing or appending items. Binding the more row is what asks
 * for the next page.
 */
package com.milera.community.ui2;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.base.ui2.Ui2ContentViewHandlerDefault;
import com.milera.base.ui2.util.Ui2ContentViewHandlerUtil;
import com.milera.community.R;
import com.milera.community.api.FocusPicsApi;
import com.milera.community.api.ToMyIndexApi;
import com.milera.community.api.entity.Feed;
import com.milera.community.api.entity.FocusPic;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.RecommendFeedArticleViewHolder;
import com.milera.community.ui.viewholder.RecommendFeedWorkViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.ui2.data.HomeFilterDataManager;
import com.milera.community.util.BannerClicker;
import com.milera.community.widget.RecyclerViewGroupAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainActivityTabContentHomeHandler extends Ui2ContentViewHandlerDefault {

    private static final String TAG = "MainActivityTabContentHomeHandler";
    /**
     * Key under which the Data object is stored; init, onSaveInstanceState and refresh all read it
     * back through getRefObjectSafety.
     */
    private static final String KEY_DATA = "data";

    public MainActivityTabContentHomeHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);
        // Saved state takes precedence over the view's arguments as the bundle handed to Data.
        Data data = new Data(savedInstanceState != null ? savedInstanceState : ui2ContentView.getArguments());
        setRefObject(KEY_DATA, data);
        // Must run after setRefObject, because init's background step reads the Data back by
        // KEY_DATA.
        init();
    }

    private class Data implements Available {
        private Ui2ContentView ui2ContentView;
        /**
         * The feed request in flight; while it is non-null, loadNextPage starts nothing. It is
         * cleared when a request ends, because onShowEnd passes end=true to notifyLoadFinished.
         */
        private DataLoader dataLoader;
        private BannerDataLoader mBannerDataLoader;
        private DataAdapter dataAdapter;

        private Data(Bundle bundle) {
        }

        private void save(Bundle bundle) {
        }

        /**
         * Does nothing if the content view is gone. Otherwise it installs a new adapter before
         * reloadData, which dereferences dataAdapter.
         */
        private void create() {
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if (ui2ContentView != null) {
                this.ui2ContentView = ui2ContentView;
                dataAdapter = new DataAdapter();
                this.ui2ContentView.getRecyclerView().setAdapter(dataAdapter);

                // A no-op refresh listener is in place during the first reload; afterwards it is
                // replaced by one that reloads without clearing.
                clearRefreshListener();
                reloadData(true);
                setRefreshListener();
            }
        }

        private void clearRefreshListener() {
            MainActivityTabContentHomeHandler.this.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                }
            });
        }

        private void setRefreshListener() {
            MainActivityTabContentHomeHandler.this.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadData(false);
                }
            });
        }

        /**
         * reset=true empties every group first and is used by create, the error retry and
         * refresh(). Pull-to-refresh passes false, so the old list stays visible until page 1
         * replaces the feed group. Assigning new loaders makes any earlier loader report itself
         * unavailable.
         */
        private void reloadData(boolean reset) {
            if (reset) {
                dataAdapter.clearAll();
                dataAdapter.notifyDataSetChanged();
            }
            dataAdapter.setAutoLoading(true);
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), 1);
            mBannerDataLoader = new BannerDataLoader(this);
            mBannerDataLoader.load();
        }

        /**
         * Starts a request only when no feed load is active and pageNo < totalPage. For example,
         * with pageNo 2 and totalPage 3 it requests page 3 at the current page size. The return
         * value tells the more row whether a load began.
         */
        private boolean loadNextPage() {
            boolean result = false;
            if (null == dataLoader && dataAdapter.hasNextPage()) {
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
                result = true;
            }
            return result;
        }

        @Override
        public boolean isAvailable() {
            return MainActivityTabContentHomeHandler.this.isAvailable();
        }

        /**
         * A non-empty list is stored as a single banner row holding the whole list. A null or
         * empty list removes an existing banner only when empty is true; otherwise the current
         * banner is kept.
         */
        private void notifyBannerFinished(List<FocusPic> banner, boolean empty) {
            if (null != banner && banner.size() > 0) {
                List<List<FocusPic>> group = new ArrayList<>();
                group.add(banner);
                // Records whether a banner row existed before, so RecyclerView gets a change
                // notice rather than an insert. Passing the group index as the adapter position
                // works because the banner group comes first and holds at most one row.
                boolean rm = dataAdapter.getGroupItemCount(DataAdapter.GROUP_BANNER) > 0;
                dataAdapter.setGroupItems(DataAdapter.GROUP_BANNER, group);
                if (rm) {
                    dataAdapter.notifyItemChanged(DataAdapter.GROUP_BANNER);
                } else {
                    dataAdapter.notifyItemInserted(DataAdapter.GROUP_BANNER);
                }
            } else {
                if (empty) {
                    boolean rm = dataAdapter.getGroupItemCount(DataAdapter.GROUP_BANNER) > 0;
                    if (rm) {
                        dataAdapter.setGroupItems(DataAdapter.GROUP_BANNER, null);
                        dataAdapter.notifyItemRemoved(DataAdapter.GROUP_BANNER);
                    }
                }
            }
        }

        /**
         * Can run twice per request: from onShowStart with end=false when that response is OK, and
         * from onShowEnd with end=true. The retry builder reloads with reset=true.
         */
        private void notifyLoadFinished(final Page<Feed> page, boolean end, Exception error) {
            MainActivityTabContentHomeHandler.this.finishRefresh(Ui2ContentViewHandlerUtil.from(page, error), new Ui2ContentViewHandlerUtil.SimpleInflateBuilder() {
                @Override
                protected void onReloadData() {
                    super.onReloadData();
                    reloadData(true);
                }
            });
            if (end) {
                dataLoader = null;
            }
            // A null page, from a failed or empty response, switches auto-loading off so the more
            // row shows its tap prompt instead of loading.
            if (null != page) {
                // Throws when the server's page size differs from the adapter's fixed size,
                // because page numbers are only meaningful at one size.
                Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
                dataAdapter.setTotalPage(page.totalPages);
                // Page 1 replaces the feed group; any later page must come exactly next. For
                // example, after page 2, page 3 is appended, while page 4 fails the check.
                if (page.pageNo == 1) {
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.setData(page.info);
                } else {
                    Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.appendData(page.info);
                }
            } else {
                dataAdapter.setAutoLoading(false);
            }
            dataAdapter.notifyDataSetChanged();
        }

        /**
         * One-shot listener for a single feed page request.
         */
        private class DataLoader extends SimpleResponseListener<Page<Feed>> implements Available{

            private final Data data;
            private boolean execute;

            public DataLoader(Data data) {
                super(true, true, true);
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                // True only while this loader is still Data's current one and the handler is
                // available, so a replaced loader stops counting.
                return data.dataLoader == this && data.isAvailable();
            }

            public void load(int pageSize, int pageNo) {
                // Each loader may execute only once; a second load throws.
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                ToMyIndexApi api = new ToMyIndexApi();
                api.setPageInfo(pageSize, pageNo);
                api.setActionType(getActionType());
                api.execute(this, this);
            }

            /**
             * Copies the filters, sorts them by ascending id and returns the ids of the selected
             * ones as strings. For example, filters 5 (selected), 2 (selected) and 3 (not
             * selected) give ["2","5"].
             */
            private ArrayList<String> getActionType() {
                ArrayList<String> filters = new ArrayList<>();
                ArrayList<HomeFilterDataManager.HomeFilter> homeFilters = new ArrayList<>(HomeFilterDataManager.getInstance().getFilters());
                Collections.sort(homeFilters, new Comparator<HomeFilterDataManager.HomeFilter>() {
                    @Override
                    public int compare(HomeFilterDataManager.HomeFilter lhs, HomeFilterDataManager.HomeFilter rhs) {
                        return lhs.id - rhs.id;
                    }
                });
                for(HomeFilterDataManager.HomeFilter f : homeFilters) {
                    if (f.selected) {
                        filters.add("" + f.id);
                    }
                }
                return filters;
            }

            @Override
            public void onShowStart(HttpApiRequest req, HttpApiResponse res, SimpleResponse<Page<Feed>> response) {
                AxxLog.d(TAG + " onShowStart");
                if (null != response && response.isOk()) {
                    data.notifyLoadFinished(response.getData(), false, null);
                }
                // Ends the refresh indicator whether or not this early response was OK.
                MainActivityTabContentHomeHandler.this.finishRefresh(0);
            }

            @Override
            public void onShowProgress(HttpApiRequest req, HttpApiResponse res, SimpleResponse<Page<Feed>> response, HttpApiResponse.ApiProgress progress) {
                AxxLog.d(TAG + " onShowProgress");
            }

            @Override
            public void onShowEnd(HttpApiRequest req, HttpApiResponse res, SimpleResponse<Page<Feed>> response, Exception ex) {
                AxxLog.d(TAG + " onShowEnd");
                Page<Feed> page = null;
                if (null != response) {
                    page = response.getData();
                }
                // Always reports with end=true so dataLoader is cleared, and passes the exception
                // along for finishRefresh to show.
                data.notifyLoadFinished(page, true, ex);
            }
        }

        /**
         * Trailing row of the list; each time it is bound, it decides whether to fetch the next
         * page.
         */
        private class MoreDataHolder extends FeedMoreViewHolder {

            public MoreDataHolder(ViewGroup parent) {
                super(parent);
            }

            @Override
            public void update(Object object) {
                itemView.setEnabled(true);
                // In auto mode, binding tries the next page at once. Otherwise a tap turns
                // auto-loading back on and reruns update, which then loads.
                if (dataAdapter.isAutoLoading()) {
                    itemView.setOnClickListener(null);
                    tryLoadMore();
                } else {
                    getItemTip().setText("点击加载更多");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataAdapter.setAutoLoading(true);
                            update(object);
                        }
                    });
                }
            }

            /**
             * Three outcomes: a load just started; a load is already running; or there are no more
             * pages, in which case the row is disabled and shows its end text.
             */
            private void tryLoadMore() {
                if (loadNextPage()) {
                    getItemTip().setText("正在加载更多数据");
                } else {
                    if (null != dataLoader) {
                        getItemTip().setText("正在加载更多数据...");
                    } else {
                        itemView.setEnabled(false);
                        getItemTip().setText("暂时就这么多了");
                    }
                }
            }
        }

        private class BannerDataHolder extends ViewHolderWrapper implements Updatable {

            private ConvenientBanner mBanner;
            private int mBannerHeight;
            private int mBannerWidth;

            public BannerDataHolder(ViewGroup parent) {
                super(R.layout.main_activity_tab_content_home_banner, parent);
                mBanner = findViewByID(R.id.banner);
                fixLayout();
            }

            /**
             * Sizes the banner at a 750:300 ratio of the real screen width. For example, a
             * 1080-pixel width gives 300*1080/750 = 432 pixels of height. The same width and
             * height are kept for the image requests.
             */
            private void fixLayout() {
                Point point = DisplayUtil.getScreenRealSize();
                int height = Float.valueOf(300.0f * point.x / 750.0f).intValue();
                mBannerWidth = point.x;
                mBannerHeight = height;
                ViewGroup.LayoutParams params = mBanner.getLayoutParams();
                params.height = height;
                mBanner.setLayoutParams(params);
            }

            @Override
            public void update(@Nullable Object object) {
                // The bound object is the list that notifyBannerFinished stored. It is copied, and
                // a null value binds an empty banner.
                final List<FocusPic> list = new ArrayList<>();
                if (null != object) {
                    List<FocusPic> images = (List<FocusPic>) object;
                    if (images.size() > 0) {
                        list.addAll(images);
                    }
                }
                mBanner.setPages(new CBViewHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createHolder() {
                        return new BannerViewHolder();
                    }
                }, list);
                mBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator_1_normal, R.drawable.ic_page_indicator_1_hl});
            }

            private class BannerViewHolder implements CBPageAdapter.Holder<FocusPic>{

                private FrameLayout mRoot;
                private SimpleDraweeView mDraweeView;
                @Override
                public View createView(Context context) {
                    FrameLayout root = new FrameLayout(context);
                    // Inflating with attachToRoot true returns the new FrameLayout wrapper, so
                    // mRoot is that wrapper holding the inflated layout.
                    mRoot = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.fresco_simple_drawee_view_for_image, root, true);
                    mDraweeView = ViewUtil.findViewByID(mRoot, R.id.fresco_simple_drawee_view);
                    return mRoot;
                }

                /**
                 * Each tap passes the page's FocusPic to BannerClicker. Null data leads to a null
                 * image URL.
                 */
                @Override
                public void UpdateUI(Context context, int position, final FocusPic data) {
                    mRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AxxLog.d("MainActivityTabContentHomeHandleronclick banner");
                            BannerClicker.performClick(data);
                        }
                    });
                    String url = null;
                    if (null != data) {
                        url = data.coverPath;
                    }
                    // Requests the image at the banner dimensions computed in fixLayout.
                    SimpleDraweeViewHelper.setImageURI(mDraweeView, url, true, null, mBannerWidth, mBannerHeight);
                }
            }
        }

        /**
         * The group order sets the adapter order: banner, then feed, then the more row. The
         * adapter also holds the paging state that Data reads.
         */
        private class DataAdapter extends RecyclerViewGroupAdapter<RecyclerView.ViewHolder> {

            static final private int GROUP_COUNT = 3;
            static final private int GROUP_BANNER = 0;
            static final private int GROUP_FEED = 1;
            static final private int GROUP_MORE = 2;

            static final private int TYPE_ITEM_ARTICLE = 1;
            static final private int TYPE_ITEM_WORK = 2;
            static final private int TYPE_MORE = 3;
            static final private int TYPE_BANNER = 4;

            private boolean autoLoading = true;
            /**
             * Starts at 1, so hasNextPage stays false until a page reports its total.
             */
            private int totalPage = 1;
            /**
             * Fixed size sent with every request and checked against each response in
             * notifyLoadFinished.
             */
            private int pageSize = 20;
            private int pageNo = 1;

            public DataAdapter() {
                super(GROUP_COUNT);
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            /**
             * For example, pageNo 3 with totalPage 3 returns false, which ends paging.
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
                RecyclerView.ViewHolder holder = null;
                switch (viewType) {
                    case TYPE_ITEM_ARTICLE: {
                        holder = new RecommendFeedArticleViewHolder(parent);
                        break;
                    }
                    case TYPE_ITEM_WORK: {
                        holder = new RecommendFeedWorkViewHolder(parent);
                        break;
                    }
                    case TYPE_MORE: {
                        holder = new MoreDataHolder(parent);
                        break;
                    }
                    case TYPE_BANNER: {
                        holder = new BannerDataHolder(parent);
                        break;
                    }
                }
                // Any view type outside the four constants throws rather than returning null.
                if (null == holder) {
                    throw new IllegalArgumentException("unknown view type " + viewType);
                }
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Every holder must implement Updatable; otherwise this cast throws.
                Updatable updatable = (Updatable) holder;
                updatable.update(getItem(position));
            }

            public void setAutoLoading(boolean autoLoading) {
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading() {
                return autoLoading;
            }

            public void setData(List<Feed> items) {
                setGroupItems(GROUP_FEED, items);
                ensureMore();
            }

            public void appendData(List<Feed> items) {
                appendGroupItems(GROUP_FEED, items);
                ensureMore();
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            /**
             * Maps each group to its view type; a group index outside the three groups throws.
             */
            @Override
            public int getGroupItemViewType(int group, int positionInGroup) {
                int type;
                switch (group) {
                    case GROUP_FEED: {
                        Feed feed = (Feed) getGroupItem(group, positionInGroup);
                        // object type 8 is shown as an article
                        if (feed != null && feed.objectType == 8) {
                            type = TYPE_ITEM_ARTICLE;
                        } else {
                            type = TYPE_ITEM_WORK;
                        }
                        break;
                    }
                    case GROUP_MORE:
                        type = TYPE_MORE;
                        break;
                    case GROUP_BANNER:
                        type = TYPE_BANNER;
                        break;
                    default:
                        throw new IllegalArgumentException("unknown group item view type group:" + group + ", positionInGroup:" + positionInGroup);
                }
                return type;
            }

            /**
             * Adds a single placeholder item to the more group, and only once the feed has items.
             * An empty first page therefore shows no more row, and the row is not added twice.
             */
            private void ensureMore() {
                if (getGroupItemCount(GROUP_FEED) > 0 && getGroupItemCount(GROUP_MORE) <= 0) {
                    List<String> more = new ArrayList<>();
                    more.add("more");
                    setGroupItems(GROUP_MORE, more);
                }
            }
        }

        /**
         * One-shot listener for the banner request, tied to Data the same way DataLoader is.
         */
        private class BannerDataLoader extends SimpleResponseListener<List<FocusPic>> implements Available {
            private static final String TAG = "LocalWorkDataLoader";

            private final Data data;
            private boolean execute;

            public BannerDataLoader(Data data) {
                super(true, false, true);
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                return data.mBannerDataLoader == this && data.isAvailable();
            }

            public void load() {
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                FocusPicsApi focusPicsApi = new FocusPicsApi();
                focusPicsApi.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest req, HttpApiResponse res, SimpleResponse<List<FocusPic>> response) {
                AxxLog.d(TAG + " onShowStart");
                // Passes empty=false, so an early empty result never removes a banner already
                // shown.
                if (response != null && response.isOk()) {
                    data.notifyBannerFinished(response.getData(), false);
                }
            }

            @Override
            public void onShowEnd(HttpApiRequest req, HttpApiResponse res, SimpleResponse<List<FocusPic>> response, Exception ex) {
                AxxLog.d(TAG + " onShowEnd");
                List<FocusPic> banner = null;
                boolean empty = false;
                if (null != response) {
                    banner = response.getData();
                    // The banner is removed only when the status code is 0 and no exception was
                    // raised.
                    empty = response.getStatusCode() == 0 && ex == null;
                }
                data.notifyBannerFinished(banner, empty);
            }
        }
    }

    /**
     * Clears the previous subscription, fetches Data and initialises HomeFilterDataManager on an
     * IO thread, then calls showInit on the main thread. The new subscription is then stored.
     */
    private void init() {
        setSubscription(null);
        Subscription subscription = Observable.just("1").map(new Func1<String, Data>() {
            @Override
            public Data call(String data) {
                Data d = getRefObjectSafety(KEY_DATA);
                // initialise the filter manager off the main thread
                HomeFilterDataManager.getInstance();
                return d;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                showInit(data);
            }
        });
        setSubscription(subscription);
    }

    /**
     * Continues only if the handler is still available and Data was found. It hides the init cover
     * before Data.create builds the list.
     */
    private void showInit(Data data) {
        if (isAvailable() && null != data) {
            hideInitCover();
            Ui2ContentView contentView = getUi2ContentView();
            if (null != contentView) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                data.create();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Data's own state is written after the base class has saved its state.
        Data data = getRefObjectSafety(KEY_DATA);
        if (null != data) {
            data.save(outState);
        }
    }

    /**
     * Public entry point for a full reload that first clears the list; it does nothing if Data is
     * absent.
     */
    public void refresh() {
        Data data = getRefObjectSafety(KEY_DATA);
        if (data != null) {
            data.reloadData(true);
        }
    }
}
