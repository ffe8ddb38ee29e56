package app.mine.listener;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import lib.member.account.AccountSdk;
import app.community.util.LoginHelper;
import app.community.util.SendMediaHelper;

import com.milera.common.R;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineFragment;
import com.milera.community.ui.mine.vm.MineViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens a chat with the shown profile. It accepts at most one click per second and requires login.
 */
public final class ChatClickListener implements View.OnClickListener {
    public final MineFragment fragment;
    public final View view;

    public ChatClickListener(View view, int index, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // The time of the last accepted click is kept in a view tag. A missing or non-Long tag
        // lets the click through. With clicks at 5000 ms and 5600 ms, the second is dropped.
        Object lastClickTime = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (lastClickTime instanceof Long) {
            Intrinsics.checkNotNullExpressionValue(lastClickTime, "lastClickTime");
            if (System.currentTimeMillis() - ((Number) lastClickTime).longValue() < 1000) {
                return;
            }
        }
        // Only accepted clicks refresh the timestamp, so rapid taps do not extend the window.
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // A logged-out user is sent to login and a listener is registered. No chat opens on this
        // tap.
        if (!LoginHelper.isLoggedIn()) {
            FragmentActivity requireActivity = this.fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            AccountCenter.login(requireActivity, "detail_page");
            AccountSdk.addAccountEventListener(new MineLoginChatListener(this.fragment));
            return;
        }
        ProfileEntity profileEntity = ((MineViewModel) this.fragment.getViewModel()).profile;
        // If no profile is loaded, the click only updates the timestamp.
        if (profileEntity != null) {
            MineFragment mineFragment = this.fragment;
            SendMediaHelper.INSTANCE.startChat(mineFragment.requireContext(), (long) profileEntity.getId(), profileEntity.getUsername(), profileEntity.getAvatar(), null, 2, null);
            mineFragment.trackPersonalCenterClick("im");
        }
    }
}
