/*
 * Renders the job-card title row of the discover list and opens the item's job web link when
 * tapped. The row binds no data, so what it shows comes from its layout alone. All behavior sits
 * in the click override. It runs a chain of guards (the fragment, its activity, the item data,
 * then the URL), and at the first one that fails it logs and stops. Only when all pass does it
 * hand the URL to LinkHelper.
 */
package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedDiscoverData;
import com.milera.community.lang.LinkHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

import timber.log.Timber;

public class RenderSelfDiscoverJobCardTitleViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    /**
     * Uses the default job-card title layout; the five-argument constructor lets a caller supply
     * another layout resource.
     */
    public RenderSelfDiscoverJobCardTitleViewHolder(Fragment fragment,
                                                    RecyclerViewGroupAdapter adapter,
                                                    LayoutInflater inflater,
                                                    ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_jobcard_title_holder);
    }

    private final LayoutInflater mInflater;

    public RenderSelfDiscoverJobCardTitleViewHolder(Fragment fragment,
                                                    RecyclerViewGroupAdapter adapter,
                                                    LayoutInflater inflater,
                                                    ViewGroup parent,
                                                    int layout) {
        super(fragment, adapter, inflater, parent, layout);
        mInflater = inflater;
    }

    /**
     * Binds nothing; the row shows only what its layout defines.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull TrustedDiscoverData trustedDiscoverData, int position) {
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData selfViewHolderData) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        if (fragment.getActivity() == null) {
            Timber.e("activity is null");
            return;
        }

        // Reads the bound item back from the holder data instead of from a bind argument; the cast
        // assumes this holder is only given TrustedDiscoverData.
        TrustedDiscoverData data = (TrustedDiscoverData) selfViewHolderData.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either case is logged and the
        // click ends here.
        if(TextUtils.isEmpty(data.jobWebUrl)) {
            Timber.e("job web url is empty");
            return;
        }

        // The boolean result of tryOpenLink is ignored here, so no log is written when the link
        // cannot be opened.
        LinkHelper.tryOpenLink(data.jobWebUrl);
    }
}
