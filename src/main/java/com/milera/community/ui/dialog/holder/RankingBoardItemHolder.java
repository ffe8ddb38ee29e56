/*
 * Renders one ranking-history row: the bean's history title and its date, each set as text.
 * onCreateViewHolder inflates holder_ranking_board from the stored context. ItemHolder finds and
 * casts the two text views once, so binding only sets text.
 */
package com.milera.community.ui.dialog.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;

import com.milera.community.R;
import com.milera.community.ui.dialog.bean.RankingBoardListBean;

public final class RankingBoardItemHolder extends
        ItemViewBinder<RankingBoardListBean, RankingBoardItemHolder.ItemHolder> {

    /**
     * Used to inflate rows; the LayoutInflater argument of onCreateViewHolder is ignored.
     */
    public final Context context;

    public RankingBoardItemHolder(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, RankingBoardListBean item) {
        // Both values are shown as given. A null becomes empty text, because TextView treats null
        // as an empty string.
        holder.titleView.setText(item.getHistoryTitle());
        holder.timeView.setText(item.getDate());
    }

    @Override
    public ItemHolder onCreateViewHolder(LayoutInflater inflater,
                                         ViewGroup parent) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.holder_ranking_board, parent, false);
        return new ItemHolder(rootView);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView titleView;

        public final AppCompatTextView timeView;

        /**
         * A layout whose ids point to views of another type makes these casts throw
         * ClassCastException when the holder is created.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.tv_ranking_board_title);
            this.titleView = (AppCompatTextView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.tv_ranking_board_time);
            this.timeView = (AppCompatTextView) findViewById2;
        }
    }
}
