package com.milera.community.legacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.api.entity.User;
import com.milera.community.start.AppStart;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.LifeListActivity;
import com.milera.community.v2.lifepublish.mpp.ui.MajorPhotoCameraActivity;
import com.milera.community.v2.lifepublish.mpp.ui.MajorPhotoPickerActivity;
import com.milera.community.v2.lifepublish.ui.LifePhotoEditorActivity;
import com.milera.community.v2.lifepublish.ui.LifePublishActivity;
import com.milera.community.v2.lifepublish.ui.LifePublishDetailEditorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * Older generation, publishing a life moment: the life list's camera opens the photo picker
 * (through LifePublishActivity), which lists the device's pictures; the picked one goes to the
 * detail editor, whose "publish" uploads the picture and posts the moment.
 */
@RunWith(RobolectricTestRunner.class)
public class LifePublishTest {

    /** The device's media store: the pictures the test puts there, answering the asked columns. */
    public static class DevicePictures extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Its own process: the publish engine's looper thread of an earlier test ended with that test. */
    @Test
    @Config(instrumentedPackages = "com.milera.community.v2.lifepublish")
    public void pickedPictureIsPublishedAsAMoment() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Mo Yan", "http://127.0.0.1/me.png");
        Activity main = signIn(me);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera/harbour.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, picture.getAbsolutePath());
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        DevicePictures.rows.add(row);
        Activity picker = openPicker(main);

        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        AppStart.waitUntil("the device's picture", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        AppStart.laidOut(grid);
        grid.getChildAt(1).findViewById(R.id.flag_select).performClick();
        picker.findViewById(R.id.bottom_submit).performClick();
        Activity detail = detailEditorFrom(picker);

        // The picture opens in the photo editor, whose "done" comes back to the detail editor.
        RecyclerView items = AppStart.laidOut(detail.findViewById(R.id.recycler_view));
        View photo = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).findViewById(R.id.item_delete) != null) {
                photo = items.getChildAt(i);
            }
        }
        photo.performClick();
        Intent photoEditorIntent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(LifePhotoEditorActivity.class.getName(), photoEditorIntent.getComponent().getClassName());
        Activity photoEditor = Robolectric.buildActivity(LifePhotoEditorActivity.class, photoEditorIntent).setup().get();
        photoEditor.findViewById(R.id.submit).performClick();
        AppStart.waitUntil("the edit to finish", () -> Shadows.shadowOf(photoEditor).peekNextStartedActivity() != null);
        assertEquals(LifePublishDetailEditorActivity.class.getName(), detailEditorIntentFrom(photoEditor).getComponent().getClassName());

        ((EditText) items.getChildAt(0).findViewById(R.id.desc)).setText("Boats at dusk");
        detail.findViewById(R.id.bottom_submit).performClick();

        // The picture goes up, then the moment; the finished publish opens the life list on it.
        AppStart.waitUntil("the published moment", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return detail.isFinishing();
        });
        List<Map<String, Object>> moments = server.life().momentsOf(me);
        assertEquals(1, moments.size());
        assertEquals("Boats at dusk", moments.get(0).get("desc"));
        @SuppressWarnings("unchecked")
        String url = (String) ((List<Map<String, Object>>) moments.get(0).get("imgeList")).get(0).get("pic");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.uploadedFile(url.substring(url.lastIndexOf('/') + 1)));
        Intent shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shown != null && !LifeListActivity.class.getName().equals(shown.getComponent().getClassName())) {
            shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity published = Robolectric.buildActivity(LifeListActivity.class, shown).setup().get();
        AppStart.waitUntil("the moment in the list", () -> LifeListTest.showsText(published.getWindow().getDecorView(), "Boats at dusk"));
    }

    /** The device's back camera: its JPEG is a small picture. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void cameraPictureGoesToTheDetailEditor() throws Exception {
        int me = AppStart.backend().store().addUser("Mo Yan", "http://127.0.0.1/me.png");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity picker = openPicker(signIn(me));

        // The grid's first tile is the camera.
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        AppStart.waitUntil("the camera tile", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        AppStart.laidOut(grid).getChildAt(0).performClick();
        Intent cameraIntent = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(MajorPhotoCameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(MajorPhotoCameraActivity.class, cameraIntent).setup().get();
        AppStart.waitUntil("the camera's controls", () -> AppStart.shown(camera, R.id.take_photo));
        camera.findViewById(R.id.take_photo).performClick();

        AppStart.waitUntil("the saved picture", () -> Shadows.shadowOf(camera).peekNextStartedActivity() != null);
        Activity detail = detailEditorFrom(camera);
        RecyclerView items = AppStart.laidOut(detail.findViewById(R.id.recycler_view));
        assertTrue(detail.findViewById(R.id.bottom_submit).isEnabled());
        int photos = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            photos += items.getChildAt(i).findViewById(R.id.item_delete) != null ? 1 : 0;
        }
        assertEquals(1, photos);
    }

    /** A signed-in member on the app's main screen; the device's media store is registered. */
    private static Activity signIn(int uid) throws Exception {
        DevicePictures.rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(DevicePictures.class).create(info);
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        User user = new User();
        user.id = uid;
        user.name = "Mo Yan";
        SessionManager.getInstance().setSession(user, "s1", "s1");
        return main;
    }

    /** The life list's camera button opens the publish flow, which brings up the photo picker. */
    private static Activity openPicker(Activity main) throws Exception {
        LifeListActivity.start(main);
        Activity list = Robolectric.buildActivity(LifeListActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.zcool_bar_right_image).performClick();
        Intent publishIntent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(LifePublishActivity.class.getName(), publishIntent.getComponent().getClassName());
        Activity publish = Robolectric.buildActivity(LifePublishActivity.class, publishIntent).setup().get();
        Intent pickerIntent = Shadows.shadowOf(publish).getNextStartedActivity();
        assertEquals(MajorPhotoPickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        return Robolectric.buildActivity(MajorPhotoPickerActivity.class, pickerIntent).setup().get();
    }

    /** A screen of the flow closes it through LifePublishActivity, which opens what it was handed. */
    private static Intent detailEditorIntentFrom(Activity screen) {
        Intent back = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(LifePublishActivity.class.getName(), back.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(LifePublishActivity.class, back).setup().get();
        return Shadows.shadowOf(again).getNextStartedActivity();
    }

    private static Activity detailEditorFrom(Activity screen) {
        Intent detailIntent = detailEditorIntentFrom(screen);
        assertEquals(LifePublishDetailEditorActivity.class.getName(), detailIntent.getComponent().getClassName());
        return Robolectric.buildActivity(LifePublishDetailEditorActivity.class, detailIntent).setup().get();
    }
}
