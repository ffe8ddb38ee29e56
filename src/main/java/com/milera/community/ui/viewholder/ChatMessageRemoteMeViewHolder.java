/*
 * Binds one chat message into a list row built from the chat_activity_message_item_me layout,
 * showing the sender's avatar, the message text with emotion spans and the formatted send time.
 * update fills these views from a message, or clears them through reset when given null. Tapping
 * the avatar opens the profile screen for memberFrom, launched from whichever activity
 * ActivityLifecycleManager reports as on top.
 */
package com.milera.community.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.ChatMessage;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.util.EmotionTextViewUtil;

public class ChatMessageRemoteMeViewHolder extends ViewHolderWrapper implements Updatable<ChatMessage> {

    public ChatMessageRemoteMeViewHolder(ViewGroup container) {
        super(R.layout.chat_activity_message_item_me, container);
    }

    /**
     * Field initializers run after the superclass constructor returns, so the inflated layout
     * already exists when these lookups execute, even though the constructor appears above them.
     */
    private View avatarLayout = findViewByID(R.id.chat_message_item_avatar_layout);
    private SimpleDraweeView avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(this.avatarLayout, R.id.fresco_simple_drawee_view);
    private TextView content = (TextView) findViewByID(R.id.chat_message_item_text);
    private TextView time = (TextView) findViewByID(R.id.chat_message_item_time);

    @Override
    public void update(@androidx.annotation.Nullable final ChatMessage message) {
        // A null message clears the row, so a recycled view keeps no previous text, image or tap
        // target.
        if (message == null) {
            this.reset();
        } else {
            // The listener captures this message, so each bind replaces the previous listener with
            // one that points at the current sender.
            this.avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatMessageRemoteMeViewHolder.this.directToProfileMajor(message.memberFrom);
                }
            });
            SimpleDraweeViewHelper.setImageURI(avatarImage, message.memberFromFace);
            this.content.setText(EmotionTextViewUtil.getEmotionSpannable(message.content));
            this.time.setText(message.formatCreateTime());
        }
    }

    private void reset() {
        this.avatarLayout.setOnClickListener(null);
        SimpleDraweeViewHelper.setImageURI(this.avatarImage, null);
        this.content.setText(null);
        this.time.setText(null);
    }

    /**
     * Non-positive IDs are ignored, and so is the case where no top activity is tracked; otherwise
     * the profile screen receives the ID under the user_id extra.
     */
    private void directToProfileMajor(int uid) {
        if (uid > 0) {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                intent.putExtra("user_id", uid);
                activity.startActivity(intent);
            }
        }
    }
}
