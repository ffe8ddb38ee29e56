/*
 * Shows one list of recently chosen article categories followed by all top-level categories, and
 * returns the chosen pair of category type and child category type to the caller. The current
 * selection comes from the launching intent's extras, or from the saved state after recreation,
 * and both values must be non-negative or onCreate throws. Taps go through onCategorySelected. A
 * history row, or a category with no second-level array, finishes at once. A category that has one
 * launches ZcoolArticleCategorySecondActivity for a result, and its reply is passed on through
 * finishSelected. finishSelected is the only place a result is set, and it always records the
 * chosen category in the manager's history first.
 */
package com.milera.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.data.ZcoolArticleCategoryManager;
import com.milera.base.entity.ArticleCategory;
import com.milera.base.lang.Objects;

import java.util.ArrayList;
import java.util.List;

public class ZcoolArticleCategoryMajorActivity extends SwipeBackBaseActivity {
    /**
     * Extra keys for both the input selection and the returned result. The string values equal the
     * second activity's EXTRA_SELECTED_* keys, so onActivityResult can read that screen's reply
     * with these constants.
     */
    public static final String EXTRA_SELECTED_CATE_TYPE = "selected_cate_type";
    public static final String EXTRA_SELECTED_CHILD_CATE_TYPE = "selected_child_cate_type";
    private static final String TAG = ZcoolArticleCategoryMajorActivity.class.getSimpleName();
    /**
     * Matched in onActivityResult to recognise the reply from the second-level screen.
     */
    private static final int REQUEST_CODE_SECOND_CATEGORY = 1;
    private ZcoolBar zcoolBar;
    private RecyclerView recyclerView;
    private DataAdapter dataAdapter;

    /**
     * -1 means "not supplied". checkSelectedCateType rejects it, so a caller must pass both
     * extras.
     */
    private int selectedCateType = -1;
    private int selectedChildCateType = -1;

    public ZcoolArticleCategoryMajorActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zcool_article_category_major_activity);
        zcoolBar = new ZcoolBar(this);
        zcoolBar.setTitle(R.string.zcool_article_category_major_activity_bar_title);

        recyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Saved state takes priority over the intent, so a recreated activity keeps the values
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            selectedCateType = savedInstanceState.getInt(EXTRA_SELECTED_CATE_TYPE, -1);
            selectedChildCateType = savedInstanceState.getInt(EXTRA_SELECTED_CHILD_CATE_TYPE, -1);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                selectedCateType = bundle.getInt(EXTRA_SELECTED_CATE_TYPE, -1);
                selectedChildCateType = bundle.getInt(EXTRA_SELECTED_CHILD_CATE_TYPE, -1);
            }
        }
        // Validation runs before the adapter is built. For example, launching with only
        // selected_cate_type=3 leaves the child type at -1, and this call throws
        // IllegalStateException.
        checkSelectedCateType();

        // The adapter is built last because its holders read selectedCateType and
        // selectedChildCateType to mark the current row.
        fixRecyclerView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_SELECTED_CATE_TYPE, selectedCateType);
        outState.putInt(EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
    }

    /**
     * Each value must be >= 0, so zero is accepted. A negative value in either one throws, and the
     * message includes both values.
     */
    private void checkSelectedCateType() {
        if (selectedCateType < 0 || selectedChildCateType < 0) {
            throw new IllegalStateException("error selected type selectedCateType:" + selectedCateType + ", selectedChildCateType:" + selectedChildCateType);
        }
    }

    private void fixRecyclerView() {
        dataAdapter = new DataAdapter();
        recyclerView.setAdapter(dataAdapter);
    }

    /**
     * Dispatches on the row's view type, not on the category content. Title rows never get a click
     * listener, so only the four item types should arrive here, and any other type throws.
     */
    private void onCategorySelected(ArticleCategory item, int position) {
        int type = dataAdapter.getItemViewType(position);
        AxxLog.d(TAG + "onClick " + position + ", " + item.cateName + ", " + item.cateType + ", " + item.childCateType + ", itemType:" + type);
        switch (type) {
            case DataAdapter.TYPE_HISTORY_ITEM_END:
            case DataAdapter.TYPE_HISTORY_ITEM: {
                finishSelected(item.cateType, item.childCateType);
            }
            break;
            case DataAdapter.TYPE_CATEGORY_ITEM_END:
            case DataAdapter.TYPE_CATEGORY_ITEM: {
                // A category with no second-level array is itself the final choice. Otherwise the
                // second screen gets the major cateType plus the current selection so it can mark
                // the selected child.
                if (Objects.isEmpty(item.secondCateArray)) {
                    finishSelected(item.cateType, item.childCateType);
                } else {
                    Intent intent = new Intent(this, ZcoolArticleCategorySecondActivity.class);
                    intent.putExtra(ZcoolArticleCategorySecondActivity.EXTRA_CATE_TYPE, item.cateType);
                    intent.putExtra(ZcoolArticleCategorySecondActivity.EXTRA_SELECTED_CATE_TYPE, selectedCateType);
                    intent.putExtra(ZcoolArticleCategorySecondActivity.EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
                    // The reply arrives in onActivityResult under REQUEST_CODE_SECOND_CATEGORY.
                    startActivityForResult(intent, REQUEST_CODE_SECOND_CATEGORY);
                }
            }
            break;
            default: {
                AxxLog.d(TAG + " error type:" + type);
                throw new RuntimeException();
            }
        }
    }

    /**
     * The parameters shadow the fields of the same name. The chosen values go only into the result
     * intent and do not change the fields.
     */
    private void finishSelected(int selectedCateType, int selectedChildCateType) {
        AxxLog.d(TAG + " finishSelected selectedCateType:" + selectedCateType + ", selectedChildCateType:" + selectedChildCateType);
        // History is written before finishing, so the next time this screen opens, the DataAdapter
        // constructor lists this category in the history section.
        saveHistory(selectedCateType, selectedChildCateType);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_CATE_TYPE, selectedCateType);
        intent.putExtra(EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
        setResult(Activity.RESULT_OK, intent);
        ZcoolArticleCategoryMajorActivity.this.finish();
    }

    /**
     * Resolves the full ArticleCategory from the (cateType, childCateType) pair and hands it to
     * the manager's selected list.
     */
    private void saveHistory(int cateType, int childCateType) {
        ZcoolArticleCategoryManager manager = ZcoolArticleCategoryManager.getInstance();
        ArticleCategory targetCategory = manager.getArticleCategory(cateType, childCateType);
        ZcoolArticleCategoryManager.getInstance().addSelectedCategory(targetCategory);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply from the second screen closes this one. Any other result code leaves
        // this list open so the user can pick again.
        if (requestCode == REQUEST_CODE_SECOND_CATEGORY) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra falls back to -1, and that value is passed on to finishSelected.
                int selectedCateType = data.getIntExtra(EXTRA_SELECTED_CATE_TYPE, -1);
                int selectedChildCateType = data.getIntExtra(EXTRA_SELECTED_CHILD_CATE_TYPE, -1);
                finishSelected(selectedCateType, selectedChildCateType);
            }
        }
    }

    /**
     * Shared base for every row holder, so the adapter can bind each row type through one
     * update(position) call that reads dataAdapter.items.
     */
    private abstract class DataHolder extends RecyclerView.ViewHolder {

        public DataHolder(View itemView) {
            super(itemView);
        }

        public abstract void update(int position);
    }

    private class ItemHistoryDataHolder extends DataHolder {
        private static final String TAG = "ItemHistoryDataHolder";
        private TextView textView;

        public ItemHistoryDataHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int position) {
            // The click listener captures the bind-time position. That stays valid because the
            // items list is filled only in the adapter constructor and never changes afterwards.
            final ArticleCategory item = dataAdapter.items.get(position).articleCategory;
            textView.setText(item.cateName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, position);
                }
            });

            // Rows are recycled, so the drawable is also cleared on a mismatch. Otherwise a check
            // mark from an earlier row could remain on this one.
            if (selectedCateType == item.cateType && selectedChildCateType == item.childCateType) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    private class ItemEndHistoryDataHolder extends DataHolder {
        private static final String TAG = "ItemEndHistoryDataHolder";
        private TextView textView;

        public ItemEndHistoryDataHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int position) {
            final ArticleCategory item = dataAdapter.items.get(position).articleCategory;
            textView.setText(item.cateName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, position);
                }
            });

            if (selectedCateType == item.cateType && selectedChildCateType == item.childCateType) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * One holder type serves both section titles. The text is chosen from the view type at bind
     * time, and any non-title type throws.
     */
    private class TitleDataHolder extends DataHolder {
        private TextView textView;

        public TitleDataHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_title);
        }

        @Override
        public void update(int position) {
            int type = dataAdapter.getItemViewType(position);
            switch (type) {
                case DataAdapter.TYPE_HISTORY_TITLE: {
                    textView.setText("最近浏览");
                }
                break;
                case DataAdapter.TYPE_CATEGORY_TITLE: {
                    textView.setText("文章分类");
                }
                break;
                default: {
                    throw new RuntimeException();
                }
            }
        }
    }

    private class ItemCategoryDataHolder extends DataHolder {
        private static final String TAG = "ItemCategoryDataHolder";
        private TextView textView;

        public ItemCategoryDataHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int position) {
            final ArticleCategory item = dataAdapter.items.get(position).articleCategory;
            textView.setText(item.cateName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, position);
                }
            });

            // A category that has a second-level array always shows the arrow, even when its pair
            // matches the selection, because the real choice is made on the next screen. For
            // example, with selection (3,0), an item (3,0) that has children gets the arrow, while
            // one without children gets the check mark.
            if (selectedCateType == item.cateType && selectedChildCateType == item.childCateType && Objects.isEmpty(item.secondCateArray)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            }
        }
    }

    private class ItemEndCategoryDataHolder extends DataHolder {
        private static final String TAG = "ItemEndCategoryDataHolder";
        private TextView textView;

        public ItemEndCategoryDataHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int position) {
            final ArticleCategory item = dataAdapter.items.get(position).articleCategory;
            textView.setText(item.cateName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, position);
                }
            });

            if (selectedCateType == item.cateType && selectedChildCateType == item.childCateType && Objects.isEmpty(item.secondCateArray)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            }
        }
    }

    /**
     * Flattens the history and the categories into one list of typed rows. Each section starts
     * with a title row, and its last entry uses an *_END type so it can use a different layout.
     */
    private class DataAdapter extends RecyclerView.Adapter<DataHolder> {
        /**
         * These values are the RecyclerView view types: 0 to 2 for the history section and 3 to 5
         * for the category section. onCategorySelected and TitleDataHolder switch on them.
         */
        private static final int TYPE_HISTORY_TITLE = 0;
        private static final int TYPE_HISTORY_ITEM = 1;
        private static final int TYPE_HISTORY_ITEM_END = 2;
        private static final int TYPE_CATEGORY_TITLE = 3;
        private static final int TYPE_CATEGORY_ITEM = 4;
        private static final int TYPE_CATEGORY_ITEM_END = 5;

        private final List<ArticleCategoryItem> items;

        public DataAdapter() {
            ZcoolArticleCategoryManager manager = ZcoolArticleCategoryManager.getInstance();

            // The history is copied into a fresh list, and a null history is treated as empty, so
            // the section is then left out entirely.
            List<ArticleCategory> historyCategoryList = new ArrayList<>();
            List<ArticleCategory> tmpHistory = manager.getHistoryCategory();
            if (tmpHistory != null) {
                historyCategoryList.addAll(tmpHistory);
            }
            List<ArticleCategory> categoryList = new ArrayList<>(manager.getArticleCategory());

            items = new ArrayList<>();

            int historySize = historyCategoryList.size();
            // Example: three history entries produce a title, two TYPE_HISTORY_ITEM rows and one
            // TYPE_HISTORY_ITEM_END row. With one entry the loop does not run, and that entry
            // becomes the END row.
            if (historySize > 0) {
                items.add(new ArticleCategoryItem(TYPE_HISTORY_TITLE, null));
                for (int i = 0; i < historySize - 1; i++) {
                    items.add(new ArticleCategoryItem(TYPE_HISTORY_ITEM, historyCategoryList.get(i)));
                }
                items.add(new ArticleCategoryItem(TYPE_HISTORY_ITEM_END, historyCategoryList.get(historySize - 1)));
            }

            int categorySize = categoryList.size();
            // Unlike the history section, the category title is always added. The final category
            // then becomes the TYPE_CATEGORY_ITEM_END row, following the same pattern as the
            // history rows.
            items.add(new ArticleCategoryItem(TYPE_CATEGORY_TITLE, null));
            for (int i = 0; i < categorySize - 1; i++) {
                items.add(new ArticleCategoryItem(TYPE_CATEGORY_ITEM, categoryList.get(i)));
            }
            items.add(new ArticleCategoryItem(TYPE_CATEGORY_ITEM_END, categoryList.get(categorySize - 1)));
        }

        /**
         * Maps each view type to a layout and holder class. The two title types share one layout
         * and holder, and any unknown type throws.
         */
        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DataHolder holder = null;
            switch (viewType) {
                case TYPE_HISTORY_TITLE:
                case TYPE_CATEGORY_TITLE: {
                    View view = getLayoutInflater().inflate(R.layout.zcool_article_category_major_activity_item_title, parent, false);
                    holder = new TitleDataHolder(view);
                }
                break;
                case TYPE_HISTORY_ITEM: {
                    View view = getLayoutInflater().inflate(R.layout.zcool_article_category_major_activity_item_history, parent, false);
                    holder = new ItemHistoryDataHolder(view);
                }
                break;
                case TYPE_HISTORY_ITEM_END: {
                    View view = getLayoutInflater().inflate(R.layout.zcool_article_category_major_activity_item_history_end, parent, false);
                    holder = new ItemEndHistoryDataHolder(view);
                }
                break;

                case TYPE_CATEGORY_ITEM: {
                    View view = getLayoutInflater().inflate(R.layout.zcool_article_category_major_activity_item_category, parent, false);
                    holder = new ItemCategoryDataHolder(view);
                }
                break;
                case TYPE_CATEGORY_ITEM_END: {
                    View view = getLayoutInflater().inflate(R.layout.zcool_article_category_major_activity_item_category_end, parent, false);
                    holder = new ItemEndCategoryDataHolder(view);
                }
                break;
                default: {
                    throw new RuntimeException();
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(DataHolder holder, int position) {
            holder.update(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The view type is read straight from the items list, which keeps the holder creation,
         * binding and click dispatch consistent for a given position.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        /**
         * Pairs a row type with its category. Title rows carry a null category, and their holder
         * never reads it.
         */
        private class ArticleCategoryItem {
            final int type;
            final ArticleCategory articleCategory;

            public ArticleCategoryItem(int type, ArticleCategory articleCategory) {
                this.type = type;
                this.articleCategory = articleCategory;
            }
        }
    }

    /**
     * Adds nothing to ZcoolArticleCategoryMajorActivity's base bar class. It is created in
     * onCreate, which then sets its title.
     */
    private class ZcoolBar extends ZcoolBarCloseTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }
    }
}
