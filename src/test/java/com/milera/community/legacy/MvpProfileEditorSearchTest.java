package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.editor.session.device.DeviceEditorActivity;
import com.milera.community.module.ext.editor.session.profile.ProfileEditorActivity;
import com.milera.community.module.ext.editor.session.school.SchoolEditorActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * MVP generation, the profile editor's searches: its school and device rows open their editors,
 * where a typed word lists the schools (devices) the server holds that match it, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpProfileEditorSearchTest {

    @Test
    public void schoolSearchListsTheMatchingSchools() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().addSchool("Harbour Academy of Fine Arts");
        server.store().addSchool("Lakeside Polytechnic");
        Activity schools = openFromProfileEditor(server, R.id.item_school_pan, SchoolEditorActivity.class);
        search(schools, "harbour");
        AppStart.waitUntil("the matching school", () -> MvpScreens.shows(schools.getWindow().getDecorView(), "Harbour Academy of Fine Arts"));
        assertFalse(MvpScreens.shows(schools.getWindow().getDecorView(), "Lakeside Polytechnic"));
    }

    @Test
    public void deviceSearchListsTheMatchingDevices() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().addDevice("Nikon", "Z6 II");
        server.store().addDevice("Wacom", "Intuos Pro");
        Activity devices = openFromProfileEditor(server, R.id.item_devices_pan, DeviceEditorActivity.class);
        search(devices, "wacom");
        AppStart.waitUntil("the matching device", () -> MvpScreens.shows(devices.getWindow().getDecorView(), "Intuos Pro"));
        assertFalse(MvpScreens.shows(devices.getWindow().getDecorView(), "Z6 II"));
    }

    /** A signed-in member (as MvpSignInTest leaves them) taps the row in their profile editor; the editor it opens. */
    static <T extends Activity> Activity openFromProfileEditor(StandInServer server, int row, Class<T> editor) throws Exception {
        int member = server.accounts().addAccount("13600004444", "pw", "Lin Qiao");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        LocalManagersInitHelper.touch();
        TrustedUser user = new TrustedUser();
        user.id = member;
        user.name = "Lin Qiao";
        user.appToken = server.accounts().openSession(member);
        SessionManager.getInstance().setSession(user);

        Activity profileEditor = Robolectric.buildActivity(ProfileEditorActivity.class,
                ProfileEditorActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the editor's row", () -> AppStart.shown(profileEditor, row));
        profileEditor.findViewById(row).performClick();
        Intent next = Shadows.shadowOf(profileEditor).getNextStartedActivity();
        assertEquals(editor.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(editor, next).setup().get();
    }

    /** Types the word into the editor's search box and lets its 1 s pause pass. */
    static void search(Activity editor, String word) throws Exception {
        AppStart.waitUntil("the search box", () -> AppStart.shown(editor, R.id.search_input));
        ((EditText) editor.findViewById(R.id.search_input)).setText(word);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }
}
