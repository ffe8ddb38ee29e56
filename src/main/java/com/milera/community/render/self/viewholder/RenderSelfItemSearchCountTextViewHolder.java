/*
 * Shows a search result count as plain text: the count layout's item_text view is found once when
 * the holder is built, and every bind copies the given CharSequence into it unchanged.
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

public class RenderSelfItemSearchCountTextViewHolder extends RenderSelfViewHolder<CharSequence> {

    private TextView mItemText;

    public RenderSelfItemSearchCountTextViewHolder(
            Fragment fragment,
            RecyclerViewGroupAdapter parent,
            LayoutInflater inflater,
            ViewGroup itemViewGroup) {
        super(fragment, parent, inflater, itemViewGroup,
                R.layout.zcool_render_item_search_count_text_holder);

        mItemText = findViewByID(R.id.item_text);
    }

    /**
     * Styled spans in the CharSequence are kept, since it goes straight to setText; the position
     * is not used.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull CharSequence charSequence, int position) {
        mItemText.setText(charSequence);
    }

}
