/*
 * Renders one filter group as an optional title above a FlowLayout of option chips, one for each
 * SearchOptionBean in the group's list. The chip whose index equals the group's checked index is
 * marked selected, and the color selector and background drawable use that state to style it. Each
 * chip gets a FiltrateListClickListener that holds this binder, the holder, the group and the
 * chip's index, built with a 1000 ms argument.
 */
package com.milera.community.ui.kingkim.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import mivaren.FiltrateListClickListener;

import com.milera.common.widget.FlowLayout;
import com.milera.community.R;
import com.milera.community.ui.search.bean.SearchOptionBean;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;

import java.util.List;

public final class FirstRecommendFiltrateListHolder extends ItemViewBinder {

    public final Context context;

    public FirstRecommendFiltrateListHolder(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated with the stored context and attachToRoot false, so parent only
        // supplies layout params.
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.holder_search_filtrate, parent, false);
        return new ItemHolder(view);
    }

    public boolean selectable;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ItemHolder itemHolder = (ItemHolder) holder;
        WrapSearchOptionBean modelItem = (WrapSearchOptionBean) item;
        // An empty title clears and hides the title view; it is shown and filled only when there
        // is text.
        if (!TextUtils.isEmpty(modelItem.getTitle())) {
            ViewUtils.show(itemHolder.titleView);
            itemHolder.titleView.setText(modelItem.getTitle());
        } else {
            itemHolder.titleView.setText(null);
            itemHolder.titleView.setVisibility(View.GONE);
        }
        // create view
        itemHolder.flowLayout.removeAllViews();
        // All chips are rebuilt on each bind after the old ones are removed, so a recycled holder
        // never keeps chips from a previous group.
        List<SearchOptionBean> list = modelItem.getList();
        for (int i = 0, len = list.size(); i < len; i++) {
            // Selection is by position. With checked index 2, only the third chip is selected, and
            // an index outside 0 to size - 1, such as -1, selects none.
            boolean isSelected = i == modelItem.getCheckedIndex();
            SearchOptionBean optionBean = list.get(i);
            View view = null;
            // With a null context, no chip is made and no listener is attached, so the loop leaves
            // the flow layout empty.
            if (context != null) {
                AppCompatTextView textView = new AppCompatTextView(context);
                // Plain ViewGroup params are used with wrap-content size, and no margins are set
                // on the chip here.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setText(optionBean.getName());
                textView.setSelected(isSelected);
                // The color state list and the background drawable follow the selected flag set
                // just above.
                textView.setTextColor(ViewUtils.getColorStateList(R.color.selector_color_search_filtrate_text));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.drawable.selected_search_filtrate_item_back_style);
                int px12dp = (int) ViewUtils.getDimension(R.dimen.dp_12);
                int px6dp = (int) ViewUtils.getDimension(R.dimen.dp_6);
                // Each chip gets 12dp of horizontal padding and 6dp of vertical padding.
                textView.setPadding(px12dp, px6dp, px12dp, px6dp);
                view = textView;
            }
            if (view != null) {
                // The listener receives the holder, the group and the index i, so it knows which
                // chip in which group was tapped.
                view.setOnClickListener(new FiltrateListClickListener(view, 1000, this, itemHolder, modelItem, i));
            }
            if (view != null) {
                itemHolder.flowLayout.addView(view);
            }
        }
    }

    /**
     * Caches the group's title view and flow layout, found by id once per inflated layout. Each
     * cast throws a ClassCastException if the layout holds a different view type at that id.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView titleView;
        public final FlowLayout flowLayout;
        public ItemHolder(View itemView) {
            super(itemView);
            View mSearchTitleView = itemView.findViewById(R.id.mSearchTitleView);
            titleView = (AppCompatTextView) mSearchTitleView;
            View mFlowSearchBox = itemView.findViewById(R.id.mFlowSearchBox);
            flowLayout = (FlowLayout) mFlowSearchBox;
        }
    }
}
