/*
 * Holds typed references to the views of a holder_card_comment tree: an avatar image, a cover
 * image and six text views, among them replyTv and replyBtn. inflate creates the tree from the
 * layout and delegates to bind. bind looks up all eight ids below the given root, rejects the tree
 * if any lookup comes back null, and passes the results with the root to the private constructor.
 * Fields are final and set once, so one instance stays tied to one tree.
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
 * View binding of layout holder_card_comment: the card's views by id.
 */
public final class HolderCardCommentBinding implements ViewBinding {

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
    public final AppCompatTextView contentTv;

    @NonNull
    public final AppCompatTextView replyTv;

    @NonNull
    public final AppCompatTextView replyBtn;

    @NonNull
    public final ImageLoaderView coverIv;

    private HolderCardCommentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageLoaderView avatarIv, @NonNull AppCompatTextView userNameTv, @NonNull AppCompatTextView timeTv, @NonNull AppCompatTextView descTv, @NonNull AppCompatTextView contentTv, @NonNull AppCompatTextView replyTv, @NonNull AppCompatTextView replyBtn, @NonNull ImageLoaderView coverIv) {
        this.rootView = rootView;
        this.avatarIv = avatarIv;
        this.userNameTv = userNameTv;
        this.timeTv = timeTv;
        this.descTv = descTv;
        this.contentTv = contentTv;
        this.replyTv = replyTv;
        this.replyBtn = replyBtn;
        this.coverIv = coverIv;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderCardCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout parameters; attaching is left to the check
        // below, which calls addView on parent and so needs it non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.holder_card_comment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderCardCommentBinding bind(@NonNull View rootView) {
        // findViewById searches the root and its descendants; if an id resolves to a view of
        // another type, this assignment throws ClassCastException.
        ImageLoaderView avatarIv = rootView.findViewById(R.id.avatarIv);
        AppCompatTextView userNameTv = rootView.findViewById(R.id.userNameTv);
        AppCompatTextView timeTv = rootView.findViewById(R.id.timeTv);
        AppCompatTextView descTv = rootView.findViewById(R.id.descTv);
        AppCompatTextView contentTv = rootView.findViewById(R.id.contentTv);
        AppCompatTextView replyTv = rootView.findViewById(R.id.replyTv);
        AppCompatTextView replyBtn = rootView.findViewById(R.id.replyBtn);
        ImageLoaderView coverIv = rootView.findViewById(R.id.coverIv);
        // A single missing id fails the whole bind, so a binding is never built from a partial
        // layout.
        if (avatarIv == null || userNameTv == null || timeTv == null || descTv == null || contentTv == null || replyTv == null || replyBtn == null || coverIv == null) {
            throw new NullPointerException("Missing required view in holder_card_comment");
        }
        // The root must itself be a ConstraintLayout, since it is cast rather than looked up by
        // id.
        return new HolderCardCommentBinding((ConstraintLayout) rootView, avatarIv, userNameTv, timeTv, descTv, contentTv, replyTv, replyBtn, coverIv);
    }
}
