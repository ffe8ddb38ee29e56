/*
 * A drill-down city picker in which each dialog instance shows one level of the city tree. A
 * dialog lists the root categories from CityCategoryManager, or the children of the last entry in
 * its parents path. Tapping an item that has children opens a child dialog on the same parent
 * view, passing the path extended by that item. Tapping a leaf is forwarded up the mParentDialog
 * links to the root dialog. The root hands the path and item to the listener, or to
 * onItemSelected, and hides itself when that returns true. Hiding any dialog also hides the child
 * it opened, so hiding the root closes the whole chain.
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
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.manager.CityCategoryManager;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

/**
 * One instance handles one level; deeper levels are new instances linked through mParentDialog and
 * mChildDialog.
 */
public class CityListSelectorDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    /**
     * Null only for the root dialog; leaf selections climb these links until they reach a dialog
     * whose parent is null.
     */
    private CityListSelectorDialog mParentDialog;
    /**
     * The single child currently opened from this level; it is replaced and the previous one
     * hidden on every selection, so at most one child hangs off each level.
     */
    private CityListSelectorDialog mChildDialog;

    /**
     * Horizontal inset applied to both ends of each row divider.
     */
    private final int DIVIDER_MARGIN = DimenUtil.dp2px(20);

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.close)
    View mClose;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private final DataAdapter mDataAdapter;

    /**
     * Path from the root to the category this dialog lists; null or empty means the top-level
     * list, and the varargs constructor with no categories gives an empty array.
     */
    private final TrustedCityCategory[] mParents;

    /**
     * Read only on the root dialog, because onItemSelectedInternal forwards to the parent before
     * checking it; setting it on a child has no effect.
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    public CityListSelectorDialog(Activity activity, ViewGroup contentView, CityListSelectorDialog parentDialog, TrustedCityCategory... parents) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(contentView)
                .setContentView(R.layout.zcool_module_ext_listselector_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        // Must run before mTitle or mClose are used below, since it fills those fields from the
        // inflated layout.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        mParentDialog = parentDialog;
        mParents = parents;

        // A nested dialog is titled with the category it drills into, e.g. parents {province P}
        // gives the title P's name.
        TrustedCityCategory lastParent = getLastParent();
        if (lastParent == null) {
            mTitle.setText("选择城市");
        } else {
            mTitle.setText(lastParent.name);
        }

        ViewUtil.onClick(mClose, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hide();
            }
        });

        mRecyclerView = (RecyclerView) mViewDialog.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Draws a 0.5dp line under rows and trims it by DIVIDER_MARGIN at each end; for a row
        // spanning 0..1080 px and a 60 px margin, the line runs from 60 to 1020.
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(1, 0, 0, DimenUtil.dp2px(0.5f), 0xFFE6E6EB) {
            @Override
            protected int[] adjustVerticalDividerPosition(int left, int top, int right, int bottom) {
                return new int[]{left + DIVIDER_MARGIN, top, right - DIVIDER_MARGIN, bottom};
            }
        });
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
        // Fills the list now that the adapter is attached; the data is read once, at construction.
        mDataAdapter.updateData();
    }

    public CityListSelectorDialog(Activity activity, CityListSelectorDialog parentDialog, TrustedCityCategory... parents) {
        this(activity, findActivityContentView(activity), parentDialog, parents);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    public TrustedCityCategory[] getParents() {
        return mParents;
    }

    /**
     * Returns the deepest category of the path, e.g. parents {A, B} gives B, or null when there is
     * no path.
     */
    public TrustedCityCategory getLastParent() {
        TrustedCityCategory[] parents = mParents;
        if(parents == null || parents.length <= 0) {
            return null;
        } else {
            return parents[parents.length - 1];
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    private class DataAdapter extends RecyclerViewGroupAdapter {

        private static final int GROUP_DEFAULT = 1;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void updateData() {
            TrustedCityCategory lastParent = getLastParent();
            // Groups use a single group key, so this replaces the whole list with either the root
            // data or the children of the last parent.
            setGroupItems(GROUP_DEFAULT, lastParent == null ? CityCategoryManager.getInstance().getData() : lastParent.children);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MajorViewHolder(this, mViewDialog.getActivity().getLayoutInflater(), viewGroup);
        }

        private class MajorViewHolder extends RecyclerViewGroupHolder {

            private final TextView mItemName = (TextView) findViewByID(R.id.item_name);
            private final View mItemMore = findViewByID(R.id.item_more);
            private @Nullable
            TrustedCityCategory mItemObject;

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
             * The holder may be clicked before update has bound an item, so a null item is
             * ignored.
             */
            protected void onItemClick() {
                if(mItemObject == null) {
                    return;
                }

                onItemSelectedInternal(mItemObject);
            }

            @Override
            protected void update(@NonNull Object object, int position) {
                mItemObject = (TrustedCityCategory) object;

                mItemName.setText(mItemObject.name);

                // The arrow shows only for a non-null, non-empty list. A selection likewise
                // treats a null or empty children list as a leaf.
                if(mItemObject.children != null && !mItemObject.children.isEmpty()) {
                    mItemMore.setVisibility(View.VISIBLE);
                } else {
                    mItemMore.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Closes any child opened earlier before deciding, so switching between siblings never leaves
     * two child dialogs stacked.
     */
    protected void onItemSelectedInternal(@NonNull TrustedCityCategory item) {
        closeChildDialog();

        if(item.children == null || item.children.isEmpty()) {
            onItemSelectedInternal(getParents(), item);
        } else {
            TrustedCityCategory[] newParents;
            TrustedCityCategory[] parents = getParents();
            if(parents == null || parents.length == 0) {
                // At the root the new path is just the tapped item; deeper, it is the current path
                // plus the item, e.g. {A} and B give {A, B}.
                newParents = new TrustedCityCategory[] { item };
            } else {
                newParents = new TrustedCityCategory[parents.length + 1];
                System.arraycopy(parents, 0, newParents, 0, parents.length);
                newParents[parents.length] = item;
            }

            // The child reuses this dialog's activity and parent view and receives this dialog as
            // its parent, which is how leaf picks get back to the root.
            mChildDialog = new CityListSelectorDialog(mViewDialog.getActivity(),
                    mViewDialog.getParentView(), this, newParents);
            mChildDialog.getViewDialog().show();
        }
    }

    /**
     * Clears the reference after hiding, so a later selection creates a fresh child rather than
     * reusing the old one.
     */
    private void closeChildDialog() {
        if(mChildDialog != null) {
            mChildDialog.hide();
            mChildDialog = null;
        }
    }

    /**
     * Returning true makes the root dialog hide itself, and with it every child below it.
     */
    public static interface OnItemSelectedListener {
        boolean onItemSelected(@Nullable TrustedCityCategory[] parents, @NonNull TrustedCityCategory item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    /**
     * Only the root handles the pick: each child passes it unchanged to its parent. A listener,
     * when set, takes priority over the onItemSelected hook, and the hook is then skipped.
     */
    private void onItemSelectedInternal(@Nullable TrustedCityCategory[] parents, @NonNull TrustedCityCategory item) {
        CityListSelectorDialog parentDialog = mParentDialog;

        if(parentDialog != null) {
            parentDialog.onItemSelectedInternal(parents, item);
        } else {
            OnItemSelectedListener onItemSelectedListener = mOnItemSelectedListener;
            if (onItemSelectedListener != null) {
                boolean autoDismiss = onItemSelectedListener.onItemSelected(parents, item);
                if(autoDismiss) {
                    hide();
                }
                return;
            }

            if (onItemSelected(parents, item)) {
                hide();
            }
        }
    }

    /**
     * Hides this level and then recurses into the child, which in turn hides its own child, down
     * to the deepest open level.
     */
    public void hide() {
        mViewDialog.hide(false);

        CityListSelectorDialog childDialog = mChildDialog;
        if(childDialog != null) {
            childDialog.hide();
        }
    }

    /**
     * Default used when no listener is set: always closes after a leaf is chosen. Subclasses may
     * override it to keep the dialog open.
     */
    protected boolean onItemSelected(@Nullable TrustedCityCategory[] parents, @NonNull TrustedCityCategory item) {
        return true;
    }

}
