/*
 * Binds a HeadBean into a header row of a RecyclerView. The view holder finds an image, a title
 * and a filter icon once. Each bind copies the bean's background resource and title into those
 * views and sets a click listener on the filter icon. When the row is attached inside a staggered
 * grid, it is stretched across every column so the header spans the grid instead of filling one
 * cell. The filter callback is kept on the binder, and the binder itself is what the icon's
 * listener receives.
 */
package com.milera.community.ui.kingkim.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.ItemViewBinder;
import mivaren.FirstRecommendHeadClickListener;

import com.milera.community.R;
import com.milera.community.ui.kingkim.bean.HeadBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FirstRecommendHeadItemHolder extends ItemViewBinder<HeadBean, FirstRecommendHeadItemHolder.ItemHolder> {
    public final Context context;
    public final Function0<Unit> clickedFiltrateAction;

    public FirstRecommendHeadItemHolder(Context context, Function0<Unit> onClickedFiltrateAction) {
        this.context = context;
        this.clickedFiltrateAction = onClickedFiltrateAction;
    }

    @Override
    public ItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with the binder's own context and attachToRoot false, because the RecyclerView
        // adds the row to itself later.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_first_recommend_head, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, HeadBean item) {
        holder.imageView.setImageResource(item.getBackRes());
        holder.titleView.setText(item.getTitleText());

        final View view = holder.filtrateView;
        // A new listener is set on every bind, replacing whatever an earlier item left on this
        // recycled holder.
        view.setOnClickListener(new FirstRecommendHeadClickListener(view, 1000, this));
    }

    @Override
    public void onViewAttachedToWindow(ItemHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only a staggered grid carries a full-span flag; params from other layout managers are
        // left as they are.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            lp.setFullSpan(true);
        }
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView imageView;
        public final AppCompatTextView titleView;
        public final AppCompatImageView filtrateView;

        /**
         * The casts assume the layout declares these ids with these AppCompat types; a mismatch
         * throws ClassCastException when the holder is created.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            View first_recommend_head_image_view = itemView.findViewById(R.id.first_recommend_head_image_view);
            imageView = (AppCompatImageView) first_recommend_head_image_view;
            View first_recommend_head_title_view = itemView.findViewById(R.id.first_recommend_head_title_view);
            titleView = (AppCompatTextView) first_recommend_head_title_view;
            View first_recommend_head_filtrate_view = itemView.findViewById(R.id.first_recommend_head_filtrate_view);
            filtrateView = (AppCompatImageView) first_recommend_head_filtrate_view;
        }
    }
}
