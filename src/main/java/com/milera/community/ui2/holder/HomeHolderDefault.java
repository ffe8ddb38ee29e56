/*
 * Shows a placeholder row whose text is "text#" followed by the adapter position, ignoring the
 * bound object.
 */
package com.milera.community.ui2.holder;

import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;

public class HomeHolderDefault extends ViewHolderWrapper implements Updatable<Object> {

    public HomeHolderDefault(ViewGroup parent) {
        super(R.layout.ui2_simple_text_item, parent);
    }

    @Override
    public void update(@Nullable Object object) {
        // The cast requires the root view of ui2_simple_text_item to be a TextView; position 3
        // shows "text#3".
        TextView textView = (TextView) itemView;
        textView.setText("text#" + getAdapterPosition());
    }
}
