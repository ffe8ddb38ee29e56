package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedDevice;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.editor.session.device.DeviceEditorActivity;
import com.milera.community.module.ext.editor.session.school.SchoolEditorActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

/**
 * MVP generation, the profile editor's saves: a school picked from the search and a device added
 * then removed end up on the member's profile as the server answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpProfileEditorSaveTest {

    @Test
    public void schoolPickedFromTheSearchIsSavedOnTheProfile() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().addSchool("Harbour Academy of Fine Arts");
        Activity schools = MvpProfileEditorSearchTest.openFromProfileEditor(server, R.id.item_school_pan, SchoolEditorActivity.class);
        MvpProfileEditorSearchTest.search(schools, "harbour");
        AppStart.waitUntil("the matching school", () -> MvpScreens.shows(schools.getWindow().getDecorView(), "Harbour Academy of Fine Arts"));
        tap(schools.getWindow().getDecorView(), "Harbour Academy of Fine Arts");
        schools.findViewById(R.id.more).performClick();
        AppStart.waitUntil("the editor to close after the save", schools::isFinishing);
        assertEquals("Harbour Academy of Fine Arts", myProfile().schoolName);
    }

    @Test
    public void deviceIsAddedThenRemoved() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().addDevice("Wacom", "Intuos Pro");
        Activity devices = MvpProfileEditorSearchTest.openFromProfileEditor(server, R.id.item_devices_pan, DeviceEditorActivity.class);
        MvpProfileEditorSearchTest.search(devices, "wacom");
        AppStart.waitUntil("the matching device", () -> MvpScreens.shows(devices.getWindow().getDecorView(), "Intuos Pro"));
        tap(devices.getWindow().getDecorView(), "Intuos Pro");
        AppStart.waitUntil("the device on the profile", () -> deviceNames().contains("Intuos Pro"));

        AppStart.waitUntil("the added device's row", () -> MvpScreens.shows(devices.findViewById(R.id.item_devices_list), "Intuos Pro"));
        ((ViewGroup) devices.findViewById(R.id.item_devices_list)).getChildAt(0).findViewById(R.id.item_delete).performClick();
        AppStart.waitUntil("the device gone from the profile", () -> deviceNames().isEmpty());
    }

    @Test
    public void savingWithASessionTheServerEndedSignsOutAndKeepsTheProfile() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().addSchool("Harbour Academy of Fine Arts");
        Activity schools = MvpProfileEditorSearchTest.openFromProfileEditor(server, R.id.item_school_pan, SchoolEditorActivity.class);
        TrustedUser user = SessionManager.getInstance().getSession().user;
        server.accounts().expireSession(user.appToken);
        MvpProfileEditorSearchTest.search(schools, "harbour");
        AppStart.waitUntil("the matching school", () -> MvpScreens.shows(schools.getWindow().getDecorView(), "Harbour Academy of Fine Arts"));
        tap(schools.getWindow().getDecorView(), "Harbour Academy of Fine Arts");
        schools.findViewById(R.id.more).performClick();
        AppStart.waitUntil("the sign-out", () -> !SessionManager.getInstance().hasSession());
        assertFalse(schools.isFinishing());
        assertNull(server.store().users.get(user.id).get("schoolName"));
    }

    /** The signed-in member's profile as the app fetches it. */
    private static TrustedUser myProfile() {
        return ApiManager.getInstance().getApi().getUserMyProfile().blockingGet().data;
    }

    private static List<String> deviceNames() {
        List<String> names = new java.util.ArrayList<>();
        List<TrustedDevice> devices = myProfile().devices;
        for (TrustedDevice device : devices == null ? new java.util.ArrayList<TrustedDevice>() : devices) {
            names.add(device.name);
        }
        return names;
    }

    /** Taps the shown row that reads text: the nearest clickable view holding it. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
