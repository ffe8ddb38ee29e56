/*
 * Shows a bare CharSequence as a single text row: the base holder inflates a fixed layout and each
 * bind puts the value into its one text view.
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
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

public class RenderSelfSubTextViewHolder extends RenderSelfViewHolder<CharSequence> {
    private TextView mItemText = findViewByID(R.id.item_text);

    public RenderSelfSubTextViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_self_sub_text_holder);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemData, @NonNull CharSequence object, int indexOfAdapter) {
        // The value goes to the view unchanged, with no formatting or null handling here; the
        // annotation marks null as not expected from callers.
        mItemText.setText(object);
    }
}
