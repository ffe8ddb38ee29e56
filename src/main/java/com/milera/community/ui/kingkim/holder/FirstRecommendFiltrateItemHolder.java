/*
 * Shows the currently selected filter options as a full-width row of removable chips in a
 * staggered grid list. On each bind the LinearLayout box is emptied. One text chip, with the close
 * icon at its end, is then built for each option whose id is not 0. A click on a chip goes to a
 * FiltrateOptionClickListener that holds this binder and that chip's option, built with a 1000 ms
 * argument.
 */
package com.milera.community.ui.kingkim.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import mivaren.FiltrateOptionClickListener;

import com.milera.community.R;
import com.milera.community.ui.search.bean.SelectedOptionBean;
import com.milera.community.ui.search.bean.WrapSelectedOptionBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FirstRecommendFiltrateItemHolder extends ItemViewBinder {
    public final Context context;
    public final Drawable closeIcon;
    public final Function1<SelectedOptionBean, Unit> onRemoveAction;

    public FirstRecommendFiltrateItemHolder(Context context, Function1<? super SelectedOptionBean, Unit> onClickedRemoveItemAction) {
        this.context = context;
        this.onRemoveAction = (Function1<SelectedOptionBean, Unit>) onClickedRemoveItemAction;
        // The close icon is read once, and the same Drawable instance is set on every chip this
        // binder builds.
        this.closeIcon = ViewUtils.getDrawable(R.drawable.svg_search_close);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_first_recommend_filtrate, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder_) {
        ItemHolder holder = (ItemHolder) holder_;
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The row spans all columns when the list uses a StaggeredGridLayoutManager; under other
        // layout managers its params are left untouched.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams gridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            gridLayoutParams.setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, Object item_) {
        ItemHolder holder = (ItemHolder) holder_;
        WrapSelectedOptionBean item = (WrapSelectedOptionBean) item_;
        // Old chips are removed first so that a recycled holder does not stack chips from its
        // previous item. An empty list leaves the box empty.
        holder.optionBox.removeAllViews();
        SelectedOptionBean option;
        for (int i = 0, len = item.getList().size(); i < len; i++) {
            option = (SelectedOptionBean) item.getList().get(i);
            // Options with id 0 get no chip. For example, ids [0, 5, 7] give two chips, and the
            // chip for 5 is the one that gets the start margin.
            if (option.getId() == 0) {
                continue;
            }
            String keyword = option.getName();
            AppCompatTextView textView = new AppCompatTextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The first chip shown gets a 16dp start margin, and every chip gets a 10dp end margin.
            layoutParams.setMarginStart(holder.optionBox.getChildCount() == 0 ? (int) ViewUtils.getDimension(R.dimen.dp_16) : 0);
            // The child count is read before this chip is added, so it counts only the chips
            // already placed for this item.
            layoutParams.setMarginEnd((int) ViewUtils.getDimension(R.dimen.dp_10));
            textView.setText(keyword);
            textView.setTextColor(ViewUtils.getColor(R.color.color_222222));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.shape_radius_8_back_f5f5f5);
            // The close icon goes on the end side and is the only compound drawable on the chip.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, closeIcon, null);
            textView.setGravity(Gravity.CENTER);
            int px8dp = (int) ViewUtils.getDimension(R.dimen.dp_8);
            int px4dp = (int) ViewUtils.getDimension(R.dimen.dp_4);
            // Padding is 8dp on the left and 4dp on the top, right and bottom; in LTR the right
            // side is where the close icon sits.
            textView.setPadding(px8dp, px4dp, px4dp, px4dp);
            // The listener receives the chip view, this binder and the exact option that the chip
            // was built from.
            textView.setOnClickListener(new FiltrateOptionClickListener(textView, 1000, this, option));
            // Chips are added in list order, which the start-margin check above depends on.
            holder.optionBox.addView(textView);
        }
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final LinearLayout optionBox;

        public ItemHolder(View itemView) {
            super(itemView);
            View mSearchOptionBox = itemView.findViewById(R.id.mSearchOptionBox);
            optionBox = (LinearLayout) mSearchOptionBox;
        }
    }

}
