/*
 * Shows a list of top-level cities and returns the chosen city's id to the caller as an Activity
 * result. The adapter loads its list once from ZcoolCityManager.getFirstCities, passing the
 * embedded flag. A row either finishes at once with its own id or, when the manager returns a
 * sub-list for it, opens ZcoolCitySecondActivity for a result. A RESULT_OK from that screen is
 * passed straight back up through finishSelected, so both paths end with the same result extra.
 * The selected id, embedded flag and title come from the launching intent on first creation, and
 * from saved state after recreation.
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

public class ZcoolCityFirstActivity extends SwipeBackBaseActivity {

    private static final String TAG = "ZcoolCityFirstActivity";

    /**
     * One key serves three uses: the incoming current selection that drives the check mark, the id
     * returned to the caller, and the saved state. Its string matches ZcoolCitySecondActivity's
     * key, so the second screen's result can be read back under it.
     */
    public static final String EXTRA_CITY_SELECTED_ID = "city_selected_id";
    /**
     * This flag is passed to every ZcoolCityManager lookup and forwarded to the second screen, so
     * both screens query lists the same way.
     */
    public static final String EXTRA_EMBEDDED = "_embedded";
    public static final String EXTRA_TITLE = "title";

    private ZcoolBar zcoolBar;
    private RecyclerView recyclerView;
    private DataAdapter dataAdapter;

    private boolean embedded;
    /**
     * -1 means no selection, and it is compared directly with item ids when rows are bound.
     */
    private int selectedCityId = -1;
    private String title;

    /**
     * This is the only request code that onActivityResult reacts to.
     */
    private static final int REQUEST_CODE_SECOND_CITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zcool_city_first_activity);

        zcoolBar = new ZcoolBar(this);
        recyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Saved state takes precedence over the intent, so values survive recreation.
        // onSaveInstanceState writes the same three keys that are read here.
        if(null != savedInstanceState) { //重建
            selectedCityId = savedInstanceState.getInt(EXTRA_CITY_SELECTED_ID, -1);
            embedded = savedInstanceState.getBoolean(EXTRA_EMBEDDED, false);
            title = savedInstanceState.getString(EXTRA_TITLE, null);
        } else {
            Bundle bundle = getIntent().getExtras();
            selectedCityId = bundle.getInt(EXTRA_CITY_SELECTED_ID, -1);
            embedded = bundle.getBoolean(EXTRA_EMBEDDED, false);
            title = bundle.getString(EXTRA_TITLE, null);
        }

        // When no title extra was given, title is null and setText shows empty text.
        zcoolBar.getTitle().setText(title);

        // This must run after embedded is assigned, because the adapter's constructor reads it to
        // load the list.
        fixRecyclerView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_CITY_SELECTED_ID, selectedCityId);
        outState.putBoolean(EXTRA_EMBEDDED, embedded);
        outState.putString(EXTRA_TITLE, title);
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
     * Only RESULT_OK for the second-city request finishes this screen. A cancelled second screen
     * leaves this list open so the user can pick again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SECOND_CITY:
                switch (resultCode) {
                    case RESULT_OK:
                        // The extra is read under this class's key, which has the same string the
                        // second screen writes; it falls back to -1 if the extra is absent.
                        int selectedId = data.getIntExtra(EXTRA_CITY_SELECTED_ID, -1);
                        finishSelected(selectedId); //完成选择
                        break;
                }
                break;
        }
    }

    /**
     * This common base lets the adapter bind either row type through update(position) without
     * knowing which one it holds.
     */
    private abstract class DataHolder extends RecyclerView.ViewHolder {
        public DataHolder(View itemView) {
            super(itemView);
        }

        public abstract void update(int position);
    }

    /**
     * Used for every row except the last.
     */
    private class ItemDataHolder extends DataHolder {

        private static final String TAG = "ItemDataHolder";

        private TextView textView;

        public ItemDataHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewUtil.findViewByID(itemView, R.id.item_text);
        }

        @Override
        public void update(final int position) {
            // The item comes from the adapter's list, the same list getItemCount counts, so
            // position is always in range for a bound row.
            final CityItem item = dataAdapter.items.get(position);

            textView.setText(item.name);

            // This default listener returns the row's id. It is replaced below for rows with
            // sub-cities, because a view keeps only the last listener set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, position);
                }
            });

            // A non-null list marks a row that has a second level. It is looked up again on each
            // bind, not cached.
            List<CityItem> secondCites = ZcoolCityManager.getInstance().getSecondCites(item.id, embedded);
            if(null != secondCites) {
                // The arrow goes in the right-hand drawable slot, the third argument.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //点击,打开二级城市列表
                        Intent intent = new Intent(ZcoolCityFirstActivity.this, ZcoolCitySecondActivity.class);
                        intent.putExtra(ZcoolCitySecondActivity.EXTRA_FIRST_ID, item.id);
                        // The current selection is forwarded so the second screen can mark it with
                        // a check.
                        intent.putExtra(ZcoolCitySecondActivity.EXTRA_CITY_SELECTED_ID, selectedCityId);
                        intent.putExtra(ZcoolCitySecondActivity.EXTRA_EMBEDDED, embedded);
                        intent.putExtra(ZcoolCitySecondActivity.EXTRA_TITLE, item.name);
                        startActivityForResult(intent, REQUEST_CODE_SECOND_CITY);
                    }
                });
            } else {
                // Leaf rows get a check mark when their id matches the selection. The drawable is
                // cleared explicitly otherwise, because recycled holders may still carry an
                // earlier row's icon.
                if(selectedCityId == item.id) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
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

            List<CityItem> secondCites = ZcoolCityManager.getInstance().getSecondCites(item.id, embedded);
            if(null != secondCites) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //点击,打开二级城市列表
                        Intent intent = new Intent(ZcoolCityFirstActivity.this, ZcoolCitySecondActivity.class);
                        intent.putExtra(ZcoolCitySecondActivity.EXTRA_FIRST_ID, item.id);
                        intent.putExtra(ZcoolCitySecondActivity.EXTRA_CITY_SELECTED_ID, selectedCityId);
                        intent.putExtra(ZcoolCitySecondActivity.EXTRA_EMBEDDED, embedded);
                        intent.putExtra(ZcoolCitySecondActivity.EXTRA_TITLE, item.name);
                        startActivityForResult(intent, REQUEST_CODE_SECOND_CITY);
                    }
                });
            } else {
                if(selectedCityId == item.id) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

        }
    }

    /**
     * A leaf row returns its id directly, without opening the second screen.
     */
    private void onCategorySelected(CityItem item, int position) {
        finishSelected(item.id);
    }

    /**
     * The result intent holds only the id, and finish returns control to the caller. For example,
     * tapping a leaf with id 12 delivers RESULT_OK with city_selected_id=12.
     */
    private void finishSelected(int id) {
        AxxLog.d(TAG + " finishSelected id:" + id);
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
            // The list is fetched once here and never reloaded while the adapter lives.
            items = ZcoolCityManager.getInstance().getFirstCities(embedded);
        }

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DataHolder dataHolder;
            View view;
            switch (viewType) {
                case TYPE_ITEM:
                    view = getLayoutInflater().inflate(R.layout.zcool_city_first_activity_item, parent, false);
                    dataHolder = new ItemDataHolder(view);
                    break;
                case TYPE_ITEM_END:
                    view = getLayoutInflater().inflate(R.layout.zcool_city_first_activity_item_end, parent, false);
                    dataHolder = new ItemEndCategoryDataHolder(view);
                    break;
                default:
                    // getItemViewType only produces 1 or 2, so this branch is reached only if
                    // those constants and that method diverge.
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
            // With 5 items, position 4 gets TYPE_ITEM_END and positions 0–3 get TYPE_ITEM. With a
            // single item, that row is the end row.
            return ((position == (getItemCount() - 1)) ? TYPE_ITEM_END : TYPE_ITEM);
        }

    }

}
