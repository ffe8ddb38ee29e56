package com.milera.community.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.inkstone.util.ViewUtil;

/**
 * Base of the older list rows: inflates its layout into the parent list and looks its views up.
 */
public class ViewHolderWrapper extends RecyclerView.ViewHolder {

    public ViewHolderWrapper(View itemView) {
        super(itemView);
    }

    public ViewHolderWrapper(@LayoutRes int layoutResID, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutResID, parent, false));
    }

    public <T extends View> T findViewByID(@IdRes int id) {
        return ViewUtil.findViewByID(itemView, id);
    }
}
