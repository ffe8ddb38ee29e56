/*
 * Binds a TrustedActive item to a card with a cover image, type, title, time span and status, and
 * opens the item's link on click. The status text color and its leading icon come from fields of
 * the item, so each bind sets them again on a recycled card. The cover image view is found inside
 * the item_cover container rather than on the whole card.
 */
package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedActive;
import com.milera.community.lang.LinkHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfActiveViewHolder extends RenderSelfViewHolder<TrustedActive> {

    private final ViewGroup mItemCover;
    private final SimpleDraweeView mItemCoverDraweeView;
    private final TextView mItemType;
    private final TextView mItemTitle;
    private final TextView mItemTime;
    private final TextView mItemFlag;

    public RenderSelfActiveViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_active_holder);
    }

    /**
     * Accepts a layout id so another layout with the same view ids can reuse this binding.
     */
    public RenderSelfActiveViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, groupAdapter, inflater, parent, layoutId);
        mItemCover = (ViewGroup) findViewByID(R.id.item_cover);
        mItemCoverDraweeView = (SimpleDraweeView) ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);
        mItemType = (TextView) findViewByID(R.id.item_type);
        mItemTitle = (TextView) findViewByID(R.id.item_title);
        mItemTime = (TextView) findViewByID(R.id.item_time);
        mItemFlag = (TextView) findViewByID(R.id.item_flag);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedActive data, int position) {
        DraweeViewHelper.setImageURI(mItemCoverDraweeView, data.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        mItemType.setText(data.typeName);
        mItemTitle.setText(data.title);
        // Start and end are joined with " - "; for example, timeStart "a" and timeEnd "b" give "a
        // - b".
        mItemTime.setText(data.timeStart + " - " + data.timeEnd);
        mItemFlag.setText(data.statusName);
        // A true lightFlag picks the darker grey and false picks the lighter grey; both colors are
        // resolved on every bind through ContextUtil.getContext().
        if (data.lightFlag) {
            mItemFlag.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.zcool_color_pan_grey_dark));
        } else {
            mItemFlag.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.zcool_color_pan_grey));
        }
        // statusDrawableRes is a drawable resource id placed to the left of the status text; a
        // value of 0 shows no drawable, which also removes any icon left by an earlier bind.
        mItemFlag.setCompoundDrawablesWithIntrinsicBounds(data.statusDrawableRes, 0, 0, 0);
    }

    /**
     * The data is checked before the fragment and its activity, and a null or empty link also
     * stops the click; each failed check is logged before returning.
     */
    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        TrustedActive data = (TrustedActive) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        if (fragment.getActivity() == null) {
            Timber.e("activity is null");
            return;
        }
        if (TextUtils.isEmpty(data.linkUrl)) {
            Timber.e("link url is empty");
            return;
        }
        LinkHelper.tryOpenLink(data.linkUrl);
    }

}
