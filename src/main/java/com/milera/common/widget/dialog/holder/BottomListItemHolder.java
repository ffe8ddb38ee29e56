/*
 * Binds ListItem objects to rows of a bottom-sheet style list. Each row is a single title text
 * view. onCreateViewHolder inflates the row layout. onBindViewHolder copies the item's title text
 * and colour into it and attaches a ListItemClickListener built from the view, the value 1000,
 * this binder and the item. The stored onClickedItemAction is not read by any method of this
 * class.
 */
package com.milera.common.widget.dialog.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.dialog.list.ListItemClickListener;
import app.base.util.ViewUtils;

import com.milera.common.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BottomListItemHolder extends ItemViewBinder {

  public final Context context;
  public final Function0<Unit> onClickedItemAction;

  public BottomListItemHolder(Context context, Function0<Unit> onClickedItemAction) {
    this.context = context;
    this.onClickedItemAction = onClickedItemAction;
  }

  /**
   * The cast requires that list_item_title_view in the row layout is an AppCompatTextView;
   * otherwise construction throws ClassCastException.
   */
  public static final class ItemHolder extends RecyclerView.ViewHolder {

    public final AppCompatTextView titleView;

    public ItemHolder(View itemView) {
      super(itemView);
      View titleView = itemView.findViewById(R.id.list_item_title_view);
      this.titleView = (AppCompatTextView)titleView;
    }
  }

  /**
   * Inflates with the constructor's context rather than the supplied inflater. attachToRoot is
   * false because RecyclerView adds the row itself.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = LayoutInflater
      .from(context)
      .inflate(R.layout.holder_bottom_list_item, parent, false);
    return new ItemHolder(view);
  }

  /**
   * Both casts assume the holder came from onCreateViewHolder and the item is a ListItem; anything
   * else throws ClassCastException. A new click listener is set on every bind, so a recycled row
   * never reports its previous item.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
    final ItemHolder itemHolder = (ItemHolder)holder;
    ListItem listItem = (ListItem)item;

    itemHolder.titleView.setText(listItem.getTitleText());
    itemHolder.titleView.setTextColor(ViewUtils.getColor(listItem.getTitleColorRes()));
    itemHolder.titleView.setOnClickListener(new ListItemClickListener(itemHolder.titleView, 1000, this, listItem));
  }
}
