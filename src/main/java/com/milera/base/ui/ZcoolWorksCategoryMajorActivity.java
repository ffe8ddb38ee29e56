/*
 * Shows a two-section pick list of work categories: recently chosen ones first, then the full
 * category list. It returns the chosen cateType and childCateType pair to the caller. The current
 * selection comes from the saved state or the Intent extras, must be non-negative, and decides
 * which rows get a check mark. Tapping a history row, or a category with no secondary categories,
 * records the pair through ZcoolWorksCategoryManager and finishes with RESULT_OK. Tapping a
 * category that has them opens ZcoolWorksCategorySecondActivity and forwards its result the same
 * way.
 */
package com.milera.base.ui;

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

public class ZcoolWorksCategoryMajorActivity extends SwipeBackBaseActivity
{
    private static final String TAG = "ZcoolWorksCategoryMajorActivity";
    public static final String EXTRA_SELECTED_CATE_TYPE = "selected_cate_type";
    public static final String EXTRA_SELECTED_CHILD_CATE_TYPE = "selected_child_cate_type";

    /**
     * Matches the second-level screen's reply in onActivityResult.
     */
    private static final int REQUEST_CODE_SECOND_CATEGORY = 1;

    private ZcoolBar zcoolBar;
    private RecyclerView recyclerView;

    /**
     * -1 means not supplied, and checkSelectedCateType rejects it, so a caller must pass both
     * extras with values of zero or more.
     */
    private int selectedCateType = -1;
    private int selectedChildCateType = -1;

    private DataAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zcool_works_category_major_activity);

        zcoolBar = new ZcoolBar(this);
        zcoolBar.setTitle(R.string.zcool_works_category_major_activity_bar_title);

        recyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // On recreation, the pair saved in onSaveInstanceState takes priority over the Intent.
        // With no extras bundle at all, both stay -1 and the check below throws.
        if (savedInstanceState != null)
        {
            selectedCateType = savedInstanceState.getInt(EXTRA_SELECTED_CATE_TYPE, -1);
            selectedChildCateType = savedInstanceState.getInt(EXTRA_SELECTED_CHILD_CATE_TYPE, -1);
        }
        else
        {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                selectedCateType = bundle.getInt(EXTRA_SELECTED_CATE_TYPE, -1);
                selectedChildCateType = bundle.getInt(EXTRA_SELECTED_CHILD_CATE_TYPE, -1);
            }
        }
        checkSelectedCateType();

        fixRecyclerView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_SELECTED_CATE_TYPE, selectedCateType);
        outState.putInt(EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
    }

    private void checkSelectedCateType()
    {
        // Throws if either value is negative, so the screen never opens without a selection to
        // compare rows against.
        if (selectedCateType < 0 || selectedChildCateType < 0)
        {
            throw new IllegalStateException("error selected type selectedCateType:" + selectedCateType + ", selectedChildCateType:" + selectedChildCateType);
        }
    }

    /**
     * The adapter copies the manager's history and category lists when it is built here, so later
     * changes to those lists do not show until a new adapter is created.
     */
    private void fixRecyclerView()
    {
        dataAdapter = new DataAdapter();
        recyclerView.setAdapter(dataAdapter);
    }

    /**
     * index is the adapter position of the tapped row, and its view type decides the action.
     * History rows finish at once with the row's pair. Category rows finish only when they have no
     * secondCateArray; otherwise the second-level screen opens with the category's cateType plus
     * the current selection. Any other type, such as a title, throws.
     */
    private void onCategorySelected(WorkCategory workCategory, int index)
    {
        int itemType = dataAdapter.getItemViewType(index);
        AxxLog.d(TAG + "onClick " + index + ", " + workCategory.cateName + ", " + workCategory.cateType + ", " + workCategory.childCateType + ", itemType:"
                + itemType);
        switch (itemType)
        {
            case DataAdapter.TYPE_HISTORY_ITEM:
            case DataAdapter.TYPE_HISTORY_ITEM_END:
                finishSelected(workCategory.cateType, workCategory.childCateType);
                break;
            case DataAdapter.TYPE_CATEGORY_ITEM:
            case DataAdapter.TYPE_CATEGORY_ITEM_END:
                if (Objects.isEmpty(workCategory.secondCateArray))
                {
                    finishSelected(workCategory.cateType, workCategory.childCateType);
                }
                else
                {
                    Intent intent = new Intent(this, ZcoolWorksCategorySecondActivity.class);
                    // This key is the literal "cate_type", not one of this class's constants.
                    intent.putExtra("cate_type", workCategory.cateType);
                    intent.putExtra(EXTRA_SELECTED_CATE_TYPE, selectedCateType);
                    intent.putExtra(EXTRA_SELECTED_CHILD_CATE_TYPE, selectedChildCateType);
                    startActivityForResult(intent, REQUEST_CODE_SECOND_CATEGORY);
                }
                break;
            default:
                AxxLog.d(TAG + " error type:" + itemType);
                throw new RuntimeException();
        }
    }

    /**
     * The pair is recorded in history before the result is set and the activity finishes.
     */
    private void finishSelected(int cateType, int childCateType)
    {
        AxxLog.d(TAG + " finishSelected selectedCateType:" + cateType + ", selectedChildCateType:" + childCateType);
        saveHistory(cateType, childCateType);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_CATE_TYPE, cateType);
        intent.putExtra(EXTRA_SELECTED_CHILD_CATE_TYPE, childCateType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Looks up the WorkCategory for the pair through the manager and hands it to
     * addSelectedCategory.
     */
    private void saveHistory(int cateType, int childCateType)
    {
        ZcoolWorksCategoryManager manager = ZcoolWorksCategoryManager.getInstance();
        WorkCategory workCategory = manager.getWorksCategory(cateType, childCateType);
        ZcoolWorksCategoryManager.getInstance().addSelectedCategory(workCategory);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the second-level request is handled; a cancelled second screen
        // leaves this one open with the selection unchanged. The returned pair goes through
        // finishSelected, so it is recorded and passed back to this screen's caller, with -1 for
        // any missing extra.
        if (requestCode == REQUEST_CODE_SECOND_CATEGORY && resultCode == RESULT_OK)
        {
            int cateType = data.getIntExtra(EXTRA_SELECTED_CATE_TYPE, -1);
            int childCateType = data.getIntExtra(EXTRA_SELECTED_CHILD_CATE_TYPE, -1);
            finishSelected(cateType, childCateType);
            return;
        }
    }

    /**
     * Base for every row holder. update receives the adapter position from onBindViewHolder, and
     * each subclass reads its row from dataAdapter.items at that index.
     */
    private abstract class DataHolder extends RecyclerView.ViewHolder
    {

        public DataHolder(View itemView)
        {
            super(itemView);
        }

        public abstract void update(int cateType);
    }

    private class ItemHistoryDataHolder extends DataHolder
    {
        private static final String TAG = "ItemHistoryDataHolder";
        private TextView textView;

        public ItemHistoryDataHolder(View itemView)
        {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int cateType)
        {
            // The value passed in is the row position, so the lookup in items is by index. The
            // same value goes to onCategorySelected, which uses it to find the row's view type.
            final WorkCategory workCategory = dataAdapter.items.get(cateType).worksCategory;
            textView.setText(workCategory.cateName);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onCategorySelected(workCategory, cateType);
                }
            });

            // A history row shows the check mark only when both cateType and childCateType equal
            // the current selection. Otherwise the right drawable is cleared, which matters
            // because a recycled view keeps the previous row's drawable.
            if (selectedCateType == workCategory.cateType && selectedChildCateType == workCategory.childCateType)
            {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }
            else
            {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Same binding as ItemHistoryDataHolder, used for the last history row with its own layout.
     */
    private class ItemEndHistoryDataHolder extends DataHolder
    {
        private static final String TAG = "ItemEndHistoryDataHolder";
        private TextView textView;

        public ItemEndHistoryDataHolder(View itemView)
        {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int cateType)
        {
            final WorkCategory workCategory = dataAdapter.items.get(cateType).worksCategory;
            textView.setText(workCategory.cateName);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onCategorySelected(workCategory, cateType);
                }
            });

            if (selectedCateType == workCategory.cateType && selectedChildCateType == workCategory.childCateType)
            {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }
            else
            {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Holder for category rows other than the last; tapping one either finishes or opens the
     * second level.
     */
    private class ItemCategoryDataHolder extends DataHolder
    {
        private static final String TAG = "ItemCategoryDataHolder";
        private TextView textView;

        public ItemCategoryDataHolder(View itemView)
        {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int cateType)
        {
            final WorkCategory workCategory = dataAdapter.items.get(cateType).worksCategory;
            textView.setText(workCategory.cateName);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onCategorySelected(workCategory, cateType);
                }
            });

            // A check mark needs an exact pair match and no secondCateArray. Every other category
            // row shows the right arrow, including the selected one when it has second-level
            // entries.
            if (selectedCateType == workCategory.cateType && selectedChildCateType == workCategory.childCateType && Objects.isEmpty(workCategory.secondCateArray))
            {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }
            else
            {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            }
        }
    }

    /**
     * Same binding as ItemCategoryDataHolder, used for the last category row with its own layout.
     */
    private class ItemEndCategoryDataHolder extends DataHolder
    {
        private static final String TAG = "ItemEndCategoryDataHolder";
        private TextView textView;

        public ItemEndCategoryDataHolder(View itemView)
        {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int cateType)
        {
            final WorkCategory workCategory = dataAdapter.items.get(cateType).worksCategory;
            textView.setText(workCategory.cateName);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onCategorySelected(workCategory, cateType);
                }
            });

            if (selectedCateType == workCategory.cateType && selectedChildCateType == workCategory.childCateType && Objects.isEmpty(workCategory.secondCateArray))
            {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }
            else
            {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            }
        }
    }

    private class TitleDataHolder extends DataHolder
    {
        private TextView textView;

        public TitleDataHolder(View itemView)
        {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_title);
        }

        @Override
        public void update(int cateType)
        {
            // One holder class serves both section headers, so the text is chosen from the view
            // type at this position; a non-title type throws.
            switch (dataAdapter.getItemViewType(cateType))
            {
                case DataAdapter.TYPE_HISTORY_TITLE:
                    textView.setText("最近浏览");
                    break;
                case DataAdapter.TYPE_CATEGORY_TITLE:
                    textView.setText("作品分类");
                    break;
                default:
                    throw new RuntimeException();
            }
        }
    }

    /**
     * Turns the history and category lists into one flat row list in which each row carries its
     * own view type.
     */
    private class DataAdapter extends RecyclerView.Adapter<DataHolder>
    {
        /**
         * The two title types share a layout. The _END types mark the last row of each section and
         * are inflated from separate layouts.
         */
        private static final int TYPE_HISTORY_TITLE = 0;
        private static final int TYPE_HISTORY_ITEM = 1;
        private static final int TYPE_HISTORY_ITEM_END = 2;
        private static final int TYPE_CATEGORY_TITLE = 3;
        private static final int TYPE_CATEGORY_ITEM = 4;
        private static final int TYPE_CATEGORY_ITEM_END = 5;

        /**
         * Filled once in the constructor; an index into it is the adapter position that every
         * holder and onCategorySelected use.
         */
        final List<WorksCategoryItem> items;

        public DataAdapter()
        {
            ZcoolWorksCategoryManager cosnatnts = ZcoolWorksCategoryManager.getInstance();
            List<WorkCategory> history = new ArrayList<WorkCategory>();
            // A null history is treated as empty, so the history section and its title are left
            // out entirely.
            List<WorkCategory> oldHistroy = cosnatnts.getHistoryCategory();
            if (oldHistroy != null)
            {
                history.addAll(oldHistroy);
            }
            List<WorkCategory> category = new ArrayList<WorkCategory>(cosnatnts.getWorksCategory());

            items = new ArrayList<WorksCategoryItem>();
            int historySize = history.size();
            // For example, 3 history entries and 5 categories give 10 rows: 0 is the history
            // title, 1–2 are TYPE_HISTORY_ITEM, 3 is TYPE_HISTORY_ITEM_END, 4 is the category
            // title, 5–8 are TYPE_CATEGORY_ITEM and 9 is TYPE_CATEGORY_ITEM_END.
            if (historySize > 0)
            {
                // Title
                items.add(new WorksCategoryItem(TYPE_HISTORY_TITLE, null));
                // Stops one short so the last entry can be added as the END row; with a single
                // entry the loop runs zero times.
                for (int i = 0, n = historySize - 1; i < n; ++i)
                {
                    items.add(new WorksCategoryItem(TYPE_HISTORY_ITEM, history.get(i)));
                }
                // end
                items.add(new WorksCategoryItem(TYPE_HISTORY_ITEM_END, history.get(historySize - 1)));
            }

            int categorySize = category.size();
            // Title
            items.add(new WorksCategoryItem(TYPE_CATEGORY_TITLE, null));
            // Same pattern for categories, but the category title is added whether or not history
            // exists.
            for (int i = 0, n = categorySize - 1; i < n; ++i)
            {
                items.add(new WorksCategoryItem(TYPE_CATEGORY_ITEM, category.get(i)));
            }
            // end
            items.add(new WorksCategoryItem(TYPE_CATEGORY_ITEM_END, category.get(categorySize - 1)));
        }

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Each item type maps to its own layout and holder, except that the two title types
            // share one; an unknown type throws.
            DataHolder dataHolder = null;
            switch (viewType)
            {
                case TYPE_HISTORY_TITLE:
                case TYPE_CATEGORY_TITLE:
                {
                    View view = getLayoutInflater().inflate(R.layout.zcool_works_category_major_activity_item_title, parent, false);
                    dataHolder = new TitleDataHolder(view);
                    break;
                }
                case TYPE_HISTORY_ITEM:
                {
                    View view = getLayoutInflater().inflate(R.layout.zcool_works_category_major_activity_item_history, parent, false);
                    dataHolder = new ItemHistoryDataHolder(view);
                    break;
                }
                case TYPE_HISTORY_ITEM_END:
                {
                    View view = getLayoutInflater().inflate(R.layout.zcool_works_category_major_activity_item_history_end, parent, false);
                    dataHolder = new ItemEndHistoryDataHolder(view);
                    break;
                }
                case TYPE_CATEGORY_ITEM:
                {
                    View view = getLayoutInflater().inflate(R.layout.zcool_works_category_major_activity_item_category, parent, false);
                    dataHolder = new ItemCategoryDataHolder(view);
                    break;
                }
                case TYPE_CATEGORY_ITEM_END:
                {
                    View view = getLayoutInflater().inflate(R.layout.zcool_works_category_major_activity_item_category_end, parent, false);
                    dataHolder = new ItemEndCategoryDataHolder(view);
                    break;
                }
                default:
                    throw new RuntimeException();
            }
            return dataHolder;
        }

        @Override
        public void onBindViewHolder(DataHolder holder, int position)
        {
            // The holder reads its own data from items using the position.
            holder.update(position);
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            // Supplies the type that onCreateViewHolder switches on, and that the title holder and
            // onCategorySelected read back.
            return items.get(position).type;
        }

        /**
         * Pairs a row's view type with its WorkCategory; worksCategory is null for the two title
         * rows.
         */
        private class WorksCategoryItem
        {
            final int type;
            final WorkCategory worksCategory;

            public WorksCategoryItem(int type, WorkCategory worksCategroy)
            {
                this.type = type;
                this.worksCategory = worksCategroy;
            }
        }
    }

    /**
     * Bar with a close action and a title; it adds no behaviour of its own.
     */
    private class ZcoolBar extends ZcoolBarCloseTitle
    {
        public ZcoolBar(BaseActivity context)
        {
            super(context);
        }
    }

}
