/*
 * Shows a chat message the local user has written and tracks its delivery. ChatMessageLocal starts
 * sending itself through ChatMessageSendApi as soon as it is built. Its status moves from idle to
 * sending, then to success or failure, and it notifies the adapter it holds weakly whenever a send
 * starts again or finishes. The view holder renders the sending and failed states, and tapping the
 * failure tip calls reload to send again.
 */
package com.milera.community.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.ChatMessageSendApi;
import com.milera.community.api.entity.ChatMessage;
import com.milera.community.api.entity.User;
import com.milera.community.database.DatabaseManager;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.v2.data.SessionManager;

import java.lang.ref.WeakReference;

public class ChatMessageLocalViewHolder extends ViewHolderWrapper
        implements Updatable<ChatMessageLocalViewHolder.ChatMessageLocal> {
    private static final String TAG = "ChatMessageLocalViewHolder";

    private View avatarLayout = findViewByID(R.id.chat_message_item_avatar_layout);
    private SimpleDraweeView avatarImage = ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view);

    private TextView content = (TextView) findViewByID(R.id.chat_message_item_text);

    private ImageView imageTip = (ImageView) findViewByID(R.id.chat_message_item_image_tip);
    private TextView tip = (TextView) findViewByID(R.id.chat_message_item_tip);

    public ChatMessageLocalViewHolder(ViewGroup root) {
        super(R.layout.chat_activity_message_item_local, root);
    }

    /**
     * A ChatMessage filled in on the device before the server has it, with its own send status
     * and, after success, the server's copy in _localRemote.
     */
    public static class ChatMessageLocal extends ChatMessage implements Available {

        public static final int LOCAL_SEND_STATUS_IDLE = 0;
        public static final int LOCAL_SEND_STATUS_SENDING = 1;
        public static final int LOCAL_SEND_STATUS_FAIL = 2;
        public static final int LOCAL_SEND_STATUS_SUCCESS = 3;

        /**
         * Local ids count down from -1, so each message built in this process gets a distinct
         * negative id: the first gets -1, the next -2.
         */
        private static int localChatMessageId = -1;

        public static int nextLocalChatMessage() {
            return localChatMessageId--;
        }

        /**
         * The adapter is held weakly so a pending send does not keep it alive; once it is
         * collected, notifications are skipped and isAvailable turns false.
         */
        private final WeakReference<RecyclerView.Adapter> adapterRef;

        public int _localId;
        public int _localSendStatus;
        public ChatMessage _localRemote;

        private ChatMessageSendLoader loader;

        public ChatMessageLocal(RecyclerView.Adapter adapter, String message, int memberToId) {
            adapterRef = new WeakReference<>(adapter);

            content = message;
            memberFrom = SessionManager.getInstance().getUserId();
            memberTo = memberToId;
            // The sender's avatar comes from the local user table; if the current user is not
            // stored there, memberFromFace is left unset here.
            User user = DatabaseManager.getInstance().tablesUser.findById(memberFrom);
            if (user != null) {
                this.memberFromFace = user.face;
            }

            _localId = nextLocalChatMessage();
            _localSendStatus = LOCAL_SEND_STATUS_IDLE;

            // Sending begins in the constructor, and load moves the status from IDLE to SENDING
            // before it returns.
            loader = new ChatMessageSendLoader(this);
            loader.load();
        }

        private void reload() {
            // Each loader sends only once and load requires IDLE, so a retry resets the status and
            // uses a fresh loader; the notify then redraws the row as sending.
            _localSendStatus = LOCAL_SEND_STATUS_IDLE;

            loader = new ChatMessageSendLoader(this);
            loader.load();

            notifyDataSetChanged();
        }

        private void apply(ChatMessage remote) {
            _localRemote = remote;
            // Dropping the loader after success makes isAvailable false, which marks the message
            // as done.
            loader = null;
        }

        @Override
        public boolean isAvailable() {
            RecyclerView.Adapter adapter = adapterRef.get();
            // True only while the adapter is still reachable and the message has not succeeded,
            // since loader is cleared only in apply.
            return adapter != null && loader != null;
        }

        private void notifyDataSetChanged() {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        private class ChatMessageSendLoader extends SimpleResponseListener<ChatMessage> implements Available {

            private final ChatMessageLocal chatMessageLocal;

            /**
             * Makes a second load on the same loader fail the requireTrue check.
             */
            private boolean execute;

            public ChatMessageSendLoader(ChatMessageLocal chatMessageLocal) {
                super(false, false, true);
                this.chatMessageLocal = chatMessageLocal;
            }

            public void load() {
                Objects.requireTrue(execute == false, "already execute");
                execute = true;

                Objects.requireTrue(chatMessageLocal._localSendStatus == LOCAL_SEND_STATUS_IDLE
                        , "invalid status " + chatMessageLocal._localSendStatus);

                chatMessageLocal._localSendStatus = LOCAL_SEND_STATUS_SENDING;

                ChatMessageSendApi api = new ChatMessageSendApi();
                api.setMessage(chatMessageLocal.content);
                api.setUserId(chatMessageLocal.memberTo);
                // The loader is passed both as the response listener and as the availability check
                // for the request.
                api.execute(this, this);
            }

            @Override
            public boolean isAvailable() {
                return chatMessageLocal.isAvailable();
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<ChatMessage> result, Exception ex) {
                // Success needs a non-null result that reports ok. A null result, an error result
                // or an exception all mark the message failed and keep the loader, so isAvailable
                // stays true for a retry.
                if (result != null && result.isOk()) {
                    chatMessageLocal._localSendStatus = LOCAL_SEND_STATUS_SUCCESS;
                    chatMessageLocal.apply(result.getData());
                } else {
                    chatMessageLocal._localSendStatus = LOCAL_SEND_STATUS_FAIL;
                }
                ChatMessageLocal.this.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void update(@Nullable final ChatMessageLocal item) {
        // Cleared first so a recycled row does not keep the retry handler of a failed message it
        // showed before.
        tip.setOnClickListener(null);

        if (item == null) {
            reset();
        } else {
            avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    directToProfileMajor(item.memberFrom);
                }
            });
            SimpleDraweeViewHelper.setImageURI(avatarImage, item.memberFromFace);

            content.setText(EmotionTextViewUtil.getEmotionSpannable(item.content));

            // Only sending and failed messages are rendered; binding an IDLE or SUCCESS message
            // logs and throws, so the adapter must not bind this holder for them.
            switch (item._localSendStatus) {
                case ChatMessageLocal.LOCAL_SEND_STATUS_SENDING:
                    imageTip.setVisibility(View.GONE);
                    tip.setText("发送中...");
                    break;
                case ChatMessageLocal.LOCAL_SEND_STATUS_FAIL:
                    imageTip.setVisibility(View.VISIBLE);
                    tip.setText("发送失败，点击重新发送");
                    tip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // reload notifies the adapter, which rebinds this row in the sending
                            // state.
                            item.reload();
                        }
                    });
                    break;
                default:
                    AxxLog.e(TAG + " may need call notifyDataSetChanged on adapter ?");
                    throw new IllegalStateException("invalid local send status:" + item._localSendStatus);
            }
        }
    }

    private void reset() {
        avatarLayout.setOnClickListener(null);
        SimpleDraweeViewHelper.setImageURI(avatarImage, null);
        content.setText(null);
        imageTip.setVisibility(View.GONE);
        tip.setText(null);
    }

    private void directToProfileMajor(int userId) {
        // Non-positive ids open nothing, and the profile launch is skipped when there is no top
        // activity.
        if (userId > 0) {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
            }
        }
    }

}
