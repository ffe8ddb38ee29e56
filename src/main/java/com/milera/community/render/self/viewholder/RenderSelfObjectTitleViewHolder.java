/*
 * Shows only an item's title, formatted through EmotionTextViewUtil with a fire span appended when
 * FireSpanHelper returns one; the view is found once in the constructor and rewritten on each
 * bind.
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
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.EmotionTextViewUtil;

public class RenderSelfObjectTitleViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    private TextView mItemTitle;

    public RenderSelfObjectTitleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_object_title_holder);

        mItemTitle = findViewByID(R.id.item_title);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedObjectItem item, int position) {
        // Links in the title are made non-clickable before the formatted title text is applied.
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, item.title);
        // The span is computed from fireSize against this TextView and appended after the title; a
        // null result leaves the title as set.
        CharSequence span = FireSpanHelper.getFireSpan(item.fireSize, mItemTitle);
        if (span != null) {
            mItemTitle.append(span);
        }
    }
}
