/*
 * Binds a content source URL to a text row and opens that URL through LinkHelper when the row is
 * tapped.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.lang.LinkHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

public class RenderSelfObjectContentSourceUrlViewHolder extends RenderSelfViewHolder<String> {

    private TextView mItemText;

    public RenderSelfObjectContentSourceUrlViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                                      LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_object_content_source_url_holder);
        
        mItemText = findViewByID(R.id.item_text);
    }

    /**
     * Only the click is bound, and it is set again on each bind so the lambda captures this bind's
     * sourceUrl; the text view's text is not changed here.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull final String sourceUrl, int position) {
        //点击跳转
        ViewUtil.onClick(mItemText, view -> LinkHelper.tryOpenLink(sourceUrl));
    }
}
