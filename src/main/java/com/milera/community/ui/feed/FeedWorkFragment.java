/*
 * Shows a paged list of work feeds filtered by category, recommend type, sort, city and an
 * optional keyword, and appends further pages as the footer row comes into view. Options holds the
 * filter state and opens a picker activity for each filter; onActivityResult writes the picked
 * value back into Options and calls reloadData. reloadData and loadNextPage each create a
 * DataLoader that reads the current Options into a WorksApi request, and its callbacks all go
 * through notifyLoadFinished, which checks page order and feeds DataAdapter. The dataLoader field
 * marks the request in flight: only the loader stored there reports itself available, loadNextPage
 * starts nothing while it is set, and it is cleared when a request ends.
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
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.FeedWorkViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;

import java.util.List;

public class FeedWorkFragment extends BaseFragment implements FeedConstants,
        SearchEmptyKeywords {
    private static final String TAG = "FeedWorkFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feed_work_fragment, container, false);
    }

    /**
     * These keys select the category maps below and are also passed to the shared picker activity,
     * so both sides read the same table.
     */
    private static final String KEY_SORT = "json_sort";
    private static final String KEY_RECOMMEND = "json_recommend_work";
    /**
     * Both maps go from option id to SimpleCategory and are read only to label the option buttons
     * in updateOptionsText.
     */
    private final SimpleArrayMap<Integer, SimpleCategory> allSortMap = SimpleCategoryManager.getInstance().getMap(KEY_SORT);
    private final SimpleArrayMap<Integer, SimpleCategory> allRecommendMap = SimpleCategoryManager.getInstance().getMap(KEY_RECOMMEND);
    /**
     * Each picker is started with its own request code so onActivityResult can tell which filter
     * came back.
     */
    private static final int REQUEST_CODE_OPTIONS_CATEGORY = 1;
    private static final int REQUEST_CODE_OPTIONS_RECOMMEND = 2;
    private static final int REQUEST_CODE_OPTIONS_SORT = 3;
    private static final int REQUEST_CODE_OPTIONS_CITY = 4;

    /**
     * Current filter state plus its option buttons. DataLoader.load reads these fields when a
     * request starts, so a change takes effect only after reloadData. The views are found in field
     * initializers, so an instance can only be built once the fragment view exists, which is why
     * onViewCreated creates it.
     */
    private class Options {
        private int parentCate = 0;
        private int childCate = 0;
        private int sort = 0;
        private int city = 0;
        /**
         * The initial recommend id; updateOptionsText looks it up in allRecommendMap on first
         * display, as it does for sort 0.
         */
        private int recommend = 200;
        private String keyword;

        private View view = findViewByID(R.id.options);
        private TextView optionCategory = (TextView) AxxFragment.findViewByID(view, R.id.option_category);
        private TextView optionRecommend = (TextView) AxxFragment.findViewByID(view, R.id.option_recommend);
        private TextView optionSort = (TextView) AxxFragment.findViewByID(view, R.id.option_sort);
        private TextView optionCity = (TextView) AxxFragment.findViewByID(view, R.id.option_city);

        /**
         * Saved state wins over arguments. On a fresh start only the keyword comes from arguments,
         * and the other filters keep their field defaults.
         */
        public Options(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                parentCate = savedInstanceState.getInt("_parent_cate");
                childCate = savedInstanceState.getInt("_child_cate");
                sort = savedInstanceState.getInt("_sort");
                recommend = savedInstanceState.getInt("_recommend");
                city = savedInstanceState.getInt("_city");
                keyword = savedInstanceState.getString("_keyword", null);
            } else {
                Bundle args = getArguments();
                if (args != null) {
                    keyword = args.getString("_keyword", null);
                }
            }
            // Labels are set before the listeners so the buttons show the restored or default
            // filters straight away.
            updateOptionsText();

            optionCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            ZcoolWorksCategoryMajorActivity.class);
                    // The picker gets the current selection so it can mark it, and it returns the
                    // new one under the same extra names that onActivityResult reads.
                    intent.putExtra("selected_cate_type", parentCate);
                    intent.putExtra("selected_child_cate_type", childCate);
                    startActivityForResult(intent, REQUEST_CODE_OPTIONS_CATEGORY);
                }
            });

            optionRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            getActivity(),
                            ZcoolSimpleCategoryActivity.class);
                    intent.putExtra("category_selected_id", recommend);
                    intent.putExtra("category_title", "推荐类型");
                    // This key makes the shared picker show the same table as allRecommendMap, so
                    // a returned id is always one updateOptionsText can label.
                    intent.putExtra("simple_category_key", KEY_RECOMMEND);
                    startActivityForResult(intent, REQUEST_CODE_OPTIONS_RECOMMEND);
                }
            });

            optionSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            getActivity(),
                            ZcoolSimpleCategoryActivity.class);
                    intent.putExtra("category_selected_id", sort);
                    intent.putExtra("category_title", "排序");
                    intent.putExtra("simple_category_key", KEY_SORT);
                    startActivityForResult(intent, REQUEST_CODE_OPTIONS_SORT);
                }
            });

            optionCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            getActivity(),
                            ZcoolCityFirstActivity.class);
                    intent.putExtra("city_selected_id", city);
                    intent.putExtra("title", "城市");
                    startActivityForResult(intent, REQUEST_CODE_OPTIONS_CITY);
                }
            });
        }

        /**
         * These keys must match the ones read in the constructor, because the fragment passes the
         * same bundle back on re-creation.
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
         * A parent and child category of 0 mean no category is picked and get a fixed label;
         * otherwise the name comes from the category manager. A city of 0 likewise means no city.
         */
        public void updateOptionsText() {
            optionRecommend.setText(allRecommendMap.get(recommend).name);
            optionSort.setText(allSortMap.get(sort).name);
            if (parentCate == 0 && childCate == 0) {
                optionCategory.setText("作品分类");
            } else {
                WorkCategory workCategory = ZcoolWorksCategoryManager.getInstance().getWorksCategory(
                        parentCate, childCate);
                optionCategory.setText(workCategory.cateName);
            }
            if (city == 0) {
                optionCity.setText("城市");
            } else {
                optionCity.setText(ZcoolCityManager.getInstance().getCity(city).name);
            }
        }
    }

    private MajorRecyclerView majorRecyclerView;
    private Options options;
    /**
     * Holds the filter values between onDestroyView and a later onSaveInstanceState, when Options
     * no longer exists.
     */
    private Bundle savedOptionsState;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This must come before reloadData, because DataLoader.load reads fragment.options.
        options = new Options(savedInstanceState);

        majorRecyclerView = new MajorRecyclerView(this);
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        // The adapter must exist before reloadData, which starts by calling
        // dataAdapter.getItemCount.
        fixRecyclerView();

        reloadData();
    }

    @Override
    public boolean isSearchEmptyKeywords() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field makes a pending loader's isAvailable return false.
        dataLoader = null;
        if (options != null) {
            // The filters are copied out before Options is dropped, so onSaveInstanceState can
            // still save them.
            savedOptionsState = new Bundle();
            options.onSaveInstanceState(savedOptionsState);
        }
        options = null;
        majorRecyclerView = null;
        dataAdapter = null;
    }

    private DataAdapter dataAdapter;

    private void fixRecyclerView() {
        dataAdapter = new DataAdapter();
        majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
    }

    /**
     * Rows are the loaded feeds plus one footer row. pageNo is the last page loaded, and totalPage
     * comes from the latest response.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = 2;

        private List<Feed> items;
        private boolean autoLoading = true;
        private int totalPage = 1;
        private int pageSize = 20;
        /**
         * Until a response sets totalPage above 1, hasNextPage stays false.
         */
        private int pageNo = 1;//先设为1

        public DataAdapter() {
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * For example, pageNo 2 and totalPage 5 gives true; pageNo 5 gives false, and the footer
         * then shows the end state.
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
            ViewHolderWrapper wrapper;
            switch (viewType) {
                case TYPE_ITEM:
                    wrapper = new FeedWorkViewHolder(parent);
                    break;
                case TYPE_MORE:
                    wrapper = new MoreDataHolder(parent);
                    break;
                default:
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }
            return wrapper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
            this.items = items;
        }

        /**
         * With no list yet, the incoming list object itself is kept, and later pages are added
         * into it with addAll.
         */
        public void appendData(List<Feed> items) {
            if (this.items == null) {
                this.items = items;
            } else if (items != null) {
                this.items.addAll(items);
            }
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public int getItemCount() {
            // The footer is added only when there are items, so an empty or null list shows no
            // rows and cannot start a load-more. For example, 20 feeds give 21 rows, with the
            // footer at position 20.
            return Objects.isEmpty(items) ? 0 : items.size() + 1;
        }

        private Feed getItem(int position) {
            // The footer position maps to a null item; every other position indexes items
            // directly.
            return (position == items.size()) ? null : items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return (position == getItemCount() - 1) ? TYPE_MORE : TYPE_ITEM;
        }
    }

    /**
     * Binding this footer is what triggers paging. In auto mode it asks for the next page on every
     * bind; after a failed load, autoLoading is false and it waits for a tap.
     */
    private class MoreDataHolder extends FeedMoreViewHolder {
        public MoreDataHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void update(Object object) {
            itemView.setEnabled(true);
            if (dataAdapter.isAutoLoading()) {
                itemView.setOnClickListener(null);
                tryLoadMore();
            } else {
                getItemTip().setText("点击加载更多");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap turns auto mode back on and binds again, which runs tryLoadMore.
                        dataAdapter.setAutoLoading(true);
                        update(object);
                    }
                });
            }
        }

        /**
         * There are three outcomes: a new request was started, a request is already in flight, or
         * no page is left and the footer is disabled as an end marker.
         */
        private void tryLoadMore() {
            if (loadNextPage()) {
                getItemTip().setText("正在加载更多数据");
            } else if (dataLoader != null) {
                getItemTip().setText("正在加载更多数据...");
            } else {
                itemView.setEnabled(false);
                getItemTip().setText("暂时就这么多了");
            }
        }
    }

    private void reloadData() {
        // The count is read before clearing, because after setData(null) it is always 0. The
        // refresh spinner is forced only when rows were on screen.
        boolean hadData = dataAdapter.getItemCount() > 0;
        dataAdapter.setData(null);
        dataAdapter.notifyDataSetChanged();
        // A request is made when empty keywords may be searched or a keyword is set; otherwise
        // loading type 2 is set and nothing is requested.
        if (isSearchEmptyKeywords() || !Objects.isEmpty(options.keyword)) {
            if (hadData) {
                majorRecyclerView.forceShowRefresh();
            }
            dataAdapter.setAutoLoading(true);
            // Replacing the field makes any older loader fail isAvailable's identity check, and a
            // reload always asks for page 1.
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), 1);
        } else {
            majorRecyclerView.setLoadingType(2);
        }
    }

    /**
     * Starts a request only when none is in flight and more pages remain. The return value tells
     * tryLoadMore whether it did.
     */
    private boolean loadNextPage() {
        boolean loaded = false;
        if (dataLoader == null) {
            if (dataAdapter.hasNextPage()) {
                loaded = true;
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            }
        }
        return loaded;
    }

    private DataLoader dataLoader;

    /**
     * Serves exactly one request. isAvailable is true only while this is still the fragment's
     * current loader and the fragment itself is available.
     */
    private class DataLoader
            extends SimpleResponseListener<Page<Feed>>
            implements Available {
        private final FeedWorkFragment fragment;
        private boolean execute;

        public DataLoader(FeedWorkFragment fragment) {
            super(true, true, true);
            this.fragment = fragment;
        }

        @Override
        public boolean isAvailable() {
            return fragment.dataLoader == this && fragment.isAvailable();
        }

        public void load(int pageSize, int pageNo) {
            // A second load on the same instance throws, so every page needs a new DataLoader.
            Objects.requireTrue(!execute, "already execute");
            execute = true;
            // The filters are read now, so picks made while this request runs apply only to the
            // next request.
            Options options = fragment.options;
            WorksApi api = new WorksApi();
            api.setPageInfo(pageSize, pageNo);
            api.setCategory(options.parentCate, options.childCate);
            api.setRecommend(options.recommend);
            api.setSort(options.sort);
            api.setCity(options.city);
            api.setKeyword(options.keyword);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity) {
            AxxLog.d("FeedWorkFragment onShowStart");
            // A ready entity at start is shown with isEnd false, so dataLoader stays set and
            // loadNextPage cannot start another page until onShowEnd.
            if (entity != null && entity.isOk()) {
                fragment.notifyLoadFinished(entity.getData(), false, null);
            }
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity, HttpApiResponse.ApiProgress progress) {
            AxxLog.d("FeedWorkFragment onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity, Exception e) {
            AxxLog.d("FeedWorkFragment onShowEnd");
            // A missing entity gives a null page, which, together with the exception, makes
            // notifyLoadFinished show the error or empty panel and turn auto-loading off.
            Page<Feed> page = null;
            if (entity != null) {
                page = entity.getData();
            }
            fragment.notifyLoadFinished(page, true, e);
        }
    }

    /**
     * Picks the tip panel type from the page and error, adjusts the empty panel's text, and then
     * updates the adapter. Page 1 replaces the list, and every later page must follow the
     * adapter's pageNo by exactly one and is appended.
     */
    private void notifyLoadFinished(Page<Feed> page, boolean isEnd, Exception e) {
        majorRecyclerView.setLoadingType(
                MajorLoadingTypeUtil.from(page, e),
                new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
                    @Override
                    public View buildInflateEmpty(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
                        View view = super.buildInflateEmpty(parent, tipPanel);
                        // This is the default empty text. When a keyword is set, the text names
                        // the keyword and the search icon is added above it.
                        String title = "暂无相关原创";
                        int iconRes = 0;
                        if (!Objects.isEmpty(options.keyword)) {
                            title = "抱歉，没有搜索到 “" + options.keyword + "” 相关内容";
                            iconRes = R.drawable.ic_search_no_result;
                        }
                        TextView textView = (TextView) ViewUtil.findViewByID(view, R.id.empty_title);
                        textView.setText(title);
                        if (iconRes != 0) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
                        }
                        return view;
                    }

                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        // A retry from the tip panel starts again from page 1 with the current
                        // filters.
                        reloadData();
                    }
                });
        // Only the end callback clears the loader, so the start callback leaves paging blocked.
        if (isEnd) {
            dataLoader = null;
        }
        if (page != null) {
            // The adapter's pageSize is sent with every request, so the response must echo it; a
            // mismatch throws.
            Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize,
                    "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
            dataAdapter.setTotalPage(page.totalPages);
            // For example, with adapter pageNo 3, a response for page 4 is appended and pageNo
            // becomes 4, while a response for page 5 throws.
            if (page.pageNo == 1) {
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.setData(page.info);
            } else {
                Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo,
                        "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.appendData(page.info);
            }
        } else {
            // A failed load stops auto mode, so the footer shows tap-to-load instead of asking
            // again on every bind.
            dataAdapter.setAutoLoading(false);
        }
        // This runs on failure too, so the footer is bound again and shows its new state.
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While the view exists, the live Options are saved; after onDestroyView, the copy taken
        // there is saved instead.
        if (options != null) {
            options.onSaveInstanceState(outState);
        } else if (savedOptionsState != null) {
            outState.putAll(savedOptionsState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker returns under its own request code, and only RESULT_OK applies. The new
        // value is labelled and the list reloads from page 1; other request codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_OPTIONS_CATEGORY:
                if (resultCode == Activity.RESULT_OK) {
                    int cateType = data.getIntExtra("selected_cate_type", -1);
                    int childCateType = data.getIntExtra("selected_child_cate_type", -1);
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
        }
    }
}
