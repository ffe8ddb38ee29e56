/*
 * Lets subclasses mix their own view-holder types into the status-aware adapter. Items that are
 * SelfViewHolderData carry their own view type, and SelfViewHolderData.createViewHolder builds the
 * holder for that type. When an item or type is not handled there, the DefaultPageDataAdapter
 * logic for status and content rows is used.
 */
package com.milera.community.module;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;

public abstract class DefaultSelfPageDataAdapter extends DefaultPageDataAdapter {

    protected final LayoutInflater mLayoutInflater;

    public DefaultSelfPageDataAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView);
        mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    public DefaultSelfPageDataAdapter(Fragment fragment, SparseArrayCompat pageViewProxyMap, RecyclerView recyclerView) {
        super(fragment, pageViewProxyMap, recyclerView);
        mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    /**
     * The fragment given here is passed to every self-built holder. It may differ from the
     * fragment given to the constructor.
     */
    public abstract Fragment getHostFragment();

    @Override
    public int getGroupItemViewType(int itemBaseViewType, int groupId, int position) {
        Object object = getGroupItem(groupId, position);
        // This check runs before the status-group switch, so a SelfViewHolderData item in any
        // group uses its own holderType.
        if (object instanceof SelfViewHolderData) {
            return ((SelfViewHolderData) object).holderType;
        }
        return super.getGroupItemViewType(itemBaseViewType, groupId, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RenderViewHolder vh = SelfViewHolderData.createViewHolder(viewType, getHostFragment(), this, mLayoutInflater, parent);
        // A null holder means the type is not one of the self types, so the status codes and other
        // types are handled by the superclass.
        if (vh != null) {
            return vh;
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
