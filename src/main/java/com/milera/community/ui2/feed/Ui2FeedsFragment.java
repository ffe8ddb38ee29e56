/*
 * Shows a paged, filterable list of feed items in a RecyclerView with a footer row that pulls in
 * further pages. onViewCreated builds the filter bar (Options), the list wrapper and adapter, then
 * calls reloadData, which starts a DataLoader for page 1 using the current filters. The loader's
 * callbacks hand each Page to notifyLoadFinished, which sets the loading or empty state and
 * replaces or appends adapter data. Binding the footer calls loadNextPage for later pages. The
 * dataLoader field marks the one current request: a loader counts as available only while that
 * field still points to it. Tapping a filter opens a picker for a result, and onActivityResult
 * stores the choice and reloads.
 */
package com.milera.community.ui2.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxFragment;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.app.BaseFragment;
import com.milera.base.data.SimpleCategoryManager;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.data.ZcoolWorksCategoryManager;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.entity.WorkCategory;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolCityFirstActivity;
import com.milera.base.ui.ZcoolSimpleCategoryActivity;
import com.milera.base.ui.ZcoolWorksCategoryMajorActivity;
import com.milera.community.R;
import com.milera.community.api.WorksApi;
import com.milera.community.api.entity.Feed;
import com.milera.community.ui.feed.FeedConstants;
import com.milera.community.ui.feed.SearchEmptyKeywords;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.FeedWorkViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;

import java.util.List;

/** 原创 */
public class Ui2FeedsFragment extends BaseFragment implements FeedConstants, SearchEmptyKeywords {
    private static final String TAG = "Ui2FeedsFragment";
    /**
     * Map keys for SimpleCategoryManager, also passed to the picker as "simple_category_key" so it
     * lists the same set.
     */
    private static final String KEY_RECOMMEND = "json_recommend_work";
    private static final String KEY_SORT = "json_sort";

    /**
     * Id-to-category maps that updateOptionsText uses to turn the selected recommend and sort ids
     * into labels; they are filled by the instance initializer below, before any lifecycle call.
     */
    private final SimpleArrayMap<Integer, SimpleCategory> allSortMap;
    private final SimpleArrayMap<Integer, SimpleCategory> allRecommendMap;
    {
        allSortMap = SimpleCategoryManager.getInstance().getMap(KEY_SORT);
        allRecommendMap = SimpleCategoryManager.getInstance().getMap(KEY_RECOMMEND);
    }

    /**
     * These four fields are set in onViewCreated and nulled in onDestroyView, so they can only be
     * used while the view exists.
     */
    private MajorRecyclerView majorRecyclerView;
    private DataAdapter dataAdapter;
    private Options options;
    private DataLoader dataLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feed_work_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Options must come first: it finds its views in the inflated layout, and both reloadData
        // and DataLoader.load read its fields.
        options = new Options(savedInstanceState);

        // Pull-to-refresh goes through the same reloadData path as the first load.
        majorRecyclerView = new MajorRecyclerView(this);
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        // The adapter has to be attached before reloadData, which reads and clears it.
        fixRecyclerView();

        reloadData();
    }

    /**
     * Returning true lets reloadData load even when no keyword is set; otherwise an empty keyword
     * would show loading type 2 instead of requesting data.
     */
    @Override
    public boolean isSearchEmptyKeywords() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing dataLoader makes any loader still in flight report itself unavailable, because
        // its owner no longer points to it.
        dataLoader = null;
        options = null;
        majorRecyclerView = null;
        dataAdapter = null;
    }

    private void fixRecyclerView() {
        dataAdapter = new DataAdapter();
        majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because options is null once onDestroyView has run.
        if (options != null) {
            options.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker returns its choice as an int extra, read with -1 as the default if the extra
        // is missing. Only RESULT_OK changes the filters, and each change refreshes the labels and
        // reloads from page 1.
        switch (requestCode) {
            case REQUEST_CODE_OPTIONS_CATEGORY:
                if (resultCode == Activity.RESULT_OK) {
                    int cateType = data.getIntExtra("selected_cate_type", -1);
                    int childCateType = data.getIntExtra("selected_child_cate_type", -1);
                    // The category picker returns both levels at once, so parent and child are
                    // always replaced together.
                    options.parentCate = cateType;
                    options.childCate = childCateType;
                    options.updateOptionsText();
                    reloadData();
                }
                break;
            case REQUEST_CODE_OPTIONS_RECOMMEND:
                if (resultCode == Activity.RESULT_OK) {
                    options.recommend = data.getIntExtra("category_selected_id", -1);
                    options.updateOptionsText();
                    reloadData();
                }
                break;
            case REQUEST_CODE_OPTIONS_SORT:
                if (resultCode == Activity.RESULT_OK) {
                    options.sort = data.getIntExtra("category_selected_id", -1);
                    options.updateOptionsText();
                    reloadData();
                }
                break;
            case REQUEST_CODE_OPTIONS_CITY:
                if (resultCode == Activity.RESULT_OK) {
                    options.city = data.getIntExtra("city_selected_id", -1);
                    options.updateOptionsText();
                    reloadData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the list and requests page 1 with a new loader, which also makes any older loader
     * stale. The refresh spinner is forced only if rows were on screen, since an empty list
     * already shows its own loading state.
     */
    private void reloadData() {
        boolean hadData = dataAdapter.getItemCount() > 0;
        dataAdapter.setData(null);
        dataAdapter.notifyDataSetChanged();
        if (isSearchEmptyKeywords() || !Objects.isEmpty(options.keyword)) {
            if (hadData) {
                majorRecyclerView.forceShowRefresh();
            }
            dataAdapter.setAutoLoading(true);
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), 1);
        } else {
            majorRecyclerView.setLoadingType(2);
        }
    }

    /**
     * Starts a request for the next page only when no loader is pending and pages remain, and
     * reports whether it did. Example: pageNo 1 with totalPage 3 loads page 2; pageNo 3 with
     * totalPage 3 returns false.
     */
    private boolean loadNextPage() {
        boolean flag = false;
        if (dataLoader == null && dataAdapter.hasNextPage()) {
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            flag = true;
        }
        return flag;
    }

    /**
     * Called with loadFinished false from onShowStart and true from onShowEnd, and only the latter
     * frees dataLoader for a next page. The loading state comes from the page and any exception. A
     * non-null page must match the adapter's page size; page 1 replaces the data, and any other
     * page must follow the current one and is appended. A null page turns auto-loading off, so the
     * footer asks for a tap.
     */
    private void notifyLoadFinished(Page<Feed> p, boolean loadFinished, Exception showEndEx) {
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(p, showEndEx), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
            @Override
            public View buildInflateEmpty(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
                // The empty panel says there is no original content; with a keyword it names the
                // keyword and adds the no-result image above the text.
                View emptyPanel = super.buildInflateEmpty(parent, tipPanel);
                String emptyText = "暂无相关原创";
                int emptyImgResId = 0;
                if (!Objects.isEmpty(options.keyword)) {
                    emptyText = "抱歉，没有搜索到 “"+options.keyword+"” 相关内容";
                    emptyImgResId = R.drawable.ic_search_no_result;
                }
                TextView textView = (TextView) ViewUtil.findViewByID(emptyPanel, R.id.empty_title);
                textView.setText(emptyText);
                if (emptyImgResId != 0) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, emptyImgResId, 0, 0);
                }
                return emptyPanel;
            }

            @Override
            protected void onReloadData() {
                super.onReloadData();
                // The retry button on the tip panel starts again from page 1.
                reloadData();
            }
        });
        if (loadFinished) {
            dataLoader = null;
        }
        if (p != null) {
            // Example: the adapter asks for 20 per page, so a response with pageSize 10 fails this
            // check.
            Objects.requireTrue(dataAdapter.getPageSize() == p.pageSize, "page size不相等 ["+dataAdapter.getPageSize()+","+p.pageSize+"]");
            dataAdapter.setTotalPage(p.totalPages);
            if (p.pageNo == 1) {
                dataAdapter.setPageNo(p.pageNo);
                dataAdapter.setData(p.info);
            } else {
                // Example: with pageNo 2 held, a response for page 3 is appended, while a response
                // for page 4 fails here.
                Objects.requireTrue(dataAdapter.getPageNo() + 1 == p.pageNo, "page no不连续 ["+dataAdapter.getPageNo()+","+p.pageNo+"]");
                dataAdapter.setPageNo(p.pageNo);
                dataAdapter.appendData(p.info);
            }
        } else {
            dataAdapter.setAutoLoading(false);
        }
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the loaded feeds plus one trailing footer row, and tracks paging state for
     * loadNextPage.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = 2;

        private List<Feed> items;
        /**
         * While true, binding the footer fetches the next page; notifyLoadFinished turns it off
         * after a load that returned no page.
         */
        private boolean autoLoading = true;
        private int totalPage = 1;
        /**
         * Fixed page size sent with every request and checked against each response.
         */
        private int pageSize = 20;
        private int pageNo = 1;

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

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
            ViewHolderWrapper wrapper;
            switch (viewType) {
                case TYPE_ITEM:
                    wrapper = new FeedWorkViewHolder(parent);
                    break;
                case TYPE_MORE:
                    wrapper = new MoreDataHolder(parent);
                    break;
                default:
                    throw new IllegalArgumentException("unknown view type "+viewType);
            }
            return wrapper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both holder types implement Updatable; the footer is passed null as its item.
            Updatable holder2 = (Updatable) holder;
            holder2.update(getItem(position));
        }

        public void setAutoLoading(boolean autoLoading) {
            this.autoLoading = autoLoading;
        }

        public boolean isAutoLoading() {
            return autoLoading;
        }

        /**
         * Keeps the given list itself, and appendData later adds into whichever list was set here.
         */
        public void setData(List<Feed> items) {
            this.items = items;
        }

        public void appendData(List<Feed> items) {
            // The first page to arrive after a clear becomes the list.
            if (this.items == null) {
                this.items = items;
            } else {
                if (items != null) {
                    this.items.addAll(items);
                }
            }
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public int getItemCount() {
            // An empty or null list has no footer either. Example: 20 feeds give 21 rows.
            return Objects.isEmpty(items) ? 0 : items.size() + 1;
        }

        private Feed getItem(int position) {
            // The position one past the last feed is the footer, which gets null.
            return position == items.size() ? null : items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 21 rows, position 20 is the footer and 0 through 19 are feeds.
            return position == getItemCount() - 1 ? TYPE_MORE : TYPE_ITEM;
        }
    }

    /**
     * Footer row whose binding either loads the next page or offers a tap to retry.
     */
    private class MoreDataHolder extends FeedMoreViewHolder {

        public MoreDataHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void update(Object object) {
            // Re-enabled on each bind because an earlier bind may have disabled it at the end of
            // the list.
            itemView.setEnabled(true);
            if (dataAdapter.isAutoLoading()) {
                itemView.setOnClickListener(null);
                // The listener is removed so a stale tap handler from the manual mode does not
                // stay attached.
                tryLoadMore();
            } else {
                getItemTip().setText("点击加载更多");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap turns auto-loading back on and rebinds, which goes through
                        // tryLoadMore.
                        dataAdapter.setAutoLoading(true);
                        MoreDataHolder.this.update(object);
                    }
                });
            }
        }

        /**
         * Three outcomes: a new request just started, a request is still pending, or no pages
         * remain, in which case the footer is disabled.
         */
        private void tryLoadMore() {
            if (loadNextPage()) {
                getItemTip().setText("正在加载更多数据");
            } else {
                if (dataLoader != null) {
                    getItemTip().setText("正在加载更多数据...");
                } else {
                    itemView.setEnabled(false);
                    getItemTip().setText("暂时就这么多了");
                }
            }
        }
    }

    /**
     * One paging request. It reads the filters when load is called and forwards the results to the
     * fragment.
     */
    private class DataLoader extends SimpleResponseListener<Page<Feed>> implements Available {
        private final Ui2FeedsFragment fragment;
        private boolean execute;

        public DataLoader(Ui2FeedsFragment owner) {
            // Fixed flags for the base listener, used the same way for every request.
            super(true, true, true);
            fragment = owner;
        }

        @Override
        public boolean isAvailable() {
            // False once reloadData, loadNextPage or onDestroyView has replaced the fragment's
            // loader, or when the fragment itself is not available.
            return fragment.dataLoader == this && fragment.isAvailable();
        }

        public void load(int pageSize, int pageNo) {
            // Each loader can run only once; reloadData and loadNextPage always create a new one.
            Objects.requireTrue(!execute, "already execute");
            execute = true;
            // Filters are read here, so a loader sends the filters that were current when it
            // started.
            Options options = fragment.options;

            WorksApi api = new WorksApi();
            api.setPageInfo(pageSize, pageNo);
            api.setCategory(options.parentCate, options.childCate);
            api.setRecommend(options.recommend);
            api.setSort(options.sort);
            api.setCity(options.city);
            api.setKeyword(options.keyword);
            // The loader is passed twice, as listener and as its own Available check.
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity) {
            AxxLog.d(TAG+" onShowStart");
            // Data that is already usable at start is shown at once but does not end the load, so
            // dataLoader stays set until onShowEnd.
            if (entity != null && entity.isOk()) {
                fragment.notifyLoadFinished(entity.getData(), false, null);
            }
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity, HttpApiResponse.ApiProgress progress) {
            AxxLog.d(TAG+" onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity, Exception ex) {
            AxxLog.d(TAG+" onShowEnd");
            Page<Feed> page = null;
            if (entity != null) {
                page = entity.getData();
            }
            // Always runs at the end, with a null page if there is no entity, so dataLoader is
            // cleared even after a failure.
            fragment.notifyLoadFinished(page, true, ex);
        }
    }

    /**
     * Holds the filter bar's views and the selected filter values. It restores them on recreation,
     * saves them on demand and opens the pickers.
     */
    private class Options {
        private View view;
        private TextView optionCategory;
        private TextView optionRecommend;
        private TextView optionSort;
        private TextView optionCity;

        /**
         * A value of 0 for category, sort or city shows the placeholder label in
         * updateOptionsText; recommend starts at 200.
         */
        private int parentCate = 0;
        private int childCate = 0;
        private int sort = 0;
        private int city = 0;
        private int recommend = 200;
        private String keyword;

        public Options(Bundle bundle) {
            view = findViewByID(R.id.options);
            optionCategory = (TextView) AxxFragment.findViewByID(view, R.id.option_category);
            optionRecommend = (TextView) AxxFragment.findViewByID(view, R.id.option_recommend);
            optionSort = (TextView) AxxFragment.findViewByID(view, R.id.option_sort);
            optionCity = (TextView) AxxFragment.findViewByID(view, R.id.option_city);

            // Saved state wins. Missing int keys read as 0, and on a fresh start only the keyword
            // comes from the fragment arguments.
            if (bundle != null) {
                parentCate = bundle.getInt("_parent_cate");
                childCate = bundle.getInt("_child_cate");
                sort = bundle.getInt("_sort");
                recommend = bundle.getInt("_recommend");
                city = bundle.getInt("_city");
                keyword = bundle.getString("_keyword", null);
            } else {
                Bundle args = Ui2FeedsFragment.this.getArguments();
                if (args != null) {
                    keyword = args.getString("_keyword", null);
                }
            }

            // Labels are set before any listener is attached, so the bar shows the restored
            // filters at once.
            updateOptionsText();

            optionCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each picker gets the current selection so it can mark it, and returns its
                    // result under the same extra key.
                    Intent intent = new Intent(getActivity(), ZcoolWorksCategoryMajorActivity.class);
                    intent.putExtra("selected_cate_type", parentCate);
                    intent.putExtra("selected_child_cate_type", childCate);
                    startActivityForResult(intent, REQUEST_CODE_OPTIONS_CATEGORY);
                }
            });
            optionRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZcoolSimpleCategoryActivity.class);
                    intent.putExtra("category_selected_id", recommend);
                    intent.putExtra("category_title", "推荐类型");
                    intent.putExtra("simple_category_key", KEY_RECOMMEND);
                    startActivityForResult(intent, REQUEST_CODE_OPTIONS_RECOMMEND);
                }
            });
            optionSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZcoolSimpleCategoryActivity.class);
                    intent.putExtra("category_selected_id", sort);
                    intent.putExtra("category_title", "排序");
                    intent.putExtra("simple_category_key", KEY_SORT);
                    startActivityForResult(intent, REQUEST_CODE_OPTIONS_SORT);
                }
            });
            optionCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZcoolCityFirstActivity.class);
                    intent.putExtra("city_selected_id", city);
                    intent.putExtra("title", "城市");
                    startActivityForResult(intent, REQUEST_CODE_OPTIONS_CITY);
                }
            });
        }

        /**
         * Uses the same keys the constructor reads back.
         */
        public void onSaveInstanceState(Bundle outState) {
            outState.putInt("_parent_cate", parentCate);
            outState.putInt("_child_cate", childCate);
            outState.putInt("_sort", sort);
            outState.putInt("_recommend", recommend);
            outState.putInt("_city", city);
            outState.putString("_keyword", keyword);
        }

        /**
         * The recommend and sort labels are looked up by id. Category and city fall back to fixed
         * placeholder texts when no choice has been made (both category levels 0, or city 0).
         */
        public void updateOptionsText() {
            optionRecommend.setText(allRecommendMap.get(recommend).name);
            optionSort.setText(allSortMap.get(sort).name);
            if (parentCate == 0 && childCate == 0) {
                optionCategory.setText("作品分类");
            } else {
                WorkCategory workCategory = ZcoolWorksCategoryManager.getInstance().getWorksCategory(parentCate, childCate);
                optionCategory.setText(workCategory.cateName);
            }
            if (city == 0) {
                optionCity.setText("城市");
            } else {
                optionCity.setText(ZcoolCityManager.getInstance().getCity(city).name);
            }
        }
    }

    /**
     * Request codes that tell the four pickers apart in onActivityResult.
     */
    private static final int REQUEST_CODE_OPTIONS_CATEGORY = 1;
    private static final int REQUEST_CODE_OPTIONS_RECOMMEND = 2;
    private static final int REQUEST_CODE_OPTIONS_SORT = 3;
    private static final int REQUEST_CODE_OPTIONS_CITY = 4;
}
