/*
 * A multi-select picker for industry categories from IndustryManager that allows at most MAX_SIZE
 * picks. The constructor first turns the given ids into entries of mSelectedItems, then builds the
 * list. Each row click toggles its item in that list and refreshes the row's check mark. The
 * submit button is enabled only while the list is non-empty. Submitting passes the list to
 * onItemSelected, which by default only hides the dialog.
 */
package com.milera.community.module.ext.listselector;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.manager.IndustryManager;
import com.milera.community.util.ToastUtil;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class IndustryListSelectorDialog extends ExtOverlay {

    /**
     * Caps both restored ids and interactive picks; the toast text in toggleItem is fixed and does
     * not follow this value.
     */
    private static final int MAX_SIZE = 2;

    private final ViewDialog mViewDialog;

    /**
     * Selected categories in the order they were added; membership tests and removal rely on the
     * category's equals.
     */
    private List<TrustedObjectCategory> mSelectedItems = new ArrayList<>();

    private final int DIVIDER_MARGIN = DimenUtil.dp2px(20);

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.close)
    View mClose;

    @BindView(R.id.submit)
    View mSubmit;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private final DataAdapter mDataAdapter;

    /**
     * Restoring happens before any view exists, which works because restoreSelectedItems reads
     * only manager data and mSelectedItems.
     */
    public IndustryListSelectorDialog(Activity activity, ViewGroup parentView, @Nullable int[] selectedIds) {
        restoreSelectedItems(selectedIds);

        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(R.layout.zcool_module_ext_industry_listselector_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        ButterKnife.bind(this, mViewDialog.getDecorView());

        mTitle.setText("领域");

        ViewUtil.onClick(mClose, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });

        // The check repeats the disabled state, so an empty selection never reaches
        // onItemSelected.
        ViewUtil.onClick(mSubmit, v -> {
            if (hasItemSelected()) {
                // Passes the dialog's own list, not a copy, so later toggles change what an
                // overriding method received.
                onItemSelected(mSelectedItems);
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(1
                , 0, 0, DimenUtil.dp2px(0.5f), 0xFFE6E6EB) {
            @Override
            protected int[] adjustVerticalDividerPosition(int left, int top, int right, int bottom) {
                return new int[]{left + DIVIDER_MARGIN, top, right - DIVIDER_MARGIN, bottom};
            }
        });
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
        mDataAdapter.updateData();

        // Sets the initial enabled state from the restored selection, e.g. enabled when a valid id
        // was passed in.
        syncSubmitStatus();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Default action on submit is to close; subclasses override it to consume the chosen items.
     */
    protected void onItemSelected(@NonNull List<TrustedObjectCategory> items) {
        mViewDialog.hide(false);
    }

    /**
     * Maps ids to categories in id order, skipping ids with no match and duplicates. Example: ids
     * {5, 5, 9, 12}, all known, give [5, 9]. The second 5 is already contained, and 12 is dropped
     * because the size reached MAX_SIZE.
     */
    private void restoreSelectedItems(@Nullable int[] selectedIds) {
        List<TrustedObjectCategory> data = IndustryManager.getInstance().getData();
        if (selectedIds != null) {
            findIdLoop:
            for (int id : selectedIds) {
                if (mSelectedItems.size() >= MAX_SIZE) {
                    break;
                }

                for (TrustedObjectCategory item : data) {
                    if (item.id != id) {
                        continue;
                    }

                    if (!mSelectedItems.contains(item)) {
                        mSelectedItems.add(item);
                    }
                    // Moves on to the next id as soon as one category matches, so only the first
                    // match for an id is considered.
                    continue findIdLoop;
                }
            }
        }
    }

    private class DataAdapter extends RecyclerViewGroupAdapter {

        private static final int GROUP_DEFAULT = 1;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void updateData() {
            // The whole industry list is shown as one group under a single key.
            setGroupItems(GROUP_DEFAULT, IndustryManager.getInstance().getData());
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MajorViewHolder(this, mViewDialog.getActivity().getLayoutInflater(), viewGroup);
        }

        private class MajorViewHolder extends RecyclerViewGroupHolder {

            private final TextView mItemName = (TextView) findViewByID(R.id.item_name);
            private final View mItemSelectFlag = findViewByID(R.id.item_select_flag);
            private @Nullable
            TrustedObjectCategory mItemObject;

            public MajorViewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
                super(adapter, layoutInflater, parent, R.layout.zcool_module_ext_industry_listselector_dialog_item);

                ViewUtil.onClick(itemView, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemClick();
                    }
                });
            }

            /**
             * INVISIBLE rather than GONE keeps the row layout the same whether or not it is
             * checked.
             */
            private void updateSelectFlag() {
                boolean isSelected = mItemObject != null ? isItemSelected(mItemObject) : false;
                if (isSelected) {
                    mItemSelectFlag.setVisibility(View.VISIBLE);
                } else {
                    mItemSelectFlag.setVisibility(View.INVISIBLE);
                }
            }

            protected void onItemClick() {
                if (mItemObject == null) {
                    return;
                }

                // Only this row's flag is refreshed; other rows are unaffected because a toggle
                // never changes another item's state.
                toggleItem(mItemObject);
                updateSelectFlag();
            }

            @Override
            protected void update(@NonNull Object object, int position) {
                mItemObject = (TrustedObjectCategory) object;

                mItemName.setText(mItemObject.name);

                updateSelectFlag();
            }

        }
    }

    private boolean isItemSelected(TrustedObjectCategory item) {
        return mSelectedItems.contains(item);
    }

    /**
     * 点击列表项
     * @param item
     * @return true切换成功, false切换失败
     */
    private boolean toggleItem(TrustedObjectCategory item) {
        boolean itemSelected = isItemSelected(item);

        // Deselecting always succeeds; selecting succeeds only below MAX_SIZE. Both paths re-sync
        // the submit button so it tracks the list size.
        if (itemSelected) {
            mSelectedItems.remove(item);
            syncSubmitStatus();
            return true;
        } else {
            if (mSelectedItems.size() < MAX_SIZE) {
                mSelectedItems.add(item);
                syncSubmitStatus();
                return true;
            } else {
                // The list is full, so nothing changes and the caller's flag refresh redraws the
                // same state.
                ToastUtil.show("最多只能选择两项");
                return false;
            }
        }
    }

    private boolean hasItemSelected() {
        return !mSelectedItems.isEmpty();
    }

    /**
     * Enabled exactly when at least one item is selected; each change to mSelectedItems must be
     * followed by this call.
     */
    private void syncSubmitStatus() {
        mSubmit.setEnabled(hasItemSelected());
    }

}
