/*
 * Fills a LinearLayout panel with one row per entry of the item's subItems list, choosing a row
 * layout by each entry's runtime type. Each bind clears the panel first. onItemObjectUpdate then
 * walks the list in order, and inflateAndAddSubItem turns each entry into a users row, a web page
 * row, or a placeholder row for null and unknown entries. Click handlers are attached when a row
 * is inflated and capture their sub-item, so each row stays tied to the data of the bind that
 * created it.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedDiscoverData;
import com.milera.community.lang.LinkHelper;
import com.milera.community.module.userslikelist.UsersLikeListActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfDiscoverSubItemsViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    public RenderSelfDiscoverSubItemsViewHolder(Fragment fragment,
                                                RecyclerViewGroupAdapter adapter,
                                                LayoutInflater inflater,
                                                ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_sub_items_holder);
    }

    private final LayoutInflater mInflater;
    /**
     * Container for the sub-item rows; its children are rebuilt on every bind.
     */
    private final LinearLayout mSubItemsPan;

    public RenderSelfDiscoverSubItemsViewHolder(Fragment fragment,
                                                RecyclerViewGroupAdapter adapter,
                                                LayoutInflater inflater,
                                                ViewGroup parent,
                                                int layout) {
        super(fragment, adapter, inflater, parent, layout);
        mInflater = inflater;
        // Found once in the constructor because the holder's item view is reused across binds and
        // only the panel's children change.
        mSubItemsPan = (LinearLayout) findViewByID(R.id.sub_items_pan);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData,
                                   @NonNull TrustedDiscoverData trustedDiscoverData,
                                   int position) {
        // Clearing first is needed because view holders are reused: without it, rows from the
        // previously bound item would remain and the new rows would be appended after them.
        mSubItemsPan.removeAllViews();
        // A null list leaves the panel empty, as does an empty list.
        if (trustedDiscoverData.subItems != null) {
            final int count = trustedDiscoverData.subItems.size();
            // Example: subItems [users, null, webPage] adds three children in that order: a users
            // row, a placeholder row and a web page row, so the child count equals the list size.
            for (int i = 0; i < count; i++) {
                inflateAndAddSubItem(trustedDiscoverData.subItems.get(i));
            }
        }
    }

    /**
     * Adds exactly one child per call, so null and unrecognized entries keep their slot as a
     * placeholder instead of shifting later rows up.
     */
    private void inflateAndAddSubItem(@Nullable TrustedDiscoverData.SubItem item) {
        if (item == null) {
            mSubItemsPan.addView(inflateSubItemNone());
        } else if (item instanceof TrustedDiscoverData.SubItemUsers) {
            mSubItemsPan.addView(inflateSubItemUsers((TrustedDiscoverData.SubItemUsers) item));
        } else if (item instanceof TrustedDiscoverData.SubItemWebPage) {
            mSubItemsPan.addView(inflateSubItemWebPage((TrustedDiscoverData.SubItemWebPage) item));
        } else {
            Timber.e("unknown sub item %s", item);
            mSubItemsPan.addView(inflateSubItemNone());
        }
    }

    /**
     * Inflates against the panel with attachToRoot false so the row gets the panel's layout params
     * but is added by the caller. The click ignores the sub-item's fields and opens
     * UsersLikeListActivity once the fragment and activity checks pass.
     */
    private View inflateSubItemUsers(@NonNull TrustedDiscoverData.SubItemUsers subItemUsers) {
        View rootView =
                mInflater.inflate(R.layout.zcool_render_discover_sub_items_holder_item_users, mSubItemsPan, false);
        ImageView ivItemImage = ViewUtil.findViewById(rootView, R.id.item_image);
        TextView tvItemName = ViewUtil.findViewById(rootView, R.id.item_name);

        ViewUtil.onClick(rootView, (v) -> {
            Timber.v("click sub item users");

            if (fragment == null) {
                Timber.e("fragment is null");
                return;
            }

            Activity activity = fragment.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            activity.startActivity(UsersLikeListActivity.startIntent(activity));
        });

        return rootView;
    }

    /**
     * Builds a web page row: it loads the sub-item image at SQUARE_SMALL_SIZE in both dimensions,
     * shows its name, and opens its URL on tap.
     */
    private View inflateSubItemWebPage(@NonNull TrustedDiscoverData.SubItemWebPage subItemWebPage) {
        View rootView =
                mInflater.inflate(R.layout.zcool_render_discover_sub_items_holder_item_web_page, mSubItemsPan, false);
        // The DraweeView sits inside the item_image container, so it is found in two steps: the
        // container first, then simple_drawee_view within it.
        DraweeView dvItemImage = ViewUtil.findViewById(ViewUtil.findViewById(rootView, R.id.item_image), R.id.simple_drawee_view);
        TextView tvItemName = ViewUtil.findViewById(rootView, R.id.item_name);

        DraweeViewHelper.setImageURI(dvItemImage,
                subItemWebPage.image,
                ImageSize.SQUARE_SMALL_SIZE,
                ImageSize.SQUARE_SMALL_SIZE);
        tvItemName.setText(subItemWebPage.name);

        // The lambda captures subItemWebPage, so each row opens the URL of the entry it was built
        // for.
        ViewUtil.onClick(rootView, (v) -> {
            Timber.v("click sub item web page %s %s", subItemWebPage.name, subItemWebPage.url);

            if (fragment == null) {
                Timber.e("fragment is null");
                return;
            }

            if (fragment.getActivity() == null) {
                Timber.e("activity is null");
                return;
            }

            // tryOpenLink reports whether it handled the URL; a false result is only logged.
            if (!LinkHelper.tryOpenLink(subItemWebPage.url)) {
                Timber.e("unknown web page link %s", subItemWebPage.url);
            }
        });

        return rootView;
    }

    /**
     * Placeholder row for null or unknown sub-items, so every list entry still yields one child.
     */
    private View inflateSubItemNone() {
        return mInflater.inflate(R.layout.zcool_render_discover_sub_items_holder_item_none, mSubItemsPan, false);
    }
}
