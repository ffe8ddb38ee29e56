/*
 * Shows the child categories of one major category and returns the one the user taps to the
 * caller. onCreate takes the major category and the current selection from saved state or the
 * launch intent, validates them, titles the bar from the category manager and installs
 * DataAdapter. DataAdapter turns the manager's child list into rows, giving the last one a
 * separate end layout. Both holder types bind text from the adapter's items, mark the row that
 * matches the current selection, and route taps through onCategorySelected to finishSelected,
 * which sets RESULT_OK with the chosen pair and finishes.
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
import com.milera.base.data.ZcoolWorksCategoryManager;
import com.milera.base.entity.WorkCategory;
import com.milera.base.lang.Objects;

import java.util.ArrayList;
import java.util.List;

//2级分类
public class ZcoolWorksCategorySecondActivity extends SwipeBackBaseActivity {
    private static final String TAG = "ZcoolWorksCategorySecondActivity";

    /**
     * These keys are shared by the launch intent, the result intent and the saved state; a
     * selected value of -1 means nothing is selected yet.
     */
    public static final String EXTRA_SELECTED_CATE_TYPE = "selected_cate_type";
    public static final String EXTRA_SELECTED_CHILD_CATE_TYPE = "selected_child_cate_type";
    public static final String EXTRA_CATE_TYPE = "cate_type";

    private ZcoolBar zcoolBar;

    private RecyclerView recyclerView;

    private DataAdapter dataAdapter;

    /**
     * All three start at -1, meaning unset; onCreate replaces them before the adapter or any
     * holder reads them.
     */
    private int selectedCateType = -1;
    private int selectedChildCateType = -1;
    private int cateType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zcool_works_category_second_activity);

        zcoolBar = new ZcoolBar(this);

        recyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Saved state takes priority, so a recreated activity keeps the values it wrote in
        // onSaveInstanceState instead of re-reading the launch extras. The else branch expects the
        // launching intent to carry extras.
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

        // The selected pair is validated before cateType, so an inconsistent pair throws first
        // even if cateType is also missing.
        checkSelectedCateType();

        Objects.requireTrue(cateType != -1, "need set cate type");

        ZcoolWorksCategoryManager manager = ZcoolWorksCategoryManager.getInstance();

        WorkCategory majorCategory = manager.getWorksCategory(cateType, 0);

        // cateType must be valid before fixRecyclerView runs, because the DataAdapter constructor
        // uses it to fetch the child list.
        zcoolBar.getTitle().setText(majorCategory.cateName);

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
     * Either both values are set, each at least 0, or both are -1. For example, 3 and 7 pass and
     * -1 and -1 pass, but 3 and -1 throws IllegalStateException.
     */
    private void checkSelectedCateType() {
        if (! ((selectedCateType >= 0 && selectedChildCateType >= 0)
                || (selectedCateType == -1 && selectedChildCateType == -1))) {
            throw new IllegalStateException("error selected type selectedCateType:" + selectedCateType +
                    ", selectedChildCateType:" + selectedChildCateType);
        }
    }

    private void fixRecyclerView() {
        dataAdapter = new DataAdapter();

        recyclerView.setAdapter(dataAdapter);
    }

    private class ZcoolBar extends ZcoolBarBackTitle {
        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }
    }

    private void onCategorySelected(WorkCategory item, int position) {
        // The row's view type decides how the tap is handled. Both row kinds return the tapped
        // pair, and any other type throws.
        int type = dataAdapter.getItemViewType(position);

        AxxLog.d(TAG + "onClick " + position + ", " + item.cateName + ", "
                + item.cateType + ", " + item.childCateType + ", itemType:" + type);

        switch (type) {
            case DataAdapter.TYPE_CATEGORY_ITEM:
            case DataAdapter.TYPE_CATEGORY_ITEM_END:
                finishSelected(item.cateType, item.childCateType);
                return; //返回选择结果

            default:
                AxxLog.d(TAG + " error type:" + type);
                throw new RuntimeException();
        }
    }

    /**
     * The result uses the same extra keys as the input, so the caller reads the new selection
     * under the names it sent.
     */
    private void finishSelected(int selectedCateType, int selectedChildCateType) {
        AxxLog.d(TAG + " finishSelected selectedCateType:" + selectedCateType
                + ", selectedChildCateType:" + selectedChildCateType);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_CATE_TYPE, selectedCateType);
        intent.putExtra(EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Base for both row holders. update gets only the position and looks up its data in the
     * adapter's items list.
     */
    private static abstract class DataHolder extends RecyclerView.ViewHolder {
        public DataHolder(View itemView) {
            super(itemView);
        }

        public abstract void update(int position);
    }

    private class DataAdapter extends RecyclerView.Adapter<DataHolder> {
        /**
         * Row view types; onCreateViewHolder switches on these values to choose the layout.
         */
        private static final int TYPE_CATEGORY_ITEM = 4;
        private static final int TYPE_CATEGORY_ITEM_END = 5;


        private class WorksCategoryItem {
            final int type;
            final WorkCategory worksCategory;

            public WorksCategoryItem(int type, WorkCategory worksCategory) {
                this.type = type;
                this.worksCategory = worksCategory;
            }
        }

        private final List<WorksCategoryItem> items;

        public DataAdapter() {
            ZcoolWorksCategoryManager manager = ZcoolWorksCategoryManager.getInstance();

            List<WorkCategory> categories = new ArrayList<WorkCategory>(
                    manager.getChildWorksCategory(cateType));

            items = new ArrayList<WorksCategoryItem>();

            final int categorySize = categories.size();
            // Every child except the last becomes a plain row, and the last becomes an end row;
            // three children give types 4, 4, 5. At least one child is required: with an empty
            // list, get(categorySize - 1) is get(-1), which throws IndexOutOfBoundsException.
            for (int i=0; i<categorySize - 1; ++i) {
                WorksCategoryItem item = new WorksCategoryItem(TYPE_CATEGORY_ITEM, categories.get(i));
                items.add(item);
            }

            WorksCategoryItem item = new WorksCategoryItem(TYPE_CATEGORY_ITEM_END, categories.get(categorySize - 1));
            items.add(item);
        }

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DataHolder holder = null;

            switch (viewType) {
                case TYPE_CATEGORY_ITEM: {
                    View view = getLayoutInflater().inflate(
                            R.layout.zcool_works_category_major_activity_item_category,
                            parent, false);
                    holder = new ItemCategoryDataHolder(view);
                    break;
                }

                case TYPE_CATEGORY_ITEM_END: {
                    View view = getLayoutInflater().inflate(
                            R.layout.zcool_works_category_major_activity_item_category_end,
                            parent, false);
                    holder = new ItemEndCategoryDataHolder(view);
                    break;
                }

                // Only the two types built in the constructor can reach this switch; any other
                // value throws.
                default:
                    throw new RuntimeException();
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
            // Reads the activity's dataAdapter field, which fixRecyclerView sets before the
            // RecyclerView binds any row.
            final DataAdapter.WorksCategoryItem data = dataAdapter.items.get(position);

            final WorkCategory item = data.worksCategory;

            textView.setText(item.cateName);
            // The listener is replaced on every bind, so a recycled view always reports the
            // category and position from its latest binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, position);
                }
            });

            // The check mark is shown only when both the type and child type equal the current
            // selection. Otherwise the drawables are cleared so a recycled row does not keep an
            // old mark.
            if (selectedCateType == item.cateType
                    && selectedChildCateType == item.childCateType) {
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
            // Binds exactly as a plain row does; only the inflated layout differs.
            final DataAdapter.WorksCategoryItem data = dataAdapter.items.get(position);

            final WorkCategory item = data.worksCategory;

            textView.setText(item.cateName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, position);
                }
            });

            if (selectedCateType == item.cateType
                    && selectedChildCateType == item.childCateType) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}
