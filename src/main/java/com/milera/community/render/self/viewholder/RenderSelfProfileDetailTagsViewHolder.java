/*
 * Shows the user's tags as text chips in a FlowLayout. The constructor binds mItemTags through
 * ButterKnife. On each update, onItemObjectUpdate rebuilds the chips from data.tags, inflating one
 * item per list entry. A tap on the holder itself does nothing.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

public class RenderSelfProfileDetailTagsViewHolder extends RenderSelfViewHolder<TrustedUser> {

    @BindView(R.id.item_tags)
    FlowLayout mItemTags;

    /**
     * Kept from the constructor so the tag chips are inflated with the holder's inflater.
     */
    private final LayoutInflater mInflater;

    public RenderSelfProfileDetailTagsViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_self_profile_detail_tags_holder);
    }

    public RenderSelfProfileDetailTagsViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutResId) {
        super(fragment, adapter, inflater, parent, layoutResId);

        mInflater = inflater;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull TrustedUser data, int viewPosition) {
        // Clears the chips from any earlier update before adding new ones.
        mItemTags.removeAllViews();
        // A null list leaves the layout empty.
        if (data.tags != null) {
            // Entries are not null-checked here, so a null tag still gets a chip and setText(null)
            // shows it with empty text.
            for (String tag : data.tags) {
                View targetView = mInflater.inflate(R.layout.zcool_render_self_profile_detail_tags_holder_item, mItemTags, false);
                TextView textView = ViewUtil.findViewById(targetView, R.id.item_text_1);
                textView.setText(tag);
                mItemTags.addView(targetView);
            }
        }
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData holderData) {
    }
}
