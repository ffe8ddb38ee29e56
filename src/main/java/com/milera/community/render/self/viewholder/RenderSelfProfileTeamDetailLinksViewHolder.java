/*
 * Shows a team's links as one block of text with one link per line. The text goes through
 * EmotionTextViewUtil's all-format setter rather than a plain setText. Construction inflates the
 * layout and binds the single TextView through ButterKnife, and tapping the row does nothing.
 */
package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.EmotionTextViewUtil;

public class RenderSelfProfileTeamDetailLinksViewHolder extends RenderSelfViewHolder<TrustedTeamInfo> {
    @SuppressWarnings("unused")
    private final LayoutInflater mInflater;

    @BindView(R.id.item_team_links)
    TextView mItemLinks;

    public RenderSelfProfileTeamDetailLinksViewHolder(Fragment fragment, RecyclerViewGroupAdapter recyclerViewGroupAdapter,
                                                      LayoutInflater inflater, ViewGroup container) {
        // Uses the default links layout. Any other layout passed in must still contain
        // item_team_links.
        this(fragment, recyclerViewGroupAdapter, inflater, container,
                R.layout.zcool_render_self_profile_team_detail_links_holder);
    }

    public RenderSelfProfileTeamDetailLinksViewHolder(Fragment fragment, RecyclerViewGroupAdapter recyclerViewGroupAdapter,
                                                      LayoutInflater inflater, ViewGroup container, int layoutId) {
        super(fragment, recyclerViewGroupAdapter, inflater, container, layoutId);
        mInflater = inflater;
        // Must follow the super call, which supplies the itemView that bind searches.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull TrustedTeamInfo data, int position) {
        // A null link list passes null on to the formatter. For example, links "a.com" and "b.com"
        // become "a.com\nb.com", shown on two lines.
        String links = null;
        if (null != data.links) {
            links = TextUtils.join("\n", data.links);
        }
        EmotionTextViewUtil.setWithAllFormatText(mItemLinks, links);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData holderData) {
    }
}
