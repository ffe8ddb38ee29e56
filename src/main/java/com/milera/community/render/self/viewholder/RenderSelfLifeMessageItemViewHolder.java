/*
 * Binds one life-message entry, either a comment or another kind of message, into a list row. The
 * row shows avatar and cover images, time, name, and linkified content that folds to five lines
 * with a toggle. The constructor wires the fold helper and its switch once. onItemObjectUpdate
 * rebinds the images, text and click handlers for each item, and reads the fold state from the
 * data's _expand flag, which the helper callback writes back, so a rebound row keeps it. Tapping
 * the row opens a reply input and long-pressing opens an action sheet; deletes and replies go to
 * the server through static helpers that run the blocking API call on a background thread.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.widget.MaxLineViewFrameLayout;
import com.milera.community.app.compat.widget.MaxLineViewHelper;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedLifeMessage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.SimpleMessageConfirmDialog;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogActions;
import com.milera.community.module.ext.inputmethod.InputMethodHelper;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.module.lifedetail.LifeDetailActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.ClipboardUtil;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.LinkifyUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class RenderSelfLifeMessageItemViewHolder extends RenderSelfViewHolder<TrustedLifeMessage> {

    /**
     * Ids handed to the bottom sheet and matched in onActionItemClick; only their distinctness
     * matters, because the order shown comes from the arrays built in showActionsDialog.
     */
    private static final int ACTION_COPY = 0;
    private static final int ACTION_DEL = 1;
    private static final int ACTION_REPLY = 2;

    /**
     * Pixel sizes used when requesting the avatar and cover images, converted from dp for each
     * instance.
     */
    private final int AVATAR_SIZE = DimenUtil.dp2px(50);
    private final int COVER_SIZE = DimenUtil.dp2px(75);

    private final MaxLineViewFrameLayout mMaxLineView;

    private final ViewGroup mAvatarContainer;
    private final DraweeView mAvatarDrawee;
    private final ViewGroup mCoverContainer;
    private final DraweeView mCoverDrawee;
    private final TextView mTime;
    private final TextView mName;
    private final TextView mContent;
    private final TextView mContentSwitch;
    private final MaxLineViewHelper mContentMaxLineHelper;

    public RenderSelfLifeMessageItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup root) {
        super(fragment, adapter, inflater, root, R.layout.zcool_render_self_life_message_item_holder);

        mMaxLineView = findViewByID(R.id.max_line_view);

        mAvatarContainer = findViewByID(R.id.item_avatar_content);
        // Both containers hold a child with the same id, so each drawee is looked up inside its
        // own container rather than from the whole row.
        mAvatarDrawee = ViewUtil.findViewById(mAvatarContainer, R.id.simple_drawee_view);
        mCoverContainer = findViewByID(R.id.item_cover_content);
        mCoverDrawee = ViewUtil.findViewById(mCoverContainer, R.id.simple_drawee_view);
        mTime = findViewByID(R.id.item_time);
        mName = findViewByID(R.id.item_name);
        mContent = findViewByID(R.id.item_content);
        mContentSwitch = findViewByID(R.id.item_content_switch);
        // The helper reads the line count through getCurrentLines and reports its chosen state
        // through onExpandUpdate; getLineCount reflects the text only once mContent has been laid
        // out.
        mContentMaxLineHelper = new MaxLineViewHelper(mMaxLineView, new MaxLineViewHelper.ExpandUpdateListener() {
            @Override
            public int getCurrentLines() {
                int lineCount = mContent.getLineCount();
                Timber.d("ViewHolderItemData getCurrentLines:%s", lineCount);
                return lineCount;
            }

            @Override
            public void onExpandUpdate(boolean expand, int allLines) {
                Timber.d("ViewHolderItemData onExpandUpdate expand:%s, allLines:%s", expand, allLines);
                // Writing the state onto the bound item lets the next bind of the same item
                // restore it through update(data._expand).
                TrustedLifeMessage data = itemObject != null ? itemObject.getData() : null;
                if (data != null) {
                    data._expand = expand;
                }
                // Five lines is the fold limit. With 5 or fewer lines nothing is hidden and the
                // switch is removed. With 8 lines collapsed, 5 show and the switch offers to
                // expand all; with 8 lines expanded, all 8 show and the switch offers to collapse.
                if (allLines <= 5) {
                    mContent.setMaxLines(Integer.MAX_VALUE);
                    mContentSwitch.setVisibility(View.GONE);
                } else if (expand) {
                    mContent.setMaxLines(Integer.MAX_VALUE);
                    mContentSwitch.setVisibility(View.VISIBLE);
                    mContentSwitch.setText("收起");
                } else {
                    mContent.setMaxLines(5);
                    mContentSwitch.setVisibility(View.VISIBLE);
                    mContentSwitch.setText("展开全部");
                }
            }

            @Override
            public void onReset() {
                Timber.d("ViewHolderItemData onReset");
                // Clears the limit and hides the switch, leaving the text unfolded until the
                // helper next calls onExpandUpdate.
                mContent.setMaxLines(Integer.MAX_VALUE);
                mContentSwitch.setVisibility(View.GONE);
            }
        });

        ViewUtil.onClick(mContentSwitch, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The fold state is left to the helper instead of changing maxLines here, so the
                // stored flag and the views change together in onExpandUpdate.
                mContentMaxLineHelper.toggle();
            }
        });
        // Link handling is attached once here; each bind only replaces the text.
        LinkifyUtil.addLinkMovementMethod(mContent);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemData, @NonNull TrustedLifeMessage data, int position) {
        DraweeViewHelper.setImageURI(mAvatarDrawee, data.face, false, null, AVATAR_SIZE, AVATAR_SIZE);
        DraweeViewHelper.setImageURI(mCoverDrawee, data.cover, false, null, COVER_SIZE, COVER_SIZE);

        // Listeners are installed again on each bind so they capture this item's data, and a
        // recycled row never opens the previous item's profile or detail.
        mAvatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                // Opens the profile of the sender identified by the data's mid.
                activity.startActivity(ProfileActivity.startIntent(activity, data.mid));
            }
        });
        ViewUtil.onClick(mCoverContainer, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                // the referenced content has been deleted
                if (data.msgType == 111111) {
                    // Shows a notice dialog instead of opening the detail screen.
                    new SimpleMessageConfirmDialog(activity, "该内容已被删除").getViewDialog().show();
                    return;
                }
                activity.startActivity(LifeDetailActivity.startIntent(activity, data.momentId));
            }
        });
        mTime.setText(data.time);
        mName.setText(data.name);

        List<CharSequence> fc = data.formatContent();
        // The text must be cleared first because the segments are appended; otherwise a recycled
        // row would keep the previous item's text. A null list leaves the content empty.
        mContent.setText(null);
        if (fc != null) {
            for (CharSequence sequence : fc) {
                mContent.append(sequence);
            }
        }
        // This must come after the text is set so the helper works on the new content; it passes
        // the stored state so an expanded item stays expanded after rebinding.
        mContentMaxLineHelper.update(data._expand);

        ViewUtil.onClick(itemView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showReplyDialog();
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActionsDialog();
                // Returning true consumes the long press, so it does not also trigger the click
                // that opens the reply input.
                return true;
            }
        });
    }

    /**
     * Builds the sheet from the item type: comments get copy, reply and delete, and other messages
     * get delete only. Labels and ids are parallel arrays, so index i of one must match index i of
     * the other.
     */
    private void showActionsDialog() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedLifeMessage data = itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        String[] actions;
        int[] actionIds;

        if (data.isComment()) {
            actions = new String[]{
                    "复制", "回复", "删除"
            };
            actionIds = new int[]{
                    ACTION_COPY, ACTION_REPLY, ACTION_DEL
            };
        } else {
            actions = new String[]{
                    "删除"
            };
            actionIds = new int[]{
                    ACTION_DEL
            };
        }

        new BottomSheetDialogActions(activity, actions, actionIds) {
            @Override
            public void onActionCancelClick() {

            }

            @Override
            public void onActionItemClick(int actionId) {
                switch (actionId) {
                    case ACTION_COPY:
                        // Copies origContent, not the formatted segments shown in the row.
                        ClipboardUtil.copy(data.origContent);
                        ToastUtil.show("已复制到剪贴板");
                        break;
                    case ACTION_REPLY:
                        showReplyDialog();
                        break;
                    case ACTION_DEL:
                        // The server delete is sent only when the row was removed locally; if
                        // removal returns false, nothing is sent.
                        if (removeFromAdapter()) {
                            requestServerRemoveMessage(data);
                        }
                        break;
                    default:
                        Timber.e("unknown id %s", actionId);
                        break;
                }
            }
        }.getViewDialog().show();
    }

    /**
     * Opens the reply input only after a chain of checks, each ending the call with a log or a
     * prompt. The item must be a comment, the network must be active, SessionFilter.filter must
     * return false, a phone must be bound, and the activity must be a BaseActivity with a keyboard
     * layout.
     */
    private void showReplyDialog() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedLifeMessage data = itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // Row taps on non-comment messages end here, so only comments can be answered.
        if (!data.isComment()) {
            Timber.v("ignore not comment type message");
            return;
        }
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }
        if (SessionFilter.filter(activity)) {
            return;
        }
        if (!SessionManager.getInstance().hasBindPhone()) {
            new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
            return;
        }
        if (!(activity instanceof BaseActivity)) {
            Timber.e("activity is not BaseActivity");
            return;
        }
        CustomKeyboardLayout keyboardLayout = ((BaseActivity) activity).getCustomKeyboardLayout();
        if (keyboardLayout == null) {
            Timber.e("CustomKeyboardLayout is null");
            return;
        }
        InputMethodHelper inputMethodHelper = new InputMethodHelper(activity, keyboardLayout) {
            @Override
            protected boolean onInputFinished(@NonNull String content) {
                // The network is checked again at submit time; false is returned when it is down,
                // and true once the request has been posted.
                if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                    return false;
                }
                requestServerReplyMessage(data, content);
                return true;
            }
        };
        // The hint names the person being replied to.
        inputMethodHelper.setInputHint("回复 " + data.name);
        inputMethodHelper.getViewDialog().show();
    }

    /**
     * The API call blocks, so it is posted to a background thread. Any failure is only printed,
     * and by then the calling code in this class has already removed the row.
     */
    public static void requestServerRemoveMessage(TrustedLifeMessage data) {
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance().getApi().removeOneLifeMessage(data.msgId).blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a reply with content to the comment identified by commentId. A non-zero response code
     * passes the server message and a failure text to the toast, zero shows success, and any
     * exception shows the failure text.
     */
    public static void requestServerReplyMessage(TrustedLifeMessage data, String content) {
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    TrustedResponse response = ApiManager.getInstance().getApi().replyObjectComment(content, data.commentId).blockingGet();
                    if (response.code != 0) {
                        ToastUtil.show(response.message, "评论回复失败");
                    } else {
                        ToastUtil.show("评论回复成功");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtil.show("评论回复失败");
                }
            }
        });
    }
}
