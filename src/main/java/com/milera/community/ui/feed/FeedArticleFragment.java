/*
 * Shows a paged, pull-to-refresh list of article feeds filtered by category, recommendation type,
 * sort order and an optional keyword. Options holds the filter state and its three labels, and
 * reloadData restarts from page 1. Each request is made by a one-shot DataLoader whose callbacks
 * feed notifyLoadFinished, which merges pages into DataAdapter. The adapter adds one footer row,
 * and its MoreDataHolder asks for the next page when it is bound, so scrolling to the end drives
 * paging. Only the loader held in dataLoader counts as current, and replacing or clearing that
 * field is how stale requests are dropped and a new page load is allowed.
 */
package com.milera.community.ui.feed;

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
import com.milera.base.data.ZcoolArticleCategoryManager;
import com.milera.base.entity.ArticleCategory;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolArticleCategoryMajorActivity;
import com.milera.base.ui.ZcoolSimpleCategoryActivity;
import com.milera.community.R;
import com.milera.community.api.ArticlesApi;
import com.milera.community.api.entity.Feed;
import com.milera.community.ui.viewholder.FeedArticleViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.util.MajorLoadingTypeUtil;

import java.util.List;

/**
 * Implements SearchEmptyKeywords so a subclass can choose whether an empty keyword still loads;
 * this class returns true, so it does.
 */
public class FeedArticleFragment extends BaseFragment
                                 implements FeedConstants,
                                            SearchEmptyKeywords{
    private static final String TAG = "FeedFeedFragment";

    private DataAdapter dataAdapter;
    private MajorRecyclerView majorRecyclerView;
    /**
     * The request in flight, or null when none is; loadNextPage starts a new one only while this
     * is null, and notifyLoadFinished clears it when a request finishes.
     */
    private DataLoader dataLoader;

    private Options options;
    /**
     * Copy of the filter state taken when the view is destroyed, so onSaveInstanceState can still
     * write it while no view, and so no Options, exists.
     */
    private Bundle savedOptionsState;

    public FeedArticleFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.feed_article_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // Options must exist before reloadData runs, since reloadData and DataLoader read the
        // keyword and filters from it; fixRecyclerView must also run first because reloadData uses
        // dataAdapter.
        options = new Options(savedInstanceState);

        majorRecyclerView = new MajorRecyclerView(this);
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                reloadData();
            }
        });
        fixRecyclerView();

        reloadData();
    }

    @Override
    public boolean isSearchEmptyKeywords(){
        // Returning true lets the list load with no keyword; FeedArticleFragmentForSearch returns
        // false, so it loads only once a keyword is set.
        return true;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clearing dataLoader makes any loader still running report itself unavailable, because
        // isAvailable compares against this field.
        dataLoader = null;
        if(options != null){
            savedOptionsState = new Bundle();
            options.onSaveInstanceState(savedOptionsState);
        }
        options = null;
        majorRecyclerView = null;
        dataAdapter = null;
    }

    private void fixRecyclerView(){
        dataAdapter = new DataAdapter();
        majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Live options are written while the view exists; after onDestroyView, the copy taken
        // there is written instead.
        if(options != null){
            options.onSaveInstanceState(outState);
        }else if(savedOptionsState != null){
            outState.putAll(savedOptionsState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case REQUEST_CODE_OPTIONS_CATEGORY:
                if(resultCode == Activity.RESULT_OK){
                    // -1 is the fallback when the picker returns without that extra.
                    int cateType = data.getIntExtra("selected_cate_type", -1);
                    int childCateType = data.getIntExtra("selected_child_cate_type", -1);
                    options.parentCate = cateType;
                    options.childCate = childCateType;
                    options.updateOptionsText();
                    reloadData();
                }
                break;
            case REQUEST_CODE_OPTIONS_RECOMMEND:
                if(resultCode == Activity.RESULT_OK){
                    options.recommend = data.getIntExtra("category_selected_id", -1);
                    options.updateOptionsText();
                    reloadData();
                }
                break;
            case REQUEST_CODE_OPTIONS_SORT:
                if(resultCode == Activity.RESULT_OK){
                    options.sort = data.getIntExtra("category_selected_id", -1);
                    options.updateOptionsText();
                    reloadData();
                }
                break;
        }
    }

    private void reloadData(){
        // Measured before the list is cleared, so the refresh spinner is forced on only when
        // existing rows are being replaced; for example, 21 rows before the reload (20 feeds plus
        // the footer) gives true.
        boolean hadData = dataAdapter.getItemCount() > 0;
        dataAdapter.setData(null);
        dataAdapter.notifyDataSetChanged();
        if(isSearchEmptyKeywords() || !Objects.isEmpty(options.keyword)){
            if(hadData){
                majorRecyclerView.forceShowRefresh();
            }
            // Auto loading is switched back on because a load with no page switches it off and
            // leaves a tap-to-load footer.
            dataAdapter.setAutoLoading(true);
            // The new loader replaces any loader still in flight, and the old one then fails its
            // isAvailable check.
            dataLoader = new DataLoader(this);
            // Requests page 1 at the adapter's page size of 20; the adapter's own page number is
            // reset only when page 1 arrives in notifyLoadFinished.
            dataLoader.load(dataAdapter.getPageSize(), 1);
        }else{
            // empty loading type
            majorRecyclerView.setLoadingType(2);
        }
    }

    /**
     * Returns true only if it started a request: none may be running, and the adapter must know of
     * more pages. For example, pageNo 2 with totalPage 3 loads page 3, while pageNo 3 returns
     * false.
     */
    private boolean loadNextPage(){
        if(dataLoader == null
                && dataAdapter.hasNextPage()){
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            return true;
        }
        return false;
    }

    /**
     * Called with finished false from onShowStart when the start entity is OK, and with finished
     * true from onShowEnd; page is null when the response carried no data.
     */
    private void notifyLoadFinished(Page<Feed> page, boolean finished, Exception exception){
        // The empty panel shows a keyword-specific message and icon when a keyword is set, and its
        // reload action restarts from page 1.
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, exception),
                                         new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder(){
                                             @Override
                                             public View buildInflateEmpty(ViewGroup parent,
                                                                           MajorRecyclerView.TipPanel tipPanel){
                                                 View view = super.buildInflateEmpty(parent, tipPanel);
                                                 String text = "暂无相关原创";
                                                 int iconResId = 0;
                                                 if(!Objects.isEmpty(options.keyword)){
                                                     text = "抱歉，没有搜索到 “" + options.keyword + "” 相关内容";
                                                     iconResId = R.drawable.ic_search_no_result;
                                                 }
                                                 TextView emptyTitle = (TextView) ViewUtil.findViewByID(view, R.id.empty_title);
                                                 emptyTitle.setText(text);
                                                 if(iconResId != 0){
                                                     emptyTitle.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                                                 }
                                                 return view;
                                             }

                                             @Override
                                             protected void onReloadData(){
                                                 super.onReloadData();
                                                 reloadData();
                                             }
                                         });
        // Only a finished call frees the loader slot, so an early start callback does not let the
        // footer launch a second request.
        if(finished){
            dataLoader = null;
        }
        if(page != null){
            // requireTrue rejects a response whose page size differs from the size the adapter
            // requests.
            Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize,
                                "page size不相等 ["
                                    + dataAdapter.getPageSize()
                                    + ","
                                    + page.pageSize
                                    + "]");
            dataAdapter.setTotalPage(page.totalPages);
            // Page 1 replaces the list. Later pages must directly follow the current page and are
            // appended; for example, a current pageNo of 2 accepts only 3.
            if(page.pageNo == 1){
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.setData(page.info);
            }else{
                Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo,
                                    "page no不连续 ["
                                            + dataAdapter.getPageNo()
                                            + ","
                                            + page.pageNo
                                            + "]");
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.appendData(page.info);
            }
        }else{
            // With no page, auto loading is turned off, so the footer shows the tap-to-load prompt
            // instead of requesting again as soon as it is bound.
            dataAdapter.setAutoLoading(false);
        }
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the loaded feeds plus the paging state, and shows one extra footer row after the feeds
     * whenever any feed is loaded.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = 2;

        private List<Feed> items;
        /**
         * When true, binding the footer requests the next page; when false, the footer waits for a
         * tap.
         */
        private boolean autoLoading = true;
        /**
         * Starts at 1, so hasNextPage is false until a response sets the real page count.
         */
        private int totalPage = 1;
        private int pageSize = 20;
        private int pageNo = 1;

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
            switch(viewType){
                case TYPE_ITEM:
                    return new FeedArticleViewHolder(parent);
                case TYPE_MORE:
                    return new MoreDataHolder(parent);
                default:
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            ((Updatable)holder).update(getItem(position));
        }

        public void setAutoLoading(boolean autoLoading){
            this.autoLoading = autoLoading;
        }

        public boolean isAutoLoading(){
            return autoLoading;
        }

        public void setData(List<Feed> items){
            this.items = items;
        }

        public void appendData(List<Feed> items){
            // Appending to a null list adopts the given list, and a null page list is ignored.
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
            // A null or empty list shows nothing, not even the footer; 20 feeds give 21 rows.
            return Objects.isEmpty(items) ? 0 : items.size() + 1;
        }

        private Feed getItem(int position){
            // The footer sits at position items.size(), for example position 20 with 20 feeds, and
            // binds null.
            return position == items.size() ? null : items.get(position);
        }

        @Override
        public int getItemViewType(int position){
            return position == getItemCount() - 1 ? TYPE_MORE : TYPE_ITEM;
        }
    }

    /**
     * Footer row; each bind decides whether to load the next page right away or wait for a tap.
     */
    private class MoreDataHolder extends FeedMoreViewHolder{
        public MoreDataHolder(ViewGroup parent){
            super(parent);
        }

        @Override
        public void update(Object object){
            // Re-enabled on every bind because an end-of-list bind disables it, and the same
            // holder can be bound again.
            itemView.setEnabled(true);
            if(dataAdapter.isAutoLoading()){
                itemView.setOnClickListener(null);
                tryLoadMore();
            }else{
                getItemTip().setText("点击加载更多");
                itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // A tap turns auto loading back on and rebinds, which then starts the load
                        // through tryLoadMore.
                        Objects.requireTrue(!dataAdapter.isAutoLoading(), "clicked in auto loading");
                        dataAdapter.setAutoLoading(true);
                        update(object);
                    }
                });
            }
        }

        /**
         * Three outcomes: a request was started, one is already running, or there are no more
         * pages and the footer is disabled.
         */
        private void tryLoadMore(){
            if(loadNextPage()){
                getItemTip().setText("正在加载更多数据");
            }else{
                if(dataLoader != null){
                    getItemTip().setText("正在加载更多数据...");
                }else{
                    itemView.setEnabled(false);
                    getItemTip().setText("暂时就这么多了");
                }
            }
        }
    }

    /**
     * Filter state sent with every request, plus the three labels that open the pickers; it looks
     * up views in the fragment's view, so it is built in onViewCreated.
     */
    private class Options{
        private int parentCate = 0;
        private int childCate = 0;
        private int sort = 0;
        /**
         * The sort and recommend values are keys into allSortMap and allRecommendMap, and a
         * category pair of 0/0 means no category is chosen.
         */
        private int recommend = 200;
        private String keyword;

        private View view;
        private TextView optionCategory;
        private TextView optionRecommend;
        private TextView optionSort;

        public Options(Bundle savedInstanceState){
            view = FeedArticleFragment.this.findViewByID(R.id.options);

            optionCategory = (TextView) AxxFragment.findViewByID(view, R.id.option_category);
            optionRecommend = (TextView) AxxFragment.findViewByID(view, R.id.option_recommend);
            optionSort = (TextView) AxxFragment.findViewByID(view, R.id.option_sort);

            // Saved state wins; otherwise only the keyword comes from the fragment arguments, and
            // the other filters keep their defaults.
            if(savedInstanceState != null){
                parentCate = savedInstanceState.getInt("_parent_cate");
                childCate = savedInstanceState.getInt("_child_cate");
                sort = savedInstanceState.getInt("_sort");
                recommend = savedInstanceState.getInt("_recommend");
                keyword = savedInstanceState.getString("_keyword", null);
            }else{
                Bundle arg = FeedArticleFragment.this.getArguments();
                if(arg != null){
                    keyword = arg.getString("_keyword", null);
                }
            }

            updateOptionsText();

            // Each picker receives the current value and returns the choice through
            // onActivityResult under the matching request code.
            optionCategory.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent intent = new Intent(FeedArticleFragment.this.getActivity(), ZcoolArticleCategoryMajorActivity.class);
                    intent.putExtra("selected_cate_type", parentCate);
                    intent.putExtra("selected_child_cate_type", childCate);

                    FeedArticleFragment.this.startActivityForResult(intent, REQUEST_CODE_OPTIONS_CATEGORY);
                }
            });

            optionRecommend.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent intent = new Intent(FeedArticleFragment.this.getActivity(), ZcoolSimpleCategoryActivity.class);
                    intent.putExtra("category_selected_id", recommend);
                    intent.putExtra("category_title", "推荐类型");
                    intent.putExtra("simple_category_key", KEY_RECOMMEND);

                    FeedArticleFragment.this.startActivityForResult(intent, REQUEST_CODE_OPTIONS_RECOMMEND);
                }
            });

            optionSort.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent intent = new Intent(FeedArticleFragment.this.getActivity(), ZcoolSimpleCategoryActivity.class);
                    intent.putExtra("category_selected_id", sort);
                    intent.putExtra("category_title", "排序");
                    intent.putExtra("simple_category_key", KEY_SORT);

                    FeedArticleFragment.this.startActivityForResult(intent, REQUEST_CODE_OPTIONS_SORT);
                }
            });
        }

        public void onSaveInstanceState(final Bundle outState){
            outState.putInt("_parent_cate", parentCate);
            outState.putInt("_child_cate", childCate);
            outState.putInt("_sort", sort);
            outState.putInt("_recommend", recommend);
            outState.putString("_keyword", keyword);
        }

        public void updateOptionsText(){
            // A pair of 0/0 shows the default label; any other pair takes its name from the
            // category manager.
            if(parentCate == 0 && childCate == 0){
                optionCategory.setText("文章分类");
            }else{
                ArticleCategory articleCategory = ZcoolArticleCategoryManager.getInstance().getArticleCategory(parentCate, childCate);
                optionCategory.setText(articleCategory.cateName);
            }
            // The current recommend and sort values must be keys in their maps, because
            // SimpleArrayMap.get returns null for an absent key and reading name would then throw.
            optionRecommend.setText(allRecommendMap.get(recommend).name);
            optionSort.setText(allSortMap.get(sort).name);
        }
    }

    /**
     * One-shot request for a single page that also serves as its own response listener and
     * availability check.
     */
    private class DataLoader extends SimpleResponseListener<Page<Feed>>
            implements Available{

        private final FeedArticleFragment fragment;
        private boolean execute;

        public DataLoader(FeedArticleFragment fragment){
            super(true, true, true);
            this.fragment = fragment;
        }

        @Override
        public boolean isAvailable(){
            // After reloadData or onDestroyView replaces or clears fragment.dataLoader, this
            // loader reports false.
            return fragment.dataLoader == this && fragment.isAvailable();
        }

        public void load(int pageSize, int pageNo){
            // Each instance may run once, and the fragment creates a new loader for every page.
            Objects.requireTrue(!execute, "already execute");
            execute = true;

            // Filters are read when the request starts, so later option changes need a reload to
            // take effect.
            Options options = fragment.options;
            ArticlesApi api = new ArticlesApi();
            api.setPageInfo(pageSize, pageNo);
            api.setCategory(options.parentCate, options.childCate);
            api.setRecommend(options.recommend);
            api.setSort(options.sort);
            api.setKeyword(options.keyword);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request,
                                HttpApiResponse response,
                                SimpleResponse<Page<Feed>> entity){
            AxxLog.d(TAG + " onShowStart");
            // An OK entity at start is pushed as an unfinished result, which keeps dataLoader set.
            if(entity != null){
                if(entity.isOk()){
                    fragment.notifyLoadFinished(entity.getData(), false, null);
                }
            }
            // loading type
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest request,
                                   HttpApiResponse response,
                                   SimpleResponse<Page<Feed>> entity,
                                   HttpApiResponse.ApiProgress progress){
            AxxLog.d(TAG + " onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest request,
                              HttpApiResponse response,
                              SimpleResponse<Page<Feed>> entity,
                              Exception exception){
            AxxLog.d(TAG + " onShowEnd");
            // page stays null when there is no entity, and notifyLoadFinished then stops auto
            // loading.
            Page<Feed> page = null;
            if(entity != null){
                page = entity.getData();
            }
            fragment.notifyLoadFinished(page, true, exception);
        }
    }

    /**
     * The same keys fetch the label maps and are passed to the pickers, so both read the same
     * category list.
     */
    private final String KEY_SORT = "json_sort";
    private final String KEY_RECOMMEND = "json_recommend_article";
    /**
     * Instance initializers run when the fragment is constructed, before onViewCreated builds
     * Options and reads these maps.
     */
    private final SimpleArrayMap<Integer, SimpleCategory> allSortMap = SimpleCategoryManager.getInstance().getMap(KEY_SORT);
    private final SimpleArrayMap<Integer, SimpleCategory> allRecommendMap = SimpleCategoryManager.getInstance().getMap(KEY_RECOMMEND);

    /**
     * Distinct codes route each picker's result to its own branch in onActivityResult.
     */
    private static final int REQUEST_CODE_OPTIONS_CATEGORY = 1;
    private static final int REQUEST_CODE_OPTIONS_RECOMMEND = 2;
    private static final int REQUEST_CODE_OPTIONS_SORT = 3;
}
