/*
 * Binds a TrustedObjectItem into a compact row with a cover, a title followed by its fire span,
 * and a category tag, and opens the item's pageUrl when the row is tapped. ButterKnife.bind in the
 * constructor fills the three view fields. Unlike the other rows, this one reports neither binds
 * nor clicks to GuessUlikeEventUploader.
 */
package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.lang.LinkHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;

import timber.log.Timber;

public class RenderSelfObjectItemXActiveViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    /**
     * These fields are package-private rather than private because the binding class assigns them
     * directly.
     */
    @BindView(R.id.item_cover)
    ViewGroup mItemCover;
    @BindView(R.id.item_type)
    TextView mItemType;
    @BindView(R.id.item_title)
    TextView mItemTitle;

    public RenderSelfObjectItemXActiveViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_object_item_x_active_holder);
    }

    public RenderSelfObjectItemXActiveViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutID) {
        super(fragment, adapter, inflater, parent, layoutID);
        // Binds against itemView, which the superclass sets up, so it must come after super. The
        // three fields stay null until this call returns.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        if (fragment.getActivity() == null) {
            Timber.e("activity is null");
            return;
        }

        TrustedObjectItem data = (TrustedObjectItem) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // TextUtils.isEmpty is true for both null and the empty string, so in either case the tap
        // only logs. The activity is checked above even though tryOpenLink is given only the URL.
        if (TextUtils.isEmpty(data.pageUrl)) {
            Timber.e("page url is empty");
            return;
        }

        LinkHelper.tryOpenLink(data.pageUrl);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedObjectItem data, int position) {
        DraweeViewHelper.setImageURI(mItemCover, data.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);

        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, data.title);
        // The fire span is appended after the formatted title so that it trails the title text. A
        // null span leaves the title unchanged.
        CharSequence fireSpan = FireSpanHelper.getFireSpan(data.fireSize, mItemTitle);
        if (fireSpan != null) {
            mItemTitle.append(fireSpan);
        }

        // For example, a cateStr of Design is shown as "# Design".
        mItemType.setText("# " + data.cateStr);
    }

}
