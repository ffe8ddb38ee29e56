/*
 * A RecyclerView view holder with only a protected no-argument constructor, which hands null as
 * its item view.
 */
package com.milera.community.ui.search.holder;

import androidx.recyclerview.widget.RecyclerView;

public final class DesignServiceItemHolder$ItemHolder extends RecyclerView.ViewHolder {

    protected DesignServiceItemHolder$ItemHolder() {
      super(null);
    }

  }
