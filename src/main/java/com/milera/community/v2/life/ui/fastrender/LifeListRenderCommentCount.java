/*
 * Row showing a life item's total comment count in parentheses; the factory adds it only for items
 * that have a comment, just before their comment rows.
 */
package com.milera.community.v2.life.ui.fastrender;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.R;
import com.milera.community.v2.api.entity.LifeItem;

public class LifeListRenderCommentCount extends LifeListRender {

    private static final String TAG = "LifeListRenderCommentCount";

    public LifeListRenderCommentCount(LifeItem lifeItem) {
        super(lifeItem, LifeListFastRenderFactory.FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_COUNT);
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = "LifeListRenderCommentCount ViewHolder";

        private TextView mItemCommentCount;

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_comment_count);
            mItemCommentCount = (TextView) findViewByID(R.id.item_comment_count);
        }

        @Override
        protected void update(@NonNull Object itemObject, int position) {
            LifeListRenderCommentCount item = (LifeListRenderCommentCount) itemObject;
            // commentTotal is wrapped in parentheses, so 12 shows as "(12)". The number comes from
            // the item's total, not from how many comment rows are shown.
            mItemCommentCount.setText("(" + item.lifeItem.commentTotal + ")");
        }
    }
}
