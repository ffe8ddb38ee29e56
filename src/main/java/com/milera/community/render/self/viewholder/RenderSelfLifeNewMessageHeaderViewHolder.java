/*
 * Renders a header row showing the number of new life messages, and opens the life message list
 * when tapped. The constructor registers the holder with MessageManager as an update listener and
 * immediately applies the current session messages, so the row is filled before any sync. Each
 * bind asks the manager to sync, and the results arrive through onMessagesUpdate. The count text
 * shows only when the count is positive; otherwise the content is hidden.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedMessages;
import com.milera.community.manager.MessageManager;
import com.milera.community.module.lifemessage.LifeMessageActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfLifeNewMessageHeaderViewHolder extends RenderSelfViewHolder<Object> implements MessageManager.OnMessagesUpdateListener {

    private final LayoutInflater mInflater;

    private View mLifeNewMessageContent;
    private TextView mLifeNewMessageText;

    public RenderSelfLifeNewMessageHeaderViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup root) {
        super(fragment, adapter, inflater, root, R.layout.zcool_render_self_life_new_message_header_holder);

        mInflater = inflater;

        mLifeNewMessageContent = findViewByID(R.id.life_new_message_content);
        mLifeNewMessageText = findViewByID(R.id.life_new_message_text);

        ViewUtil.onClick(itemView, v -> {
            if (fragment == null) {
                Timber.e("fragment is null");
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            activity.startActivity(LifeMessageActivity.startIntent(activity));
        });

        // The listener is added before the first call, so the initial state comes from
        // getSessionMessages and later states come from the manager.
        MessageManager.getInstance().addOnMessagesUpdateListener(this);
        onMessagesUpdate(MessageManager.getInstance().getSessionMessages());
    }

    private void showMessage(int lifeNum) {
        mLifeNewMessageContent.setVisibility(View.VISIBLE);
        mLifeNewMessageText.setText(lifeNum + "条消息");
    }

    private void hideMessage() {
        mLifeNewMessageContent.setVisibility(View.GONE);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemData, @NonNull Object data, int position) {
        // Binding carries no data; it only starts a sync, whose result comes back through
        // onMessagesUpdate.
        MessageManager.getInstance().sync();
    }

    @Override
    public void onMessagesUpdate(@NonNull MessageManager.SessionMessages sessionMessages) {
        TrustedMessages trustedMessages = sessionMessages.messages;
        final int lifeNum;
        final boolean hasDotMessage;
        // Null messages count as zero, which hides the content.
        if (trustedMessages != null) {
            lifeNum = trustedMessages.lifeNumMessageCount;
            hasDotMessage = trustedMessages.lifeDotMessageCount > 0;
        } else {
            lifeNum = 0;
            hasDotMessage = false;
        }
        Timber.v("ignore show dot message %s", hasDotMessage);
        // For example, a lifeNumMessageCount of 3 shows the text with 3, while 0 or a negative
        // value hides the content.
        if (lifeNum > 0) {
            showMessage(lifeNum);
        } else {
            hideMessage();
        }
    }
}
