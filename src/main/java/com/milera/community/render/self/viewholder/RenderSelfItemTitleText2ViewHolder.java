/*
 * Renders a title line with the second title-text layout: the item_text view is looked up once at
 * construction and refilled from the bound CharSequence on every bind.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

public class RenderSelfItemTitleText2ViewHolder extends RenderSelfViewHolder<CharSequence> {

    private TextView mItemText;

    public RenderSelfItemTitleText2ViewHolder(
            Fragment fragment,
            RecyclerViewGroupAdapter parent,
            LayoutInflater inflater,
            ViewGroup itemViewGroup) {
        super(fragment, parent, inflater, itemViewGroup,
                R.layout.zcool_render_item_title_text_2_holder);

        mItemText = findViewByID(R.id.item_text);
    }

    /**
     * Sets the text on each bind so a reused holder shows the current title; the wrapper data and
     * position play no part.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull CharSequence charSequence, int position) {
        mItemText.setText(charSequence);
    }

}
