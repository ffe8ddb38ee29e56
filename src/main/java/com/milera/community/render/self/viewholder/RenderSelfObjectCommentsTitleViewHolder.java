/*
 * Shows the title row above an object's comments, built from its comment count.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

/**
 * 对象评论列表标题项
 */

public class RenderSelfObjectCommentsTitleViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    private TextView mItemText;

    public RenderSelfObjectCommentsTitleViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                                   LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_item_title_text_holder);
        
        mItemText = findViewByID(R.id.item_text);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedObjectItem item, int position) {
        // The count is put before a fixed suffix, so 12 shows as "12 条评论" and 0 as "0 条评论".
        mItemText.setText(item.commentCount + " 条评论");
    }
}
