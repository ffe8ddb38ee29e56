/*
 * Wraps the views of one inflated holder_card_collect tree so callers reach them through final
 * fields instead of repeated lookups. Callers start at inflate, which builds the tree and hands it
 * to bind, or call bind directly on an existing tree. bind resolves five child ids, checks them
 * all, and only then runs the private constructor, so a returned instance never holds a null
 * field.
 */
package com.milera.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import androidx.appcompat.widget.AppCompatTextView;
import com.milera.common.widget.image.ImageLoaderView;

import com.milera.community.R;

/**
 * View binding of layout holder_card_collect: the card's views by id.
 */
public final class HolderCardCollectBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageLoaderView avatarIv;

    @NonNull
    public final AppCompatTextView userNameTv;

    @NonNull
    public final AppCompatTextView timeTv;

    @NonNull
    public final AppCompatTextView descTv;

    @NonNull
    public final ImageLoaderView coverIv;

    /**
     * Private so that instances come only from bind, after every view has passed its null check.
     */
    private HolderCardCollectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageLoaderView avatarIv, @NonNull AppCompatTextView userNameTv, @NonNull AppCompatTextView timeTv, @NonNull AppCompatTextView descTv, @NonNull ImageLoaderView coverIv) {
        this.rootView = rootView;
        this.avatarIv = avatarIv;
        this.userNameTv = userNameTv;
        this.timeTv = timeTv;
        this.descTv = descTv;
        this.coverIv = coverIv;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderCardCollectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater use the parent for layout parameters without
        // attaching; attachment, if asked for, happens just below, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.holder_card_collect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderCardCollectBinding bind(@NonNull View rootView) {
        ImageLoaderView avatarIv = rootView.findViewById(R.id.avatarIv);
        AppCompatTextView userNameTv = rootView.findViewById(R.id.userNameTv);
        AppCompatTextView timeTv = rootView.findViewById(R.id.timeTv);
        AppCompatTextView descTv = rootView.findViewById(R.id.descTv);
        ImageLoaderView coverIv = rootView.findViewById(R.id.coverIv);
        if (avatarIv == null || userNameTv == null || timeTv == null || descTv == null || coverIv == null) {
            throw new NullPointerException("Missing required view in holder_card_collect");
        }
        // The root itself is cast, so a root that is not a ConstraintLayout fails here with
        // ClassCastException.
        return new HolderCardCollectBinding((ConstraintLayout) rootView, avatarIv, userNameTv, timeTv, descTv, coverIv);
    }
}
