/*
 * Comment count header row. Its holder shows the item's commentTotal in parentheses. The factory
 * adds this row only when the item has comments.
 */
package com.milera.community.v2.lifeprofile.detail.ui.fastrender;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.R;
import com.milera.community.v2.api.entity.LifeItem;

/**
 * 评论数目展示
 */
public class LifeDetailRenderCommentCount extends LifeDetailRender {
    private static final String TAG = "LifeDetailRenderCommentCount";

    public LifeDetailRenderCommentCount(LifeItem lifeItem) {
        super(lifeItem, LifeDetailFastRenderFactory.FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_COUNT);
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {
        private static final String TAG ="LifeDetailRenderCommentCount ViewHolder";
        private TextView mItemCommentCount;

        public ViewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            super(adapter, inflater, parent,R.layout.v2_lifeprofile_detail_comment_count);
            mItemCommentCount = (TextView) findViewByID(R.id.item_comment_count);
        }

        @Override
        protected void update(@NonNull Object object, int position) {
            LifeDetailRenderCommentCount item = (LifeDetailRenderCommentCount) object;
            // commentTotal is joined into a string, so 12 shows as "(12)". Concatenation also
            // avoids setText(int) treating the number as a resource id.
            mItemCommentCount.setText("(" + item.lifeItem.commentTotal + ")");
        }
    }
}
