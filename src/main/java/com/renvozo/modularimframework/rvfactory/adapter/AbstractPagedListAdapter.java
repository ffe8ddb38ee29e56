/*
 * Base PagingDataAdapter for lists bound to AbstractRecyclerViewViewHolder rows. Holder creation
 * goes to the ItemDelegate a subclass returns from getDelegate. Binding passes the item at a
 * position to the holder. One instance serves as click and long-click listener for child views. It
 * maps the clicked view back to its row through recyclerView and reports view id, view and
 * absolute adapter position to the Function3 callbacks. recyclerView and the callbacks are public
 * fields that the owner must set before anything is reported.
 */
package com.renvozo.modularimframework.rvfactory.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.list.inflate.ViewGroupInflater;
import app.list.inflate.ViewInflater;

import com.renvozo.modularimframework.rvfactory.viewholder.AbstractRecyclerViewViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * recyclerView must be set by the owner. While it is null, clicks and long clicks reach no
 * callback.
 */
public abstract class AbstractPagedListAdapter<T> extends PagingDataAdapter<T, AbstractRecyclerViewViewHolder> implements View.OnClickListener, View.OnLongClickListener{public RecyclerView recyclerView;

    /**
     * Invoked with the clicked view's id, the view and its absolute adapter position. The click
     * callback below takes the same arguments.
     */
    public Function3<? super Integer, ? super View, ? super Integer, Unit> longClickListener;

    public Function3<? super Integer, ? super View, ? super Integer, Unit> clickListener;

    public AbstractPagedListAdapter(DiffUtil.ItemCallback<T> diffCallback){
        super(diffCallback);
        Intrinsics.checkNotNullParameter(diffCallback, "diffCallback");
    }

    /**
     * Called on every holder creation.
     */
    public abstract AbstractPagedListAdapter<T>.ItemDelegate getDelegate();

	public AbstractRecyclerViewViewHolder createHolder(ViewGroup parent, int viewType){
		Intrinsics.checkNotNullParameter(parent, "parent");
		return this.getDelegate( ).createViewHolder( parent, viewType );
	}

    @Override
    public void onViewDetachedFromWindow(AbstractRecyclerViewViewHolder holder){
        Intrinsics.checkNotNullParameter(holder, "holder");
    }

    @Override
    public void onBindViewHolder(AbstractRecyclerViewViewHolder holder, int position){
        Intrinsics.checkNotNullParameter(holder, "holder");
        T item = getItem(position);
        if (item != null) {
            holder.onItemsRemoved(item, position);
        }
    }

@Override
	public void onBindViewHolder(AbstractRecyclerViewViewHolder holder, int position, List<Object> payloads){
		Intrinsics.checkNotNullParameter( holder, "holder" );
		Intrinsics.checkNotNullParameter( payloads, "payloads" );
		T item = this.getItem( position );
		if (item != null)
		{
			holder.onItemsInserted(item, position, payloads);
		}
	}

    @Override
    public void onViewAttachedToWindow(AbstractRecyclerViewViewHolder holder){
        Intrinsics.checkNotNullParameter(holder, "holder");
    }

    @Override
    public void onViewRecycled(AbstractRecyclerViewViewHolder holder){
        Intrinsics.checkNotNullParameter(holder, "holder");
    }

	@Override
	public void onClick(View v){
		// A null view, recyclerView, containing holder or listener each end the click without any
		// call.
		if (v == null)
		{
			return;
		}
		else
		{
			RecyclerView recyclerView = this.recyclerView;
			if (recyclerView != null)
			{
				RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder( v );
				if (viewHolder != null)
				{
					Function3<? super Integer, ? super View, ? super Integer, Unit> clickListener = this.clickListener;
					if (clickListener != null)
					{
						// This can be RecyclerView.NO_POSITION (-1) while the holder's position is
						// pending, and that value is passed through as it is.
						int pos = viewHolder.getAbsoluteAdapterPosition( );
						Integer id = Integer.valueOf( v.getId( ) );
						clickListener.invoke( id, v, Integer.valueOf( pos ) );
					}
				}
			}
			return;
		}
	}

	@Override
	public boolean onLongClick(View view){
		if (view == null)
		{
			// Returns true on every path, so the long click is marked consumed even when no
			// callback runs.
			return true;
		}
		else
		{
			RecyclerView recyclerView = this.recyclerView;
			if (recyclerView != null)
			{
				RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder( view );
				if (viewHolder != null)
				{
					Function3<? super Integer, ? super View, ? super Integer, Unit> longClickListener = this.longClickListener;
					if (longClickListener != null)
					{
						int pos = viewHolder.getAbsoluteAdapterPosition( );
						Integer id = Integer.valueOf( view.getId( ) );
						longClickListener.invoke( id, view, Integer.valueOf( pos ) );
					}
				}
			}
			return true;
		}
	}

    public final T getItemSafely(int position){
        // Out-of-range positions give null instead of throwing. With 10 items, -1 and 10 give
        // null, while 3 goes to getItem, which may still return null for an unloaded placeholder.
        boolean inRange = position >= 0 && position < getItemCount();
        AbstractPagedListAdapter<T> adapter = null;
        if (inRange) {
            adapter = this;
        }
        return adapter != null ? adapter.getItem(position) : null;
    }

	@Override
	public AbstractRecyclerViewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
		return this.createHolder( viewGroup, i );
	}

    /**
     * Inner class, so each delegate belongs to one adapter instance. Subclasses create the view
     * holders and report view types.
     */
    public abstract class ItemDelegate{public final ViewInflater viewFactory;

        public final View createView(int layoutId){
            return viewFactory.inflate( layoutId );
        }

        @MainThread
        public abstract AbstractRecyclerViewViewHolder createViewHolder(ViewGroup parent, int viewTypeId);

        @MainThread
        public abstract int getItemViewType2(int position);

        public ItemDelegate(ViewGroup viewGroup){
            super();
            Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
            // createView inflates layouts through this inflater, built from the ViewGroup passed
            // in.
            viewFactory = new ViewGroupInflater(viewGroup);
        }
    }
}
