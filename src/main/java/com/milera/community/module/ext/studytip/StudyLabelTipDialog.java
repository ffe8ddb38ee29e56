/*
 * A deprecated, abstract overlay where the user picks study category labels from a grid, drawn as
 * a tip pointing at an anchor text view. ItemsSelector builds the items from TopCategoryManager
 * and preselects the ids saved in CategorySelectorManager under key -5, or defaults if none match.
 * Tapping a cell toggles it in ItemsSelector, and postInvalidate copies the flags onto the grid
 * children by index. Submit saves the selection under the same key, hides the dialog and hands the
 * ids to the subclass through onSelected. Any hide also marks the label tip as shown in
 * StudyDynamicTipHelper.
 */
package com.milera.community.module.ext.studytip;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.manager.CategorySelectorManager;
import com.milera.community.manager.TopCategoryManager;
import com.milera.community.util.ToastUtil;
import com.milera.community.widget.StudyLabelTipView;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Deprecated
public abstract class StudyLabelTipDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    private final StudyLabelTipView mStudyLabelTipView;
    /**
     * Holds the selection state; the grid children mirror it by position.
     */
    private final ItemsSelector mItemsSelector;
    private final GridLayout mGridLayout;
    private final View mActionSubmit;

    public StudyLabelTipDialog(final Activity activity,
                               final TextView anchorView,
                               boolean inverted) {
        // Every hide, not only a submit, posts setStudyLabelTipShown to run on the UI thread after
        // the hide callback has returned.
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_studylabeltip_dialog)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animated) {
                        Threads.postUi(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        StudyDynamicTipHelper.setStudyLabelTipShown();
                                    }
                                }
                        );
                    }
                })
                .dimBackground(true)
                .create();

        mStudyLabelTipView = (StudyLabelTipView) mViewDialog.findViewById(R.id.study_label_tip_view);
        // The anchor is set here, and updateAnchorView can move it later.
        mStudyLabelTipView.setAnchorView(anchorView, inverted);

        //创建数据
        mItemsSelector = new ItemsSelector();

        mGridLayout = (GridLayout) mViewDialog.findViewById(R.id.grid_layout);

        mActionSubmit = mViewDialog.findViewById(R.id.action_submit);
        ViewUtil.onClick(mActionSubmit, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onSubmitClick();
            }
        });

        // Items are added in list order, so grid child i matches items.get(i), which
        // postInvalidate relies on.
        final int itemSize = mItemsSelector.items.size();
        for (ItemsSelector.Item item : mItemsSelector.items) {
            inflateItem(item);
        }

        //用不可见的占位item补齐最后一行
        if(itemSize > 0){
            // Adds invisible cells to fill the last row. For example, 7 items in 3 columns gives 3
            // - 7 % 3 = 2 placeholders, for 9 cells. 9 items give 3, which equals the column
            // count, so none are added. With no items, this step is skipped.
            final int columnCount = mGridLayout.getColumnCount();
            int redundantItemCount = columnCount - (itemSize % columnCount);
            if(redundantItemCount > 0 && redundantItemCount < columnCount){
                for(int i = 0; i < redundantItemCount; i++){
                    inflateItem(null);
                }
            }
        }
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Inflates a cell without attaching it, then appends it to the grid. A null item becomes an
     * invisible placeholder with no click handler, and placeholders always come after the real
     * items.
     */
    private void inflateItem(@Nullable final ItemsSelector.Item item){
        View itemView = mViewDialog.getActivity()
                .getLayoutInflater()
                .inflate(R.layout.zcool_module_ext_studylabeltip_dialog_item, mGridLayout, false);

        if(item == null) {
            itemView.setVisibility(View.INVISIBLE);
        } else {
            TextView text = (TextView) ViewUtil.findViewById(itemView, R.id.item_name);
            text.setText(item.name);
            itemView.setSelected(item.selected);
            ViewUtil.onClick(
                    itemView,
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Reads the item's current flag at click time to decide between select
                            // and clear. clearSelected may refuse to clear the last selected
                            // label. Afterwards every cell is refreshed from the model.
                            if (!item.selected) {
                                mItemsSelector.setSelected(item.id);
                            } else {
                                mItemsSelector.clearSelected(item.id);
                            }

                            mItemsSelector.postInvalidate();
                        }
                    }
            );
        }

        mGridLayout.addView(itemView);
    }

    /**
     * Moves the tip to a new anchor view and direction.
     */
    public void updateAnchorView(TextView anchorView, boolean inverted){
        mStudyLabelTipView.setAnchorView(anchorView, inverted);
    }

    /**
     * Moves the tip to a new anchor view through the single-argument setAnchorView.
     */
    public void updateAnchorView(TextView anchorView){
        mStudyLabelTipView.setAnchorView(anchorView);
    }

    /**
     * The selection is saved before the dialog hides. The same list, never null here, then goes to
     * onSelected.
     */
    private void onSubmitClick() {
        List<Integer> selectedIds = mItemsSelector.getSelectedItems();
        CategorySelectorManager.getInstance().setSelectedCategories(
                -5,
                selectedIds
        );

        mViewDialog.hide(false);
        onSelected(selectedIds);
    }

    /**
     * Subclass hook, called after the selection is stored and the dialog is hidden.
     */
    public abstract void onSelected(@Nullable List<Integer> selectedIds);

    public interface StudyLabelSelectorListener {
        public void onStudyLabelSelected(List<Integer> selectedIds);
    }

    /**
     * An inner class, so postInvalidate can reach the enclosing dialog's mGridLayout.
     */
    private class ItemsSelector{
        private List<Item> items = new ArrayList<>();

        /**
         * A null category list gives no items. Saved ids that match no item are ignored, and if
         * none match, the defaults apply.
         */
        private ItemsSelector() {
            List<TrustedTopCategory> topCategories = TopCategoryManager.getInstance().getData();
            if(topCategories != null){
                for(TrustedTopCategory category : topCategories){
                    Item item = new Item();
                    item.id = category.id;
                    item.name = category.name;
                    items.add(item);
                }
            }

            List<Integer> selectedIds = CategorySelectorManager.getInstance().getSelectedCategories(-5);
            if(selectedIds != null){
                for(Integer id : selectedIds){
                    setSelected(id);
                }
            }

            if(getSelectedSize() == 0){
                setDefaultSelected();
            }
        }

        /**
         * Skips the refresh, with a log line, when the grid has fewer children than there are
         * items. Placeholder children beyond items.size() are never touched.
         */
        private void postInvalidate(){
            if(mGridLayout == null
                    || mGridLayout.getChildCount() < items.size()){
                Timber.e("ignore postInvalidate %s", mGridLayout);
                return;
            }

            final int size = items.size();
            for(int i = 0; i < size; i ++){
                mGridLayout.getChildAt(i).setSelected(items.get(i).selected);
            }
        }

        /**
         * Marks ids 8, 17 and 1 wherever they exist. If none exist and there are items, the first
         * item is selected, so at least one label is selected whenever the list is non-empty.
         */
        private void setDefaultSelected(){
            //默认选中的分类
            setSelected(8);
            setSelected(17);
            setSelected(1);

            if(getSelectedSize() == 0
                    && items.size() > 0) {
                //默认情况下至少选中一个标签
                items.get(0).selected = true;
            }
        }

        /**
         * Marks only the first item with a matching id, and an unknown id changes nothing. itemId
         * is unboxed for the comparison, so it must not be null.
         */
        public void setSelected(Integer itemId){
            for(Item item : items){
                if(item.id == itemId){
                    item.selected = true;
                    break;
                }
            }
        }

        /**
         * The count is taken before the change. If exactly one label is selected and the caller
         * tries to clear it, a toast is shown and the label stays selected. Clearing an item that
         * is not selected just leaves it false.
         */
        public void clearSelected(Integer itemId){
            int selectedSize = getSelectedSize();

            for(Item item : items){
                if(item.id == itemId){
                    if(selectedSize == 1 && item.selected) {
                        ToastUtil.show("至少选择一个标签");
                    } else {
                        item.selected = false;
                    }

                    break;
                }
            }
        }

        public int getSelectedSize(){
            int selectedCount = 0;
            for(Item item : items){
                if(item.selected){
                    selectedCount++;
                }
            }
            return selectedCount;
        }

        /**
         * Returns a new list of the selected ids, in item order.
         */
        public List<Integer> getSelectedItems(){
            List<Integer> selectedItems = new ArrayList<>();
            for(Item item : items){
                if(item.selected){
                    selectedItems.add(item.id);
                }
            }
            return selectedItems;
        }

        /**
         * id and name are copied from a TrustedTopCategory; only selected changes after
         * construction.
         */
        private class Item{
            int id;
            String name;
            boolean selected;
        }
    }

}
