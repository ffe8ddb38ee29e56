package com.milera.community.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.ui.album.config.model.Photo;
import com.milera.community.ui.album.view.AlbumFragment;
import com.milera.community.ui.album.view.AlbumSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Job 40: the album screen shows the media store's pictures; a tap and "next" hand the pick back. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSelectorActivityTest {

    @Test
    public void picksAPictureOfTheMediaStore() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        app.base2.BaseApplication.sApplication = application;
        app.config.AppConfig.application = application;
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        AlbumFetchHelperTest.DeviceMediaStore.rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(AlbumFetchHelperTest.DeviceMediaStore.class).create(info);
        File file = new File(application.getFilesDir(), "DCIM/Camera/a.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        AlbumFetchHelperTest.DeviceMediaStore.rows.add(new Object[]{1, file.getAbsolutePath(), 1080, 1920, 1, "a.jpg",
                1700000000L, 0L, 2048L, "image/jpeg", 1700000000L});

        List<Photo> picked = new ArrayList<>();
        Intent intent = new Intent(application, AlbumSelectorActivity.class)
                .putExtra("key_photo_selector_album_type", 1)
                .putExtra("key_photo_selector_max_count", 9);
        ActivityController<AlbumSelectorActivity> controller =
                Robolectric.buildActivity(AlbumSelectorActivity.class, intent).setup();
        AlbumSelectorActivity activity = controller.get();
        AlbumSelectorActivity.Companion.setSelectCallback((index, photos, error) -> {
            picked.addAll(photos);
            return Unit.INSTANCE;
        });

        AlbumFragment fragment = activity.getAlbumFragment();
        for (int i = 0; i < 100 && fragment.getPictures().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, fragment.getPictures().size());

        RecyclerView grid = activity.findViewById(R.id.rvAlbumPictures);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        ((TextView) activity.findViewById(R.id.mTvNext)).performClick();

        assertEquals(1, picked.size());
        assertEquals(file.getAbsolutePath(), picked.get(0).getPath());
        assertTrue(activity.isFinishing());
    }
}
