/*
 * Shows a list of designer professions, lets the user pick one, and returns the choice to the
 * caller as an activity result. The starting selection and the embedded flag come from saved state
 * when the screen is recreated, and otherwise from the launching intent; onSaveInstanceState
 * writes both back. DataAdapter flattens an optional block of history entries and the manager's
 * profession list into typed rows, and each row type has its own holder and layout. A tap goes
 * through onCategorySelected to finishSelected, which records the choice with the manager, sets
 * RESULT_OK with the profession id and closes the screen.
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
import com.milera.base.data.ZcoolDesignerProfessionManager;
import com.milera.base.entity.DesignerProfession;

import java.util.ArrayList;
import java.util.List;

public class ZcoolDesignerCategoryActivity extends SwipeBackBaseActivity {

    /**
     * One key serves the incoming starting selection, the saved state and the returned result, so
     * callers read the chosen id back under the same name.
     */
    public static final String EXTRA_SELECTED_PROFESSION = "selected_profession";
    /**
     * This boolean goes to the manager when the profession list is built, and it defaults to false
     * when absent.
     */
    public static final String EXTRA_EMBEDDED = "_embedded";

    private static final String TAG = "ZcoolDesignerCategoryMajorActivity";
    
    private ZcoolBar zcoolBar;
    private RecyclerView recyclerView;
    private DataAdapter dataAdapter;
    /**
     * -1 means no selection; if a negative value is still here after onCreate reads its inputs,
     * checkSelectedProfession throws.
     */
    private int selectedProfession = -1;
    private boolean embedded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zcool_designer_category_activity);

        zcoolBar = new ZcoolBar(this);
        zcoolBar.setTitle(R.string.zcool_designer_category_activity_bar_title);

        recyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Saved state is read first on recreation. A launch without extras leaves
        // selectedProfession at -1, which fails the check below.
        if(savedInstanceState != null){
            selectedProfession = savedInstanceState.getInt(EXTRA_SELECTED_PROFESSION, -1);
            embedded = savedInstanceState.getBoolean(EXTRA_EMBEDDED, false);
        }else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                selectedProfession = extras.getInt(EXTRA_SELECTED_PROFESSION, -1);
                embedded = extras.getBoolean(EXTRA_EMBEDDED, false);
            }
        }
        
        // This runs before the adapter is built so that a missing selection fails early. embedded
        // must also be set by now, because the DataAdapter constructor reads it.
        checkSelectedProfession();

        fixRecyclerView();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_SELECTED_PROFESSION, selectedProfession);
        outState.putBoolean(EXTRA_EMBEDDED, embedded);
    }
    
    /**
     * Precondition: the caller must pass a non-negative profession id. For example, 0 passes and
     * the default -1 throws IllegalStateException.
     */
    private void checkSelectedProfession() {
        if(selectedProfession < 0){
            throw new IllegalStateException("error selected profession:" + selectedProfession);
        }
    }
    
    private void fixRecyclerView() {
        dataAdapter = new DataAdapter();
        recyclerView.setAdapter(dataAdapter);
    }
    
    /**
     * The row type is looked up again from the adapter at the clicked position. History and
     * category rows both finish with the item's profession id, and any other type, such as a title
     * row, throws.
     */
    private void onCategorySelected(DesignerProfession item, int position) {
        int type = dataAdapter.getItemViewType(position);
        AxxLog.d(TAG + "onClick " + position + ", " + item.name + ", " + item.profession + ", itemType:" + type);
        switch (type){
            case DataAdapter.TYPE_HISTORY_ITEM:
            case DataAdapter.TYPE_HISTORY_ITEM_END:
                finishSelected(item.profession);
                break;
            case DataAdapter.TYPE_CATEGORY_ITEM:
            case DataAdapter.TYPE_CATEGORY_ITEM_END:
                finishSelected(item.profession);
                break;
            default:
                String errMsg = TAG + " error type:" + type;
                AxxLog.d(errMsg);
                throw new RuntimeException();
        }
    }

    /**
     * The choice is recorded with the manager before finish, and the result intent carries only
     * the int id under EXTRA_SELECTED_PROFESSION.
     */
    private void finishSelected(int profession) {
        AxxLog.d(TAG + " finishSelected selected profession:" + profession);
        saveHistory(profession);
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_PROFESSION, profession);
        setResult(RESULT_OK, data);
        finish();
    }
    
    /**
     * Turns the id back into a DesignerProfession through the manager, because addSelectedCategory
     * takes the entity rather than the id.
     */
    private void saveHistory(int profession) {
        ZcoolDesignerProfessionManager manager = ZcoolDesignerProfessionManager.getInstance();
        DesignerProfession category = manager.getDesignerProfession(profession);
        ZcoolDesignerProfessionManager.getInstance().addSelectedCategory(category);
    }

    private class ZcoolBar extends ZcoolBarCloseTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }
    }

    /**
     * Base holder that lets onBindViewHolder call update(pos) without knowing which row kind it
     * holds.
     */
    private abstract class DataHolder extends RecyclerView.ViewHolder {
        public DataHolder(View itemView) {
            super(itemView);
        }
        
        public abstract void update(int pos);
    }

    /**
     * Holder for the last history entry; it binds the same way as ItemHistoryDataHolder and
     * differs only in the layout it is inflated from.
     */
    private class ItemEndHistoryDataHolder extends DataHolder {
        
        private static final String TAG = "ItemEndHistoryDataHolder";
        
        private TextView textView;
        
        public ItemEndHistoryDataHolder(View itemView) {
            super(itemView);
            textView = ViewUtil.findViewByID(itemView, R.id.item_text);
        }
        
        @Override
        public void update(final int pos) {
            final DesignerProfession item = dataAdapter.items.get(pos).designerCategory;
            textView.setText(item.name);
            // The listener captures the item and the position as they were at bind time, and a
            // rebind replaces it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, pos);
                }
            });
            // Both branches are needed because holders are recycled; without clearing the
            // drawable, a reused row would keep the check mark from the row it showed before.
            if(selectedProfession == item.profession) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        
    }

    /**
     * Holder for every history entry except the last.
     */
    private class ItemHistoryDataHolder extends DataHolder {
        
        private static final String TAG = "ItemHistoryDataHolder";
        
        private TextView textView;
        
        public ItemHistoryDataHolder(View itemView) {
            super(itemView);
            textView = ViewUtil.findViewByID(itemView, R.id.item_text);
        }
        
        @Override
        public void update(final int pos) {
            final DesignerProfession item = dataAdapter.items.get(pos).designerCategory;
            textView.setText(item.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, pos);
                }
            });
            if(selectedProfession == item.profession) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
    
    /**
     * Holder for the final profession row, using the end-row layout.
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
            final DesignerProfession item = dataAdapter.items.get(pos).designerCategory;
            textView.setText(item.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, pos);
                }
            });
            if(selectedProfession == item.profession) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
    
    /**
     * Holder for every profession row except the last.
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
            final DesignerProfession item = dataAdapter.items.get(pos).designerCategory;
            textView.setText(item.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategorySelected(item, pos);
                }
            });
            if(selectedProfession == item.profession) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * One holder class serves both header types, because onCreateViewHolder inflates the same
     * title layout for both, so update picks the header text from the row's view type.
     */
    private class TitleDataHolder extends DataHolder {

        private TextView textView;

        public TitleDataHolder(View itemView) {
            super(itemView);
            textView = ViewUtil.findViewByID(itemView, R.id.item_title);
        }

        @Override
        public void update(final int pos) {
            int type = dataAdapter.getItemViewType(pos);
            switch (type){
                case DataAdapter.TYPE_CATEGORY_TITLE:{
                    textView.setText("职业分类");
                    break;
                }
                case DataAdapter.TYPE_HISTORY_TITLE:{
                    textView.setText("最近浏览");
                    break;
                }
                // Reached only if a non-title row were bound to this holder.
                default:{
                    throw new RuntimeException();
                }
            }
        }
    }

    /**
     * The row list is built once in the constructor from the manager's data at that moment, and
     * nothing here refreshes it while the screen is open.
     */
    private class DataAdapter extends RecyclerView.Adapter<DataHolder>{

        /**
         * These type codes are stored per row in DesignerCategoryItem and returned directly by
         * getItemViewType, so each value must stay unique and match a case in onCreateViewHolder.
         */
        private static final int TYPE_HISTORY_TITLE = 0;
        private static final int TYPE_HISTORY_ITEM = 1;
        private static final int TYPE_HISTORY_ITEM_END = 2;
        private static final int TYPE_CATEGORY_TITLE = 3;
        private static final int TYPE_CATEGORY_ITEM = 4;
        private static final int TYPE_CATEGORY_ITEM_END = 5;
        
        private final List<DesignerCategoryItem> items;
        
        public DataAdapter() {
            ZcoolDesignerProfessionManager manager = ZcoolDesignerProfessionManager.getInstance();

            // Both sources are put into new ArrayLists so the row building below works on its own
            // lists; a null history is treated as empty.
            List<DesignerProfession> history = new ArrayList<>();
            List<DesignerProfession> inHistory = manager.getHistoryCategory();
            if(inHistory != null){
                history.addAll(inHistory);
            }

            List<DesignerProfession> categories = new ArrayList<>(manager.getDesignerProfession(embedded));

            items = new ArrayList<>();
            // The history block is added only when there is history. With one entry the loop runs
            // zero times, and that entry becomes the END row directly.
            int size = history.size();
            if(size > 0 ){
                items.add(new DesignerCategoryItem(TYPE_HISTORY_TITLE, null));
                for(int i = 0; i < (size - 1); i++){
                    items.add(new DesignerCategoryItem(TYPE_HISTORY_ITEM, history.get(i)));
                }
                items.add(new DesignerCategoryItem(TYPE_HISTORY_ITEM_END, history.get(size - 1)));
            }

            // The category block is always added and needs at least one profession, since get(size
            // - 1) reads the last one. For example, 2 history entries and 3 professions give 7
            // rows: HISTORY_TITLE, HISTORY_ITEM, HISTORY_ITEM_END, CATEGORY_TITLE, CATEGORY_ITEM,
            // CATEGORY_ITEM, CATEGORY_ITEM_END.
            size = categories .size();
            items.add(new DesignerCategoryItem(TYPE_CATEGORY_TITLE, null));
            for(int i = 0; i < (size - 1); i++){
                items.add(new DesignerCategoryItem(TYPE_CATEGORY_ITEM, categories.get(i)));
            }
            items.add(new DesignerCategoryItem(TYPE_CATEGORY_ITEM_END, categories.get(size - 1)));
        }
        
        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DataHolder holder;
            switch (viewType){
                case TYPE_HISTORY_TITLE:
                case TYPE_CATEGORY_TITLE:{
                    holder = new TitleDataHolder(getLayoutInflater().inflate(R.layout.zcool_designer_category_activity_item_title, parent, false));
                    break;
                }
                case TYPE_HISTORY_ITEM:{
                    holder = new ItemHistoryDataHolder(getLayoutInflater().inflate(R.layout.zcool_designer_category_activity_item_history, parent, false));
                    break;
                }
                case TYPE_HISTORY_ITEM_END:{
                    holder = new ItemEndHistoryDataHolder(getLayoutInflater().inflate(R.layout.zcool_designer_category_activity_item_history_end, parent, false));
                    break;
                }
                case TYPE_CATEGORY_ITEM:{
                    holder = new ItemCategoryDataHolder(getLayoutInflater().inflate(R.layout.zcool_designer_category_activity_item_category, parent, false));
                    break;
                }
                case TYPE_CATEGORY_ITEM_END:{
                    holder = new ItemEndCategoryDataHolder(getLayoutInflater().inflate(R.layout.zcool_designer_category_activity_item_category_end, parent, false));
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

        /**
         * Returns the type stored on the row, which onCategorySelected and TitleDataHolder also
         * rely on.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }
        
        /**
         * Pairs a row type with its profession. Title rows carry null, so only item holders
         * dereference designerCategory.
         */
        private class DesignerCategoryItem{
            final int type;
            final DesignerProfession designerCategory;

            public DesignerCategoryItem(int type, DesignerProfession designerCategory) {
                this.type = type;
                this.designerCategory = designerCategory;
            }
        }
    }
}
