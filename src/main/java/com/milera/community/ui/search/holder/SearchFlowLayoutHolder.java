/*
 * Binds a keyword section row from a WrapConfigBean: an optional tip, an optional title, an
 * optional delete icon, and a flow of word chips. The bean's enableDelete flag links three
 * behaviours: it shows the delete icon, shortens long words on their chips, and is passed inverted
 * to each chip's click listener along with the full word. Every bind first hides the optional
 * views and clears the flow, because holders are reused. When a row is attached, it is stretched
 * across all columns of a staggered grid.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import app.search.holder.SearchFlowLayoutClickListener;
import app.search.holder.SearchFlowLayoutTagClickListener;

import com.milera.common.widget.FlowLayout;
import com.milera.community.R;
import com.milera.community.ui.search.bean.WrapConfigBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SearchFlowLayoutHolder extends ItemViewBinder {

    /**
     * Required to be non-null; it is used both to inflate the row and to build every chip.
     */
    public final Context context;
    /**
     * 删除按钮点击事件
     */
    public final Function0<Unit> onClickedCleanAction;
    /**
     * 关键词被点击时的回调
     */
    public final Function2<String, Boolean, Unit> onClickedWordAction;

    public SearchFlowLayoutHolder(
            Context context,
            Function0<Unit> onClickedCleanAction,
            Function2<? super String, ? super Boolean, Unit> onClickedWordAction
    ) {
        // Each parameter is checked by Intrinsics, so a null argument throws before any field is
        // assigned.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickedCleanAction, "onClickedCleanAction");
        Intrinsics.checkNotNullParameter(onClickedWordAction, "onClickedWordAction");
        this.context = context;
        this.onClickedCleanAction = onClickedCleanAction;
        // The cast narrows the wildcard types so the callback can be stored as Function2<String,
        // Boolean, Unit>.
        this.onClickedWordAction = (Function2<String, Boolean, Unit>) onClickedWordAction;
    }

    /**
     * Holds the four views looked up once from holder_search_flow_layout.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView tipView;
        public final AppCompatTextView titleView;
        public final AppCompatImageView deleteView;
        public final FlowLayout optionBox;

        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            tipView = itemView.findViewById(R.id.mSearchTipView);
            titleView = itemView.findViewById(R.id.mSearchTitleView);
            deleteView = itemView.findViewById(R.id.mSearchDeleteView);
            optionBox = itemView.findViewById(R.id.mFlowSearchBox);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Uses this binder's context, not the given inflater; attachToRoot is false so that
        // RecyclerView adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_search_flow_layout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ItemHolder itemHolder = (ItemHolder) holder;
        WrapConfigBean bean = (WrapConfigBean) item;

        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        Intrinsics.checkNotNullParameter(bean, "item");

        // All three optional views start hidden so that values from a previously bound row never
        // linger; the checks below reveal only what this bean provides.
        ViewUtils.gone(itemHolder.tipView); // 隐藏tip
        ViewUtils.gone(itemHolder.deleteView); // 隐藏删除icon
        ViewUtils.gone(itemHolder.titleView);

        if (!TextUtils.isEmpty(bean.getTips())) {
            // The tip is shown only when it is non-empty; both null and "" keep it hidden.
            ViewUtils.visible(itemHolder.tipView);
            itemHolder.tipView.setText(bean.getTips());
        }
        // The title view is hidden above and shown here only when this bean has a title.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            ViewUtils.visible(itemHolder.titleView);
            itemHolder.titleView.setText(bean.getTitle());
        }
        // The icon becomes visible only when deletion is enabled, but its click listener is
        // attached further down in every case.
        if (bean.getEnableDelete()) ViewUtils.visible(itemHolder.deleteView);

        // 移除之前的View，否则会重复
        itemHolder.optionBox.removeAllViews();
        // 填充option
        for (String word : bean.getWords()) {

            final FlowLayout box = itemHolder.optionBox;
            // This flag drives both the truncation of the shown text and the flag passed to the
            // chip's listener.
            final boolean enableDelete = bean.getEnableDelete();
            final AppCompatTextView textView = new AppCompatTextView(context);
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Truncation applies only when deletion is enabled. A 20-character word becomes its
            // first 18 characters plus "...". A word of 18 or fewer characters, or any word when
            // deletion is off, is shown unchanged.
            String showKey = !enableDelete || word.length() <= 18 ? word : (word.substring(0, 18) + "...");
            textView.setText(showKey);
            // Word chips use one fixed colour and carry no selected state.
            textView.setTextColor(ViewUtils.getColor(R.color.color_222222));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.shape_radius_8_back_f5f5f5);

            // Padding is 12dp left and right and 6dp top and bottom, truncated to whole pixels.
            textView.setPadding(
                    (int) ViewUtils.getDimension(R.dimen.dp_12),
                    (int) ViewUtils.getDimension(R.dimen.dp_6),
                    (int) ViewUtils.getDimension(R.dimen.dp_12),
                    (int) ViewUtils.getDimension(R.dimen.dp_6)
            );

            // The listener receives the full word, not the shortened showKey, and the inverse of
            // enableDelete as its flag.
            textView.setOnClickListener(new SearchFlowLayoutTagClickListener(
                    textView, 1000, this, word, !enableDelete));

            box.addView(textView); // 添加到布局容器
        }

        // This is set on every bind, even while the icon is gone, so a hidden icon still holds a
        // listener bound to this binder.
        itemHolder.deleteView.setOnClickListener(new SearchFlowLayoutClickListener(
                itemHolder.deleteView, 1000, this));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        ViewGroup.LayoutParams lp = itemHolder.itemView.getLayoutParams();
        // Only a staggered grid gets full span, which makes the row cover all columns; under any
        // other layout manager this method changes nothing.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
