/*
 * Lists the second-level categories under one major category and returns the tapped pair of
 * category type and child category type as RESULT_OK. The caller supplies the major cateType and
 * the current selection as intent extras, and saved state replaces them after recreation. The
 * selection may be both -1, meaning nothing is chosen yet, but a partial selection throws. The bar
 * title is the name of the major category, looked up with child type 0. Unlike the major screen,
 * this screen records no history; it only sets the result and finishes.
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

public class ZcoolArticleCategorySecondActivity extends SwipeBackBaseActivity {
    /**
     * The selected-type key strings equal those of ZcoolArticleCategoryMajorActivity, so the
     * caller can read the reply with its own constants.
     */
    public static final String EXTRA_CATE_TYPE = "cate_type";
    public static final String EXTRA_SELECTED_CATE_TYPE = "selected_cate_type";
    public static final String EXTRA_SELECTED_CHILD_CATE_TYPE = "selected_child_cate_type";
    private static final String TAG = ZcoolArticleCategorySecondActivity.class.getSimpleName();
    private ZcoolBar zcoolBar;
    private RecyclerView recyclerView;
    private DataAdapter dataAdapter;

    private int selectedCateType = -1;
    private int selectedChildCateType = -1;
    /**
     * The major category whose children are listed. It is needed both for the bar title and for
     * the adapter's data.
     */
    private int cateType = -1;

    public ZcoolArticleCategorySecondActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zcool_article_category_second_activity);
        zcoolBar = new ZcoolBar(this);

        recyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Restores all three values from saved state when present. Otherwise it reads them from
        // the launching intent's extras.
        if (savedInstanceState != null) {
            selectedCateType = savedInstanceState.getInt(EXTRA_SELECTED_CATE_TYPE, -1);
            selectedChildCateType = savedInstanceState.getInt(EXTRA_SELECTED_CHILD_CATE_TYPE, -1);
            cateType = savedInstanceState.getInt(EXTRA_CATE_TYPE, -1);
        } else {
            Bundle bundle = getIntent().getExtras();
            selectedCateType = bundle.getInt(EXTRA_SELECTED_CATE_TYPE, -1);
            selectedChildCateType = bundle.getInt(EXTRA_SELECTED_CHILD_CATE_TYPE, -1);
            cateType = bundle.getInt(EXTRA_CATE_TYPE, -1);
        }
        // Examples: (-1,-1) passes as "no selection", (3,0) passes, and (3,-1) or (-2,-1) throws
        // IllegalStateException.
        checkSelectedCateType();

        // Checks that a major cateType was supplied before it is used for the title lookup and the
        // child list.
        Objects.requireTrue(cateType != -1, "need set cate type");
        ZcoolArticleCategoryManager manager = ZcoolArticleCategoryManager.getInstance();
        // Child type 0 is used to fetch the major category itself, whose name becomes the bar
        // title.
        ArticleCategory majorCategory = manager.getArticleCategory(cateType, 0);
        zcoolBar.getTitle().setText(majorCategory.cateName);

        // Must run after cateType is set, because the DataAdapter constructor reads it to load the
        // children.
        fixRecyclerView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_SELECTED_CATE_TYPE, selectedCateType);
        outState.putInt(EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
        outState.putInt(EXTRA_CATE_TYPE, cateType);
    }

    /**
     * A negative value is allowed only when both are exactly -1. Any other negative combination
     * throws with both values in the message.
     */
    private void checkSelectedCateType() {
        if (selectedCateType < 0 || selectedChildCateType < 0) {
            if (selectedCateType == -1 && selectedChildCateType == -1) {
                // 可以
            } else {
                throw new IllegalStateException("error selected type selectedCateType:" + selectedCateType + ", selectedChildCateType:" + selectedChildCateType);
            }
        }
    }

    private void fixRecyclerView() {
        dataAdapter = new DataAdapter();
        recyclerView.setAdapter(dataAdapter);
    }

    /**
     * This adapter creates only the two category item types, so the default branch throws for
     * anything else.
     */
    private void onCategorySelected(ArticleCategory item, int position) {
        int type = dataAdapter.getItemViewType(position);
        AxxLog.d(TAG + "onClick " + position + ", " + item.cateName + ", " + item.cateType + ", " + item.childCateType + ", itemType:" + type);
        switch (type) {
            case DataAdapter.TYPE_CATEGORY_ITEM_END:
            case DataAdapter.TYPE_CATEGORY_ITEM: {
                finishSelected(item.cateType, item.childCateType);
            }
            break;
            default: {
                AxxLog.d(TAG + " error type:" + type);
                throw new RuntimeException();
            }
        }
    }

    /**
     * Unlike the major screen, no history is saved here. The result goes back to the caller, which
     * records history in its own finishSelected.
     */
    private void finishSelected(int selectedCateType, int selectedChildCateType) {
        AxxLog.d(TAG + " finishSelected selectedCateType:" + selectedCateType + ", selectedChildCateType:" + selectedChildCateType);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_CATE_TYPE, selectedCateType);
        intent.putExtra(EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
        setResult(Activity.RESULT_OK, intent);
        ZcoolArticleCategorySecondActivity.this.finish();
    }

    private abstract class DataHolder extends RecyclerView.ViewHolder {

        public DataHolder(View itemView) {
            super(itemView);
        }

        public abstract void update(int position);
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

            // Marks the row whose pair matches the current selection. The icon is cleared
            // otherwise because recycled holders may still show one from an earlier row.
            if (selectedCateType == item.cateType && selectedChildCateType == item.childCateType) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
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

            if (selectedCateType == item.cateType && selectedChildCateType == item.childCateType) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Builds a flat list of the children of cateType with no title rows. Only the last child gets
     * the END type and its layout.
     */
    private class DataAdapter extends RecyclerView.Adapter<DataHolder> {
        /**
         * These values equal the major adapter's category item types, 4 and 5.
         */
        private static final int TYPE_CATEGORY_ITEM = 4;
        private static final int TYPE_CATEGORY_ITEM_END = 5;

        private final List<ArticleCategoryItem> items;

        public DataAdapter() {
            ZcoolArticleCategoryManager manager = ZcoolArticleCategoryManager.getInstance();

            // Example: two children produce one TYPE_CATEGORY_ITEM row followed by one
            // TYPE_CATEGORY_ITEM_END row. A single child becomes only the END row.
            List<ArticleCategory> categoryList = new ArrayList<>(manager.getChildArticleCategory(cateType));

            items = new ArrayList<>();

            int categorySize = categoryList.size();
            for (int i = 0; i < categorySize - 1; i++) {
                items.add(new ArticleCategoryItem(TYPE_CATEGORY_ITEM, categoryList.get(i)));
            }
            items.add(new ArticleCategoryItem(TYPE_CATEGORY_ITEM_END, categoryList.get(categorySize - 1)));
        }

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DataHolder holder = null;
            switch (viewType) {
                case TYPE_CATEGORY_ITEM: {
                    // Reuses the major screen's category row layouts, with holders that show a
                    // check mark or nothing instead of an arrow.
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

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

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
     * A bar with a back control. Its title text is set in onCreate from the major category's name.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }
    }
}
