/*
 * A title row typed on Object that binds no data. Its click override only checks that the fragment
 * and its activity are present, and it logs an error when either is missing. The second
 * constructor lets a caller give a layout id in place of the default guess-ulike title layout.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

import timber.log.Timber;

public class RenderSelfGuessUlikeTitleViewHolder extends RenderSelfViewHolder<Object> {

    /**
     * Defaults to the guess-ulike title layout; the other constructor takes any layout id.
     */
    public RenderSelfGuessUlikeTitleViewHolder(Fragment fragment,
                                               RecyclerViewGroupAdapter adapter,
                                               LayoutInflater inflater,
                                               ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_guess_ulike_title_holder);
    }

    private final LayoutInflater mInflater;

    public RenderSelfGuessUlikeTitleViewHolder(Fragment fragment,
                                               RecyclerViewGroupAdapter adapter,
                                               LayoutInflater inflater,
                                               ViewGroup parent,
                                               int layout) {
        super(fragment, adapter, inflater, parent, layout);
        mInflater = inflater;
    }

    /**
     * Binds nothing; the Object argument is never read.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull Object data, int position) {
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData selfViewHolderData) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        // getActivity() is null whenever the fragment is not attached to an activity.
        if (fragment.getActivity() == null) {
            Timber.e("activity is null");
            return;
        }
    }
}
