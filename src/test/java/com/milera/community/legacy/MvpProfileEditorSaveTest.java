package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.androidxx.data.StorageManager;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedDevice;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.editor.session.device.DeviceEditorActivity;
import com.milera.community.module.ext.editor.session.profile.ProfileEditorActivity;
import com.milera.community.module.ext.editor.session.profile.images.ProfileImagesEditorManager;
import com.milera.community.module.ext.editor.session.profile.images.imagepicker.ImagePickerActivity;
import com.milera.community.module.ext.editor.session.school.SchoolEditorActivity;
import com.milera.community.module.ext.editor.session.tag.TagEditorActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        Activity devices = searchedDevices(server);
        tap(devices.getWindow().getDecorView(), "Intuos Pro");
        AppStart.waitUntil("the device on the profile", () -> deviceNames().contains("Intuos Pro"));

        AppStart.waitUntil("the added device's row", () -> MvpScreens.shows(devices.findViewById(R.id.item_devices_list), "Intuos Pro"));
        ((ViewGroup) devices.findViewById(R.id.item_devices_list)).getChildAt(0).findViewById(R.id.item_delete).performClick();
        AppStart.waitUntil("the device gone from the profile", () -> deviceNames().isEmpty());
    }

    @Test
    public void aDeviceTheServerRefusesIsTakenBack() throws Exception {
        StandInServer server = AppStart.backend();
        Activity devices = searchedDevices(server);
        // the operators withdraw the device while the member still sees it listed
        synchronized (server.store()) {
            server.store().devices.clear();
        }
        tap(devices.getWindow().getDecorView(), "Intuos Pro");

        AppStart.waitUntil("the server's refusal", () -> AppStart.called(server, "POST /v2/api/my/setting/addDevice"));
        AppStart.waitUntil("the device taken back", () -> ((ViewGroup) devices.findViewById(R.id.item_devices_list)).getChildCount() == 0);
        assertTrue(SessionManager.getInstance().getSession().user.devices.isEmpty());
        assertEquals("该设备不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTagAddedWhileTheSettingsServiceIsDownIsTakenBack() throws Exception {
        StandInServer server = AppStart.backend();
        Activity tags = MvpProfileEditorSearchTest.openFromProfileEditor(server, R.id.item_tags_pan, TagEditorActivity.class);
        AppStart.waitUntil("the tag box", () -> AppStart.shown(tags, R.id.tag_input));
        server.store().settingsOutOfService = true;
        ((EditText) tags.findViewById(R.id.tag_input)).setText("Poster");
        tags.findViewById(R.id.tag_input_submit).performClick();

        AppStart.waitUntil("the failed save", () -> AppStart.called(server, "POST /v2/api/my/setting/addTag"));
        AppStart.waitUntil("the tag taken back", () -> ((ViewGroup) tags.findViewById(R.id.item_tags_list)).getChildCount() == 0);
        assertFalse(SessionManager.getInstance().getSession().user.tags.contains("Poster"));
        assertEquals("服务繁忙，请稍候", ShadowToast.getTextOfLatestToast());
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

    @Test
    public void picturesPickedForTheHomeCarouselAreKeptOnceThePickerCloses() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600004444", "pw", "Lin Qiao");
        LifePublishTest.DevicePictures.rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(LifePublishTest.DevicePictures.class).create(info);
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media._ID, 7L);
        picture.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/Camera/harbour.jpg");
        LifePublishTest.DevicePictures.rows.add(picture);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        LocalManagersInitHelper.touch();
        // a verified member, whose editor has the home carousel row
        TrustedUser user = new TrustedUser();
        user.id = member;
        user.name = "Lin Qiao";
        user.type = 1;
        user.appToken = server.accounts().openSession(member);
        SessionManager.getInstance().setSession(user);
        try {
            Activity profileEditor = Robolectric.buildActivity(ProfileEditorActivity.class,
                    ProfileEditorActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
            // the carousel lies in the editor's fragment, which may show after the screen's setup
            AppStart.waitUntil("the carousel's add tile", () -> AppStart.shown(profileEditor, R.id.item_images_pan)
                    && profileEditor.findViewById(R.id.item_images_recycler_view) != null
                    && AppStart.laidOut(profileEditor.<RecyclerView>findViewById(R.id.item_images_recycler_view)).getChildCount() == 1);
            RecyclerView carousel = profileEditor.findViewById(R.id.item_images_recycler_view);
            carousel.getChildAt(0).performClick();
            ActivityController<ImagePickerActivity> picker = Robolectric.buildActivity(ImagePickerActivity.class,
                    Shadows.shadowOf(profileEditor).getNextStartedActivity()).setup();
            AppStart.waitUntil("the device's picture", () -> picker.get().findViewById(R.id.imagepicker_content) != null
                    && MvpScreens.shows(picker.get().getWindow().getDecorView(), "完成(0)"));
            RecyclerView grid = find(picker.get().findViewById(R.id.imagepicker_content), RecyclerView.class);
            AppStart.laidOut(grid).getChildAt(0).performClick();
            tap(picker.get().getWindow().getDecorView(), "完成(1)");
            AppStart.waitUntil("the picker to close", picker.get()::isFinishing);
            picker.pause().stop().destroy();

            // what the app keeps of the editor, as a restart reads it
            String kept = StorageManager.getInstance().getSettings("zcool_profile_images_editor");
            assertTrue(kept, kept != null && kept.contains("/sdcard/DCIM/Camera/harbour.jpg"));
        } finally {
            ProfileImagesEditorManager.getInstance().removeCurrentImagesEditor();
        }
    }

    /** The signed-in member's profile as the app fetches it. */
    /** The device editor, opened from the profile editor, listing the Wacom Intuos Pro the server holds for "wacom". */
    private static Activity searchedDevices(StandInServer server) throws Exception {
        server.store().addDevice("Wacom", "Intuos Pro");
        Activity devices = MvpProfileEditorSearchTest.openFromProfileEditor(server, R.id.item_devices_pan, DeviceEditorActivity.class);
        MvpProfileEditorSearchTest.search(devices, "wacom");
        AppStart.waitUntil("the matching device", () -> MvpScreens.shows(devices.getWindow().getDecorView(), "Intuos Pro"));
        return devices;
    }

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

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
