/*
 * Shows an editor for the major tabs as a three-column grid with a used group and a removed group,
 * each under a full-width header. Content builds the views when the fragment's content is ready,
 * is filled from MajorTabManager when onUpdateContentViewIfChanged runs, and is closed with the
 * view. Taps move tabs between groups through moveAdapter, and ItemTouchHelperImpl handles drags;
 * both set one change flag. On pause, if that flag is set, both groups are copied and handed to
 * MajorTabManager. Edit mode, switched by the header button, a long press or back, decides what
 * taps and drags do.
 */
package com.milera.community.module.majortabseditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.RuntimeEnvToggle;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedMajorTabItem;
import com.milera.community.manager.MajorTabManager;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class MajorTabsEditorViewFragment extends BaseViewFragment<MajorTabsEditorViewProxy> implements MajorTabsEditorView {

    public static MajorTabsEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        MajorTabsEditorViewFragment fragment = new MajorTabsEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MajorTabsEditorViewProxy newDefaultViewProxy() {
        return new MajorTabsEditorViewProxy(this);
    }

    /**
     * Views and adapter for the current content; null before the content is shown and after
     * onDestroyView, so the fragment callbacks copy it to a local and check for null before use.
     */
    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentContainer, @NonNull DynamicViewData dynamicViewData) {
        // Closes any Content from an earlier call before replacing it, so showing the content
        // again does not leave a previous one open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, contentContainer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Content is closed and released together with the view it was built on.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        Content c = mContent;
        if (c != null) {
            // DataAdapter loads only on its first sync call, so in effect this fills the grid once
            // per Content.
            c.updateContentIfChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Content c = mContent;
        if (c != null) {
            // Saving here covers every way of leaving the screen, whether the close button, back,
            // or a tap that finishes the activity.
            c.saveMajorTabsIfChanged();
        }
    }

    /**
     * Owns the editor's views for one inflation: the close button, the grid, its adapter and drag
     * helper, and the flag recording whether any tab moved.
     */
    private class Content extends DynamicFragment.BackPressedContentViewHelper {

        private final View mTopActionClose;
        private final RecyclerView mRecyclerView;
        private final DataAdapter mDataAdapter;
        private ItemTouchHelperImpl mItemTouchHelperImpl;

        /**
         * Set by any successful drag move or tap move between groups and not cleared in the shown
         * code, so once set, each later onPause sends the groups again.
         */
        private boolean mMajorTabsChanged;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container) {
            super(activity, inflater, container, R.layout.zcool_module_majortabseditor_view);

            {
                RuntimeEnvToggle.attach((TextView) ViewUtil.findViewById(mRootView, R.id.runtime_env_flag));
            }

            {
                mTopActionClose = ViewUtil.findViewById(mRootView, R.id.top_action_close);
                ViewUtil.onClick(mTopActionClose, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Finishing the activity leads to onPause, which sends any pending change
                        // to MajorTabManager.
                        requestFinishActivity();
                    }
                });
            }

            {
                mRecyclerView = ViewUtil.findViewById(mRootView, R.id.recycler_view);
                // Tells RecyclerView that item changes do not alter its own size, so it need not
                // re-measure itself on each insert, remove or move.
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(new DataLayoutManager(mActivity));

                mDataAdapter = new DataAdapter(mRecyclerView);

                // The drag callbacks are overridden to record changes and to tell holders when a
                // drag begins and ends.
                mItemTouchHelperImpl = new ItemTouchHelperImpl(mDataAdapter) {
                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                        boolean isMoved = super.onMove(recyclerView, viewHolder, target);
                        // The OR-assignment keeps the flag set once any move succeeded; a refused
                        // move leaves it as it was.
                        mMajorTabsChanged |= isMoved;
                        return isMoved;
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        super.onSelectedChanged(viewHolder, actionState);
                        // ItemTouchHelper passes a null holder when returning to idle; the
                        // instanceof check also filters that case, so only a holder being picked
                        // up is told.
                        if (viewHolder instanceof SelectStatusChangedHolder) ((SelectStatusChangedHolder) viewHolder).onSelectedChanged(actionState);
                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        // Runs when a drag on the holder ends, letting it undo the selected look
                        // set in onSelectedChanged.
                        if (viewHolder instanceof SelectStatusChangedHolder) ((SelectStatusChangedHolder) viewHolder).clearView();
                    }
                };
                // Attached before the adapter is set; the holders' gesture listeners reach it
                // through mItemTouchHelperImpl to start drags.
                mItemTouchHelperImpl.attachToRecyclerView();

                mRecyclerView.setAdapter(mDataAdapter);
            }
        }

        @Override
        public boolean onBackPressed() {
            boolean intercept = false;
            // In edit mode the first back press only leaves edit mode and is consumed; only
            // outside edit mode does back reach the default handling.
            if (mDataAdapter.isEditMode()) {
                mDataAdapter.setEditMode(false);
                intercept = true;
            }
            if (!intercept) {
                intercept = super.onBackPressed();
            }
            return intercept;
        }

        private void saveMajorTabsIfChanged() {
            // Nothing moved since this Content was built, so MajorTabManager is not notified.
            if (!mMajorTabsChanged) {
                Timber.v("saveMajorTabsIfChanged ignore");
                return;
            }
            // Groups are looked up by id; a group that is absent is sent as an empty list.
            Object useTabs = mDataAdapter.getData().get(DataAdapter.GROUP_USED);
            Object removedTabs = mDataAdapter.getData().get(DataAdapter.GROUP_REMOVED);
            // Fresh lists, so MajorTabManager receives list objects separate from the adapter's
            // own storage.
            List<TrustedMajorTabItem> sourceUseTabs = new ArrayList<>();
            List<TrustedMajorTabItem> sourceRemovedTabs = new ArrayList<>();
            if (useTabs != null) {
                sourceUseTabs.addAll((Collection) useTabs);
            }
            if (removedTabs != null) {
                sourceRemovedTabs.addAll((Collection) removedTabs);
            }
            Timber.v("saveMajorTabsIfChanged, useTabs size:%s, removedTabs size:%s", sourceUseTabs.size(), sourceRemovedTabs.size());

            // Both groups are sent together, each in the order it is stored in the adapter.
            MajorTabManager.getInstance().notifyCustomTabsUpdate(sourceUseTabs, sourceRemovedTabs);
        }

        public void updateContentIfChanged() {
            mDataAdapter.syncMajorTabsIfChanged();
        }

        /**
         * Three-column vertical grid in which header rows fill a whole row and tabs take one cell
         * each.
         */
        private class DataLayoutManager extends GridLayoutManager {

            public DataLayoutManager(Context context) {
                super(context, 3, RecyclerView.VERTICAL, false);

                // getGroupAndPosition returns {group, position within group}
                setSpanSizeLookup(new SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Computed per position: headers return 3 so they span the full row; each
                        // tab item, and any unknown group, returns 1.
                        int[] gp = mDataAdapter.getGroupAndPosition(position);
                        switch (gp[0]) {
                            case DataAdapter.GROUP_REMOVED_HEADER:
                            case DataAdapter.GROUP_USED_HEADER:
                                return 3;

                            case DataAdapter.GROUP_REMOVED:
                            case DataAdapter.GROUP_USED:
                            default:
                                return 1;
                        }
                    }

                    // The column comes from the index within the group, not the flat position, so
                    // each group's tabs start at column 0 under their header; the fifth used tab,
                    // index 4, lands in column 4 % 3 = 1.
                    @Override
                    public int getSpanIndex(int position, int spanCount) {
                        int[] gp = mDataAdapter.getGroupAndPosition(position);
                        switch (gp[0]) {
                            case DataAdapter.GROUP_REMOVED_HEADER:
                            case DataAdapter.GROUP_USED_HEADER:
                                return 0;

                            case DataAdapter.GROUP_REMOVED:
                            case DataAdapter.GROUP_USED:
                            default:
                                return gp[1] % 3;
                        }
                    }
                });
            }
        }

        private class ItemTouchHelperImpl extends RecyclerViewGroupAdapter.RecyclerViewGroupTouchHelper {

            /**
             * Uses this object as its callback, so the rules in RecyclerViewGroupTouchHelper and
             * the overrides in Content drive it.
             */
            private final ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(this);

            public ItemTouchHelperImpl(RecyclerViewGroupAdapter adapter) {
                super(adapter, false, false);
            }

            @Override
            public void attachToRecyclerView() {
                // Binds the helper to Content's grid; the holders call startDrag on
                // mItemTouchHelper directly.
                mItemTouchHelper.attachToRecyclerView(mRecyclerView);
            }
        }

        private class DataAdapter extends RecyclerViewGroupAdapter {

            /**
             * Pixel sizes read once per adapter from the application context's resources: the
             * normal size for selected or non-editable tabs, the small one for the rest.
             */
            private final int ITEM_TEXT_SIZE_NORMAL = ContextUtil.getContext().getResources().getDimensionPixelSize(R.dimen.zcool_text_size_pan_normal);
            private final int ITEM_TEXT_SIZE_SMALL = ContextUtil.getContext().getResources().getDimensionPixelSize(R.dimen.zcool_text_size_pan_small);

            /**
             * Group ids double as view types in onCreateViewHolder, and DataLayoutManager switches
             * on them to size rows.
             */
            private static final int GROUP_USED_HEADER = 0;
            private static final int GROUP_USED = 1;
            private static final int GROUP_REMOVED_HEADER = 2;
            private static final int GROUP_REMOVED = 3;

            /**
             * -1 until the first syncMajorTabsIfChanged call stores the current time; any positive
             * value makes later calls return at once.
             */
            private long mLastModify = -1;

            /**
             * Edit mode changes the header labels, shows the edit flag on editable used tabs, and
             * decides whether a tap on a used tab removes it or opens it.
             */
            private boolean mEditMode;

            public DataAdapter(RecyclerView recyclerView) {
                super(recyclerView);
            }

            private void syncMajorTabsIfChanged() {
                // Loads only once: after the first run mLastModify holds a positive timestamp, so
                // later changes in MajorTabManager are not picked up by this adapter.
                if (mLastModify > 0) {
                    return;
                }
                mLastModify = System.currentTimeMillis();

                clearAll();
                // The used header group holds one placeholder string only so the group has a row;
                // its holder never reads the item.
                setGroupItems(GROUP_USED_HEADER, Arrays.asList("used header"));
                setGroupItems(GROUP_USED, MajorTabManager.getInstance().getUsedTabs());
                setGroupItems(GROUP_REMOVED, MajorTabManager.getInstance().getRemovedTabs());
                // false because the full notifyDataSetChanged below already covers the header row.
                syncGroupRemovedHeader(false);
                notifyDataSetChanged();
            }

            public void setEditMode(boolean editMode) {
                // Repeated calls with the same value do nothing.
                if (mEditMode != editMode) {
                    mEditMode = editMode;
                    // Only attached children are refreshed here; holders bound later get the mode
                    // because both edit-mode holders call onEditModeUpdate from update.
                    int childCount = mRecyclerView.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View child = mRecyclerView.getChildAt(index);
                        RecyclerView.ViewHolder childHolder = mRecyclerView.getChildViewHolder(child);
                        if (childHolder instanceof EditModeUpdateHolder) {
                            ((EditModeUpdateHolder) childHolder).onEditModeUpdate();
                        }
                    }
                }
            }

            public boolean isEditMode() {
                return mEditMode;
            }

            private void syncGroupRemovedHeader(boolean notifyChange) {
                // Keeps the removed header present exactly when the removed group has tabs; if
                // both counts already agree nothing changes.
                boolean removedItemNotEmpty = getGroupItemCount(GROUP_REMOVED) > 0;
                boolean removedHeaderNotEmpty = getGroupItemCount(GROUP_REMOVED_HEADER) > 0;
                if (removedItemNotEmpty == removedHeaderNotEmpty) {
                    return;
                }
                if (removedItemNotEmpty) {
                    // Example: moving a used tab into an empty removed group leaves one removed
                    // item and no header, so the header is appended and, with notifyChange, its
                    // {start, count} range reported inserted.
                    int[] positionRange = appendGroupItems(GROUP_REMOVED_HEADER, Arrays.asList("removed header"));
                    if (positionRange != null && notifyChange) {
                        notifyItemRangeInserted(positionRange[0], positionRange[1]);
                    }
                } else {
                    // Removing the last removed tab leaves a header with nothing under it, so the
                    // header is cleared and its range reported removed.
                    int[] positionRange = clearGroupItems(GROUP_REMOVED_HEADER);
                    if (positionRange != null && notifyChange) {
                        notifyItemRangeRemoved(positionRange[0], positionRange[1]);
                    }
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // View types equal group ids; an unexpected type is logged and left to the base
                // adapter.
                switch (viewType) {
                    case GROUP_USED_HEADER:
                        return new UsedTabHeaderHolder(this, Content.this.mInflater, parent);
                    case GROUP_USED:
                        return new UsedTabHolder(this, Content.this.mInflater, parent);
                    case GROUP_REMOVED_HEADER:
                        return new RemovedTabHeaderHolder(this, Content.this.mInflater, parent);
                    case GROUP_REMOVED:
                        return new RemovedTabHolder(this, Content.this.mInflater, parent);
                    default:
                        Timber.e("error viewType %s", viewType);
                        return super.onCreateViewHolder(parent, viewType);
                }
            }

            // 已使用标签 列表头
            private class UsedTabHeaderHolder extends RecyclerViewGroupHolder implements EditModeUpdateHolder {

                /**
                 * The tip and button labels swap with edit mode: a drag-to-sort tip and a done
                 * button in edit mode, a tap-to-enter tip and an edit button otherwise.
                 */
                private final TextView mActionEditTip;
                private final TextView mActionEdit;

                public UsedTabHeaderHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
                    super(adapter, inflater, parent, R.layout.zcool_module_majortabseditor_item_used_tab_header_holder);

                    mActionEditTip = ViewUtil.findViewById(itemView, R.id.item_action_edit_tip);
                    mActionEdit = ViewUtil.findViewById(itemView, R.id.item_action_edit);
                    ViewUtil.onClick(mActionEdit, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (mDataAdapter != null) {
                                // The header button toggles edit mode both ways, refreshing each
                                // attached holder through setEditMode.
                                mDataAdapter.setEditMode(!mDataAdapter.isEditMode());
                            }
                        }
                    });
                }

                @Override
                public void onEditModeUpdate() {
                    if (isEditMode()) {
                        mActionEditTip.setText("拖拽可以排序");
                        mActionEdit.setText("完成");
                    } else {
                        mActionEditTip.setText("点击进入领域");
                        mActionEdit.setText("编辑");
                    }
                }

                @Override
                protected void update(@NonNull Object itemObject, int position) {
                    // Ignores the placeholder item and only refreshes the labels for the current
                    // mode.
                    onEditModeUpdate();
                }
            }

            // 已使用的标签
            private class UsedTabHolder extends RecyclerViewGroupHolder implements EditModeUpdateHolder, SelectStatusChangedHolder {

                /**
                 * Tab bound by the last update; null until then, and the gesture handlers that
                 * read its fields check for null first.
                 */
                private TrustedMajorTabItem mItemObject;
                private final TextView mTabName;
                private final View mEditModeFlag;

                public UsedTabHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
                    super(adapter, inflater, parent, R.layout.zcool_module_majortabseditor_item_used_tab_holder);
                    mTabName = ViewUtil.findViewById(itemView, R.id.item_text);
                    mEditModeFlag = ViewUtil.findViewById(itemView, R.id.item_edit_mode_flag);
                    // Every touch goes to the gesture detector; onDown returning true makes it
                    // claim the touch stream so presses, taps and scrolls keep arriving.
                    itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return mGestureDetectorCompat.onTouchEvent(event);
                        }
                    });
                }

                @Override
                public void onEditModeUpdate() {
                    // The edit flag shows only for a bound, editable tab while edit mode is on.
                    if (mItemObject != null && mItemObject.editable && isEditMode()) {
                        mEditModeFlag.setVisibility(View.VISIBLE);
                    } else {
                        mEditModeFlag.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void update(@NonNull Object itemObject, int position) {
                    TrustedMajorTabItem majorTabItem = (TrustedMajorTabItem) itemObject;
                    mItemObject = majorTabItem;
                    onEditModeUpdate();

                    mTabName.setText(majorTabItem.name);
                    // The tab counts as selected when its id matches the id MajorTabManager
                    // suggests selecting.
                    boolean isSelected = MajorTabManager.getInstance().getUnsafeSuggestSelectMajorTabItemId() == mItemObject.id;
                    boolean editable = majorTabItem.editable;
                    mTabName.setActivated(isSelected);
                    // Activated marks the selected tab and disabled marks a non-editable one;
                    // updateTextSize reads both states back from the view.
                    mTabName.setEnabled(editable);
                    if (isSelected) {
                        mTabName.setTypeface(null, Typeface.BOLD);
                    } else {
                        mTabName.setTypeface(null, Typeface.NORMAL);
                    }
                    updateTextSize();
                }

                private void updateTextSize() {
                    // Selected or non-editable tabs use the normal size, the others the small one;
                    // an editable, unselected tab gets ITEM_TEXT_SIZE_SMALL.
                    boolean isActived = !mTabName.isEnabled() || mTabName.isActivated();
                    if (isActived) {
                        mTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE_NORMAL);
                    } else {
                        mTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE_SMALL);
                    }
                }

                @Override
                public int getDragFlagsAction() {
                    // Editable tabs may be dragged in all four grid directions; an unbound or
                    // non-editable tab reports no drag directions.
                    if (mItemObject != null && mItemObject.editable) {
                        return ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                    return 0;
                }

                @Override
                public void onSelectedChanged(int actionState) {
                    // Marks the name selected while the tab is held by the touch helper; clearView
                    // unsets it. The action state is not inspected.
                    mTabName.setSelected(true);
                }

                @Override
                public void clearView() {
                    mTabName.setSelected(false);
                }

                /**
                 * Field initializers run before the constructor body, and mRecyclerView is already
                 * set because DataAdapter is built after it, so the detector exists when the touch
                 * listener is installed.
                 */
                private final GestureDetectorCompat mGestureDetectorCompat = new GestureDetectorCompat(Content.this.mRecyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                        // In edit mode a press held briefly starts dragging an editable tab,
                        // before a long press would fire.
                        if (mItemObject != null && mItemObject.editable) {
                            if (mDataAdapter.isEditMode()) {
                                mItemTouchHelperImpl.mItemTouchHelper.startDrag(UsedTabHolder.this);
                            }
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (mItemObject == null) {
                            return false;
                        }
                        if (mDataAdapter.isEditMode()) {
                            if (!mItemObject.editable) {
                                return false;
                            }
                            // At least one used tab must remain, so a removal that would empty the
                            // group is refused with a toast.
                            if (Content.this.mDataAdapter.getGroupItemCount(DataAdapter.GROUP_USED) <= 1) {
                                ToastUtil.show("不能删除最后一个领域");
                                return false;
                            }
                            // A negative adapter position means the holder's position is not known
                            // yet; the tap is then still consumed but nothing moves.
                            int adapterPosition = getAdapterPosition();
                            if (adapterPosition >= 0) {
                                int[] gp = Content.this.mDataAdapter.getGroupAndPosition(adapterPosition);
                                if (gp != null) {
                                    // Moves the tab to the front of the removed group, index 0.
                                    int[] moveRange = moveAdapter(Content.this.mDataAdapter,
                                            gp[0],
                                            gp[1],
                                            DataAdapter.GROUP_REMOVED,
                                            0);
                                    if (moveRange != null) {
                                        // The move is reported as one notifyItemMoved using
                                        // moveAdapter's flat positions, before the header is
                                        // synced.
                                        Content.this.mDataAdapter.notifyItemMoved(moveRange[0], moveRange[1]);
                                        Content.this.mMajorTabsChanged = true;
                                        // The header insert or removal runs in a later UI-thread
                                        // pass, after this move has been notified.
                                        Threads.postUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                syncGroupRemovedHeader(true);
                                            }
                                        });
                                    }
                                }
                            }
                            return true;
                        } else {
                            // Outside edit mode, tapping a tab records it as the suggested
                            // selection and closes the editor, returning the result of
                            // requestFinishActivity.
                            MajorTabManager.getInstance().setUnsafeSuggestSelectMajorTabItemId(mItemObject.id);
                            return requestFinishActivity();
                        }
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // A long press enters edit mode if needed and starts dragging at once;
                        // non-editable or unbound tabs ignore it.
                        if (mItemObject != null && mItemObject.editable) {
                            if (!mDataAdapter.isEditMode()) {
                                mDataAdapter.setEditMode(true);
                            }
                            mItemTouchHelperImpl.mItemTouchHelper.startDrag(UsedTabHolder.this);
                        }
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // In edit mode a scroll on a used tab starts a drag and is consumed;
                        // outside edit mode it returns false.
                        if (mDataAdapter.isEditMode()) {
                            mItemTouchHelperImpl.mItemTouchHelper.startDrag(UsedTabHolder.this);
                            return true;
                        }
                        return false;
                    }
                });
            }

            // 已移除的标签 列表头
            private class RemovedTabHeaderHolder extends RecyclerViewGroupHolder {

                public RemovedTabHeaderHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
                    super(adapter, inflater, parent, R.layout.zcool_module_majortabseditor_item_removed_tab_header_holder);
                }
            }

            // 已移除的标签
            private class RemovedTabHolder extends RecyclerViewGroupHolder {

                /**
                 * Removed tabs have no edit-mode behaviour; a tap on an editable one restores it
                 * whatever the mode.
                 */
                private TrustedMajorTabItem mItemObject;
                private final ViewGroup mTabBg;
                private final TextView mTabName;

                public RemovedTabHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
                    super(adapter, inflater, parent, R.layout.zcool_module_majortabseditor_item_removed_tab_holder);
                    mTabBg = ViewUtil.findViewById(itemView, R.id.item_bg);
                    mTabName = ViewUtil.findViewById(itemView, R.id.item_text);

                    itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return mGestureDetectorCompat.onTouchEvent(event);
                        }
                    });
                }

                @Override
                protected void update(@NonNull Object itemObject, int position) {
                    TrustedMajorTabItem majorTabItem = (TrustedMajorTabItem) itemObject;
                    mItemObject = majorTabItem;
                    mTabName.setText(majorTabItem.name);
                    boolean isSelected = MajorTabManager.getInstance().getUnsafeSuggestSelectMajorTabItemId() == mItemObject.id;
                    boolean editable = majorTabItem.editable;
                    // Unlike used tabs, the background also reflects the selected and editable
                    // states.
                    mTabBg.setActivated(isSelected);
                    mTabBg.setEnabled(editable);
                    mTabName.setActivated(isSelected);
                    mTabName.setEnabled(editable);
                    if (isSelected) {
                        mTabName.setTypeface(null, Typeface.BOLD);
                    } else {
                        mTabName.setTypeface(null, Typeface.NORMAL);
                    }
                    updateTextSize();
                }

                private void updateTextSize() {
                    boolean isActived = !mTabName.isEnabled() || mTabName.isActivated();
                    if (isActived) {
                        mTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE_NORMAL);
                    } else {
                        mTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE_SMALL);
                    }
                }

                private final GestureDetectorCompat mGestureDetectorCompat = new GestureDetectorCompat(Content.this.mRecyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (mItemObject == null) {
                            return false;
                        }
                        // Non-editable removed tabs ignore taps and return false.
                        if (mItemObject.editable) {
                            int adapterPosition = getAdapterPosition();
                            if (adapterPosition >= 0) {
                                int[] gp = Content.this.mDataAdapter.getGroupAndPosition(adapterPosition);
                                if (gp != null) {
                                    // The insert index equals the used group's size, so the tab is
                                    // appended: with 4 used tabs it goes to index 4.
                                    int toPosition = Content.this.mDataAdapter.getGroupItemCount(DataAdapter.GROUP_USED);
                                    int[] moveRange = moveAdapter(Content.this.mDataAdapter,
                                            gp[0],
                                            gp[1],
                                            DataAdapter.GROUP_USED,
                                            toPosition);
                                    if (moveRange != null) {
                                        Content.this.mDataAdapter.notifyItemMoved(moveRange[0], moveRange[1]);
                                        Content.this.mMajorTabsChanged = true;
                                        Threads.postUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Drops the removed header if this tap emptied the
                                                // removed group.
                                                syncGroupRemovedHeader(true);
                                            }
                                        });
                                    }
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Moves one item from a group position to another group position by inserting before removing,
     * returning {old flat position, new flat position} for notifyItemMoved, or null if no item is
     * at the source or the insert fails.
     */
    private static int[] moveAdapter(RecyclerViewGroupAdapter dataAdapter, int fromGroup, int fromPosition, int toGroup, int toPosition) {
        Object itemObject = dataAdapter.getGroupItem(fromGroup, fromPosition);
        if (itemObject != null) {
            // Taken before the insert, which could shift this group's start, so fromFlatPosition
            // is the item's position before anything changed.
            int fromGroupStart = dataAdapter.getGroupPositionStart(fromGroup);
            // The result is {start, count} of the new flat rows, the same shape the removed-header
            // code passes to notifyItemRangeInserted.
            int[] insertPositionRange = dataAdapter.insertGroupItems(toGroup, toPosition, Arrays.asList(itemObject));
            if (insertPositionRange != null) {
                dataAdapter.removeGroupItem(fromGroup, fromPosition);
                int fromFlatPosition = fromGroupStart + fromPosition;
                // Example with count 1: source at 2 and insert range {5,1} give 6, and since 2 < 6
                // the result is 4, the row's index once the earlier source is gone; source at 7
                // and insert {2,1} give 3, then 2, the insert start.
                int toFlatPosition = insertPositionRange[0] + insertPositionRange[1];
                // the inserted item's final position depends on whether the removed source was before it
                if (fromFlatPosition >= toFlatPosition) {
                    toFlatPosition -= 1;
                } else if (fromFlatPosition < toFlatPosition) {
                    toFlatPosition -= 2;
                }
                Timber.v("moveAdapter from:%s,%s,%s to:%s,%s,%s",
                        fromGroup, fromPosition, fromFlatPosition,
                        toGroup, toPosition, toFlatPosition);
                return new int[]{
                        fromFlatPosition,
                        toFlatPosition,
                };
            }
        }
        return null;
    }

    /**
     * Implemented by holders whose look depends on edit mode; setEditMode calls it on each
     * attached one.
     */
    private interface EditModeUpdateHolder {
        void onEditModeUpdate();
    }

    /**
     * Implemented by holders that react to being picked up and released by ItemTouchHelper; the
     * callbacks in Content forward to it.
     */
    private interface SelectStatusChangedHolder {
        void onSelectedChanged(int actionState);
        void clearView();
    }
}
