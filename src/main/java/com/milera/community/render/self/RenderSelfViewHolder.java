/*
 * Base view holder for items whose data is a SelfViewHolderData wrapping a T. Every constructor
 * runs init, which finds the optional top and bottom dividers and installs a long-click handler.
 * The final onItemObjectUpdate unwraps the data, calls the subclass's binding, and then applies
 * divider types taken from the extra data. Click and long-click handling look up listeners stored
 * as extra data and call them with this holder.
 */
package com.milera.community.render.self;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.render.self.divider.SelfDividerHorizontalView;
import com.milera.community.render.viewholder.RenderViewHolder;

public abstract class RenderSelfViewHolder<T> extends RenderViewHolder<SelfViewHolderData> {

    /**
     * Each constructor calls init after super, so findViewByID looks up views in the holder's
     * view.
     */
    public RenderSelfViewHolder(Fragment host,
                                RecyclerViewGroupAdapter renderAdapter,
                                LayoutInflater inflater,
                                ViewGroup parent,
                                int layout) {
        super(host, renderAdapter, inflater, parent, layout);
        init();
    }

    public RenderSelfViewHolder(Fragment host,
                                RecyclerViewGroupAdapter renderAdapter,
                                View view){
        super(host, renderAdapter, view);
        init();
    }

    public RenderSelfViewHolder(ExtOverlay host,
                                RecyclerViewGroupAdapter renderAdapter,
                                LayoutInflater inflater,
                                ViewGroup parent,
                                int layout) {
        super(host, renderAdapter, inflater, parent, layout);
        init();
    }

    public RenderSelfViewHolder(ExtOverlay host,
                                RecyclerViewGroupAdapter renderAdapter,
                                View view){
        super(host, renderAdapter, view);
        init();
    }

    /**
     * null when the item layout has no view with the matching divider id.
     */
    protected SelfDividerHorizontalView mTopHorizontalDividerView;
    protected SelfDividerHorizontalView mBottomHorizontalDividerView;

    private void init(){
        mTopHorizontalDividerView = (SelfDividerHorizontalView) findViewByID(R.id.item_top_horizontal_divider);
        mBottomHorizontalDividerView = (SelfDividerHorizontalView) findViewByID(R.id.item_bottom_horizontal_divider);
        // Always returns true, which consumes the long press even with no listener or no bound
        // item, so no ordinary click follows it.
        itemView.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // itemObject is the data currently bound; if it is null, a stack trace is printed
                // but nothing is thrown.
                SelfViewHolderData holderData = (SelfViewHolderData) itemObject;
                if(holderData == null){
                    new IllegalAccessError("item object is null on item long click").printStackTrace();
                    return true;
                }
                onItemLongClick(holderData);
                return true;
            }
        });
    }

    @Override
    public final void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, int position) {
        T item = holderData.getData();
        onItemObjectUpdate(holderData, item, position);
        updateHorizontalDivider(holderData, position);
    }

    public abstract void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull T item, int position);

    /**
     * Reads int[] divider types from the extra data keys for top and bottom. A cast failure is
     * caught and printed so binding goes on, but a failure on the top entry also skips the bottom
     * update.
     */
    protected void updateHorizontalDivider(@NonNull SelfViewHolderData holderData, int position){
        try{
            int[] dividers;
            dividers = (int[])holderData.getExtraData("item_horizontal_top_dividers");
            if(mTopHorizontalDividerView != null){
                mTopHorizontalDividerView.setDividerTypes(dividers);
            }
            dividers = (int[])holderData.getExtraData("item_horizontal_bottom_dividers");
            if(mBottomHorizontalDividerView != null){
                mBottomHorizontalDividerView.setDividerTypes(dividers);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData holderData) {
        // The listener is stored on the item data under "selfOnItemClickListener"; without one the
        // click does nothing.
        SelfOnItemClickListener onItemClickListener = (SelfOnItemClickListener) holderData.getExtraData("selfOnItemClickListener");
        if(onItemClickListener != null){
            onItemClickListener.onItemClick(holderData, this);
        }
    }

    protected void onItemLongClick(@NonNull SelfViewHolderData holderData) {
        // Works the same way as onItemClick, using the "selfOnItemLongClickListener" key.
        SelfOnItemLongClickListener onItemLongClickListener = (SelfOnItemLongClickListener) holderData.getExtraData("selfOnItemLongClickListener");
        if(onItemLongClickListener != null){
            onItemLongClickListener.onItemLongClick(holderData, this);
        }
    }
}
