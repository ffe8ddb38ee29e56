/*
 * Responds to a login event for the profile page. It takes the profile held by the fragment's
 * MineViewModel, opens a chat with that user and records an "im" click on the personal center.
 */
package app.mine.listener;

import account.events.AccountEventHandler;
import account.events.types.LoginEvent;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineFragment;
import com.milera.community.ui.mine.vm.MineViewModel;
import app.community.util.SendMediaHelper;

public final class MineLoginChatListener extends AccountEventHandler {
    public final MineFragment fragment;

    public MineLoginChatListener(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override // account.events.AccountEventHandler
    public void onLogin(LoginEvent loginEvent) {
        ProfileEntity profile = ((MineViewModel) this.fragment.getViewModel()).getProfile();
        // With no profile loaded, a login does nothing: no chat is opened and no click is tracked.
        if (profile != null) {
            MineFragment mineFragment = this.fragment;
            // The profile id is widened to long for startChat; the trailing null, 2, null
            // arguments pass through unchanged.
            SendMediaHelper.INSTANCE.startChat(mineFragment.getContext(), (long) profile.getId(), profile.getUsername(), profile.getAvatar(), null, 2, null);
            mineFragment.trackPersonalCenterClick("im");
        }
    }
}
