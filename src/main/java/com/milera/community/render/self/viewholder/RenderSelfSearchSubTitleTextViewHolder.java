/*
 * Shows one line of text as a subtitle in search results. The layout is inflated by the
 * superclass, and its TextView is bound through ButterKnife. Each update sets the CharSequence
 * item directly, so spans in it are kept.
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
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

public class RenderSelfSearchSubTitleTextViewHolder extends RenderSelfViewHolder<CharSequence> {
    @SuppressWarnings("unused")
    private final LayoutInflater mInflater;

    @BindView(R.id.item_text)
    TextView mItemText;

    public RenderSelfSearchSubTitleTextViewHolder(Fragment fragment, RecyclerViewGroupAdapter recyclerViewGroupAdapter,
                                                  LayoutInflater inflater, ViewGroup container) {
        // Uses the default subtitle layout. Any other layout passed in must contain item_text.
        this(fragment, recyclerViewGroupAdapter, inflater, container,
                R.layout.zcool_render_search_sub_title_text_holder);
    }

    public RenderSelfSearchSubTitleTextViewHolder(Fragment fragment, RecyclerViewGroupAdapter recyclerViewGroupAdapter,
                                                  LayoutInflater inflater, ViewGroup container, int layoutId) {
        super(fragment, recyclerViewGroupAdapter, inflater, container, layoutId);
        mInflater = inflater;
        // Must run after the super call, so itemView exists for the lookup.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull CharSequence data, int position) {
        mItemText.setText(data);
    }
}
