/*
 * Shows a flat list of simple categories fetched by a string key from SimpleCategoryManager, marks
 * the currently selected id with a check, and returns the tapped category's id as RESULT_OK. The
 * selected id, bar title and key come from saved state on recreation and otherwise from the intent
 * extras, and onSaveInstanceState saves them again. DataAdapter uses the manager's list as
 * returned and tells the last row apart only by its position, giving it the end layout. A tap goes
 * from the row holder through onCategorySelected to finishSelected, which sets the result and
 * closes the screen.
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
import com.milera.base.data.SimpleCategoryManager;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.lang.Objects;

import java.util.List;

public class ZcoolSimpleCategoryActivity extends SwipeBackBaseActivity {

    /**
     * The same key carries the incoming selection, the saved state and the returned id.
     */
    public static final String EXTRA_CATEGORY_SELECTED_ID = "category_selected_id";
    public static final String EXTRA_CATEGORY_TITLE = "category_title";
    public static final String EXTRA_SIMPLE_CATEGORY_KEY = "simple_category_key";

    private static final String TAG = "ZcoolSimpleCategoryActivity";

    private ZcoolBar zcoolBar;
    private RecyclerView recyclerView;
    private DataAdapter dataAdapter;
    /**
     * -1 marks no selection; with it, no row shows the check mark unless some category has id -1.
     */
    private int selectedCategoryId = -1;
    private String title;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zcool_simple_category_activity);

        zcoolBar = new ZcoolBar(this);

        recyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Recreation restores all three values from saved state; a first launch reads them from
        // the intent extras.
        if(savedInstanceState != null){
            selectedCategoryId = savedInstanceState.getInt(EXTRA_CATEGORY_SELECTED_ID, -1);
            title = savedInstanceState.getString(EXTRA_CATEGORY_TITLE, null);
            key = savedInstanceState.getString(EXTRA_SIMPLE_CATEGORY_KEY, null);
        }else {
            Bundle extras = getIntent().getExtras();
            selectedCategoryId = extras.getInt(EXTRA_CATEGORY_SELECTED_ID, -1);
            title = extras.getString(EXTRA_CATEGORY_TITLE, null);
            key = extras.getString(EXTRA_SIMPLE_CATEGORY_KEY, null);
        }
        // key must pass this check before fixRecyclerView, because the DataAdapter constructor
        // uses it to fetch the list.
        Objects.requireNotEmpty(key);
        zcoolBar.getTitle().setText(title);
        
        fixRecyclerView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_CATEGORY_SELECTED_ID, selectedCategoryId);
        outState.putString(EXTRA_CATEGORY_TITLE, title);
        outState.putString(EXTRA_SIMPLE_CATEGORY_KEY, key);
    }

    private void fixRecyclerView() {
        dataAdapter = new DataAdapter();
        recyclerView.setAdapter(dataAdapter);
    }

    private void onCategorySelected(SimpleCategory item, int position) {
        finishSelected(item.id, item.name, position);
    }

    /**
     * Only the id goes into the result; name and position are used just for logging.
     */
    private void finishSelected(int id, String name, int position) {
        AxxLog.d(TAG + " finishSelected id:" + id + ", name:" + name + ", position:" + position);
        Intent data = new Intent();
        data.putExtra(EXTRA_CATEGORY_SELECTED_ID, id);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ZcoolBar extends ZcoolBarCloseTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }
    }

    private abstract class DataHolder extends RecyclerView.ViewHolder {
        public DataHolder(View itemView) {
            super(itemView);
        }

        public abstract void update(int pos);
    }

    /**
     * Holder for the final row; it binds like ItemCategoryDataHolder and differs only in the
     * layout onCreateViewHolder gives it.
     */
    private class ItemEndCategoryDataHolder extends DataHolder {

        private static final String TAG = "ItemEndCategoryDataHolder";

        private TextView textView;

        public ItemEndCategoryDataHolder(View itemView) {
            super(itemView);
            textView = ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int pos) {
            final SimpleCategory item = dataAdapter.items.get(pos);
            textView.setText(item.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, pos);
                }
            });
            // Both branches are needed because a recycled holder would otherwise keep a stale
            // check mark from an earlier row.
            if(selectedCategoryId == item.id) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Holder for every row except the last.
     */
    private class ItemCategoryDataHolder extends DataHolder {

        private static final String TAG = "ItemCategoryDataHolder";

        private TextView textView;

        public ItemCategoryDataHolder(View itemView) {
            super(itemView);
            textView = ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int pos) {
            final SimpleCategory item = dataAdapter.items.get(pos);
            textView.setText(item.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, pos);
                }
            });
            if(selectedCategoryId == item.id) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    private class DataAdapter extends RecyclerView.Adapter<DataHolder>{

        /**
         * These type codes are derived from the position in getItemViewType rather than stored per
         * row.
         */
        private static final int TYPE_CATEGORY_ITEM = 1;
        private static final int TYPE_CATEGORY_ITEM_END = 2;

        private final List<SimpleCategory> items;

        /**
         * The list comes from the manager for the current key at construction time, and
         * getItemCount reads its size.
         */
        public DataAdapter() {
            SimpleCategoryManager manager = SimpleCategoryManager.getInstance();
            items = manager.get(key);
        }

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DataHolder holder;
            switch (viewType){
                case TYPE_CATEGORY_ITEM:{
                    holder = new ItemCategoryDataHolder(getLayoutInflater().inflate(R.layout.zcool_simple_category_activity_item_category, parent, false));
                    break;
                }
                case TYPE_CATEGORY_ITEM_END:{
                    holder = new ItemEndCategoryDataHolder(getLayoutInflater().inflate(R.layout.zcool_simple_category_activity_item_category_end, parent, false));
                    break;
                }
                default:{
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
            // Only the final position gets the end type. For example, with 4 items positions 0 to
            // 2 are ITEM and 3 is END, and a single item is shown only as END.
            return position == (getItemCount() - 1) ? TYPE_CATEGORY_ITEM_END : TYPE_CATEGORY_ITEM;
        }
    }
}
