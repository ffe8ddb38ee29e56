/*
 * Group adapter whose items may be SelfViewHolderData. For those items the view type is their
 * holderType, and holders are built by SelfViewHolderData.createViewHolder with the subclass's
 * host fragment. Other items, and types that factory does not create, fall back to the base
 * adapter.
 */
package com.milera.community.render.self;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.render.viewholder.RenderViewHolder;

public abstract class SelfViewHolderDataGroupAdapter extends RecyclerViewGroupAdapter {

    protected final LayoutInflater mLayoutInflater;

    public SelfViewHolderDataGroupAdapter(RecyclerView recyclerView){
        super(recyclerView);
        // One inflater, taken from the RecyclerView's context, is shared by every holder this
        // adapter creates.
        mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    public SelfViewHolderDataGroupAdapter(SparseArrayCompat groupIndexArray, RecyclerView recyclerView){
        super(groupIndexArray, recyclerView);
        mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public int getGroupItemViewType(int globalPosition, int groupIndex, int groupItemIndex) {
        Object item = getGroupItem(groupIndex, groupItemIndex);
        if(item instanceof SelfViewHolderData){
            SelfViewHolderData holderData = (SelfViewHolderData) item;
            return holderData.holderType;
        }else{
            return super.getGroupItemViewType(globalPosition, groupIndex, groupItemIndex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null holder means the type is not a self type, so super.onCreateViewHolder is used;
        // getHostFragment is called on each creation.
        RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType, getHostFragment(), this, mLayoutInflater, parent);
        if(viewHolder != null){
            return viewHolder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public abstract Fragment getHostFragment();
}
