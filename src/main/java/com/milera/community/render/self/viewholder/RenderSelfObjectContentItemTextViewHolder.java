/*
 * Shows one text block of an object's content, preferring its emphasised text over its plain text,
 * with a description hidden when empty.
 */
package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedContentItem;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.EmotionTextViewUtil;

public class RenderSelfObjectContentItemTextViewHolder extends RenderSelfViewHolder<TrustedContentItem> {

    private TextView mItemText;
    private TextView mItemDesc;

    public RenderSelfObjectContentItemTextViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                                     LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_object_content_item_text_holder);
        
        mItemText = findViewByID(R.id.item_text);
        mItemDesc = findViewByID(R.id.item_desc);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedContentItem item, int position) {
        // When itemStrong is null, itemText is read instead, so one of the two must be present for
        // the bind to succeed.
        if (item.itemStrong != null) {
            EmotionTextViewUtil.setWithAllFormatText(mItemText, item.itemStrong.text, false);
        } else {
            EmotionTextViewUtil.setWithAllFormatText(mItemText, item.itemText.text, false);
        }
        EmotionTextViewUtil.setWithAllFormatText(mItemDesc, item.description, false);
        // Visibility is set on every bind so a recycled holder does not keep an earlier row's
        // description.
        if (TextUtils.isEmpty(item.description)) {
            mItemDesc.setVisibility(View.GONE);
        } else {
            mItemDesc.setVisibility(View.VISIBLE);
        }
    }
}
