/*
 * Shows a paged, filterable list of designers: four option labels open picker activities, and each
 * value picked with RESULT_OK is stored in Options, relabelled and triggers a fresh load from page
 * 1. A DataLoader builds a DesignersApi request from the current options and reports back through
 * notifyLoadFinished. That method updates the DataAdapter's page counters and list and sets the
 * loading panel of the MajorRecyclerView. The adapter appends a footer row whose binding asks for
 * the next page, and the dataLoader field doubles as the busy flag, since a further page is only
 * requested while it is null. Options must be built after the layout is inflated, and its values
 * survive view destruction through savedOptions.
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
import com.milera.base.data.ZcoolDesignerProfessionManager;
import com.milera.base.entity.DesignerProfession;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolCityFirstActivity;
import com.milera.base.ui.ZcoolDesignerCategoryActivity;
import com.milera.base.ui.ZcoolSimpleCategoryActivity;
import com.milera.community.R;
import com.milera.community.api.DesignersApi;
import com.milera.community.api.entity.UserDesigner;
import com.milera.community.ui.viewholder.FeedDesignerViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;

import java.util.List;

public class FeedDesignerFragment extends BaseFragment implements FeedConstants, SearchEmptyKeywords {
    private static final String TAG = "FeedDesignerFragment";
    /**
     * Keys for the level and sort category maps; each is also passed to the category picker as its
     * simple_category_key.
     */
    private static final String KEY_LEVEL = "json_designer_level";
    private static final String KEY_SORT = "json_designer_sort";

    /**
     * Distinct codes let onActivityResult tell the four pickers apart; any other code reaching it
     * throws.
     */
    private static final int REQUEST_CODE_OPTIONS_PROFESSION = 1;
    private static final int REQUEST_CODE_OPTIONS_CITY = 2;
    private static final int REQUEST_CODE_OPTIONS_LEVEL = 3;
    private static final int REQUEST_CODE_OPTIONS_SORT = 4;

    private DataAdapter dataAdapter;
    /**
     * Non-null from the start of a request until its end callback; loadNextPage starts a request
     * only while it is null, and reloadData replaces it outright.
     */
    private DataLoader dataLoader;
    private Options options;
    /**
     * Copy of the options taken in onDestroyView, so onSaveInstanceState can still write them
     * while the fragment has no view.
     */
    private Bundle savedOptions;
    private MajorRecyclerView majorRecyclerView;

    /**
     * Lookups by id used to turn the level and sort values into label text.
     */
    private final SimpleArrayMap<Integer, SimpleCategory> allLevelMap = SimpleCategoryManager.getInstance().getMap(KEY_LEVEL);
    private final SimpleArrayMap<Integer, SimpleCategory> allSortMap = SimpleCategoryManager.getInstance().getMap(KEY_SORT);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feed_designer_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Options looks up its label views in its field initializers, so it can only be created
        // once the view exists.
        options = new Options(savedInstanceState);
        majorRecyclerView = new MajorRecyclerView(this);
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        // The adapter must exist before reloadData, which reads its item count.
        fixRecyclerView();

        reloadData();
    }

    @Override
    public boolean isSearchEmptyKeywords() {
        // Returning true lets a load run even with no keyword; see reloadData.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoader = null;
        // Options is dropped with the view, so its values are copied first; onSaveInstanceState
        // falls back to this copy.
        savedOptions = new Bundle();
        options.onSaveInstanceState(savedOptions);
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
        // Live options take priority; the copy is used only while options is null after
        // onDestroyView.
        if (options != null) {
            options.onSaveInstanceState(outState);
        } else if (savedOptions != null) {
            outState.putAll(savedOptions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker returns its choice under its own extra, defaulting to -1 if absent; a result
        // without RESULT_OK leaves the options and the list untouched.
        switch (requestCode) {
            case REQUEST_CODE_OPTIONS_PROFESSION:
                if (resultCode == Activity.RESULT_OK) {
                    int profession = data.getIntExtra("selected_profession", -1);
                    options.profession = profession;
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

            case REQUEST_CODE_OPTIONS_LEVEL:
                if (resultCode == Activity.RESULT_OK) {
                    options.level = data.getIntExtra("category_selected_id", -1);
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

            default:
                throw new IllegalArgumentException("unknown request code:" + requestCode);
        }
    }

    private void reloadData() {
        // Checked before clearing, so the refresh indicator is forced only when there was a list
        // to replace.
        boolean hadItems = dataAdapter.getItemCount() > 0;
        // Clearing items drops the item count to 0, which also removes the footer row.
        dataAdapter.setData(null);
        dataAdapter.notifyDataSetChanged();

        // A subclass that refuses empty searches sets loading type 2 instead of querying when no
        // keyword is set.
        if (!isSearchEmptyKeywords() && Objects.isEmpty(options.keyword)) {
            majorRecyclerView.setLoadingType(2);
        } else {
            if (hadItems) {
                majorRecyclerView.forceShowRefresh();
            }

            // A fresh load resets to auto paging; replacing dataLoader makes any older loader's
            // isAvailable return false.
            dataAdapter.setAutoLoading(true);
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), 1);
        }
    }

    /**
     * Starts loading pageNo + 1 and returns true only when no request is in flight and the current
     * page is below totalPage; e.g. page 2 of 3 requests page 3, while page 3 of 3 returns false.
     */
    private boolean loadNextPage() {
        boolean result;
        if (dataLoader == null && dataAdapter.hasNextPage()) {
            result = true;
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Called from both loader callbacks: with end false when onShowStart gets an OK response, and
     * with end true from onShowEnd, whose page may be null.
     */
    private void notifyLoadFinished(Page<UserDesigner> page, boolean end, Exception exception) {
        // The loading type is derived from the page and exception; the builder customises the
        // empty panel and routes its reload action to reloadData.
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, exception), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
            @Override
            public View buildInflateEmpty(ViewGroup parentView, MajorRecyclerView.TipPanel self) {
                View view = super.buildInflateEmpty(parentView, self);
                String text = "暂无相关设计师";
                int iconResId = 0;
                // With a keyword, the empty panel quotes it and adds the no-search-result icon
                // above the title.
                if (!Objects.isEmpty(options.keyword)) {
                    text = "抱歉，没有搜索到 “" + options.keyword + "” 相关设计师";
                    iconResId = R.drawable.ic_search_no_result;
                }

                TextView tv = (TextView) ViewUtil.findViewByID(view, R.id.empty_title);
                tv.setText(text);
                if (iconResId != 0) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                }
                return view;
            }

            @Override
            protected void onReloadData() {
                super.onReloadData();
                reloadData();
            }
        });

        // Clearing the busy marker only at the end lets the next footer bind start another page.
        if (end) {
            dataLoader = null;
        }
        if (page != null) {
            // The response must carry the adapter's page size of 20 for this check to pass.
            Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
            dataAdapter.setTotalPage(page.totalPages);

            // Page 1 replaces the list; later pages must directly follow the current one, e.g. an
            // adapter at page 2 accepts only page 3, which is appended.
            if (page.pageNo == 1) {
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.setData(page.info);
            } else {
                Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.appendData(page.info);
            }
        } else {
            // Without a page, auto paging stops, so the footer shows a tap-to-load prompt instead
            // of requesting again on every bind.
            dataAdapter.setAutoLoading(false);
        }

        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Level preselected on a fresh start; a subclass returning 0 starts with no level chosen,
     * shown as the placeholder label.
     */
    protected int getDefaultOptionsLevel() {
        return 1;
    }

    /**
     * Current filter values plus their four label views; 0 in profession, city or level means no
     * choice and shows a placeholder label.
     */
    private class Options {
        private int profession = 0;
        private int city = 0;
        /**
         * Field initializers run before the constructor body, so these defaults hold unless saved
         * state overwrites them.
         */
        private int level = getDefaultOptionsLevel();
        private int sort = 1;
        private String keyword;

        /**
         * Resolved from the fragment's view at construction time, so Options must not be created
         * before onViewCreated.
         */
        private View view = FeedDesignerFragment.this.findViewByID(R.id.options);
        private TextView optionProfession = (TextView) AxxFragment.findViewByID(view, R.id.option_profession);
        private TextView optionCity = (TextView) AxxFragment.findViewByID(view, R.id.option_city);
        private TextView optionLevel = (TextView) AxxFragment.findViewByID(view, R.id.option_level);
        private TextView optionSort = (TextView) AxxFragment.findViewByID(view, R.id.option_sort);

        public Options(Bundle savedInstanceState) {
            // Saved state takes priority over arguments; a key missing from it reads as 0, and the
            // keyword as null.
            if (savedInstanceState != null) {
                profession = savedInstanceState.getInt(EXTRA_PROFESSION);
                sort = savedInstanceState.getInt(EXTRA_SORT);
                level = savedInstanceState.getInt(EXTRA_LEVEL);
                city = savedInstanceState.getInt(EXTRA_CITY);
                keyword = savedInstanceState.getString(EXTRA_KEYWORD, null);
            } else {
                // On a fresh start only the keyword comes from the arguments; the other filters
                // keep their defaults.
                Bundle arguments = FeedDesignerFragment.this.getArguments();
                if (arguments != null) {
                    keyword = arguments.getString(EXTRA_KEYWORD, null);
                }
            }

            updateOptionsText();

            // Each label opens its picker with the current value as an extra; the choice comes
            // back through the fragment's onActivityResult.
            optionProfession.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZcoolDesignerCategoryActivity.class);
                    intent.putExtra("selected_profession", profession);
                    FeedDesignerFragment.this.startActivityForResult(intent, REQUEST_CODE_OPTIONS_PROFESSION);
                }
            });
            optionLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZcoolSimpleCategoryActivity.class);
                    intent.putExtra("category_selected_id", level);
                    intent.putExtra("category_title", "级别");
                    intent.putExtra("simple_category_key", KEY_LEVEL);
                    FeedDesignerFragment.this.startActivityForResult(intent, REQUEST_CODE_OPTIONS_LEVEL);
                }
            });
            optionSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZcoolSimpleCategoryActivity.class);
                    intent.putExtra("category_selected_id", sort);
                    intent.putExtra("category_title", "排序");
                    intent.putExtra("simple_category_key", KEY_SORT);
                    FeedDesignerFragment.this.startActivityForResult(intent, REQUEST_CODE_OPTIONS_SORT);
                }
            });
            optionCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZcoolCityFirstActivity.class);
                    intent.putExtra("city_selected_id", city);
                    intent.putExtra("title", "城市");
                    FeedDesignerFragment.this.startActivityForResult(intent, REQUEST_CODE_OPTIONS_CITY);
                }
            });

        }

        /**
         * Writes the same keys the constructor reads, so a save and restore round trip keeps all
         * five values.
         */
        public void onSaveInstanceState(Bundle outState) {
            outState.putInt(EXTRA_PROFESSION, profession);
            outState.putInt(EXTRA_SORT, sort);
            outState.putInt(EXTRA_LEVEL, level);
            outState.putInt(EXTRA_CITY, city);
            outState.putString(EXTRA_KEYWORD, keyword);
        }

        /**
         * Names come from lookups by id; sort has no zero case and is always looked up in the sort
         * map.
         */
        public void updateOptionsText() {
            if (profession == 0) {
                optionProfession.setText("职业");
            } else {
                DesignerProfession designerProfession = ZcoolDesignerProfessionManager.getInstance().getDesignerProfession(profession);
                optionProfession.setText(designerProfession.name);
            }

            if (city == 0) {
                optionCity.setText("城市");
            } else {
                optionCity.setText(ZcoolCityManager.getInstance().getCity(city).name);
            }

            if (level == 0) {
                optionLevel.setText("级别");
            } else {
                SimpleCategory category = allLevelMap.get(level);
                optionLevel.setText(category.name);
            }

            {
                SimpleCategory category = allSortMap.get(sort);
                optionSort.setText(category.name);
            }
        }
    }

    /**
     * Holds the loaded designers plus one trailing footer row, and the paging state that
     * loadNextPage and notifyLoadFinished read and update.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = TYPE_ITEM + 1;

        private List<UserDesigner> items;

        /**
         * When true, binding the footer requests the next page; when false, the footer waits for a
         * tap.
         */
        private boolean autoLoading = true;
        /**
         * Starts as one page of 20, so hasNextPage is false until a response sets totalPage.
         */
        private int totalPage = 1;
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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeObj) {
            int viewType = viewTypeObj;
            ViewHolderWrapper holder;
            switch (viewType) {
                case TYPE_ITEM:
                    holder = new FeedDesignerViewHolder(parent);
                    break;

                case TYPE_MORE:
                    holder = new MoreDataHolder(parent);
                    break;

                default:
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both holder types are cast to Updatable; the footer receives null from getItem.
            Updatable viewHolder = (Updatable) holder;
            viewHolder.update(getItem(position));
        }

        public void setAutoLoading(boolean autoLoading) {
            this.autoLoading = autoLoading;
        }

        public boolean isAutoLoading() {
            return autoLoading;
        }

        public void setData(List<UserDesigner> designers) {
            this.items = designers;
        }

        /**
         * The first list is kept by reference and later pages are added to it; a null later page
         * adds nothing.
         */
        public void appendData(List<UserDesigner> designers) {
            if (this.items == null) {
                this.items = designers;
            } else {
                if (designers != null)
                    this.items.addAll(designers);
            }
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public int getItemCount() {
            // A null or empty list shows no rows, not even the footer; e.g. 20 designers give 21
            // rows.
            return Objects.isEmpty(items) ? 0 : items.size() + 1;
        }

        private UserDesigner getItem(int index) {
            // Index items.size() is the footer position and yields null; e.g. with 20 items, index
            // 20 returns null.
            return index == items.size() ? null : items.get(index);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last row gets the footer type.
            return position == (getItemCount()-1) ? TYPE_MORE : TYPE_ITEM;
        }
    }

    private class MoreDataHolder extends FeedMoreViewHolder {
        public MoreDataHolder(ViewGroup parent) {
            super(parent);
        }

        /**
         * Runs on each bind of the footer, so scrolling to the end of the list is what requests
         * the next page.
         */
        @Override
        public void update(Object object) {
            // Re-enabled on every bind because tryLoadMore disables it when no pages are left and
            // holders are reused.
            itemView.setEnabled(true);

            if (dataAdapter.isAutoLoading()) {
                itemView.setOnClickListener(null);
                tryLoadMore();
            } else {
                getItemTip().setText("点击加载更多");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap switches back to auto paging and rebinds, which then reaches
                        // tryLoadMore.
                        Objects.requireTrue(!dataAdapter.isAutoLoading(), "clicked in auto loading");
                        dataAdapter.setAutoLoading(true);
                        update(object);
                    }
                });
            }
        }

        /**
         * Three outcomes: a new page started, a request already running, or no pages left; only
         * the last disables the row.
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
     * One-shot request for a single page; fragment.dataLoader must point at this instance for
     * isAvailable to hold.
     */
    private class DataLoader extends SimpleResponseListener<Page<UserDesigner>> implements Available {
        private final FeedDesignerFragment fragment;

        /**
         * Set by the first load, so each instance sends at most one request.
         */
        private boolean execute;

        public DataLoader(FeedDesignerFragment fragment) {
            super(true, true, true);
            this.fragment = fragment;
        }

        @Override
        public boolean isAvailable() {
            // A loader replaced by reloadData or cleared by notifyLoadFinished reports
            // unavailable, as does one whose fragment is no longer available.
            return fragment.dataLoader == this && fragment.isAvailable();
        }

        public void load(int pageSize, int pageNo) {
            Objects.requireTrue(!execute, "already execute");
            execute = true;

            // Options are read when the request is built; later picker changes reach the server
            // through a new loader from reloadData.
            FeedDesignerFragment.Options options = fragment.options;
            DesignersApi api = new DesignersApi();
            api.setPageInfo(pageSize, pageNo);
            api.setCity(options.city);
            api.setProfession(options.profession);
            api.setLevel(options.level);
            api.setSort(options.sort);
            api.setKeyword(options.keyword);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest apiRequest, HttpApiResponse apiResponse, SimpleResponse<Page<UserDesigner>> response) {
            AxxLog.d(TAG + " onShowStart");

            // An early OK response is shown with end false, keeping this loader as the busy marker
            // until onShowEnd.
            if (response != null && response.isOk()) {
                fragment.notifyLoadFinished(response.getData(), false, null);
            }

            // Set after notifyLoadFinished, so it replaces the loading type that call chose from
            // the early page.
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest apiRequest, HttpApiResponse apiResponse, SimpleResponse<Page<UserDesigner>> response, HttpApiResponse.ApiProgress progress) {
            AxxLog.d(TAG + " onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest apiRequest, HttpApiResponse apiResponse, SimpleResponse<Page<UserDesigner>> response, Exception exception) {
            AxxLog.d(TAG + " onShowEnd");

            // A missing response gives a null page, which stops auto paging in notifyLoadFinished.
            Page<UserDesigner> page = null;
            if (response != null) {
                page = response.getData();
            }

            fragment.notifyLoadFinished(page, true, exception);
        }
    }
}
