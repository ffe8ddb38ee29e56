/*
 * Shows the comment section header for an album. Each bind writes the album's total comment count,
 * in parentheses, into a TextView bound through ButterKnife in the constructor.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

public class RenderSelfAlbumDetailCommentTitleViewHolder extends RenderSelfViewHolder<TrustedAlbum> {

    @BindView(R.id.item_count) TextView mItemCount;

    public RenderSelfAlbumDetailCommentTitleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_album_detail_comment_title_holder);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewData, @NonNull TrustedAlbum item, int index) {
        // A missing comments object counts as zero, so the header reads "(0)" instead of failing.
        // With totalCount 12 it reads "(12)".
        int totalCount = null == item.comments ? 0 : item.comments.totalCount;
        mItemCount.setText("(" + totalCount + ")");
    }
}
