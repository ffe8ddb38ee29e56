/*
 * Binds one chat message into a list row built from the chat_activity_message_item_target layout:
 * the sender's avatar, the message text with emotion spans and the formatted send time. update
 * fills the views from a message, and a null message clears them through reset. An avatar tap
 * opens the profile of memberFrom from the activity that ActivityLifecycleManager reports as on
 * top.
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

public class ChatMessageRemoteTargetViewHolder extends ViewHolderWrapper implements Updatable<ChatMessage> {

    public ChatMessageRemoteTargetViewHolder(ViewGroup container) {
        super(R.layout.chat_activity_message_item_target, container);
    }

    /**
     * These initializers run after the superclass constructor has inflated the layout, so
     * findViewByID can already resolve the child views here.
     */
    private View avatarLayout = findViewByID(R.id.chat_message_item_avatar_layout);
    private SimpleDraweeView avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(this.avatarLayout, R.id.fresco_simple_drawee_view);
    private TextView content = (TextView) findViewByID(R.id.chat_message_item_text);
    private TextView time = (TextView) findViewByID(R.id.chat_message_item_time);

    @Override
    public void update(@androidx.annotation.Nullable final ChatMessage message) {
        // Clearing on null stops a recycled row from showing stale content or opening the previous
        // sender's profile.
        if (message == null) {
            this.reset();
        } else {
            // The anonymous listener holds the bound message, and rebinding the row installs a new
            // listener in its place.
            this.avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatMessageRemoteTargetViewHolder.this.directToProfileMajor(message.memberFrom);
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
     * Nothing happens for an ID of zero or below, or when no top activity is tracked; otherwise
     * the ID is passed under the user_id extra.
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
