package com.milera.community.ui.dialog;

import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.login.LoginStart;
import app.community.util.LoginHelper;

import com.im.imui.ui.IMPrivateChatActivity;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.account.activity.LoginSmsFragment;
import com.milera.community.R;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/**
 * Issue 42.1: the dialogs a user opens show a word on every button. A visitor's chat link opens the
 * SMS login, where asking for a code without the agreement brings up the agreement prompt
 * (AccountCommonDialog); signed in, the chat's more menu opens the report sheet
 * (ImReportDialogFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogButtonWordsTest {

    private static void assertWords(View dialog, int... buttons) {
        for (int id : buttons) {
            assertNotEquals(dialog.getResources().getResourceEntryName(id), "", ((TextView) dialog.findViewById(id)).getText().toString().trim());
        }
    }

    @Test
    public void theAgreementPromptAndTheReportSheetShowAWordOnEachButton() throws Exception {
        StandInServer server = LoginStart.backend();
        server.accounts().addAccount("13800004242", null, "visitor");
        int bob = server.store().addUser("bob", "");
        ActivityController<? extends Activity> main = LoginStart.start(server);
        // the link's screen, then the login screen, cover the main screen
        main.pause();
        LoginStart.openLink("zcoolcommunity://message/chat?id=" + bob);
        LoginSmsActivity sms = LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get();
        AppStart.waitUntil("the phone step", () -> LoginStart.step(sms) instanceof LoginSmsFragment);
        LoginSmsFragment phone = (LoginSmsFragment) LoginStart.step(sms);
        phone.getDataBinding().etPhoneNumber.setText("13800004242");
        phone.getDataBinding().btnGetSmsCode.performClick();
        Fragment[] prompt = new Fragment[1];
        AppStart.waitUntil("the agreement prompt", () -> (prompt[0] = phone.getChildFragmentManager().findFragmentByTag("AccountCommonDialog")) != null
                && prompt[0].getView() != null);
        assertWords(prompt[0].requireView(), com.milera.account.R.id.bt_dialog_agree, com.milera.account.R.id.bt_dialog_cancel);
        prompt[0].requireView().findViewById(com.milera.account.R.id.bt_dialog_cancel).performClick();

        LoginStart.smsLogin(sms, server, "13800004242");
        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && sms.isFinishing());
        main.resume();
        IMPrivateChatActivity chat = LoginStart.show(IMPrivateChatActivity.class, LoginStart.started(IMPrivateChatActivity.class)).get();
        chat.findViewById(R.id.btn_toolbar_right_navi).performClick();
        Fragment[] sheet = new Fragment[1];
        AppStart.waitUntil("the report sheet", () -> (sheet[0] = chat.getSupportFragmentManager().findFragmentByTag("ImReportDialogFragment")) != null
                && sheet[0].getView() != null);
        assertWords(sheet[0].requireView(), R.id.reportTv, R.id.blockTv, R.id.cancelTv);
    }
}
