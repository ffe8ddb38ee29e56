package com.milera.community.legacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.api.entity.User;
import com.milera.community.start.AppStart;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.LifeListActivity;
import com.milera.community.v2.lifepublish.mpp.ui.MajorPhotoPickerActivity;
import com.milera.community.v2.lifepublish.ui.LifePublishActivity;
import com.milera.community.v2.lifepublish.ui.LifePublishDetailEditorActivity;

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

    @Test
    public void pickedPictureIsPublishedAsAMoment() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Mo Yan", "http://127.0.0.1/me.png");
        DevicePictures.rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(DevicePictures.class).create(info);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera/harbour.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, picture.getAbsolutePath());
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        DevicePictures.rows.add(row);

        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        User user = new User();
        user.id = me;
        user.name = "Mo Yan";
        SessionManager.getInstance().setSession(user, "s1", "s1");

        LifeListActivity.start(main);
        Activity list = Robolectric.buildActivity(LifeListActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.zcool_bar_right_image).performClick();
        Intent publishIntent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(LifePublishActivity.class.getName(), publishIntent.getComponent().getClassName());
        Activity publish = Robolectric.buildActivity(LifePublishActivity.class, publishIntent).setup().get();

        Intent pickerIntent = Shadows.shadowOf(publish).getNextStartedActivity();
        assertEquals(MajorPhotoPickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(MajorPhotoPickerActivity.class, pickerIntent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        AppStart.waitUntil("the device's picture", () -> {
            ShadowLooper.idleMainLooper();
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2;
        });
        AppStart.laidOut(grid);
        grid.getChildAt(1).findViewById(R.id.flag_select).performClick();
        picker.findViewById(R.id.bottom_submit).performClick();

        Intent back = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(LifePublishActivity.class.getName(), back.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(LifePublishActivity.class, back).setup().get();
        Intent detailIntent = Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals(LifePublishDetailEditorActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(LifePublishDetailEditorActivity.class, detailIntent).setup().get();
        RecyclerView items = detail.findViewById(R.id.recycler_view);
        AppStart.laidOut(items);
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
}
