package com.milera.community.app.compat.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter whose items sit in groups keyed by group id. Adapter positions run through the groups
 * in ascending id order. Mutators change the data only and return {positionStart, itemCount} of
 * the change (null when nothing changed), for the caller to notify the RecyclerView with.
 */
public class RecyclerViewGroupAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Picks items for {@link #removeItems}.
     */
    public interface Filter {
        boolean filter(Object item);
    }

    private final SparseArrayCompat<List> mGroupItems;
    private final RecyclerView mRecyclerView;

    public RecyclerViewGroupAdapter(RecyclerView recyclerView) {
        this(null, recyclerView);
    }

    /**
     * @param groupItems the group storage to show and change (for example one kept across a
     *                   configuration change); null starts with no groups
     */
    public RecyclerViewGroupAdapter(@Nullable SparseArrayCompat groupItems, RecyclerView recyclerView) {
        mGroupItems = groupItems != null ? groupItems : new SparseArrayCompat<List>();
        mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The group storage itself.
     */
    public SparseArrayCompat getGroupItemsMap() {
        return mGroupItems;
    }

    private List group(int group) {
        List items = mGroupItems.get(group);
        if (items == null) {
            items = new ArrayList();
            mGroupItems.put(group, items);
        }
        return items;
    }

    // ---- reading -----------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0, n = mGroupItems.size(); i < n; i++) {
            count += mGroupItems.valueAt(i).size();
        }
        return count;
    }

    /** The items of every group by group id (the same map as {@link #getGroupItemsMap()}). */
    public SparseArrayCompat getData() {
        return getGroupItemsMap();
    }

    public int getGroupItemCount(int group) {
        List items = mGroupItems.get(group);
        return items == null ? 0 : items.size();
    }

    public List getGroupItems(int group) {
        return group(group);
    }

    /** Null when the group holds no item at that position (its callers check for it). */
    public Object getGroupItem(int group, int positionInGroup) {
        List items = group(group);
        return positionInGroup >= 0 && positionInGroup < items.size() ? items.get(positionInGroup) : null;
    }

    public Object getItem(int position) {
        int[] groupAndPosition = getGroupAndPosition(position);
        if (groupAndPosition == null) {
            return null;
        }
        return getGroupItem(groupAndPosition[0], groupAndPosition[1]);
    }

    /**
     * {group, positionInGroup} of an adapter position, or null when it is out of range.
     */
    @Nullable
    public int[] getGroupAndPosition(int position) {
        if (position < 0) {
            return null;
        }
        int start = 0;
        for (int i = 0, n = mGroupItems.size(); i < n; i++) {
            int size = mGroupItems.valueAt(i).size();
            if (position < start + size) {
                return new int[]{mGroupItems.keyAt(i), position - start};
            }
            start += size;
        }
        return null;
    }

    /**
     * The adapter position of the group's first item (where it would be if it is empty).
     */
    public int getGroupPositionStart(int group) {
        int start = 0;
        for (int i = 0, n = mGroupItems.size(); i < n; i++) {
            if (mGroupItems.keyAt(i) >= group) {
                break;
            }
            start += mGroupItems.valueAt(i).size();
        }
        return start;
    }

    // ---- changing ----------------------------------------------------------------------------

    /**
     * Replaces the group's items; returns the range of the new items (the caller usually
     * notifies a data set change).
     */
    public int[] setGroupItems(int group, @Nullable Collection items) {
        List list = group(group);
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        return new int[]{getGroupPositionStart(group), list.size()};
    }

    @Nullable
    public int[] appendGroupItems(int group, @Nullable Collection items) {
        List list = group(group);
        if (items == null || items.isEmpty()) {
            return null;
        }
        int start = getGroupPositionStart(group) + list.size();
        list.addAll(items);
        return new int[]{start, items.size()};
    }

    @Nullable
    public int[] insertGroupItems(int group, int positionInGroup, @Nullable Collection items) {
        List list = group(group);
        if (items == null || items.isEmpty()) {
            return null;
        }
        list.addAll(positionInGroup, items);
        return new int[]{getGroupPositionStart(group) + positionInGroup, items.size()};
    }

    @Nullable
    public int[] removeGroupItem(int group, int positionInGroup) {
        return removeGroupItems(group, positionInGroup, 1);
    }

    @Nullable
    public int[] removeGroupItems(int group, int positionInGroup, int count) {
        List list = group(group);
        if (count <= 0 || positionInGroup < 0 || positionInGroup >= list.size()) {
            return null;
        }
        int end = Math.min(list.size(), positionInGroup + count);
        list.subList(positionInGroup, end).clear();
        return new int[]{getGroupPositionStart(group) + positionInGroup, end - positionInGroup};
    }

    @Nullable
    public int[] clearGroupItems(int group) {
        List list = group(group);
        if (list.isEmpty()) {
            return null;
        }
        int[] range = new int[]{getGroupPositionStart(group), list.size()};
        list.clear();
        return range;
    }

    @Nullable
    public int[] removeItem(int position) {
        int[] groupAndPosition = getGroupAndPosition(position);
        if (groupAndPosition == null) {
            return null;
        }
        return removeGroupItem(groupAndPosition[0], groupAndPosition[1]);
    }

    /**
     * Removes the run of items around position, within its group, that the filter picks (rows
     * that show one object together). Null when the item at position is not picked.
     */
    @Nullable
    public int[] removeItems(int position, Filter filter) {
        int[] groupAndPosition = getGroupAndPosition(position);
        if (groupAndPosition == null) {
            return null;
        }
        List list = group(groupAndPosition[0]);
        int index = groupAndPosition[1];
        if (!filter.filter(list.get(index))) {
            return null;
        }
        int first = index;
        while (first > 0 && filter.filter(list.get(first - 1))) {
            first--;
        }
        int last = index;
        while (last < list.size() - 1 && filter.filter(list.get(last + 1))) {
            last++;
        }
        return removeGroupItems(groupAndPosition[0], first, last - first + 1);
    }

    /**
     * Moves an item within its group; false when the two positions are in different groups.
     */
    public boolean move(int fromPosition, int toPosition) {
        int[] from = getGroupAndPosition(fromPosition);
        int[] to = getGroupAndPosition(toPosition);
        if (from == null || to == null || from[0] != to[0]) {
            return false;
        }
        List list = group(from[0]);
        list.add(to[1], list.remove(from[1]));
        return true;
    }

    public void clearAll() {
        for (int i = 0, n = mGroupItems.size(); i < n; i++) {
            mGroupItems.valueAt(i).clear();
        }
    }

    // ---- views -------------------------------------------------------------------------------

    @Override
    public final int getItemViewType(int position) {
        int[] groupAndPosition = getGroupAndPosition(position);
        return getGroupItemViewType(position, groupAndPosition[0], groupAndPosition[1]);
    }

    /**
     * The view type of an item; by default its group id.
     */
    public int getGroupItemViewType(int position, int group, int positionInGroup) {
        return group;
    }

    /**
     * Subclasses create the holders of their view types; an unknown type shows an empty row.
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (VH) new RecyclerViewGroupHolder(this, new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder instanceof RecyclerViewGroupHolder) {
            ((RecyclerViewGroupHolder) holder).onHolderUpdate(getItem(position), position);
        }
    }

    /**
     * A row of a group adapter. It is bound through {@link #onHolderUpdate}, which hands non-null
     * items to {@link #update}.
     */
    public static class RecyclerViewGroupHolder extends RecyclerView.ViewHolder {

        public final RecyclerViewGroupAdapter groupAdapter;

        public RecyclerViewGroupHolder(RecyclerViewGroupAdapter groupAdapter, View itemView) {
            super(itemView);
            this.groupAdapter = groupAdapter;
        }

        public RecyclerViewGroupHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout) {
            this(groupAdapter, inflater.inflate(layout, parent, false));
        }

        public RecyclerViewGroupAdapter getAdapter() {
            return groupAdapter;
        }

        public <T extends View> T findViewByID(@IdRes int id) {
            return ViewUtil.findViewByID(itemView, id);
        }

        public void onHolderUpdate(@Nullable Object itemObject, int position) {
            if (itemObject != null) {
                update(itemObject, position);
            }
        }

        protected void update(@NonNull Object itemObject, int position) {
        }

        /**
         * Directions this row may be dragged in (ItemTouchHelper flags); 0: not draggable.
         */
        public int getDragFlagsAction() {
            return 0;
        }

        /**
         * Directions this row may be swiped away in; 0: not swipeable.
         */
        public int getSwipeFlagsAction() {
            return 0;
        }

        public void onSelectedChanged(int actionState) {
        }

        public void clearView() {
        }
    }

    /**
     * Drag and swipe of group rows: each row says where it may go; a drag moves the item inside
     * its group only, a swipe removes it.
     */
    public static class RecyclerViewGroupTouchHelper extends ItemTouchHelper.Callback {

        private final RecyclerViewGroupAdapter mAdapter;
        private final boolean mLongPressDragEnabled;
        private final boolean mItemViewSwipeEnabled;

        public RecyclerViewGroupTouchHelper(RecyclerViewGroupAdapter adapter, boolean longPressDragEnabled, boolean itemViewSwipeEnabled) {
            mAdapter = adapter;
            mLongPressDragEnabled = longPressDragEnabled;
            mItemViewSwipeEnabled = itemViewSwipeEnabled;
        }

        public void attachToRecyclerView() {
            new ItemTouchHelper(this).attachToRecyclerView(mAdapter.getRecyclerView());
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return mLongPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return mItemViewSwipeEnabled;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof RecyclerViewGroupHolder) {
                RecyclerViewGroupHolder holder = (RecyclerViewGroupHolder) viewHolder;
                return makeMovementFlags(holder.getDragFlagsAction(), holder.getSwipeFlagsAction());
            }
            return 0;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from < 0 || to < 0) {
                return false;
            }
            if (target instanceof RecyclerViewGroupHolder && ((RecyclerViewGroupHolder) target).getDragFlagsAction() == 0) {
                return false;
            }
            if (!mAdapter.move(from, to)) {
                return false;
            }
            mAdapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            int[] range = mAdapter.removeItem(position);
            if (range != null) {
                mAdapter.notifyItemRangeRemoved(range[0], range[1]);
            }
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (viewHolder instanceof RecyclerViewGroupHolder) {
                ((RecyclerViewGroupHolder) viewHolder).onSelectedChanged(actionState);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof RecyclerViewGroupHolder) {
                ((RecyclerViewGroupHolder) viewHolder).clearView();
            }
        }
    }
}
