/*
 * Shows one TrustedSchool as a single line of text. The constructor hands a fixed layout to the
 * base holder, which inflates it, and every bind writes the school's name into the title view; no
 * other state is kept.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedSchool;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

public class RenderSelfSessionSchoolTextItemViewHolder extends RenderSelfViewHolder<TrustedSchool>{
    /**
     * Looked up in a field initializer, which Java runs after the super constructor returns, so
     * the layout has already been inflated when findViewByID searches it.
     */
    private TextView mItemTitle = findViewByID(R.id.item_title);

    public RenderSelfSessionSchoolTextItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_session_school_text_item_holder);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemData, @NonNull TrustedSchool object, int indexOfAdapter) {
        mItemTitle.setText(object.name);
    }
}
