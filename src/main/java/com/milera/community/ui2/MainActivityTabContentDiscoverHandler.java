/*
 * Drives a feed-browsing tab: a header row of four filter labels (category, recommend, sort, city)
 * sits above a paged RecyclerView list of feeds. The selection lives in one Data object stored
 * under KEY_DATA, built from the saved state or the view's arguments and written back on save.
 * Tapping a label starts a selector activity for result, and onActivityResult writes the returned
 * id into Data, retexts the labels and reloads from page 1. Data owns a DataAdapter and a current
 * DataLoader, which sends a FeedsApi request built from the selection and feeds each page back
 * through notifyLoadFinished. The list's trailing footer row asks for the next page when it is
 * bound.
 */
package com.milera.community.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.data.SimpleCategoryManager;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.ZcoolCityFirstActivity;
import com.milera.base.ui.ZcoolSimpleCategoryActivity;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.base.ui2.Ui2ContentViewHandlerDefault;
import com.milera.base.ui2.util.Ui2ContentViewHandlerUtil;
import com.milera.community.R;
import com.milera.community.api.FeedsApi;
import com.milera.community.api.entity.Feed;
import com.milera.community.ui.viewholder.FeedArticleViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.FeedWorkViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.ui2.data.FeedCategory;
import com.milera.community.ui2.data.FeedCategoryManager;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Handler methods reach the shared Data through getRefObjectSafety(KEY_DATA) rather than through a
 * field of their own.
 */
public class MainActivityTabContentDiscoverHandler extends Ui2ContentViewHandlerDefault {

    private static final String TAG = "MainActivityTabContentDiscoverHandler";

    /**
     * A saved state takes precedence over the view's arguments, so a recreated tab keeps its last
     * selection. Data must be registered before init(), because init's background step reads it
     * back by key.
     */
    public MainActivityTabContentDiscoverHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);
        Data data = new Data(savedInstanceState == null ? ui2ContentView.getArguments() : savedInstanceState);
        setRefObject(KEY_DATA, data);
        init();
    }

    private void init() {
        setSubscription(null);
        // Runs on an io thread to call getInstance on both category managers, so whatever work
        // those calls do stays off the main thread. Data is then handed to showInit on the main
        // thread. The "1" only seeds the chain and is never used.
        Subscription disposable = Observable.just("1")
                .map(new Func1<String, Data>() {
                    @Override
                    public Data call(String s) {
                        Data data = (Data) getRefObjectSafety(KEY_DATA);
                        FeedCategoryManager.getInstance();
                        SimpleCategoryManager.getInstance();
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {
                        showInit(data);
                    }
                });
        setSubscription(disposable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getRefObjectSafety may return null, so save only runs when Data is present.
        Data data = (Data) getRefObjectSafety(KEY_DATA);
        if (data != null) {
            data.save(outState);
        }
    }

    /**
     * Returning true lets reloadData send a request even with an empty keyword. A subclass
     * returning false would instead have an empty keyword end the refresh at once, with no
     * request.
     */
    protected boolean isSearchEmptyKeywords() {
        return true;
    }

    /**
     * Runs on the main thread after the manager warm-up. It stops if the handler is no longer
     * available or the content view is gone. The header labels are bound before create() starts
     * the first load.
     */
    private void showInit(Data data) {
        if (!isAvailable() || data == null) {
            return;
        }
        hideInitCover();
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        inflateAndBindHeader(layoutInflater, ui2ContentView.getHeader(), data);
        data.create();
    }

    /**
     * Clears any earlier header content and stores the four label views on Data, so later
     * updateOptions* calls can retext them. It then wires each label to its selector. Inflating
     * with attachToRoot false takes layout params from header, and the view is added only after
     * all the wiring is done.
     */
    private void inflateAndBindHeader(LayoutInflater layoutInflater, ViewGroup header, final Data data) {
        header.removeAllViews();
        View view = layoutInflater.inflate(R.layout.main_activity_dicover_handler_category_selector_tabs, header, false);
        data.optionCategory = (TextView) ViewUtil.findViewByID(view, R.id.option_category);
        data.optionRecommend = (TextView) ViewUtil.findViewByID(view, R.id.option_recommend);
        data.optionSort = (TextView) ViewUtil.findViewByID(view, R.id.option_sort);
        data.optionCity = (TextView) ViewUtil.findViewByID(view, R.id.option_city);
        data.updateOptionsText();
        data.optionCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCategorySelector(data);
            }
        });
        data.optionRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecommendSelector(data);
            }
        });
        data.optionSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSortSelector(data);
            }
        });
        data.optionCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCitySelector(data);
            }
        });
        header.addView(view);
    }

    /**
     * Key under which the single Data instance is stored as a ref object.
     */
    private static final String KEY_DATA = "data";

    /**
     * Request codes for the four selector activities. onActivityResult tells the results apart by
     * these, so they must stay distinct.
     */
    private final static int REQUEST_CODE_OPTIONS_FEED_SELECTOR = 1;
    private final static int REQUEST_CODE_OPTIONS_RECOMMEND = 2;
    private final static int REQUEST_CODE_OPTIONS_SORT = 3;
    private final static int REQUEST_CODE_OPTIONS_CITY = 4;

    /**
     * With no category picked (selectedCateType 0), a fixed label is chosen by feed type, and only
     * feed types 0, 3 and 8 have one. Otherwise the name comes from the category found for the
     * feed type, category and child category. Example: cate type 0 with feed type 3 returns the
     * second fixed label. A null result leaves the TextView empty.
     */
    private String getOptionCategoryText(Data data) {
        if (data == null) {
            return null;
        }
        if (data.selectedCateType == 0) {
            switch (data.selectedFeedType) {
                case 0:
                    return "原创分类";
                case 3:
                    return "全部作品";
                case 8:
                    return "全部文章";
                default:
                    return null;
            }
        } else {
            FeedCategory category = FeedCategoryManager.getInstance().getCategory(data.selectedFeedType, data.selectedCateType, data.selectedChildCateType);
            if (category != null) {
                return category.cateName;
            } else {
                return null;
            }
        }
    }

    private String getOptionRecommendText(Data data) {
        if (data == null) {
            return null;
        }
        // Returns null when the json_recommend_feed map or the entry for selectedRecommend is
        // missing. With the default of 200, the label is whatever entry 200 holds.
        SimpleArrayMap<Integer, SimpleCategory> simpleArrayMap = SimpleCategoryManager.getInstance().getMap("json_recommend_feed");
        if (simpleArrayMap == null) {
            return null;
        }
        SimpleCategory category = simpleArrayMap.get(data.selectedRecommend);
        if (category != null) {
            return category.name;
        } else {
            return null;
        }
    }

    private String getOptionSortText(Data data) {
        if (data == null) {
            return null;
        }
        // Same lookup as the recommend label, in the json_sort map keyed by selectedSort, which
        // defaults to 0.
        SimpleArrayMap<Integer, SimpleCategory> simpleArrayMap = SimpleCategoryManager.getInstance().getMap("json_sort");
        if (simpleArrayMap == null) {
            return null;
        }
        SimpleCategory category = simpleArrayMap.get(data.selectedSort);
        if (category != null) {
            return category.name;
        } else {
            return null;
        }
    }

    private String getOptionCityText(Data data) {
        if (data == null) {
            return null;
        }
        // A city id of 0 or below means no city and shows a fixed placeholder label. A positive id
        // that ZcoolCityManager cannot find yields null, which shows an empty label.
        if (data.selectedCity <= 0) {
            return "城市";
        }
        ZcoolCityManager.CityItem city = ZcoolCityManager.getInstance().getCity(data.selectedCity);
        if (city != null) {
            return city.name;
        }
        return null;
    }

    /**
     * All four open* methods share this guard: without an activity, a content view or Data,
     * nothing is started. The current feed type, category and child category are passed so the
     * selector can show the current choice. The activity is started through the content view under
     * REQUEST_CODE_OPTIONS_FEED_SELECTOR.
     */
    private void openCategorySelector(Data data) {
        Activity activity = getActivity();
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (activity == null || ui2ContentView == null || data == null) {
            return;
        }
        Intent intent = new Intent(activity, FeedCategorySelectorActivity.class);
        intent.putExtra("feed_type", data.selectedFeedType);
        intent.putExtra("cate_type", data.selectedCateType);
        intent.putExtra("child_cate_type", data.selectedChildCateType);
        ui2ContentView.startActivityForResult(intent, REQUEST_CODE_OPTIONS_FEED_SELECTOR);
    }

    /**
     * Reuses the generic simple-category picker, telling it which map key to list, along with the
     * current id and a title.
     */
    private void openRecommendSelector(Data data) {
        Activity activity = getActivity();
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (activity == null || ui2ContentView == null || data == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ZcoolSimpleCategoryActivity.class);
        intent.putExtra("category_selected_id", data.selectedRecommend);
        intent.putExtra("category_title", "推荐类型");
        intent.putExtra("simple_category_key", "json_recommend_feed");
        ui2ContentView.startActivityForResult(intent, REQUEST_CODE_OPTIONS_RECOMMEND);
    }

    /**
     * Same picker as the recommend option, pointed at the json_sort map and the current sort id.
     */
    private void openSortSelector(Data data) {
        Activity activity = getActivity();
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (activity == null || ui2ContentView == null || data == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ZcoolSimpleCategoryActivity.class);
        intent.putExtra("category_selected_id", data.selectedSort);
        intent.putExtra("category_title", "排序");
        intent.putExtra("simple_category_key", "json_sort");
        ui2ContentView.startActivityForResult(intent, REQUEST_CODE_OPTIONS_SORT);
    }

    private void openCitySelector(Data data) {
        Activity activity = getActivity();
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (activity == null || ui2ContentView == null || data == null) {
            return;
        }
        // The city picker gets the current city id. Its result comes back under city_selected_id.
        Intent intent = new Intent(getActivity(), ZcoolCityFirstActivity.class);
        intent.putExtra("city_selected_id", data.selectedCity);
        intent.putExtra("title", "城市");
        ui2ContentView.startActivityForResult(intent, REQUEST_CODE_OPTIONS_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK with a non-null result Intent. A missing extra reads
        // as -1, which the updateOptions* methods reject, so the selection and labels stay as they
        // were. reloadData(true) still runs in that case and refetches page 1 with the unchanged
        // filters. Example: a city result of 12 sets selectedCity to 12, retexts the labels and
        // reloads from page 1.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPTIONS_FEED_SELECTOR) {
            if (resultCode == Activity.RESULT_OK) {
                Data d = (Data) getRefObjectSafety(KEY_DATA);
                if (d != null && data != null) {
                    d.updateOptionsCategory(data.getIntExtra("feed_type", -1), data.getIntExtra("cate_type", -1), data.getIntExtra("child_cate_type", -1));
                    d.reloadData(true);
                }
            }
        } else if (requestCode == REQUEST_CODE_OPTIONS_RECOMMEND) {
            if (resultCode == Activity.RESULT_OK) {
                Data d = (Data) getRefObjectSafety(KEY_DATA);
                if (d != null && data != null) {
                    d.updateOptionsRecommend(data.getIntExtra("category_selected_id", -1));
                    d.reloadData(true);
                }
            }
        } else if (requestCode == REQUEST_CODE_OPTIONS_SORT) {
            if (resultCode == Activity.RESULT_OK) {
                Data d = (Data) getRefObjectSafety(KEY_DATA);
                if (d != null && data != null) {
                    d.updateOptionsSort(data.getIntExtra("category_selected_id", -1));
                    d.reloadData(true);
                }
            }
        } else if (requestCode == REQUEST_CODE_OPTIONS_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                Data d = (Data) getRefObjectSafety(KEY_DATA);
                if (d != null && data != null) {
                    d.updateOptionsCity(data.getIntExtra("city_selected_id", -1));
                    d.reloadData(true);
                }
            }
        }
    }

    /**
     * Holds the filter selection, the header label views and the list state (adapter plus current
     * loader). As an inner class it calls handler methods such as getUi2ContentView, finishRefresh
     * and isAvailable directly.
     */
    private class Data implements Available {

        /**
         * Bundle keys shared by the constructor and save(). Both must use the same key for a field
         * to survive recreation.
         */
        private static final String EXTRA_SELECTED_FEED_TYPE = "selected_feed_type";
        private static final String EXTRA_SELECTED_CATE_TYPE = "selected_cate_type";
        private static final String EXTRA_SELECTED_CHILD_CATE_TYPE = "selected_child_cate_type";
        private static final String EXTRA_SELECTED_SORT = "selected_sort";
        private static final String EXTRA_SELECTED_CITY = "selected_city";
        private static final String EXTRA_SELECTED_RECOMMEND = "selected_recommend";
        private static final String EXTRA_KEYWORD = "keyword";

        /**
         * Set by inflateAndBindHeader and null until then, which is why updateOptionsText checks
         * each one.
         */
        TextView optionCategory;
        TextView optionRecommend;
        TextView optionSort;
        TextView optionCity;

        /**
         * These defaults hold unless the bundle supplies a value. A selectedCateType of 0 means no
         * category is picked.
         */
        int selectedFeedType;
        int selectedCateType;
        int selectedChildCateType;
        int selectedSort = 0;
        int selectedCity = 0;
        int selectedRecommend = 200;
        String keyword;

        /**
         * Each getInt falls back to the field's current default, so a bundle missing a key keeps
         * that default, and a null bundle keeps them all.
         */
        private Data(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                selectedFeedType = savedInstanceState.getInt(EXTRA_SELECTED_FEED_TYPE, selectedFeedType);
                selectedCateType = savedInstanceState.getInt(EXTRA_SELECTED_CATE_TYPE, selectedCateType);
                selectedChildCateType = savedInstanceState.getInt(EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
                selectedSort = savedInstanceState.getInt(EXTRA_SELECTED_SORT, selectedSort);
                selectedCity = savedInstanceState.getInt(EXTRA_SELECTED_CITY, selectedCity);
                selectedRecommend = savedInstanceState.getInt(EXTRA_SELECTED_RECOMMEND, selectedRecommend);
                keyword = savedInstanceState.getString(EXTRA_KEYWORD, keyword);
            }
        }

        /**
         * Writes every field the constructor reads back, under the same keys.
         */
        private void save(Bundle outState) {
            outState.putInt(EXTRA_SELECTED_FEED_TYPE, selectedFeedType);
            outState.putInt(EXTRA_SELECTED_CATE_TYPE, selectedCateType);
            outState.putInt(EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
            outState.putInt(EXTRA_SELECTED_SORT, selectedSort);
            outState.putInt(EXTRA_SELECTED_CITY, selectedCity);
            outState.putInt(EXTRA_SELECTED_RECOMMEND, selectedRecommend);
            outState.putString(EXTRA_KEYWORD, keyword);
        }

        private void updateOptionsCategory(int feedType, int cateType, int childCateType) {
            // The whole update is rejected if any part is negative, so a -1 from a missing extra
            // never enters the selection. The three values always change together.
            if (feedType >= 0 && cateType >= 0 && childCateType >= 0) {
                selectedFeedType = feedType;
                selectedCateType = cateType;
                selectedChildCateType = childCateType;
                updateOptionsText();
            }
        }

        private void updateOptionsRecommend(int recommend) {
            // Any non-negative id is accepted as is. There is no check that it exists in the
            // json_recommend_feed map.
            if (recommend >= 0) {
                selectedRecommend = recommend;
                updateOptionsText();
            }
        }

        private void updateOptionsSort(int sort) {
            if (sort >= 0) {
                selectedSort = sort;
                updateOptionsText();
            }
        }

        private void updateOptionsCity(int city) {
            // Zero passes this guard, so a picker returning 0 puts the city label back to its
            // placeholder.
            if (city >= 0) {
                selectedCity = city;
                updateOptionsText();
            }
        }

        /**
         * Recomputes all four labels from the current selection, not only the one that changed.
         */
        private void updateOptionsText() {
            if (optionCategory != null) {
                optionCategory.setText(getOptionCategoryText(this));
            }
            if (optionRecommend != null) {
                optionRecommend.setText(getOptionRecommendText(this));
            }
            if (optionSort != null) {
                optionSort.setText(getOptionSortText(this));
            }
            if (optionCity != null) {
                optionCity.setText(getOptionCityText(this));
            }
        }

        /**
         * Set by create(). reloadData and loadNextPage use dataAdapter without a null check, so
         * both need create() to have run first.
         */
        private Ui2ContentView ui2ContentView;
        private DataAdapter dataAdapter;
        private DataLoader dataLoader;

        /**
         * Does nothing when there is no content view. Otherwise it attaches a new adapter and
         * starts the page-1 load. The refresh listener is a no-op while that first reloadData
         * runs, and only afterwards is it replaced by the one that reloads.
         */
        private void create() {
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if (ui2ContentView != null) {
                this.ui2ContentView = ui2ContentView;
                this.dataAdapter = new DataAdapter();
                this.ui2ContentView.getRecyclerView().setAdapter(dataAdapter);
                clearRefreshListener();
                reloadData(true);
                setRefreshListener();
            }
        }

        private void clearRefreshListener() {
            // Pull-to-refresh listener that ignores the gesture.
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                }
            });
        }

        private void setRefreshListener() {
            // Reloads without clearing, so the old list stays visible until page 1 replaces it in
            // notifyLoadFinished.
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadData(false);
                }
            });
        }

        private void reloadData(boolean clearAll) {
            // With clearAll the rows vanish at once. Either way, a new DataLoader replaces the
            // field, so any loader still in flight reports unavailable from then on. Auto loading
            // is turned back on so the footer fetches further pages by itself. On the
            // empty-keyword path, finishRefresh(1) ends the refresh without a request.
            if (clearAll) {
                dataAdapter.setData(null);
                dataAdapter.notifyDataSetChanged();
            }
            if (!isSearchEmptyKeywords() && Objects.isEmpty(keyword)) {
                finishRefresh(1);
            } else {
                dataAdapter.setAutoLoading(true);
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), 1);
            }
        }

        /**
         * Returns true only when it has just started a request. A non-null dataLoader means a
         * response is still pending, because the field is cleared only when notifyLoadFinished
         * gets isEnd true. Example: with pageNo 2 of totalPage 3, it requests page 3 with a page
         * size of 20.
         */
        private boolean loadNextPage() {
            if (dataLoader != null) {
                return false;
            }
            if (!dataAdapter.hasNextPage()) {
                return false;
            }
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            return true;
        }

        private void notifyLoadFinished(Page<Feed> page, boolean isEnd, Exception exception) {
            // Finishes the status view with a builder that customizes it. When a keyword is set,
            // the empty view gets a keyword-specific message and the search-no-result icon. Its
            // retry action reloads from page 1 with the list cleared.
            finishRefresh(Ui2ContentViewHandlerUtil.from(page, exception), new Ui2ContentViewHandlerUtil.SimpleInflateBuilder() {
                @Override
                public View buildInflateEmpty(LayoutInflater inflater, ViewGroup customFrameLayout) {
                    View view = super.buildInflateEmpty(inflater, customFrameLayout);
                    TextView textView = (TextView) ViewUtil.findViewByID(view, R.id.empty_title);
                    String title = "暂无相关原创";
                    int drawableId = 0;
                    if (!Objects.isEmpty(keyword)) {
                        title = "抱歉，没有搜索到 “" + keyword + "” 相关内容";
                        drawableId = R.drawable.ic_search_no_result;
                    }
                    textView.setText(title);
                    if (drawableId != 0) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
                    }
                    return view;
                }

                @Override
                protected void onReloadData() {
                    super.onReloadData();
                    reloadData(true);
                }
            });
            // Only the final callback frees the loader slot, which lets loadNextPage start the
            // next request.
            if (isEnd) {
                dataLoader = null;
            }
            if (page != null) {
                // The response must use the adapter's page size. requireTrue is given both sizes
                // for its message.
                Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
                dataAdapter.setTotalPage(page.totalPages);
                // Page 1 replaces the list, which is how reloads and pull-to-refresh drop the old
                // items. A later page must follow the stored pageNo by exactly one. Example: with
                // pageNo 2 stored, page 3 passes because 2 + 1 == 3, and it is appended.
                if (page.pageNo == 1) {
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.setData(page.info);
                } else {
                    Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.appendData(page.info);
                }
            } else {
                // With no page, from an exception or a missing body, auto loading stops and the
                // footer switches to tap-to-load instead of retrying on every bind.
                dataAdapter.setAutoLoading(false);
            }
            dataAdapter.notifyDataSetChanged();
        }

        /**
         * Data counts as available exactly as long as the handler does.
         */
        @Override
        public boolean isAvailable() {
            return MainActivityTabContentDiscoverHandler.this.isAvailable();
        }

        /**
         * Loads a single page. It is passed to FeedsApi.execute as both the response listener and
         * the availability check. Once reloadData or loadNextPage puts another loader in the
         * field, this one reports unavailable.
         */
        private class DataLoader extends SimpleResponseListener<Page<Feed>> implements Available {

            private final Data data;
            private boolean execute;

            public DataLoader(Data data) {
                super(true, true, true);
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                return data.dataLoader == this && data.isAvailable();
            }

            public void load(int pageSize, int pageNo) {
                // A loader may run only once, which the execute flag checks through requireTrue.
                // All current filters, including the keyword, are copied into the request at this
                // moment, so a later change to the selection needs a new loader.
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                FeedsApi feedsApi = new FeedsApi();
                feedsApi.setPageInfo(pageSize, pageNo);
                feedsApi.setCategory(data.selectedCateType, data.selectedChildCateType);
                feedsApi.setRecommend(data.selectedRecommend);
                feedsApi.setSort(data.selectedSort);
                feedsApi.setCity(data.selectedCity);
                feedsApi.setKeyword(data.keyword);
                feedsApi.setType(data.selectedFeedType);
                feedsApi.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity) {
                AxxLog.d(TAG + " onShowStart");
                if (entity != null && entity.isOk()) {
                    data.notifyLoadFinished(entity.getData(), false, null);
                }
                finishRefresh(0);

            }

            @Override
            public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity, HttpApiResponse.ApiProgress progress) {
                AxxLog.d(TAG + " onShowProgress");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity, Exception exception) {
                AxxLog.d(TAG + " onShowEnd");
                Page<Feed> data = null;
                if (entity != null) {
                    data = entity.getData();
                }
                this.data.notifyLoadFinished(data, true, exception);
            }

        }

        /**
         * Holds the feeds plus one trailing footer row, and the paging counters that loadNextPage
         * and notifyLoadFinished read and update. pageSize stays 20 and is checked against every
         * response.
         */
        private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private static final int TYPE_ITEM_ARTICLE = 1;
            private static final int TYPE_ITEM_WORK = 2;
            private static final int TYPE_MORE = 3;

            private List<Feed> items;

            private boolean autoLoading = true;
            private int totalPage = 1;
            private int pageSize = 20;
            private int pageNo = 1;

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            /**
             * Example: after page 2 of totalPage 2, 2 < 2 is false, so no further page is
             * requested.
             */
            public boolean hasNextPage() {
                return this.pageNo < totalPage;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getPageNo() {
                return pageNo;
            }

            /**
             * Each holder is built as a ViewHolderWrapper. An unknown view type throws rather than
             * returning null.
             */
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewHolderWrapper viewHolder = null;
                switch (viewType) {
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

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The cast requires every holder class here to implement Updatable. The footer row
                // receives null as its item.
                Updatable updatable = (Updatable) holder;
                updatable.update(getItem(position));
            }

            public void setAutoLoading(boolean autoLoading) {
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading() {
                return this.autoLoading;
            }

            /**
             * Keeps the given list reference, so a later appendData adds into that same list.
             * Passing null empties the adapter.
             */
            public void setData(List<Feed> data) {
                this.items = data;
            }

            public void appendData(List<Feed> data) {
                // With no list yet, the incoming page list is adopted as is. Otherwise a null page
                // list is ignored.
                if (this.items == null) {
                    this.items = data;
                } else if (data != null) {
                    this.items.addAll(data);
                }
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            @Override
            public int getItemCount() {
                // An empty or null list shows no rows at all, not even the footer. Otherwise one
                // extra row is added for the footer. Example: 20 feeds give 21 rows, with the
                // footer at position 20.
                return Objects.isEmpty(items) ? 0 : items.size() + 1;
            }

            private Feed getItem(int position) {
                // The position one past the last feed is the footer, which maps to null.
                return position == items.size() ? null : items.get(position);
            }

            @Override
            public int getItemViewType(int position) {
                // The last row is always the footer. Feeds with objectType 8 get the article
                // holder, and every other feed gets the work holder.
                if (position == getItemCount() - 1) {
                    return TYPE_MORE;
                }
                Feed feed = getItem(position);
                return feed != null && feed.objectType == 8 ? TYPE_ITEM_ARTICLE : TYPE_ITEM_WORK;
            }

            /**
             * Binding this footer row drives paging. While auto loading is on, each bind tries to
             * fetch the next page. When it is off, the row shows a tap-to-load prompt.
             */
            private class MoreDataHolder extends FeedMoreViewHolder {

                public MoreDataHolder(ViewGroup parent) {
                    super(parent);
                }

                @Override
                public void update(Object object) {
                    // Re-enabled on each bind because the no-more-data case disables it and the
                    // holder can be reused.
                    itemView.setEnabled(true);
                    if (dataAdapter.isAutoLoading()) {
                        itemView.setOnClickListener(null);
                        tryLoadMore();
                    } else {
                        getItemTip().setText("点击加载更多");
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap turns auto loading back on and rebinds at once, which goes
                                // through tryLoadMore.
                                dataAdapter.setAutoLoading(true);
                                update(object);
                            }
                        });
                    }
                }

                private void tryLoadMore() {
                    // There are three outcomes. A new request may have started. A request may
                    // already be running, which shows a label with trailing dots. Or nothing is
                    // left to load, and the row is disabled with the end message.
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
        }
    }
}
