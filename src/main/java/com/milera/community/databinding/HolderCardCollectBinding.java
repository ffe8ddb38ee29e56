package com.milera.community.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.milera.common.widget.image.ImageLoaderView;

/**
 * Holds six views; every field is final and set once in the constructor, so the bound views never
 * change afterwards.
 */
public final class HolderCardCollectBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageLoaderView firstImage;

    @NonNull
    public final ImageLoaderView secondImage;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView countText;

    @NonNull
    public final AppCompatTextView statusText;

    /**
     * Stores the arguments as given, with no lookup or null check. Both images share a type, as do
     * the three texts, so swapped arguments still compile.
     */
    public HolderCardCollectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageLoaderView firstImage,
            @NonNull ImageLoaderView secondImage, @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView countText, @NonNull AppCompatTextView statusText) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.titleText = titleText;
        this.countText = countText;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
