/*
 * Builds a bottom-sheet dialog that shows a grid of category labels and lets the user pick several
 * of them or a single leading "all" entry. ItemsSelector builds the label list from the header
 * data's targetId, either top-level categories or the children of one category, and restores the
 * earlier choice from CategorySelectorManager. Each tap changes the selection model and then
 * re-applies the selected state to every grid cell by position. Submitting saves the choice under
 * the same targetId, passes it to the subclass through onSelected and hides the dialog.
 */
package com.milera.community.module.ext.majorlabelselector;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedMainHomeMajorHeaderData;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.manager.CategorySelectorManager;
import com.milera.community.manager.ObjectCategory2Manager;
import com.milera.community.manager.TopCategoryManager;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Subclasses supply onSelected to receive the submitted choice; callers show the dialog through
 * getViewDialog.
 */
public abstract class MajorLabelSelectorDialog extends ExtOverlay {

    public interface MajorLabelSelectorListener {
        void onMajorLabelSelected(TrustedMainHomeMajorHeaderData data, List<Integer> categoryIds);
    }

    private final ViewDialog mViewDialog;
    @NonNull
    private final TrustedMainHomeMajorHeaderData mData;
    private final ItemsSelector mItemsSelector;
    private final GridLayout mGridLayout;
    private final View mActionSubmit;

    /**
     * The steps run in a set order: mData is assigned before ItemsSelector is built because its
     * constructor reads mData.targetId, and the grid is looked up before any cell is inflated into
     * it.
     */
    public MajorLabelSelectorDialog(Activity activity, @NonNull TrustedMainHomeMajorHeaderData data) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_majorlabelselector_dialog)
                .dimBackground(true)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        mData = data;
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
        // The count includes the leading "all" item, so it is at least one.
        int validItemSize = mItemsSelector.items.size();
        for (ItemsSelector.Item item : mItemsSelector.items) {
            inflateItem(item);
        }
        if (validItemSize > 0) {
            // pad the last row with invisible placeholders
            int columnCount = mGridLayout.getColumnCount();
            // With 4 columns and 7 items, the last row holds 3 items, so 1 placeholder fills it;
            // with 8 items the remainder is 0, the difference equals the column count, and the
            // check below adds nothing.
            int lastRowItemSize = validItemSize % columnCount;
            int filledItemSize = columnCount - lastRowItemSize;
            if (filledItemSize > 0 && filledItemSize < columnCount) {
                for (int i = 0; i < filledItemSize; i++) {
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
     * Holds the selection model: index 0 is always the "all" entry with id -1 and every later
     * entry is a category, so the rule "all selected or some category selected" can be checked
     * with index 0 alone.
     */
    private class ItemsSelector {

        private class Item {
            int id;
            String name;
            boolean selected;
        }

        private List<Item> items = new ArrayList<>();

        private ItemsSelector() {
            {
                Item item = new Item();
                item.id = -1;
                item.name = "全部";
                items.add(item);
            }
        {
            // A targetId of zero or below lists the top-level categories; otherwise the children
            // of that category are listed, and none are added when the lookup or its children is
            // null.
            if (mData.targetId <= 0) {
                List<TrustedTopCategory> data = TopCategoryManager.getInstance().getData();
                if (null != data) {
                    for (TrustedTopCategory category : data) {
                        Item item = new Item();
                        item.id = category.id;
                        item.name = category.name;
                        items.add(item);
                    }
                }
            } else {
                TrustedObjectCategory topCategory = ObjectCategory2Manager.getInstance().query(mData.targetId);
                if (null != topCategory && null != topCategory.children) {
                    for (TrustedObjectCategory category : topCategory.children) {
                        Item item = new Item();
                        item.id = category.id;
                        item.name = category.name;
                        items.add(item);
                    }
                }
            }
        }
            // Starts from "all" and then applies the saved ids; a null saved list keeps "all".
            setDefaultSelected();
            List<Integer> selectedCategories = CategorySelectorManager.getInstance().getSelectedCategories(mData.targetId);
            if (null != selectedCategories) {
                for (Integer id : selectedCategories) {
                    setSelected(id);
                }
                // If every saved id is missing from the current items, each setSelected call still
                // cleared the "all" entry and nothing else got selected, so "all" is restored
                // here.
                if (!isAllSelected() && !hasOtherSelected()) {
                    // fix empty
                    setDefaultSelected();
                }
            }
        }

        /**
         * Cells are matched to items by index, which works because cells are added in item order
         * and placeholders only come after them; if the grid holds fewer children than there are
         * items, nothing is updated and an error is logged.
         */
        private void postInvalidate() {
            if (null != mGridLayout && mGridLayout.getChildCount() >= items.size()) {
                for (int i = 0, size = items.size(); i < size; i++) {
                    View itemView = mGridLayout.getChildAt(i);
                    ItemsSelector.Item item = items.get(i);
                    itemView.setSelected(item.selected);
                }
            } else {
                Timber.e("ignore postInvalidate %s", mGridLayout);
            }
        }

        private void setDefaultSelected() {
            Item allItem = items.get(0);
            allItem.selected = true;
        }

        /**
         * An id of zero or below, such as the -1 of the "all" entry, resets everything to "all".
         * Any positive id turns off "all", even when no item matches. A null id would fail when it
         * is unboxed.
         */
        public void setSelected(Integer id) {
            if (id <= 0) {
                clearAllSelected();
                return;
            }
            for (Item item : items) {
                if (item.id == id) {
                    item.selected = true;
                    break;
                }
            }
            items.get(0).selected = false;
        }

        /**
         * Leaves only the "all" entry selected.
         */
        public void clearAllSelected() {
            for (Item item : items) {
                item.selected = false;
            }
            items.get(0).selected = true;
        }

        /**
         * Tapping a selected "all" entry runs this with -1: it is turned off, no category is
         * selected, so the fallback turns it back on; this means "all" can't be cleared by tapping
         * it.
         */
        public void clearSelected(Integer id) {
            for (Item item : items) {
                if (item.id == id) {
                    item.selected = false;
                    break;
                }
            }
            if (!isAllSelected() && !hasOtherSelected()) {
                setDefaultSelected();
            }
        }

        /**
         * Only positive ids count, so the "all" entry never makes this true.
         */
        public boolean hasOtherSelected() {
            for (Item item : items) {
                if (item.id > 0 && item.selected) {
                    return true;
                }
            }
            return false;
        }

        public boolean isAllSelected() {
            return items.get(0).selected;
        }

        /**
         * Returns null to mean "all". Otherwise it returns the selected category ids in list
         * order, which never include -1 because the "all" entry is known to be off.
         */
        public List<Integer> getSelectedItems() {
            if (isAllSelected()) {
                return null;
            }
            List<Integer> selectedItemIds = new ArrayList<>();
            for (Item item : items) {
                if (item.selected) {
                    selectedItemIds.add(item.id);
                }
            }
            return selectedItemIds;
        }
    }

    /**
     * Inflates one cell without attaching it and then appends it, so the child index matches the
     * item index. A null item gives an invisible placeholder with no text or click handler that
     * only keeps the grid's row shape.
     */
    private void inflateItem(@Nullable ItemsSelector.Item item) {
        View view = mViewDialog.getActivity().getLayoutInflater().inflate(R.layout.zcool_module_ext_majorlabelselector_dialog_item, mGridLayout, false);
        if (null != item) {
            ((TextView) ViewUtil.findViewById(view, R.id.item_name)).setText(item.name);
            view.setSelected(item.selected);
            ViewUtil.onClick(view, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Each tap toggles the item through the model and then refreshes all cells,
                    // because selecting one item can also clear or set the "all" entry.
                    if (!item.selected) {
                        mItemsSelector.setSelected(item.id);
                    } else {
                        mItemsSelector.clearSelected(item.id);
                    }
                    mItemsSelector.postInvalidate();
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        mGridLayout.addView(view);
    }

    /**
     * Saves the choice under mData.targetId before telling the subclass, so a later dialog for the
     * same target starts from it; a null list is saved and passed on as "all".
     */
    private void onSubmitClick() {
        List<Integer> selectedCategories = mItemsSelector.getSelectedItems();
        CategorySelectorManager.getInstance().setSelectedCategories(mData.targetId, selectedCategories);
        onSelected(mData, selectedCategories);
        mViewDialog.hide(false);
    }

    /**
     * A null categoryIds means the "all" entry was chosen.
     */
    public abstract void onSelected(@NonNull TrustedMainHomeMajorHeaderData data, @Nullable List<Integer> categoryIds);

}
