/*
 * Binds a suggested keyword row in the search-as-you-type list, showing the suggestion with the
 * typed keyword highlighted when the keyword starts at the first place its leading character
 * appears. Highlighting follows the same steps as the friend suggestion binder. A failed match or
 * an empty keyword shows the suggestion as plain text. Taps go through AssociateWordClickListener
 * with the suggestion string and this binder, which holds onWordSearchListener.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.ad.callback.EventCallback;
import app.search.holder.AssociateWordClickListener;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.SpanUtils;
import com.milera.community.R;

import java.util.Objects;

//搜索联想，推荐关键词
public final class AssociateWordHolder extends ItemViewBinder<String, AssociateWordHolder.ItemHolder> {


  public static final class ItemHolder extends RecyclerView.ViewHolder {

    public final AppCompatTextView wordView;

    public ItemHolder(@NonNull View itemView) {
      super(itemView);
      this.wordView = itemView.findViewById(R.id.tv_associate_word);
    }

  }

  public final Context context;
  /**
   * Set by the caller before binding; the empty default disables highlighting.
   */
  public String keyword = "";
  public final EventCallback onWordSearchListener;

  public AssociateWordHolder(@NonNull Context context,
      @NonNull EventCallback onWordSearchListener) {
    this.context = Objects.requireNonNull(context);
    this.onWordSearchListener = Objects.requireNonNull(onWordSearchListener);
  }

  @NonNull
  @Override
  public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View view = LayoutInflater.from(context)
        .inflate(R.layout.holder_search_associate_word, parent, false);
    return new ItemHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull String item) {
    AppCompatTextView wordView = holder.wordView;

    try{

    if (!TextUtils.isEmpty(keyword)) {
      char c = ViewUtils.firstChar(keyword);
      // Scans for the first occurrence of c only; if the keyword does not begin exactly there, the
      // match is dropped even if the keyword appears later.
      int startIndex = -1;
      int length = item.length();
      for (int i = 0; i < length; i++) {
        if (item.charAt(i) == c) {
          startIndex = i;
          break;
        }
      }
      if (startIndex == -1) {
        throw new NullPointerException("");
      }

      int endIndex = startIndex + keyword.length();
      // Keeps substring from running past the end: for suggestion "pa" and keyword "pan" found at
      // 0, endIndex 3 is greater than 2.
      if (endIndex > item.length() || !item.startsWith(keyword, startIndex)) {
        throw new NullPointerException("");
      }

      String start = item.substring(0, startIndex);
      String end = item.substring(endIndex, item.length());

      SpanUtils spanUtils = SpanUtils.with(wordView)
          .append(start)
          .append(keyword)
          .setForegroundColor(ViewUtils.getColor(R.color.color_ff5e3b));
      if (!TextUtils.isEmpty(end)) {
        spanUtils.append(end);
      }
      spanUtils.create();
    } else {
      wordView.setText(item);
    }}catch (Exception ignore){
      // Any exception, including the deliberate ones above, leaves the suggestion unhighlighted.
      wordView.setText(item);
    }

    View itemView = holder.itemView;
    // Rebuilt on every bind so that a recycled row always reports its current suggestion.
    itemView.setOnClickListener(
        new AssociateWordClickListener(itemView, 1000, item,this));

  }

}
