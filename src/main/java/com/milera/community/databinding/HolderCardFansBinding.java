package com.milera.community.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.milera.common.widget.image.ImageLoaderView;

/**
 * Holds six views; all fields are final and assigned once in the constructor, so the bound views
 * are fixed for the instance's life.
 */
public final class HolderCardFansBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView nameText;

    @NonNull
    public final ImageLoaderView avatarImage;

    @NonNull
    public final AppCompatTextView fansCountText;

    @NonNull
    public final AppCompatTextView followText;

    @NonNull
    public final AppCompatTextView descriptionText;

    /**
     * Takes nameText before avatarImage, unlike HolderCardCommentBinding. The four text arguments
     * share one type, so a swapped order compiles without error.
     */
    public HolderCardFansBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView nameText,
            @NonNull ImageLoaderView avatarImage, @NonNull AppCompatTextView fansCountText,
            @NonNull AppCompatTextView followText, @NonNull AppCompatTextView descriptionText) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.avatarImage = avatarImage;
        this.fansCountText = fansCountText;
        this.followText = followText;
        this.descriptionText = descriptionText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
