/*
 * Lists the top-level object categories from ObjectCategoryManager in a vertical RecyclerView,
 * inside a ViewDialog attached to a given parent container and shown without dimming. The
 * constructor builds the dialog, wires the title bar's back button to hide it, adds inset hairline
 * dividers, and fills the adapter once. Tapping a row passes that category to
 * onCategoryItemSelected, an empty protected hook. Rows whose category has children show a "more"
 * indicator, but this class does not open anything for them itself.
 */
package com.milera.community.module.workupload.ext.objectscategoryselector;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.manager.ObjectCategoryManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

/**
 * 对象分类对话框
 */
public class ObjectsCategoryMajorDialog extends ExtOverlay {

    /**
     * This is an instance field evaluated at construction, so it reflects the screen density at
     * that time. It is the inset applied at both ends of each divider.
     */
    private final int DIVIDER_MARGIN = DimenUtil.dp2px(20f);

    private final ViewDialog mViewDialog;

    private final TitleBar mTitleBar;
    private final RecyclerView mRecyclerView;
    private final DataAdapter mDataAdapter;

    public ObjectsCategoryMajorDialog(Activity activity, ViewGroup parentContainer) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentContainer)
                .setContentView(R.layout.zcool_module_workupload_ext_objectscategory_dialog)
                .dimBackground(false)
                .create();

        mTitleBar = new TitleBar(mViewDialog.findViewById(R.id.title_bar));
        mTitleBar.titleText.setText("选择分类");
        // Back hides only this dialog and does not call the selection hook.
        ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });

        mRecyclerView = (RecyclerView) mViewDialog.findViewById(R.id.recycler_view);
        // Tells RecyclerView that adapter changes do not change its own size, which avoids
        // re-measuring the whole list.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Draws a 0.5dp divider between rows, with zero-size insets passed to the base decoration.
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.VERTICAL,
                0, 0, DimenUtil.dp2px(0.5f), 0xffe6e6eb) {
            @Override
            protected int[] adjustVerticalDividerPosition(int left, int top, int right, int bottom) {
                return new int[]{
                        left + DIVIDER_MARGIN,
                        top,
                        right - DIVIDER_MARGIN,
                        bottom
                };
            }
        });

        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
        // Data is loaded once, here. Later changes in ObjectCategoryManager are not shown unless
        // updateData is called again.
        mDataAdapter.updateData();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    protected void onCategoryItemSelected(@NonNull TrustedObjectCategory item) {

    }

    private class DataAdapter extends RecyclerViewGroupAdapter {

        /**
         * A single group key, so all categories go into one group of the group adapter.
         */
        private static final int GROUP_DEFAULT = 1;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void updateData() {
            // Reads the manager's data at call time and refreshes the whole list, because
            // notifyDataSetChanged rebinds every visible row.
            setGroupItems(GROUP_DEFAULT, ObjectCategoryManager.getInstance().getData());
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // There is only one view type, so every row uses MajorViewHolder whatever viewType is.
            return new MajorViewHolder(this, mViewDialog.getActivity().getLayoutInflater(), parent);
        }

        private class MajorViewHolder extends RecyclerViewGroupHolder {

            private final TextView mItemName;
            private final View mItemMore;

            /**
             * Stays null until the first bind, so onItemClick ignores taps on a row that has not
             * been bound.
             */
            @Nullable
            private TrustedObjectCategory mItemObject;

            public MajorViewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
                super(adapter, inflater, parent, R.layout.zcool_module_workupload_ext_objectscategory_dialog_item);

                mItemName = (TextView) findViewByID(R.id.item_name);
                mItemMore = findViewByID(R.id.item_more);

                ViewUtil.onClick(itemView, new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemClick();
                    }
                });
            }

            protected void onItemClick() {
                if (mItemObject == null) {
                    return;
                }

                onCategoryItemSelected(mItemObject);
            }

            @Override
            protected void update(@NonNull Object o, int index) {
                // The cast requires the group to hold only TrustedObjectCategory entries; any
                // other type throws ClassCastException here.
                mItemObject = (TrustedObjectCategory) o;

                mItemName.setText(mItemObject.name);

                // Null and empty child lists are treated the same, and both hide the indicator.
                if (mItemObject.children == null || mItemObject.children.isEmpty()) {
                    mItemMore.setVisibility(View.GONE);
                } else {
                    mItemMore.setVisibility(View.VISIBLE);
                }
            }

        }

    }

}
