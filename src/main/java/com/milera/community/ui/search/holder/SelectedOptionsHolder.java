/*
 * Binds a horizontal row of chips, one for each option in a WrapSelectedOptionBean, with every
 * chip ending in the same close icon. Options whose id is 0 get no chip. A tap goes to a listener
 * created with this binder and the tapped chip's option, and the binder keeps the removal callback
 * passed to its constructor. The row clears its container on every bind and spans the full width
 * of a staggered grid.
 */
package com.milera.community.ui.search.holder;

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
import app.search.holder.SelectedOptionClickListener;

import com.milera.community.R;
import com.milera.community.ui.search.bean.SelectedOptionBean;
import com.milera.community.ui.search.bean.WrapSelectedOptionBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 已选的选项
 */
public final class SelectedOptionsHolder extends ItemViewBinder {

    public final Context context;
    public final Function1<SelectedOptionBean, Unit> onClickedRemoveItemAction;
    /**
     * Loaded once per binder, so every chip in every row is given this single Drawable instance.
     */
    public final Drawable closeIcon;

    public SelectedOptionsHolder(Context context, Function1<? super SelectedOptionBean, Unit> onClickedRemoveItemAction) {
        // Both arguments are checked by Intrinsics, so a null context or a null callback throws at
        // construction.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickedRemoveItemAction, "onClickedRemoveItemAction");
        this.context = context;
        this.onClickedRemoveItemAction = (Function1<SelectedOptionBean, Unit>) onClickedRemoveItemAction;
        this.closeIcon = ViewUtils.getDrawable(R.drawable.svg_search_close);
    }

    /**
     * Only the LinearLayout container is looked up; the chips are created in code on each bind.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final LinearLayout optionBox;

        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            optionBox = itemView.findViewById(R.id.mSearchOptionBox);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with this binder's context and with attachToRoot false; RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_search_selected_options, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ItemHolder itemHolder = (ItemHolder) holder;
        WrapSelectedOptionBean bean = (WrapSelectedOptionBean) item;

        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        Intrinsics.checkNotNullParameter(bean, "item");

        // 移除之前的View，否则会重复
        itemHolder.optionBox.removeAllViews();
        // 填充
        for (int i = 0, size = bean.getList().size(); i < size; i++) {
            // The list is fetched again on each step, but its size was read only once, before the
            // loop.
            SelectedOptionBean option = bean.getList().get(i);
            // Options with id 0 are skipped; for example, with ids 0, 5 and 7 only two chips
            // appear.
            if (option.getId() == 0) continue;
            String name = option.getName();
            AppCompatTextView textView = new AppCompatTextView(context);
            // LinearLayout.LayoutParams is needed here because margins are set, and plain
            // ViewGroup.LayoutParams cannot hold them.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // 首个需要额外的起始边距
            lp.setMarginStart((int) (itemHolder.optionBox.getChildCount() == 0 ? ViewUtils.getDimension(R.dimen.dp_16) : 0));
            // The 16dp start margin goes to the first chip shown, even when option 0 is
            // skipped.
            lp.setMarginEnd((int) ViewUtils.getDimension(R.dimen.dp_10));

            textView.setText(name);
            textView.setTextColor(ViewUtils.getColor(R.color.color_222222));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.shape_radius_8_back_f5f5f5);
            // 关闭按钮
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, closeIcon, null);
            // Centres the name inside the chip, which keeps it balanced against the close icon at
            // the end.
            textView.setGravity(Gravity.CENTER);

            // The padding is 8dp on the left and 4dp on the other sides, truncated to pixels; in
            // left-to-right layouts the smaller right padding sits next to the close icon.
            textView.setPadding(
                    (int) ViewUtils.getDimension(R.dimen.dp_8),
                    (int) ViewUtils.getDimension(R.dimen.dp_4),
                    (int) ViewUtils.getDimension(R.dimen.dp_4),
                    (int) ViewUtils.getDimension(R.dimen.dp_4)
            );
            // Each chip's listener captures its own option object, so a tap refers to the option
            // shown and not to a list index.
            textView.setOnClickListener(new SelectedOptionClickListener(textView, 1000, this, option));
            // Chips are added in list order. The child count this increases is what gives every
            // later chip a zero start margin.
            itemHolder.optionBox.addView(textView); // 添加到布局容器
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        ViewGroup.LayoutParams lp = itemHolder.itemView.getLayoutParams();
        // Full span applies only under a staggered grid, so the chip row stretches across all
        // columns there.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
