/*
 * Binds one FoldedItemBean as a RecyclerView row. The binder inflates holder_folded_item,
 * ItemHolder finds its title and arrow views once, and each bind writes the bean's title text. The
 * arrow points up when the bean's extend flag is true and down otherwise. The binder keeps the
 * Context it uses for inflation and the Boolean callback given at construction.
 */
package com.milera.community.ui.comment.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.comment.ui.click.FoldedItemClickListener;

import com.milera.community.R;
import com.milera.community.ui.comment.bean.FoldedItemBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 描述：收起/展开评论
 */
public final class FoldedItemHolder extends ItemViewBinder<FoldedItemBean, FoldedItemHolder.ItemHolder> {

    public final Context context;
    public final Function1<Boolean, Unit> onClickedExtendAction;

    public FoldedItemHolder(Context context, Function1<? super Boolean, Unit> onClickedExtendAction) {
        this.context = context;
        this.onClickedExtendAction = (Function1<Boolean, Unit>) onClickedExtendAction;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates through the stored Context, not the inflater passed in. attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_folded_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull FoldedItemBean item) {
        String title = item.fetchTitleText();
        boolean extend = item.getExtend();

        holder.titleView.setText(title);
        holder.arrowView.setImageResource(extend ?
                R.drawable.ic_svg_comment_arrow_up : R.drawable.ic_svg_comment_arrow_down);

        View itemView = holder.itemView;
        // A new listener is set on every bind, so a recycled row refers to the current bean and
        // holder rather than the ones it showed before.
        itemView.setOnClickListener(new FoldedItemClickListener(itemView, 1000, this, item, holder));
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView titleView;
        public final AppCompatImageView arrowView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_comment_folded_title);
            arrowView = itemView.findViewById(R.id.iv_comment_arrow);
        }
    }
}
