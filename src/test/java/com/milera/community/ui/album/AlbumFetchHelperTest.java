package com.milera.community.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.loader.content.Loader;

import com.milera.community.ui.album.config.model.Album;
import com.milera.community.ui.album.config.model.Picture;
import com.milera.community.ui.album.config.model.PictureType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import album.fetch.AlbumListHandler;
import kotlin.Unit;

/** The album picker reads the device's media store into albums grouped by folder. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFetchHelperTest {

    /** The device's media store: holds the rows the test puts there, as MediaStore would. */
    public static class DeviceMediaStore extends ContentProvider {
        public static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /** A page of rows, as MediaStore answers the offset and limit of a query's arguments. */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
            int offset = queryArgs == null ? 0 : queryArgs.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            int limit = queryArgs == null ? Integer.MAX_VALUE : queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT, Integer.MAX_VALUE);
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (int i = offset; i < rows.size() && i - offset < limit; i++) {
                cursor.addRow(rows.get(i));
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED};

    private Application application;
    private File root;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        app.base2.BaseApplication.sApplication = application;
        app.config.AppConfig.application = application;
        DeviceMediaStore.rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(info);
        root = new File(application.getFilesDir(), "DCIM");
    }

    private File put(String folder, String name, int mediaType, long size, long durationMs) throws IOException {
        File file = new File(new File(root, folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) size]);
        }
        DeviceMediaStore.rows.add(new Object[]{DeviceMediaStore.rows.size() + 1, file.getAbsolutePath(), 1080, 1920,
                mediaType, name, 1700000000L, durationMs, size, mediaType == 3 ? "video/mp4" : "image/jpeg", 1700000000L});
        return file;
    }

    private List<Album> load(AlbumFetchHelper helper) throws InterruptedException {
        List<Album> loaded = new ArrayList<>();
        helper.setReady(true);
        helper.setMediaType(3);
        helper.getPageState().setOnAlbumsLoaded(new AlbumListHandler(helper));
        helper.setOnAlbumsLoaded(albums -> {
            loaded.addAll(albums);
            return Unit.INSTANCE;
        });
        Loader<Cursor> loader = helper.onCreateLoader(3, null);
        Cursor cursor = ((androidx.loader.content.CursorLoader) loader).loadInBackground();
        helper.onLoadFinished(loader, cursor);
        helper.getPageState().getQueryThread().join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        return loaded;
    }

    @Test
    public void mediaStoreRowsBecomeAlbumsByFolder() throws Exception {
        put("Camera", "a.jpg", 1, 2048, 0);
        put("Camera", "b.jpg", 1, 4096, 0);
        put("Screenshots", "c.jpg", 1, 1024, 0);
        put("Camera", "clip.mp4", 3, 8192, 15000);

        List<Album> albums = load(new AlbumFetchHelper(application));

        // "All" first, then one album per folder, named in the app's words.
        assertEquals(3, albums.size());
        assertEquals(4, albums.get(0).getPictures().size());
        assertEquals(application.getString(com.milera.community.R.string.text_photo_selector_camera), albums.get(1).getName());
        assertEquals(3, albums.get(1).getPictures().size());
        assertEquals(application.getString(com.milera.community.R.string.text_photo_selector_screenshots), albums.get(2).getName());
        Picture clip = albums.get(1).getPictures().get(2);
        assertEquals(PictureType.VIDEO, clip.getType());
        assertEquals(15000L, clip.getDuration());
        assertTrue(clip.getDurationText().length() > 0);
    }

    /** A video file under 4 KB, or a row whose file is gone, is not offered. */
    @Test
    public void tinyVideosAndMissingFilesAreLeftOut() throws Exception {
        put("Camera", "a.jpg", 1, 2048, 0);
        put("Camera", "tiny.mp4", 3, 100, 1000);
        File gone = put("Download", "gone.jpg", 1, 2048, 0);
        assertTrue(gone.delete());

        List<Album> albums = load(new AlbumFetchHelper(application));

        assertEquals(2, albums.size());
        assertEquals(1, albums.get(0).getPictures().size());
        assertEquals("a.jpg", new File(albums.get(0).getPictures().get(0).getPath()).getName());
    }

    /** An empty media store gives an empty album list. */
    @Test
    public void emptyMediaStoreGivesNoAlbums() throws Exception {
        List<Album> albums = load(new AlbumFetchHelper(application));
        assertTrue(albums.isEmpty());
    }
}
