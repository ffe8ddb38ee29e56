/*
 * Holds typed references to the views of the activity_notification_manager layout. It is built
 * either by inflate, which inflates the layout and passes the result to bind, or by calling bind
 * directly on a view that was already inflated. bind casts the root to NestedScrollView, looks up
 * each child by id and throws if any is absent, so a binding returned by bind holds no null view.
 * The root is passed twice, filling both rootView and contentLayout. Most notification kinds
 * follow one naming pattern: an Ll row container, an Sv ToggleButton and a Tv label. The msgNotify
 * row has a Status TextView in place of a toggle.
 */
package com.milera.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.milera.community.R;

/**
 * View binding of layout activity_notification_manager (the message notification settings):
 * the system-permission row and one row (layout, switch, label) per kind of notification.
 */
public final class ActivityNotificationManagerBinding implements ViewBinding {

    /**
     * Top view of the layout and the value getRoot returns; when bind builds the binding,
     * contentLayout holds this same object.
     */
    @NonNull
    public final NestedScrollView rootView;

    /**
     * A standalone TextView that is not part of any row's Ll, Sv, Tv group.
     */
    @NonNull
    public final TextView interactNotifyTv;

    /**
     * No separate id lookup is made for this field; bind fills it with the root view itself.
     */
    @NonNull
    public final NestedScrollView contentLayout;

    /**
     * First of the row groups: msgAtLl contains the row, msgAtSv is its toggle and msgAtTv its
     * label. The groups from msgAttention to msgNewWork and msgRecommend use the same pattern.
     */
    @NonNull
    public final LinearLayout msgAtLl;

    @NonNull
    public final ToggleButton msgAtSv;

    @NonNull
    public final TextView msgAtTv;

    @NonNull
    public final LinearLayout msgAttentionLl;

    @NonNull
    public final ToggleButton msgAttentionSv;

    @NonNull
    public final TextView msgAttentionTv;

    @NonNull
    public final LinearLayout msgCollectLl;

    @NonNull
    public final ToggleButton msgCollectSv;

    @NonNull
    public final TextView msgCollectTv;

    @NonNull
    public final LinearLayout msgCommentLl;

    @NonNull
    public final ToggleButton msgCommentSv;

    @NonNull
    public final TextView msgCommentTv;

    @NonNull
    public final LinearLayout msgKuaKuaLl;

    @NonNull
    public final ToggleButton msgKuaKuaSv;

    @NonNull
    public final TextView msgKuaKuaTv;

    @NonNull
    public final LinearLayout msgLetterLl;

    @NonNull
    public final ToggleButton msgLetterSv;

    @NonNull
    public final TextView msgLetterTv;

    @NonNull
    public final LinearLayout msgLikeLl;

    @NonNull
    public final ToggleButton msgLikeSv;

    @NonNull
    public final TextView msgLikeTv;

    @NonNull
    public final LinearLayout msgNewFeedLl;

    @NonNull
    public final ToggleButton msgNewFeedSv;

    @NonNull
    public final TextView msgNewFeedTv;

    @NonNull
    public final LinearLayout msgNewWorkLl;

    @NonNull
    public final ToggleButton msgNewWorkSv;

    @NonNull
    public final TextView msgNewWorkTv;

    /**
     * The only row without a ToggleButton; it is paired with msgNotifyStatus and msgNotifyTv.
     */
    @NonNull
    public final LinearLayout msgNotifyLl;

    /**
     * Second TextView of the msgNotify row, used where the other rows have a toggle.
     */
    @NonNull
    public final TextView msgNotifyStatus;

    @NonNull
    public final TextView msgNotifyTv;

    @NonNull
    public final LinearLayout msgRecommendLl;

    @NonNull
    public final ToggleButton msgRecommendSv;

    @NonNull
    public final TextView msgRecommendTv;

    /**
     * A standalone TextView, like interactNotifyTv, that is outside the row groups.
     */
    @NonNull
    public final TextView notifyNewTv;

    /**
     * Stores each argument as given, with no null check of its own; non-null fields are guaranteed
     * only by the check in bind. Arguments must follow this exact order. Many of them share a type
     * (TextView, LinearLayout, ToggleButton), so swapping two of the same type still compiles but
     * binds the wrong views.
     */
    public ActivityNotificationManagerBinding(@NonNull NestedScrollView rootView, @NonNull TextView interactNotifyTv, @NonNull NestedScrollView contentLayout, @NonNull LinearLayout msgAtLl, @NonNull ToggleButton msgAtSv, @NonNull TextView msgAtTv, @NonNull LinearLayout msgAttentionLl, @NonNull ToggleButton msgAttentionSv, @NonNull TextView msgAttentionTv, @NonNull LinearLayout msgCollectLl, @NonNull ToggleButton msgCollectSv, @NonNull TextView msgCollectTv, @NonNull LinearLayout msgCommentLl, @NonNull ToggleButton msgCommentSv, @NonNull TextView msgCommentTv, @NonNull LinearLayout msgKuaKuaLl, @NonNull ToggleButton msgKuaKuaSv, @NonNull TextView msgKuaKuaTv, @NonNull LinearLayout msgLetterLl, @NonNull ToggleButton msgLetterSv, @NonNull TextView msgLetterTv, @NonNull LinearLayout msgLikeLl, @NonNull ToggleButton msgLikeSv, @NonNull TextView msgLikeTv, @NonNull LinearLayout msgNewFeedLl, @NonNull ToggleButton msgNewFeedSv, @NonNull TextView msgNewFeedTv, @NonNull LinearLayout msgNewWorkLl, @NonNull ToggleButton msgNewWorkSv, @NonNull TextView msgNewWorkTv, @NonNull LinearLayout msgNotifyLl, @NonNull TextView msgNotifyStatus, @NonNull TextView msgNotifyTv, @NonNull LinearLayout msgRecommendLl, @NonNull ToggleButton msgRecommendSv, @NonNull TextView msgRecommendTv, @NonNull TextView notifyNewTv) {
        this.rootView = rootView;
        this.interactNotifyTv = interactNotifyTv;
        this.contentLayout = contentLayout;
        this.msgAtLl = msgAtLl;
        this.msgAtSv = msgAtSv;
        this.msgAtTv = msgAtTv;
        this.msgAttentionLl = msgAttentionLl;
        this.msgAttentionSv = msgAttentionSv;
        this.msgAttentionTv = msgAttentionTv;
        this.msgCollectLl = msgCollectLl;
        this.msgCollectSv = msgCollectSv;
        this.msgCollectTv = msgCollectTv;
        this.msgCommentLl = msgCommentLl;
        this.msgCommentSv = msgCommentSv;
        this.msgCommentTv = msgCommentTv;
        this.msgKuaKuaLl = msgKuaKuaLl;
        this.msgKuaKuaSv = msgKuaKuaSv;
        this.msgKuaKuaTv = msgKuaKuaTv;
        this.msgLetterLl = msgLetterLl;
        this.msgLetterSv = msgLetterSv;
        this.msgLetterTv = msgLetterTv;
        this.msgLikeLl = msgLikeLl;
        this.msgLikeSv = msgLikeSv;
        this.msgLikeTv = msgLikeTv;
        this.msgNewFeedLl = msgNewFeedLl;
        this.msgNewFeedSv = msgNewFeedSv;
        this.msgNewFeedTv = msgNewFeedTv;
        this.msgNewWorkLl = msgNewWorkLl;
        this.msgNewWorkSv = msgNewWorkSv;
        this.msgNewWorkTv = msgNewWorkTv;
        this.msgNotifyLl = msgNotifyLl;
        this.msgNotifyStatus = msgNotifyStatus;
        this.msgNotifyTv = msgNotifyTv;
        this.msgRecommendLl = msgRecommendLl;
        this.msgRecommendSv = msgRecommendSv;
        this.msgRecommendTv = msgRecommendTv;
        this.notifyNewTv = notifyNewTv;
    }

    @Override
    @NonNull
    public View getRoot() {
        // When the binding comes from bind, this is the NestedScrollView passed to bind.
        return rootView;
    }

    @NonNull
    public static ActivityNotificationManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach false, so parent supplies only the LayoutParams; the
        // add below is done by hand. Passing attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_notification_manager, parent, false);
        if (attachToParent) {
            // addView appends root as the last child of parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotificationManagerBinding bind(@NonNull View view) {
        // Throws ClassCastException if view is not a NestedScrollView, for example when a child of
        // this layout is passed instead of its root.
        NestedScrollView rootView = (NestedScrollView) view;
        // findViewById searches view and all its descendants, so each id only needs to exist
        // somewhere under the root.
        TextView interactNotifyTv = view.findViewById(R.id.interactNotifyTv);
        LinearLayout msgAtLl = view.findViewById(R.id.msgAtLl);
        ToggleButton msgAtSv = view.findViewById(R.id.msgAtSv);
        TextView msgAtTv = view.findViewById(R.id.msgAtTv);
        LinearLayout msgAttentionLl = view.findViewById(R.id.msgAttentionLl);
        ToggleButton msgAttentionSv = view.findViewById(R.id.msgAttentionSv);
        TextView msgAttentionTv = view.findViewById(R.id.msgAttentionTv);
        LinearLayout msgCollectLl = view.findViewById(R.id.msgCollectLl);
        ToggleButton msgCollectSv = view.findViewById(R.id.msgCollectSv);
        TextView msgCollectTv = view.findViewById(R.id.msgCollectTv);
        LinearLayout msgCommentLl = view.findViewById(R.id.msgCommentLl);
        ToggleButton msgCommentSv = view.findViewById(R.id.msgCommentSv);
        TextView msgCommentTv = view.findViewById(R.id.msgCommentTv);
        LinearLayout msgKuaKuaLl = view.findViewById(R.id.msgKuaKuaLl);
        ToggleButton msgKuaKuaSv = view.findViewById(R.id.msgKuaKuaSv);
        TextView msgKuaKuaTv = view.findViewById(R.id.msgKuaKuaTv);
        LinearLayout msgLetterLl = view.findViewById(R.id.msgLetterLl);
        ToggleButton msgLetterSv = view.findViewById(R.id.msgLetterSv);
        TextView msgLetterTv = view.findViewById(R.id.msgLetterTv);
        LinearLayout msgLikeLl = view.findViewById(R.id.msgLikeLl);
        ToggleButton msgLikeSv = view.findViewById(R.id.msgLikeSv);
        TextView msgLikeTv = view.findViewById(R.id.msgLikeTv);
        LinearLayout msgNewFeedLl = view.findViewById(R.id.msgNewFeedLl);
        ToggleButton msgNewFeedSv = view.findViewById(R.id.msgNewFeedSv);
        TextView msgNewFeedTv = view.findViewById(R.id.msgNewFeedTv);
        LinearLayout msgNewWorkLl = view.findViewById(R.id.msgNewWorkLl);
        ToggleButton msgNewWorkSv = view.findViewById(R.id.msgNewWorkSv);
        TextView msgNewWorkTv = view.findViewById(R.id.msgNewWorkTv);
        // The msgNotify group is looked up as Ll, Status and Tv; it has no Sv id.
        LinearLayout msgNotifyLl = view.findViewById(R.id.msgNotifyLl);
        TextView msgNotifyStatus = view.findViewById(R.id.msgNotifyStatus);
        TextView msgNotifyTv = view.findViewById(R.id.msgNotifyTv);
        LinearLayout msgRecommendLl = view.findViewById(R.id.msgRecommendLl);
        ToggleButton msgRecommendSv = view.findViewById(R.id.msgRecommendSv);
        TextView msgRecommendTv = view.findViewById(R.id.msgRecommendTv);
        TextView notifyNewTv = view.findViewById(R.id.notifyNewTv);
        // All 35 looked-up views are tested here. Any null makes bind throw, and the message names
        // the layout but not which id was absent.
        if (interactNotifyTv == null || msgAtLl == null || msgAtSv == null || msgAtTv == null || msgAttentionLl == null || msgAttentionSv == null || msgAttentionTv == null || msgCollectLl == null || msgCollectSv == null || msgCollectTv == null || msgCommentLl == null || msgCommentSv == null || msgCommentTv == null || msgKuaKuaLl == null || msgKuaKuaSv == null || msgKuaKuaTv == null || msgLetterLl == null || msgLetterSv == null || msgLetterTv == null || msgLikeLl == null || msgLikeSv == null || msgLikeTv == null || msgNewFeedLl == null || msgNewFeedSv == null || msgNewFeedTv == null || msgNewWorkLl == null || msgNewWorkSv == null || msgNewWorkTv == null || msgNotifyLl == null || msgNotifyStatus == null || msgNotifyTv == null || msgRecommendLl == null || msgRecommendSv == null || msgRecommendTv == null || notifyNewTv == null) {
            throw new NullPointerException("Missing required view in activity_notification_manager");
        }
        // rootView is passed as both the first and the third argument, so rootView and
        // contentLayout refer to the same NestedScrollView.
        return new ActivityNotificationManagerBinding(rootView, interactNotifyTv, rootView, msgAtLl, msgAtSv, msgAtTv, msgAttentionLl, msgAttentionSv, msgAttentionTv, msgCollectLl, msgCollectSv, msgCollectTv, msgCommentLl, msgCommentSv, msgCommentTv, msgKuaKuaLl, msgKuaKuaSv, msgKuaKuaTv, msgLetterLl, msgLetterSv, msgLetterTv, msgLikeLl, msgLikeSv, msgLikeTv, msgNewFeedLl, msgNewFeedSv, msgNewFeedTv, msgNewWorkLl, msgNewWorkSv, msgNewWorkTv, msgNotifyLl, msgNotifyStatus, msgNotifyTv, msgRecommendLl, msgRecommendSv, msgRecommendTv, notifyNewTv);
    }
}
