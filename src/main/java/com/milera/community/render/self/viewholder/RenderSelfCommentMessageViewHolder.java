/*
 * Renders one comment-message row: the commenter's avatar and name, an optional cover, the comment
 * text and, when present, the comment being replied to. Each of the two texts is capped at five
 * lines by its own MaxLineViewHelper, and the expand state is written back onto the data object so
 * it is kept when the row is rebound. Tapping the avatar or name opens the profile, tapping the
 * cover opens the commented work or article, tapping the row opens reply input and a long press
 * opens a report, copy or reply sheet. A reply is sent through one of two API calls chosen by
 * message type, and the request is kept in a static holder shared by all instances.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.widget.MaxLineViewFrameLayout;
import com.milera.community.app.compat.widget.MaxLineViewHelper;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCommentMessage;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogActions;
import com.milera.community.module.ext.inputmethod.InputMethodHelper;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.ClipboardUtil;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class RenderSelfCommentMessageViewHolder extends RenderSelfViewHolder<TrustedCommentMessage> {
    @BindView(R.id.item_avatar)
    View mItemAvatar;
    @BindView(R.id.item_name)
    TextView mItemName;

    @BindView(R.id.item_cover)
    View mItemCover;
    @BindView(R.id.item_name_append)
    TextView mItemNameAppend;
    @BindView(R.id.item_comment_content)
    TextView mCommentContent;
    @BindView(R.id.item_comment_content_pan_wrapper)
    MaxLineViewFrameLayout mCommentMaxLineView;

    @BindView(R.id.item_original_comment_title_prefix)
    TextView mOriginalCommentTitlePrefix;

    @BindView(R.id.item_original_comment_title)
    TextView mOriginalCommentTitle;

    @BindView(R.id.item_original_comment_content)
    TextView mOriginalCommentContent;

    @BindView(R.id.item_original_comment_content_switch)
    TextView mOriginalCommentContentSwitch;

    @BindView(R.id.item_original_comment_content_pan_wrapper)
    MaxLineViewFrameLayout mOriginalCommentMaxLineView;

    @BindView(R.id.item_comment_content_switch)
    TextView mCommentContentSwitch;

    @BindView(R.id.item_time)
    TextView mTime;

    /**
     * One helper per collapsible text. Both are built in the constructor after binding, because
     * their listeners read the bound views.
     */
    MaxLineViewHelper mCommentMaxLineViewHelper;
    MaxLineViewHelper mOriginalCommentMaxLineViewHelper;

    public RenderSelfCommentMessageViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_self_comment_message_holder);
        // Binding has to run first, because the helpers and click listeners below use the bound
        // fields.
        ButterKnife.bind(this, itemView);

        mCommentMaxLineViewHelper = new MaxLineViewHelper(mCommentMaxLineView, new MaxLineViewHelper.ExpandUpdateListener() {
            @Override
            public int getCurrentLines() {
                // Gives the helper the rendered line count of the comment text; this becomes the
                // totalLines it passes back.
                return mCommentContent.getLineCount();
            }

            @Override
            public void onReset() {
                // Removes the five-line cap and hides the switch, putting the text back into its
                // uncapped state.
                mCommentContent.setMaxLines(Integer.MAX_VALUE);
                mCommentContentSwitch.setVisibility(View.GONE);
            }

            @Override
            public void onExpandUpdate(boolean expand, int totalLines) {
                TrustedCommentMessage data = null;
                if (itemObject != null) {
                    data = (TrustedCommentMessage) itemObject.getData();
                }
                if (data != null) {
                    // Storing the flag on the data lets onItemObjectUpdate pass it back into
                    // update, so an expanded comment stays expanded when the row is rebound.
                    data._commentExpand = expand;
                }
                // Example: with 8 lines and expand false the text is capped at 5 and the switch
                // shows the expand label; with expand true there is no cap and the switch shows
                // the collapse label; with 4 lines there is no cap and no switch, whatever expand
                // is.
                if (totalLines <= 5) {
                    mCommentContent.setMaxLines(Integer.MAX_VALUE);
                    mCommentContentSwitch.setVisibility(View.GONE);
                } else {
                    if (expand) {
                        mCommentContent.setMaxLines(Integer.MAX_VALUE);
                        mCommentContentSwitch.setVisibility(View.VISIBLE);
                        mCommentContentSwitch.setText("收起");
                    } else {
                        mCommentContent.setMaxLines(5);
                        mCommentContentSwitch.setVisibility(View.VISIBLE);
                        mCommentContentSwitch.setText("展开全部");
                    }
                }

            }
        });
        ViewUtil.onClick(mCommentContentSwitch, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics instrumentation before it is handled.
                VdsAgent.onClick(this, v);
                // toggle flips the state; the result comes back through onExpandUpdate above.
                mCommentMaxLineViewHelper.toggle();
            }
        });

        // Same logic as the comment helper, applied to the replied-to text and stored in
        // _originalCommentExpand.
        mOriginalCommentMaxLineViewHelper = new MaxLineViewHelper(mOriginalCommentMaxLineView, new MaxLineViewHelper.ExpandUpdateListener() {
            @Override
            public int getCurrentLines() {
                return mOriginalCommentContent.getLineCount();
            }

            @Override
            public void onReset() {
                mOriginalCommentContent.setMaxLines(Integer.MAX_VALUE);
                mOriginalCommentContentSwitch.setVisibility(View.GONE);
            }

            @Override
            public void onExpandUpdate(boolean expand, int totalLines) {
                TrustedCommentMessage data = null;
                if (itemObject != null) {
                    data = (TrustedCommentMessage) itemObject.getData();
                }
                if (data != null) {
                    data._originalCommentExpand = expand;
                }
                // The five-line threshold matches the comment text; changing one without the other
                // would make the two blocks collapse differently.
                if (totalLines <= 5) {
                    mOriginalCommentContent.setMaxLines(Integer.MAX_VALUE);
                    mOriginalCommentContentSwitch.setVisibility(View.GONE);
                } else {
                    if (expand) {
                        mOriginalCommentContent.setMaxLines(Integer.MAX_VALUE);
                        mOriginalCommentContentSwitch.setVisibility(View.VISIBLE);
                        mOriginalCommentContentSwitch.setText("收起");
                    } else {
                        mOriginalCommentContent.setMaxLines(5);
                        mOriginalCommentContentSwitch.setVisibility(View.VISIBLE);
                        mOriginalCommentContentSwitch.setText("展开全部");
                    }
                }
            }
        });
        ViewUtil.onClick(mOriginalCommentContentSwitch, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mOriginalCommentMaxLineViewHelper.toggle();
            }
        });

        // The avatar and the name both open the commenter's profile.
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openProfile();
            }
        });
        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openProfile();
            }
        });

        // The cover opens the object the comment was made on.
        ViewUtil.onClick(mItemCover, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openObjectItem();
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedCommentMessage data, int dataIndex) {
        // Expects data.user and data.objectItem to be non-null; both are dereferenced here and
        // below without checks.
        DraweeViewHelper.setImageURI(mItemAvatar, data.user.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemName.setText(data.user.name);

        // The cover image is loaded even when the check below hides the view.
        DraweeViewHelper.setImageURI(mItemCover, data.getStatusCover(), ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);

        // the cover is only shown for object types 8 and 3
        if (!TextUtils.isEmpty(data.objectItem.coverThumb) && (data.objectType == 8 || data.objectType == 3)) {
            mItemCover.setVisibility(View.VISIBLE);
        } else {
            mItemCover.setVisibility(View.GONE);
        }

        mItemNameAppend.setText(data.title);
        // The content is disabled unless contentStatus is 0, but its text is still set.
        mCommentContent.setEnabled(data.contentStatus == 0);
        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mCommentContent, data.content, itemView);
        // update runs after the text is set, so the helper can measure the new content using the
        // stored expand flag.
        mCommentMaxLineViewHelper.update(data._commentExpand);

        // The replied-to block needs both non-empty reply text and a replyUser. Otherwise the
        // whole wrapper is hidden and its helper is not updated for this row.
        if (!TextUtils.isEmpty(data.contentReply) && data.replyUser != null) {
            mOriginalCommentMaxLineView.setVisibility(View.VISIBLE);
            mOriginalCommentTitle.setText(data.replyUser.name);
            mOriginalCommentContent.setEnabled(data.contentReplyStatus == 0);
            EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mOriginalCommentContent, data.contentReply, itemView);
            mOriginalCommentMaxLineViewHelper.update(data._originalCommentExpand);
        } else {
            mOriginalCommentMaxLineView.setVisibility(View.GONE);
        }

        mTime.setText(data.showTime);
    }

    /**
     * The same guard chain is used by every handler here: a missing fragment, activity, item or
     * data is logged and the handler returns without acting.
     */
    private void openProfile() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedCommentMessage data = (TrustedCommentMessage) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        activity.startActivity(ProfileActivity.startIntent(activity, data.user.id));
    }

    private void openObjectItem() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedCommentMessage data = (TrustedCommentMessage) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // Routes by objectItem.objectType: 3 opens the work detail, 8 opens the article detail,
        // and any other value is only logged. The cover visibility check above reads
        // data.objectType instead.
        if (data.objectItem.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, data.objectItem.objectId));
        } else if (data.objectItem.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, data.objectItem.objectId));
        } else {
            Timber.e("unknown object type %s", data.objectItem.objectType);
        }
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
            // A plain tap on the row goes straight to reply input.
            showReplyDialog();
    }

    @Override
    protected void onItemLongClick(@NonNull SelfViewHolderData itemObject) {
        showActionsDialog();
    }

    /**
     * Runs its checks in this order: context and data, network, session filter, bound phone,
     * message status, and finally BaseActivity with a keyboard layout. The first check that fails
     * ends the flow, showing a toast or dialog or writing a log entry.
     */
    private void showReplyDialog() {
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
        final TrustedCommentMessage data = (TrustedCommentMessage) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }
        // A true result from the filter means the user cannot proceed here, so the reply is
        // abandoned.
        if (SessionFilter.filter(activity)) {
            return;
        }
        if (!SessionManager.getInstance().hasBindPhone()) {
            new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
            return;
        }
        // Only status 0 can be replied to. Statuses 1 to 4 each get their own toast, and any other
        // non-zero status gets a generic one.
        if (data.status == 1) {
            ToastUtil.show("内容已删除，不支持回复");
            return;
        } else if (data.status == 2) {
            ToastUtil.show("该留言已删除，不支持回复");
            return;
        } else if (data.status == 3) {
            ToastUtil.show("该评论已删除，不支持回复");
            return;
        } else if (data.status == 4) {
            ToastUtil.show("消息已过期或已被清除，不支持回复");
            return;
        } else if (data.status != 0) {
            ToastUtil.show("不支持回复");
            return;
        }

        // The input helper needs the activity's CustomKeyboardLayout, which is only reachable
        // through BaseActivity.
        if (!(activity instanceof BaseActivity)) {
            Timber.e("activity is not BaseActivity");
            return;
        }
        CustomKeyboardLayout customKeyboardLayout = ((BaseActivity) activity).getCustomKeyboardLayout();
        if (customKeyboardLayout == null) {
            Timber.e("CustomKeyboardLayout is null");
            return;
        }

        // onInputFinished returns false on every path. On success, the response handler hides the
        // dialog itself.
        InputMethodHelper helper = new InputMethodHelper(activity, customKeyboardLayout) {
            @Override
            protected boolean onInputFinished(String text) {
                if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                    return false;
                }
                // type 5, or type 4 on object type 7, is replied through the guestbook api
                if (data.type == 5
                        || data.type == 4 && data.objectType == 7) {
                    // The helper is passed as a WeakReference so the pending request does not hold
                    // it strongly. If it has been collected, the success path just skips hiding.
                    requestServerReplyGbook(new WeakReference<>(this), data, text);
                } else {
                    requestServerReplyMessage(new WeakReference<>(this), data, text);
                }
                return false;
            }
        };
        // The hint names the user being replied to.
        helper.setInputHint("回复 " + data.user.name);
        helper.getViewDialog().show();
    }

    /**
     * This one static holder is shared by all instances; each new reply request is stored through
     * set, taking the place of the one held before.
     */
    private static DisposableHolder sRequestHolder = new DisposableHolder();

    private static void replaceRequest(Disposable request) {
        sRequestHolder.set(request);
    }

    /**
     * A response code of 0 means success: it shows a toast and hides the input dialog. A non-zero
     * code shows the server code and message, and any exception while handling shows a failure
     * toast. On a request error, connectivity is checked at that moment to choose between the
     * network toast and the server toast.
     */
    private static void requestServerReplyMessage(WeakReference<InputMethodHelper> helper, TrustedCommentMessage data, String content) {
        replaceRequest(ApiManager.getInstance().getApi()
                .replyObjectComment(content, data.sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    try {
                        if (response.code != 0) {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        } else {
                            ToastUtil.show("回复成功");
                            InputMethodHelper h = helper.get();
                            if (h != null) {
                                h.getViewDialog().hide(false);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show("回复失败");
                    }
                }, (e) -> {
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                    } else {
                        SimpleToastUtil.showServerError();
                    }
                }));
    }

    /**
     * Same flow as requestServerReplyMessage, except replyGbook also sends data.memberId.
     */
    private static void requestServerReplyGbook(WeakReference<InputMethodHelper> helper, TrustedCommentMessage data, String content) {
        replaceRequest(ApiManager.getInstance().getApi()
                .replyGbook(content, data.sessionId, data.memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    try {
                        if (response.code != 0) {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        } else {
                            ToastUtil.show("回复成功");
                            InputMethodHelper h = helper.get();
                            if (h != null) {
                                h.getViewDialog().hide(false);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show("回复失败");
                    }
                }, (e) -> {
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                    } else {
                        SimpleToastUtil.showServerError();
                    }
                }));
    }

    /**
     * Action ids are separate from display order; the items and ids arrays below pair them by
     * position.
     */
    private static final int ACTION_COPY = 0;
    private static final int ACTION_REPLY = 1;
    private static final int ACTION_REPORT = 2;

    private void showActionsDialog() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedCommentMessage data = (TrustedCommentMessage) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // The two arrays must stay the same length and in matching order, or a label would trigger
        // the wrong action.
        String[] items = new String[]{"举报", "复制", "回复"};
        int[] ids = new int[]{ACTION_REPORT, ACTION_COPY, ACTION_REPLY};
        new BottomSheetDialogActions(activity, items, ids) {
            @Override
            public void onActionItemClick(int id) {
                switch (id) {
                    case ACTION_COPY:
                        // Copies the raw content string, not the formatted text shown in the view.
                        ClipboardUtil.copy(data.content);
                        ToastUtil.show("已复制到剪贴板");
                        break;
                    case ACTION_REPLY:
                        // Reply from the sheet goes through the same checks as a row tap.
                        showReplyDialog();
                        break;
                    case ACTION_REPORT:
                        // Reports using the fixed type 5 and the message's sessionId.
                        ReportUtil.report(activity, 5, data.sessionId);
                        break;
                    default:
                        Timber.e("unknown id %s", id);
                        break;
                }
            }

            @Override
            public void onActionCancelClick() { }
        }.getViewDialog().show();
    }
}
