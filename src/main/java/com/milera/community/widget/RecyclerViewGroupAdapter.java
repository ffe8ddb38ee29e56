/*
 * Holds a fixed number of item groups and shows them to a RecyclerView as one flat list, group 0
 * first. Adapter positions map to a group and an index inside it by walking the group sizes in
 * order, and item lookup, removal, moving and view types all go through that mapping. None of the
 * mutators notifies the RecyclerView, so callers must do so after changing data.
 */
package com.milera.community.widget;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView分组适配器
 */
@Deprecated
public class RecyclerViewGroupAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final int mGroupCount;
    /**
     * One raw list per group, created empty in the constructor and never replaced, so lists
     * returned by getGroupItems stay live and edits through them change the adapter.
     */
    private final List[] mItems;

    public RecyclerViewGroupAdapter(int groupCount) {
        if(groupCount <= 0) {
            throw new IllegalArgumentException("group count must > 0");
        }
        mGroupCount = groupCount;
        mItems = new List[mGroupCount];
        for (int i = 0; i < mGroupCount; i++) {
            mItems[i] = new ArrayList();
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    public int getGroupItemCount(int group) {
        return mItems[group].size();
    }

    public List getGroupItems(int group) {
        return mItems[group];
    }

    public void clearGroupItems(int group) {
        mItems[group].clear();
    }

    public Object removeGroupItem(int group, int positionInGroup) {
        return mItems[group].remove(positionInGroup);
    }

    public Object removeItem(int position) {
        int[] value = getGroupAndPositionForPosition(position);
        return removeGroupItem(value[0], value[1]);
    }

    public void move(int fromPosition, int toPosition) {
        int[] value1 = getGroupAndPositionForPosition(fromPosition);
        // Both positions are resolved before anything is removed, and only moves inside one group
        // are allowed; a cross-group move throws IllegalAccessError.
        int[] value2 = getGroupAndPositionForPosition(toPosition);

        if(value1[0] != value2[0]) {
            throw new IllegalAccessError("只能在同一组内移动");
        }
        Object item = mItems[value1[0]].remove(value1[1]);
        mItems[value1[0]].add(value2[1], item);
    }

    public void clearAll() {
        for(int i = 0; i < mGroupCount; i++) {
            mItems[i].clear();
        }
    }

    public void setGroupItems(int group, Collection items) {
        mItems[group].clear();
        // A null collection leaves the group empty instead of failing.
        if(items != null) {
            mItems[group].addAll(items);
        }
    }

    public void appendGroupItems(int group, Collection items) {
        if(items != null) {
            mItems[group].addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for(int i = 0; i < mGroupCount; i++) {
            count += mItems[i].size();
        }
        return count;
    }

    public Object getGroupItem(int group, int positionInGroup) {
        return mItems[group].get(positionInGroup);
    }

    public Object getItem(int position) {
        int[] v = getGroupAndPositionForPosition(position);
        return getGroupItem(v[0], v[1]);
    }

    /**
     * Returns {group, index in group}; with group sizes [2, 0, 3], position 3 falls in group 2 at
     * index 1, the empty group being skipped because its range is empty. Positions past the total
     * throw IndexOutOfBoundsException.
     */
    public int[] getGroupAndPositionForPosition(int position) {
        int count = 0;
        for(int i = 0; i < mGroupCount; i++) {
            int c = getGroupItemCount(i);
            if(position >= count && position < count + c) {
                int[] value = new int[2];
                value[0] = i;
                value[1] = position - count;
                return value;
            }
            count += c;
        }
        throw new IndexOutOfBoundsException("position:" + position);
    }

    /**
     * Compares against the running total after each group; with sizes [2, 0, 3], position 2 is not
     * below 2 for groups 0 and 1, but is below 5 for group 2.
     */
    public int getGroupForPosition(int position) {
        int count = 0;
        for(int i = 0; i < mGroupCount; i++) {
            int c = getGroupItemCount(i);
            count += c;
            if(position < count) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("position:" + position);
    }

    /**
     * Every item reports type 0 unless this is overridden.
     */
    public int getGroupItemViewType(int group, int positionInGroup) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int[] value = this.getGroupAndPositionForPosition(position);
        return getGroupItemViewType(value[0], value[1]);
    }

}
