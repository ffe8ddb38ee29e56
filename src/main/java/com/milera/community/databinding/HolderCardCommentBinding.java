package com.milera.community.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.milera.common.widget.image.ImageLoaderView;

/**
 * Holds nine views; all fields are final and assigned only in the constructor, so one instance
 * always refers to the same views.
 */
public final class HolderCardCommentBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageLoaderView avatarImage;

    @NonNull
    public final AppCompatTextView nameText;

    @NonNull
    public final ImageLoaderView contentImage;

    @NonNull
    public final AppCompatTextView commentText;

    @NonNull
    public final AppCompatTextView timeText;

    @NonNull
    public final AppCompatTextView likeCountText;

    @NonNull
    public final AppCompatTextView replyCountText;

    @NonNull
    public final AppCompatTextView shareText;

    /**
     * Only stores what it receives, with no lookup or check. The two ImageLoaderView arguments and
     * the six AppCompatTextView arguments share types, so passing them in the wrong order compiles
     * silently and puts text or images into the wrong view.
     */
    public HolderCardCommentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageLoaderView avatarImage,
            @NonNull AppCompatTextView nameText, @NonNull ImageLoaderView contentImage,
            @NonNull AppCompatTextView commentText, @NonNull AppCompatTextView timeText,
            @NonNull AppCompatTextView likeCountText, @NonNull AppCompatTextView replyCountText,
            @NonNull AppCompatTextView shareText) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.contentImage = contentImage;
        this.commentText = commentText;
        this.timeText = timeText;
        this.likeCountText = likeCountText;
        this.replyCountText = replyCountText;
        this.shareText = shareText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
