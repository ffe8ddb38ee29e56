/*
 * Shows a CharSequence payload as formatted text in one row of the self-rendered list; the base
 * holder passes each bound value to onItemObjectUpdate, which hands it to the emotion text helper.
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
import com.milera.community.util.EmotionTextViewUtil;

public class RenderSelfObjectContentViewHolder extends RenderSelfViewHolder<CharSequence> {

    /**
     * Looked up once, after the super constructor returns, and reused each time this holder is
     * rebound to another row.
     */
    private TextView mItemContent = findViewByID(R.id.item_content);

    public RenderSelfObjectContentViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                             LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_object_content_holder);
    }

    @Override
    public void onItemObjectUpdate(
            @NonNull SelfViewHolderData item,
            @NonNull CharSequence data, int position) {
        EmotionTextViewUtil.setWithAllFormatText(mItemContent, data, false);
    }
}
