/*
 * Binds a filter group row from a WrapSearchOptionBean: an optional title, an optional description
 * icon, and a flow of option chips in which only the chip at the bean's checked index is drawn
 * selected. Clicks on a chip or on the icon go to listener objects that receive this binder
 * together with the row's data. Every bind clears and rebuilds the chips because RecyclerView
 * reuses holders.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import app.search.holder.NoOpSearchOptionAction;
import app.search.holder.SearchFiltrateDescriptionClickListener;
import app.search.holder.SearchFiltrateOptionClickListener;

import com.milera.common.widget.FlowLayout;
import com.milera.community.R;
import com.milera.community.ui.search.bean.SearchOptionBean;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 搜索筛选的Item Holder
 */
public final class SearchFiltrateItemHolder extends ItemViewBinder {

    /**
     * Neither constructor checks this for null; when it is null, onBindViewHolder adds no chips.
     */
    public final Context context;
    /**
     * 点击option的回调
     */
    public final Function1<SearchOptionBean, Unit> onChangeOptionCallback;

    public boolean enableClick;

    // defaultsMask 的第2位置位时使用默认的空回调
    public SearchFiltrateItemHolder(Context context, Function1 onChangeOptionCallback, int defaultsMask) {
        // Only this bit is tested. A mask of 2 or 3 replaces the passed callback with
        // NoOpSearchOptionAction.INSTANCE, while a mask of 0 or 1 keeps the callback.
        this(context, (defaultsMask & 2) != 0 ? NoOpSearchOptionAction.INSTANCE : onChangeOptionCallback);
    }

    public SearchFiltrateItemHolder(Context context, Function1<? super SearchOptionBean, Unit> onChangeOptionCallback) {
        this.context = context;
        // The cast narrows the wildcard type so the field can be invoked with a SearchOptionBean;
        // no null check is made here.
        this.onChangeOptionCallback = (Function1<SearchOptionBean, Unit>) onChangeOptionCallback;
    }

    /**
     * Looks up the three child views of holder_search_filtrate once, so binding needs no repeated
     * lookups.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView titleView;
        public final FlowLayout optionBox;
        public final AppCompatImageView descriptionView;

        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            titleView = itemView.findViewById(R.id.mSearchTitleView);
            optionBox = itemView.findViewById(R.id.mFlowSearchBox);
            descriptionView = itemView.findViewById(R.id.mSearchDescriptionView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates with this binder's context rather than the given inflater, and with
        // attachToRoot false so RecyclerView adds the view to parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_search_filtrate, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ItemHolder itemHolder = (ItemHolder) holder;
        WrapSearchOptionBean bean = (WrapSearchOptionBean) item;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        Intrinsics.checkNotNullParameter(bean, "item");

        // 填充标题
        if (!TextUtils.isEmpty(bean.getTitle())) {
            // The title is shown only when it is non-empty; the gone branch matters because a
            // recycled holder may still show the previous row's title.
            ViewUtils.visible(itemHolder.titleView);
            itemHolder.titleView.setText(bean.getTitle());
        } else {
            ViewUtils.gone(itemHolder.titleView);
        }
        // 填充描述
        if (bean.getDescTip() == null) {
            // Only a null tip hides the icon; an empty but non-null tip still shows it.
            ViewUtils.gone(itemHolder.descriptionView);
        } else {
            ViewUtils.visible(itemHolder.descriptionView);
            // A new listener is created on every bind with the current bean, so a recycled icon
            // always acts on the row it now shows.
            itemHolder.descriptionView.setOnClickListener(new SearchFiltrateDescriptionClickListener(
                    itemHolder.descriptionView, 1000, this, bean));
        }
        // 移除之前的View，否则会重复
        itemHolder.optionBox.removeAllViews();
        // 填充选项
        List<SearchOptionBean> list = bean.getList();
        // The size is read once. The loop index i is the list position, which is also what each
        // chip's click listener receives.
        for (int i = 0, size = list.size(); i < size; i++) {
            // At most one index can match; a checked index outside 0..size-1 leaves every chip
            // unselected.
            boolean checked = (i == bean.getCheckedIndex());
            SearchOptionBean option = list.get(i);
            View added = null;
            // With a null context no chip is built, so added stays null and both of the later
            // steps skip this option.
            if (context != null) {
                AppCompatTextView textView = new AppCompatTextView(context);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                textView.setText(option.getName());
                // The selector colour list resolves the text colour from this selected state, so
                // the flag must be set before the chip can look checked.
                textView.setSelected(checked);

                textView.setTextColor(ViewUtils.getColorStateList(R.color.selector_color_search_filtrate_text));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setLayoutParams(lp);
                textView.setBackgroundResource(R.drawable.selected_search_filtrate_item_back_style);

                // getDimension returns pixels as a float; the cast truncates them, giving 12dp
                // horizontal and 6dp vertical padding.
                textView.setPadding(
                        (int) ViewUtils.getDimension(R.dimen.dp_12),
                        (int) ViewUtils.getDimension(R.dimen.dp_6),
                        (int) ViewUtils.getDimension(R.dimen.dp_12),
                        (int) ViewUtils.getDimension(R.dimen.dp_6)
                );
                added = textView;
            }
            // 点击事件
            if (added != null)
                added.setOnClickListener(new SearchFiltrateOptionClickListener(
                        added, 1000, this, itemHolder, bean, i, list));

            // Chips are appended in list order, so the flow shows options in the same order as
            // bean.getList().
            if (added != null) {
                // 添加到布局容器
                itemHolder.optionBox.addView(added);
            }
        }
    }
}
