/*
 * Renders a user's profile links as a row of tappable icons in a FlowLayout. onItemObjectUpdate
 * empties the layout, then walks data.linkMap. For each entry it picks an icon drawable from the
 * entry's key and inflates one icon item whose click opens the entry's URL through
 * LinkHelper.tryOpenLink. Unrecognised keys are logged and get the generic profile-link icon, so
 * every entry produces an icon. The holder's own click does nothing.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.LinkHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class RenderSelfProfileDetailLinksViewHolder extends RenderSelfViewHolder<TrustedUser> {

    @BindView(R.id.item_links)
    FlowLayout mItemLinks;

    /**
     * Kept from the constructor so icon items are inflated with the holder's inflater.
     */
    private final LayoutInflater mInflater;

    public RenderSelfProfileDetailLinksViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_self_profile_detail_links_holder);
    }

    public RenderSelfProfileDetailLinksViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutResId) {
        super(fragment, adapter, inflater, parent, layoutResId);

        mInflater = inflater;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull TrustedUser data, int viewPosition) {
        // Removes the icons from the previous update so a rebind does not duplicate them.
        mItemLinks.removeAllViews();
        if (data.linkMap != null) {
            // Icons appear in the map's iteration order. A null map, or a null entry set, leaves
            // the row empty.
            Set<Map.Entry<String, String>> entries = data.linkMap.entrySet();
            if (entries != null) {
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String linkUrl = entry.getValue();

                    int iconResId;
                    // Keys are compared as strings, ignoring case. "12" and any unrecognised key
                    // both end on the generic link drawable, but only the unrecognised case is
                    // logged.
                    if ("2".equalsIgnoreCase(key)) { // 微博
                        iconResId = R.drawable.zcool_ic_social_weibo;
                    } else if ("5".equalsIgnoreCase(key)) { // QQ空间
                        iconResId = R.drawable.zcool_ic_social_qzone;
                    } else if ("6".equalsIgnoreCase(key)) {
                        iconResId = R.drawable.zcool_ic_social_deviantart;
                    } else if ("7".equalsIgnoreCase(key)) {
                        iconResId = R.drawable.zcool_ic_social_dirbbble;
                    } else if ("8".equalsIgnoreCase(key)) {
                        iconResId = R.drawable.zcool_ic_social_facebook;
                    } else if ("9".equalsIgnoreCase(key)) {
                        iconResId = R.drawable.zcool_ic_social_titter;
                    } else if ("10".equalsIgnoreCase(key)) {
                        iconResId = R.drawable.zcool_ic_social_behance;
                    } else if ("11".equalsIgnoreCase(key)) {
                        iconResId = R.drawable.zcool_ic_social_flicker;
                    } else if ("12".equalsIgnoreCase(key)) {
                        iconResId = R.drawable.zcool_ic_social_profile_link;
                    } else {
                        // Logs the key and URL at error level, yet the entry is still shown. For
                        // example, a key "3" produces a generic link icon that opens its URL like
                        // any other.
                        Timber.e("unknown link %s, %s", key, linkUrl);
                        iconResId = R.drawable.zcool_ic_social_profile_link;
                    }

                    View targetView = mInflater.inflate(R.layout.zcool_render_self_profile_detail_links_holder_item, mItemLinks, false);
                    ImageView imageView = ViewUtil.findViewById(targetView, R.id.item_image);
                    imageView.setImageResource(iconResId);

                    // The listener captures this iteration's linkUrl, so each icon opens its own
                    // URL even though all the views are built in one loop.
                    ViewUtil.onClick(targetView, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            // Reports the tap to the GrowingIO analytics SDK before the link is
                            // opened.
                            VdsAgent.onClick(this, v);
                            LinkHelper.tryOpenLink(linkUrl);
                        }
                    });
                    mItemLinks.addView(targetView);
                }
            }
        }
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData holderData) {
    }
}
