package com.milera.community.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.login.LoginStart;
import app.mine.listener.InstitutionalAccreditationDialog;
import app.community.util.LoginHelper;

import com.im.imui.ui.IMPrivateChatActivity;
import com.kevin.slidingtab.SlidingTabLayout;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.account.activity.LoginSmsFragment;
import com.milera.community.R;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The dialogs a user opens show a word on every button. A visitor's chat link opens the
 * SMS login, where asking for a code without the agreement brings up the agreement prompt
 * (AccountCommonDialog); signed in, the chat's more menu opens the report sheet
 * (ImReportDialogFragment). A seller not yet verified who publishes a service on the Mine tab
 * gets the authentication choice, whose institution option opens InstitutionalAccreditationDialog;
 * that dialog's Copy copies the address it shows.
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

    @Test
    public void theInstitutionAccreditationDialogShowsAWordOnItsCancelThatClosesIt() throws Exception {
        StandInServer server = LoginStart.backend();
        int seller = server.accounts().addAccount("13800004343", null, "seller");
        server.im().addService(seller, "Logo design", 299.0, "Three drafts");
        ActivityController<? extends Activity> main = LoginStart.start(server);
        main.get().findViewById(R.id.mainTabMine).performClick();
        // the login screen covers the main screen
        main.pause();
        LoginSmsActivity sms = LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get();
        LoginStart.smsLogin(sms, server, "13800004343");
        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && sms.isFinishing());
        main.resume();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main.get(), "MineFragment") != null);
        Fragment mine = AppStart.visibleFragment(main.get(), "MineFragment");
        SlidingTabLayout tabs = mine.requireView().findViewById(R.id.mTabLayoutMine);
        AppStart.waitUntil("the services tab", () -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        View publish = mine.requireView().findViewById(R.id.mIvPublish);
        AppStart.waitUntil("the publish button", publish::isShown);

        // a tap before the real-name result is in only fetches it: the user taps again
        long[] tapped = {0};
        Fragment[] auth = new Fragment[1];
        AppStart.waitUntil("the authentication choice", () -> {
            if ((auth[0] = mine.getChildFragmentManager().findFragmentByTag("AccountAuthenticationDialogFragment")) != null && auth[0].getView() != null) {
                return true;
            }
            if (System.currentTimeMillis() - tapped[0] > 1100) {
                tapped[0] = System.currentTimeMillis();
                publish.performClick();
            }
            return false;
        });
        auth[0].requireView().findViewById(R.id.mTvInstitutionCommit).performClick();
        Dialog accreditation = ShadowDialog.getLatestDialog();
        AppStart.waitUntil("the accreditation dialog", () -> accreditation instanceof InstitutionalAccreditationDialog && accreditation.isShowing());
        View content = accreditation.getWindow().getDecorView();
        assertWords(content, R.id.tv_cancel);
        content.findViewById(R.id.tv_cancel).performClick();
        AppStart.waitUntil("the accreditation dialog to close", () -> !accreditation.isShowing());

        // Opened again, its Copy puts the address it shows on the clipboard
        Dialog[] again = new Dialog[1];
        AppStart.waitUntil("the accreditation dialog again", () -> {
            auth[0].requireView().findViewById(R.id.mTvInstitutionCommit).performClick();
            return (again[0] = ShadowDialog.getLatestDialog()) != accreditation && again[0].isShowing();
        });
        View shown = again[0].getWindow().getDecorView();
        String address = ((TextView) shown.findViewById(R.id.tv_desc_three)).getText().toString();
        shown.findViewById(R.id.tv_commit).performClick();
        ClipboardManager clipboard = (ClipboardManager) shown.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotEquals("", address);
    }
}
