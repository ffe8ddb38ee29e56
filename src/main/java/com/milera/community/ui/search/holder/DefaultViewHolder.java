/*
 * Binds a full-width status row shown when a search returns nothing or fails. It fills a
 * DefaultView with the image, tip text, button text and button icon from a StatusViewConfig. The
 * button click goes through DefaultViewClickAction with this binder and the config, and the binder
 * holds the Boolean callback passed in at construction.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.ItemViewBinder;
import app.status.StatusViewConfig;
import app.search.holder.DefaultViewClickAction;

import com.milera.common.widget.DefaultView;
import com.milera.community.R;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

//搜索结果为空，错误提醒页
public final class DefaultViewHolder extends ItemViewBinder<StatusViewConfig, DefaultViewHolder.ItemHolder> {

  public static final class ItemHolder extends RecyclerView.ViewHolder {

    public final DefaultView defaultView;

    public ItemHolder(@NonNull View itemView) {
      super(itemView);
      this.defaultView = itemView.findViewById(R.id.search_result_default_view);
    }

  }

  public final Context context;
  /**
   * Callback taking a Boolean, kept on the binder that is passed to each button click action.
   */
  public final Function1<Boolean, Unit> onClickedImageItemAction;

  public DefaultViewHolder(@NonNull Context context,
      Function1<? super Boolean, Unit> onClickedImageItemAction) {
    this.context = Objects.requireNonNull(context);
    this.onClickedImageItemAction = (Function1<Boolean, Unit>) Objects.requireNonNull(onClickedImageItemAction);
  }

  @NonNull
  @Override
  public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View view = LayoutInflater.from(context)
        .inflate(R.layout.holder_search_result_default, parent, false);
    return new ItemHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull StatusViewConfig item) {
    // All visible content comes from the config, so one binder serves every status the list may
    // show.
    DefaultView.showTipWithDefaults(holder.defaultView, item.imageRes, item.tips,
        item.buttonText, item.btLeftRes, 0, 16);
    // Set on each bind so the button acts on the config now shown.
    holder.defaultView.setButtonClickListener(new DefaultViewClickAction(this, item));
  }


  @Override
  public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
    // In a staggered grid the row would otherwise take a single column; setting full span makes it
    // stretch across all columns. Other layout managers give different LayoutParams, which are
    // left untouched.
    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
      StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
      slp.setFullSpan(true);
    }
  }

}
