/*
 * A single-level picker for professions from ProfessionCategoryManager, built on the same layouts
 * as the city picker. Tapping a row calls onItemSelected with that profession, and by default this
 * only hides the dialog; subclasses override it to act on the choice. The list is read once in the
 * constructor, and the row "more" arrow is always hidden because there are no sub-levels.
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
import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.manager.ProfessionCategoryManager;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

public class ProfessionListSelectorDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    private final int DIVIDER_MARGIN = DimenUtil.dp2px(20);

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.close)
    View mClose;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private final DataAdapter mDataAdapter;

    /**
     * The parentView is where the dialog is attached. Fields are bound before the title and close
     * button are touched.
     */
    public ProfessionListSelectorDialog(Activity activity, ViewGroup parentView) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(R.layout.zcool_module_ext_listselector_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        ButterKnife.bind(this, mViewDialog.getDecorView());

        // Unlike the city picker, the title is fixed and does not depend on any selected path.
        mTitle.setText("选择职业");

        ViewUtil.onClick(mClose, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });

        // Same divider setup as the city picker: a 0.5dp line trimmed by DIVIDER_MARGIN at each
        // end.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(1, 0, 0, DimenUtil.dp2px(0.5f), 0xFFE6E6EB) {
            @Override
            protected int[] adjustVerticalDividerPosition(int left, int top, int right, int bottom) {
                return new int[]{left + DIVIDER_MARGIN, top, right - DIVIDER_MARGIN, bottom};
            }
        });
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
        // Fills the rows once; later changes in the manager's data are not picked up by an open
        // dialog.
        mDataAdapter.updateData();
    }

    /**
     * Attaches to the activity's content view, found through findActivityContentView.
     */
    @Deprecated
    public ProfessionListSelectorDialog(Activity activity) {
        this(activity, findActivityContentView(activity));
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Called for every row tap; the default closes the dialog, so an override that wants the same
     * behaviour must hide it too.
     */
    protected void onItemSelected(@NonNull TrustedProfessionCategory item) {
        mViewDialog.hide(false);
    }

    private class DataAdapter extends RecyclerViewGroupAdapter {

        private static final int GROUP_DEFAULT = 1;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void updateData() {
            setGroupItems(GROUP_DEFAULT, ProfessionCategoryManager.getInstance().getData());
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MajorViewHolder(this, mViewDialog.getActivity().getLayoutInflater(), viewGroup);
        }

        private class MajorViewHolder extends RecyclerViewGroupHolder {

            private final TextView mItemName = (TextView) findViewByID(R.id.item_name);
            private final View mItemMore = findViewByID(R.id.item_more);
            private @Nullable TrustedProfessionCategory mItemObject;

            public MajorViewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
                super(adapter, layoutInflater, parent, R.layout.zcool_module_ext_listselector_dialog_item);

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
             * Ignores taps on a holder that has not yet been bound to an item.
             */
            protected void onItemClick() {
                if(mItemObject == null) {
                    return;
                }

                onItemSelected(mItemObject);
            }

            @Override
            protected void update(@NonNull Object object, int position) {
                mItemObject = (TrustedProfessionCategory) object;

                mItemName.setText(mItemObject.name);
                // Always hidden, since professions here are picked in a single level.
                mItemMore.setVisibility(View.GONE);
            }

        }
    }

}
