/*
 * Renders one interest category row: its name, a follow toggle styled by the bean's focus flag,
 * and a divider shown only for id 0. InterestedVpItemHolder registers this binder for the rows of
 * its nested list and passes down its own follow action. Follow clicks go to an
 * InterestTypeClickListener that receives this binder, the bean and the holder.
 */
package com.milera.community.ui.dialog.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.community.dialog.holder.InterestTypeClickListener;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.dialog.bean.AllTypeBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class InterestedTypeItemHolder extends
        ItemViewBinder<AllTypeBean, InterestedTypeItemHolder.ItemHolder> {

    public final Context context;
    public final Function2<AllTypeBean, Integer, Unit> onAttentionClickAction;

    public InterestedTypeItemHolder(
            Context context,
            Function2<? super AllTypeBean, ? super Integer, Unit> onAttentionClickAction
    ) {
        this.context = context;
        // The unchecked cast only drops the wildcards; generics are erased, so nothing is checked
        // at runtime.
        this.onAttentionClickAction = (Function2<AllTypeBean, Integer, Unit>) onAttentionClickAction;
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, AllTypeBean item) {
        holder.titleView.setText(item.getName());

        // Both branches set text, background and colour together, so a recycled row never mixes
        // the followed style with unfollowed text.
        if (item.getFocus()) {
            holder.attentionView.setText(ViewUtils.getString(R.string.text_follow_ed));
            holder.attentionView.setBackgroundResource(R.drawable.shape_circle_border_555_width_1);
            holder.attentionView.setTextColor(ViewUtils.getColor(R.color.color_555555));
        } else {
            holder.attentionView.setText(ViewUtils.getString(R.string.text_mine_follow));
            holder.attentionView.setBackgroundResource(R.drawable.shape_back_222222_circle);
            holder.attentionView.setTextColor(ViewUtils.getColor(R.color.color_ffffff));
        }

        // Only an id of exactly 0 shows the divider; every other id, including negatives, hides
        // it. Both branches are needed because recycled rows keep their previous visibility.
        if (item.getId() == 0) {
            ViewUtils.show(holder.dividerView);
        } else {
            ViewUtils.hide(holder.dividerView);
        }

        // A new listener replaces the old one on each bind, tying the click to the current bean.
        holder.attentionView.setOnClickListener(new InterestTypeClickListener(holder.attentionView, 1000, this, item, holder));
    }

    @Override
    public ItemHolder onCreateViewHolder(LayoutInflater inflater,
                                         ViewGroup parent) {

        // Inflated from the stored context rather than the supplied inflater; attachToRoot is
        // false because RecyclerView adds the view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.holder_dialog_add_interest_type_item, parent, false);
        return new ItemHolder(rootView);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView titleView;
        public final AppCompatTextView attentionView;
        public final View dividerView;

        public ItemHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.tv_type_title_view);
            this.titleView = (AppCompatTextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.tv_type_attention);
            this.attentionView = (AppCompatTextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.all_type_space_line_view);
            this.dividerView = findViewById3;
        }
    }
}
