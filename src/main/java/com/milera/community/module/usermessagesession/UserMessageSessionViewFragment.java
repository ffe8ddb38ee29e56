/*
 * Shows the message sessions held by the UserMessageSessionListManager singleton and lets the user
 * open, delete or inspect each one. When the base fragment reports a successful init, it builds a
 * Content helper. That helper subscribes to the manager, renders the current session at once, and
 * rebuilds every row on each update. Both onUpdateContentViewIfChanged and onReattach only ask the
 * manager to sync, so fresh data reaches the screen through that listener rather than through view
 * data. Row actions either hand the item back to the manager for deletion or start other
 * activities.
 */
package com.milera.community.module.usermessagesession;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedUserMessageSession;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.manager.UserMessageSessionListManager;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.usermessage.UserMessageActivity;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class UserMessageSessionViewFragment extends BaseViewFragment<UserMessageSessionViewProxy> implements UserMessageSessionView, ReattachFragment {

    /**
     * Creates the fragment with an empty arguments bundle, since the screen takes no parameters.
     */
    public static UserMessageSessionViewFragment newInstance() {
        Bundle args = new Bundle();
        UserMessageSessionViewFragment fragment = new UserMessageSessionViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected UserMessageSessionViewProxy newDefaultViewProxy() {
        return new UserMessageSessionViewProxy(this);
    }

    /**
     * Current content helper; it is replaced on each successful init and is closed and set to null
     * in onDestroyView, so it is null while no view exists.
     */
    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater li, @NonNull ViewGroup container, @NonNull DynamicViewData dynamicViewData) {
        // Closes any previous helper before building a new one, so a repeated init does not leave
        // the old helper open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, li, container, (UserMessageSessionViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Only triggers a manager sync; the refreshed list arrives later through
        // onUserMessageSessionUpdate.
        UserMessageSessionListManager.getInstance().sync();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    private class Content extends CompareViewDataContentViewHelper<UserMessageSessionViewProxy.ViewData> implements UserMessageSessionListManager.OnUserMessageSessionUpdateListener {

        /**
         * Container that receives one inflated row per session, plus the dividers or the
         * empty-state view.
         */
        private final LinearLayout mSessionParent = ViewUtil.findViewById(mRootView, R.id.item_session_pan);

        public Content(Activity activity, LayoutInflater li, ViewGroup pagerParent, UserMessageSessionViewProxy.ViewData viewData) {
            super(activity, li, pagerParent, R.layout.zcool_module_usermessagesession_view, viewData);
            // Registers first and then renders the manager's current session immediately, so the
            // screen is filled without waiting for the next update.
            UserMessageSessionListManager.getInstance().addOnUserMessageSessionUpdateListener(this);
            onUserMessageSessionUpdate(UserMessageSessionListManager.getInstance().getSessionUserMessageSession());
        }

        @Override
        public void onUserMessageSessionUpdate(@NonNull UserMessageSessionListManager.SessionUserMessageSession session) {
            // Clears the previous rows first because every update rebuilds the whole list; a null
            // or empty session list shows a single empty-state view instead.
            mSessionParent.removeAllViews();
            if (session.sessionList == null || session.sessionList.isEmpty()) {
                showEmptyView();
                return;
            }
            int size = session.sessionList.size();
            for (int i = 0; i < size; ++i) {
                // A divider follows every row except the last; with three sessions, rows 0 and 1
                // get dividers and row 2 does not.
                inflateSessionItem(session.sessionList.get(i), i != size - 1);
            }
        }

        private void showEmptyView() {
            // The view is inflated with attachToRoot false and then added explicitly, the same way
            // rows are added.
            View emptyView = mInflater.inflate(R.layout.zcool_module_ext_loadingstatus_empty_data_large, mSessionParent, false);
            TextView emptyDataText = ViewUtil.findViewById(emptyView, R.id.empty_data_text);
            emptyDataText.setText("暂无私信");
            mSessionParent.addView(emptyView);
        }

        /**
         * Builds one row, binds the author avatar, name, time and content to it, wires three click
         * targets, and appends the row and then its divider when requested.
         */
        private void inflateSessionItem(final TrustedUserMessageSession itemData, boolean hasDivider) {
            View item = mInflater.inflate(R.layout.zcool_module_usermessagesession_view_item, mSessionParent, false);
            View divider = null;
            if (hasDivider) {
                divider = mInflater.inflate(R.layout.zcool_common_divider_horizontal_small_margin_left, mSessionParent, false);
            }

            View actionDelete = ViewUtil.findViewById(item, R.id.item_action_delete);
            View userMessageSession = ViewUtil.findViewById(item, R.id.item_user_message_session);
            View avatar = ViewUtil.findViewById(item, R.id.item_avatar);
            DraweeView avatarImage = ViewUtil.findViewById(avatar, R.id.simple_drawee_view);
            TextView time = ViewUtil.findViewById(item, R.id.item_time);
            TextView name = ViewUtil.findViewById(item, R.id.item_username);
            TextView content = ViewUtil.findViewById(item, R.id.item_content);

            View msgDot = ViewUtil.findViewById(item, R.id.item_msg_dot);
            TextView msgText = ViewUtil.findViewById(item, R.id.item_msg_text);

            DraweeViewHelper.setImageURI(avatarImage, itemData.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
            time.setText(itemData.time);
            name.setText(itemData.auth.name);
            // The row is made clickable before the content is formatted, and the formatter also
            // receives this view along with the content text.
            userMessageSession.setClickable(true);
            EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(content, itemData.content, userMessageSession);
            // The unread badge has three states: zero or less hides both views, above 99 shows
            // only the dot, and 1 to 99 shows the number; for example, 150 shows the dot and 5
            // shows the text 5.
            if (itemData.unread <= 0) {
                msgDot.setVisibility(View.GONE);
                msgText.setVisibility(View.GONE);
            } else if (itemData.unread > 99) {
                msgDot.setVisibility(View.VISIBLE);
                msgText.setVisibility(View.GONE);
            } else {
                msgDot.setVisibility(View.GONE);
                msgText.setVisibility(View.VISIBLE);
                msgText.setText(String.valueOf(itemData.unread));
            }
            // Opening a conversation passes four checks in order: a live host activity, an active
            // network (otherwise a network-error toast), SessionFilter.filter returning false, and
            // a bound phone (otherwise a confirm dialog); only then does it start
            // UserMessageActivity with the author's id and name.
            ViewUtil.onClick(userMessageSession, view -> {
                Activity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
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
                    new ShowBindPhoneConfirmDialog(activity)
                            .getViewDialog().show();
                    return;
                }
                activity.startActivity(UserMessageActivity.startIntent(activity, itemData.auth.id, itemData.auth.name));
            });
            // The avatar opens the author's profile and, unlike the row, performs no network,
            // session or phone checks.
            ViewUtil.onClick(avatar, view -> {
                Activity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                activity.startActivity(ProfileActivity.startIntent(activity, itemData.auth.id));
            });
            // Deleting needs a live activity and an active network, then hands the item to the
            // manager; this handler does not touch the rows itself.
            ViewUtil.onClick(actionDelete, view -> {
                Activity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                    return;
                }
                UserMessageSessionListManager.getInstance().removeItem(itemData);
            });
            mSessionParent.addView(item);
            if (divider != null) {
                mSessionParent.addView(divider);
            }
        }

        /**
         * Left empty because rows are rebuilt from manager updates, not from changes in view data.
         */
        @Override
        protected void onViewDataChanged() {
        }
    }

    @Override
    public void onReattach() {
        UserMessageSessionListManager.getInstance().sync();
    }
}
