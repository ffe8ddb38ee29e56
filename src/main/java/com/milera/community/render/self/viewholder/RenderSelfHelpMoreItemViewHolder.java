/*
 * Shows one help entry held in a string map: the "title" value is the row text, and the "link"
 * value is opened when the row is tapped. The TextView is injected by ButterKnife in the
 * constructor, and the map is read again from the holder data on click.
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
import com.milera.community.lang.LinkHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.Map;

public class RenderSelfHelpMoreItemViewHolder extends RenderSelfViewHolder<Map<String, String>> {

    @BindView(R.id.item_text)
    TextView mItemText;

    public RenderSelfHelpMoreItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_self_help_more_item_holder);
        // bind needs itemView, which is only available after super(...) has run, so this call must
        // stay after it.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull Map<String, String> data, int position) {
        // A missing "title" key gives null, which setText displays as empty text.
        mItemText.setText(data.get("title"));
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData selfViewHolderData) {
        // The map is read back from the holder data; a null map skips the click, but a map without
        // "link" still calls the helper with a null link.
        Map<String, String> data = (Map<String, String>) selfViewHolderData.getData();
        if (data != null) {
            LinkHelper.tryOpenZcoolBrowserLink(data.get("link"), false, true);
        }
    }
}
