/*
 * Lists the cities under one first-level id and returns the tapped city's id as an Activity
 * result. The first-level id, selected id, embedded flag and title come from the launching intent,
 * or from saved state after recreation. The first-level id and embedded flag pick the list through
 * ZcoolCityManager.getSecondCites. Every row is a leaf: tapping one puts its id under
 * EXTRA_CITY_SELECTED_ID, sets RESULT_OK and finishes, and the row matching the selected id shows
 * a check mark.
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
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.data.ZcoolCityManager.CityItem;

import java.util.List;

public class ZcoolCitySecondActivity extends SwipeBackBaseActivity {

    private static final String TAG = "ZcoolCitySecondActivity";

    /**
     * This is the parent id chosen on the first screen. It is also written to saved state, so the
     * same list is loaded after recreation.
     */
    public static final String EXTRA_FIRST_ID = "first_id";
    /**
     * The string equals ZcoolCityFirstActivity's key, which is what lets the first screen read the
     * returned id.
     */
    public static final String EXTRA_CITY_SELECTED_ID = "city_selected_id";
    public static final String EXTRA_EMBEDDED = "_embedded";
    public static final String EXTRA_TITLE = "title";

    private ZcoolBar zcoolBar;
    private RecyclerView recyclerView;
    private DataAdapter dataAdapter;

    private boolean embedded;
    private int selectedCityId = -1;
    private String title;
    /**
     * -1 stays if no first-level id extra was supplied.
     */
    private int firstId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zcool_city_second_activity);

        zcoolBar = new ZcoolBar(this);
        recyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Saved state wins over the intent, and all four keys read here are the ones
        // onSaveInstanceState writes.
        if(null != savedInstanceState) { //重建
            selectedCityId = savedInstanceState.getInt(EXTRA_CITY_SELECTED_ID, -1);
            embedded = savedInstanceState.getBoolean(EXTRA_EMBEDDED, false);
            firstId = savedInstanceState.getInt(EXTRA_FIRST_ID, -1);
            title = savedInstanceState.getString(EXTRA_TITLE, null);
        } else {
            Bundle bundle = getIntent().getExtras();
            selectedCityId = bundle.getInt(EXTRA_CITY_SELECTED_ID, -1);
            embedded = bundle.getBoolean(EXTRA_EMBEDDED, false);
            firstId = bundle.getInt(EXTRA_FIRST_ID, -1);
            title = bundle.getString(EXTRA_TITLE, null);
        }

        zcoolBar.getTitle().setText(title);

        // This must run after firstId and embedded are set, because the adapter's constructor
        // reads both.
        fixRecyclerView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_CITY_SELECTED_ID, selectedCityId);
        outState.putBoolean(EXTRA_EMBEDDED, embedded);
        outState.putString(EXTRA_TITLE, title);
        outState.putInt(EXTRA_FIRST_ID, firstId);
    }

    private void fixRecyclerView() {
        dataAdapter = new DataAdapter();
        recyclerView.setAdapter(dataAdapter);
    }

    @SuppressWarnings("unused")
    private class ZcoolBar extends ZcoolBarCloseTitle {

        public ZcoolBar(BaseActivity baseActivity) {
            super(baseActivity);
        }
    }

    /**
     * This common base lets the adapter bind either row type through update(position).
     */
    private abstract class DataHolder extends RecyclerView.ViewHolder {
        public DataHolder(View itemView) {
            super(itemView);
        }

        public abstract void update(int position);
    }

    private class ItemDataHolder extends DataHolder {

        private static final String TAG = "ItemDataHolder";

        private TextView textView;

        public ItemDataHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int position) {
            // The item comes from the adapter's list, which getItemCount also measures.
            final CityItem item = dataAdapter.items.get(position);

            textView.setText(item.name);

            // There is no second level here, so the only click action is returning the row's id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, position);
                }
            });

            // The check marks the current selection. Clearing it otherwise matters because holders
            // are recycled across rows.
            if(selectedCityId == item.id) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Binds exactly like ItemDataHolder; only the inflated end layout differs.
     */
    private class ItemEndCategoryDataHolder extends DataHolder {

        private static final String TAG = "ItemEndCategoryDataHolder";

        private TextView textView;

        public ItemEndCategoryDataHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int position) {
            final CityItem item = dataAdapter.items.get(position);

            textView.setText(item.name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, position);
                }
            });

            if(selectedCityId == item.id) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * The name and position are passed along only for the log line.
     */
    private void onCategorySelected(CityItem item, int position) {
        finishSelected(item.id, item.name, position);
    }

    /**
     * For example, tapping a city with id 7 sets RESULT_OK with city_selected_id=7.
     * ZcoolCityFirstActivity then re-sends that id as its own result.
     */
    private void finishSelected(int id, String name, int position) {
        AxxLog.d(TAG + " finishSelected id:" + id + ", name:" + name + ", position:" + position);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CITY_SELECTED_ID, id);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class DataAdapter extends RecyclerView.Adapter<DataHolder> {

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_ITEM_END = 2;

        private final List<CityItem> items;

        public DataAdapter() {
            // The first screen opens this activity only when this same lookup returned non-null
            // for that id. The list is fetched once here.
            items = ZcoolCityManager.getInstance().getSecondCites(firstId, embedded);
        }

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DataHolder dataHolder;
            View view;
            switch (viewType) {
                case TYPE_ITEM:
                    view = getLayoutInflater().inflate(R.layout.zcool_city_second_activity_item, parent, false);
                    dataHolder = new ItemDataHolder(view);
                    break;
                case TYPE_ITEM_END:
                    view = getLayoutInflater().inflate(R.layout.zcool_city_second_activity_item_end, parent, false);
                    dataHolder = new ItemEndCategoryDataHolder(view);
                    break;
                default:
                    // getItemViewType only produces 1 or 2, so this branch is reached only if the
                    // two disagree.
                    throw new RuntimeException();
            }
            return dataHolder;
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
            // The last position uses the end layout. For example, with 3 items, position 2 is
            // TYPE_ITEM_END and positions 0–1 are TYPE_ITEM.
            return ((position == (getItemCount() - 1)) ? TYPE_ITEM_END : TYPE_ITEM);
        }
    }

}
